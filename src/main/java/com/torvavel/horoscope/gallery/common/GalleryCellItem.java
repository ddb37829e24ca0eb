/*
 * A RelativeLayout cell that shows one thumbnail in the gallery grid and reports touches on it to
 * a single OnCellActionListener. It inflates its layout and sets its listeners once, at
 * construction. bind stores a data object and, when that object is a ThumbnailBean, updates the
 * type icons, the selection overlay and the number badge, then asks ImageLoader to load the
 * thumbnail URI into the image view. Each callback fires only when a listener is set and the bound
 * data is a ThumbnailBean, so any other data leaves the cell silent.
 */
package com.torvavel.horoscope.gallery.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvavel.horoscope.R;
import com.torvavel.horoscope.image.model.ThumbnailBean;
import com.torvavel.horoscope.imageloader.ImageLoader;
import com.torvavel.horoscope.util.CodeChecks;
import com.torvavel.horoscope.util.FontManager;

public class GalleryCellItem extends RelativeLayout {


    private ImageView image;
    private ImageView playIcon;
    private ImageView signIcon;
    private View selMask;
    private ImageView checkBox;
    /**
     * Holds the last object passed to bind; the handlers cast it only after an instanceof check.
     */
    private Object data;
    private OnCellActionListener onItemListener;
    private View selBg;
    private TextView selNum;
    private RelativeLayout adContainer;
    private TextView videoTime;

    /**
     * Shared by the image and the play icon. Returning true consumes the long press, so the view
     * does not also run its click handler when the finger lifts.
     */
    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (null != onItemListener && null != data && data instanceof ThumbnailBean) {
                onItemListener.onCellLongClick(GalleryCellItem.this, (ThumbnailBean) data);
            }

            return true;
        }
    };

    /**
     * Reports onCellPress on ACTION_DOWN and onCellRelease on ACTION_UP or ACTION_CANCEL, so a
     * cancelled gesture still ends the press. Returning false leaves the event to the view, so its
     * click and long-click handlers still run.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            if (null != onItemListener && null != data && data instanceof ThumbnailBean) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    onItemListener.onCellPress(GalleryCellItem.this, (ThumbnailBean) data);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    onItemListener.onCellRelease(GalleryCellItem.this, (ThumbnailBean) data);
                }
            }

            return false;
        }
    };

    public GalleryCellItem(Context context) {
        super(context);
        initViews();
    }

    public GalleryCellItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public GalleryCellItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public void setOnItemListener(OnCellActionListener listener) {
        onItemListener = listener;
    }

    /**
     * The layout must be inflated before the findViewById lookups, and setListeners runs last
     * because it needs image and playIcon.
     */
    private void initViews() {
        inflate(getContext(), R.layout.layout_gallery_cell_item, this);
        image = findViewById(R.id.img);
        playIcon = findViewById(R.id.play_icon);
        signIcon = findViewById(R.id.sign_icon);
        checkBox = findViewById(R.id.check_box);
        selMask = findViewById(R.id.sel_mask);
        selBg = findViewById(R.id.sel_bg);
        selNum = findViewById(R.id.sel_num);
        videoTime = findViewById(R.id.tv_video_time);
        adContainer = findViewById(R.id.ad_container);
        FontManager.applyAvenirMedium(videoTime);
        setListeners();
    }

    /**
     * showSelection decides whether the status number badge may appear, and objects that are not
     * ThumbnailBean are stored but change no view.
     */
    public void bind(Object d, boolean showSelection) {

        this.data = d;
        if (data instanceof ThumbnailBean) {
            adContainer.setVisibility(INVISIBLE);

            ThumbnailBean mediaInfo = (ThumbnailBean) data;

            // Types that fail this check leave the icons as the previous bind set them, which
            // matters because rows reuse their cells.
            if (CodeChecks.isCodeInRange0To3(mediaInfo.getType())) {
                // Type code 1 shows the sign icon with the shared preview bitmap, and every other
                // code in range hides the sign icon, the play icon and the video time.
                if (CodeChecks.isCode1(mediaInfo.getType())) {
                    signIcon.setVisibility(VISIBLE);
                    playIcon.setVisibility(INVISIBLE);
                    videoTime.setVisibility(INVISIBLE);
                    signIcon.setImageBitmap(BitmapCache.getInstance().getPreviewGif());
                } else {
                    signIcon.setVisibility(INVISIBLE);
                    playIcon.setVisibility(INVISIBLE);
                    videoTime.setVisibility(INVISIBLE);

                }

            }

            // Goes through the overridden setSelected, which shows or hides the mask and the check
            // box.
            this.setSelected(mediaInfo.isSelected());

            if (showSelection) {
                // A positive status is shown as its number, for example 3 shows "3", while 0 or a
                // negative value hides the badge.
                if (mediaInfo.getStatus() > 0) {
                    selBg.setVisibility(VISIBLE);
                    selNum.setVisibility(VISIBLE);
                    selNum.setText(String.valueOf(mediaInfo.getStatus()));
                } else {
                    selBg.setVisibility(INVISIBLE);
                    selNum.setVisibility(INVISIBLE);
                }
            } else {
                selBg.setVisibility(INVISIBLE);
                selNum.setVisibility(INVISIBLE);
            }

            if (mediaInfo.getUri() != null) {
                // The cast requires the cell's context to be an Activity. With a null URI no load
                // is started and the image view keeps whatever it showed before.
                ImageLoader.loadUrlForActivity((Activity) getContext(), mediaInfo.getUri().toString(), -1, image);
            }
        }
    }

    private void setListeners() {
        // A tap on the play icon becomes onPlayClick, while long presses and touches on it go to
        // the shared handlers below.
        playIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onItemListener && null != data && data instanceof ThumbnailBean) {
                    onItemListener.onPlayClick(GalleryCellItem.this, (ThumbnailBean) data);
                }
            }
        });

        playIcon.setOnLongClickListener(longClickListener);
        playIcon.setOnTouchListener(touchListener);

        image.setOnLongClickListener(longClickListener);
        image.setOnTouchListener(touchListener);

        // A plain tap on the thumbnail becomes onCellClick, unless a long press already consumed
        // the gesture.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (null != onItemListener && null != data && data instanceof ThumbnailBean) {
                    onItemListener.onCellClick(GalleryCellItem.this, (ThumbnailBean) data);
                }

            }
        });
    }

    /**
     * Does not call super, so the layout's own selected state stays unchanged and selection shows
     * only through the check box state, the mask and the check box visibility.
     */
    @Override
    public void setSelected(boolean selected) {
        checkBox.setSelected(selected);

        if (selected) {
            selMask.setVisibility(VISIBLE);
            checkBox.setVisibility(VISIBLE);
        } else {
            selMask.setVisibility(INVISIBLE);
            checkBox.setVisibility(INVISIBLE);
        }
    }

    public Object getData() {
        return data;
    }

    /**
     * Returns the bitmap currently shown. It returns null while the image view holds no
     * BitmapDrawable, for example before a load completes.
     */
    public Bitmap getThumbnail() {
        if (image.getDrawable() instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) image.getDrawable();
            return bitmapDrawable.getBitmap();
        }

        return null;
    }

    public interface OnCellActionListener {
        void onPlayClick(GalleryCellItem item, ThumbnailBean thumbnailBean);

        void onCellRelease(GalleryCellItem item, ThumbnailBean thumbnailBean);

        void onCellPress(GalleryCellItem item, ThumbnailBean thumbnailBean);

        void onCellClick(GalleryCellItem item, ThumbnailBean thumbnailBean);

        void onCellLongClick(GalleryCellItem item, ThumbnailBean thumbnailBean);
    }

}
