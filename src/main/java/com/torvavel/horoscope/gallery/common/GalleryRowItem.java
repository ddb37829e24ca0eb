/*
 * A LinearLayout that draws one row of the gallery list, either a separator (type 1) with a label
 * and a check box, or a photo row (type 2) of GalleryCellItem children. bindCells and
 * bindSeparator rebind the same view to new data and reuse the child views they created earlier.
 * The row listens to its cells, filters their events by row type and forwards them to one
 * OnRowActionListener together with the row's position. Cell and separator heights are fixed in
 * initViews, and getItemHeight reports one of them according to the bound type.
 */
package com.torvavel.horoscope.gallery.common;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvavel.horoscope.R;
import com.torvavel.horoscope.image.model.ThumbnailBean;
import com.torvavel.horoscope.ui.gallery.SelectableImage;
import com.mirerel.facesecret.ViewUtils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class GalleryRowItem extends LinearLayout implements GalleryCellItem.OnCellActionListener {

    // 1 = separator row, 2 = photo row
    private int type;

    /**
     * Raw list of the bound cell objects, set to null when the row is bound as a separator.
     */
    private List cells;
    private SelectableImage separator;
    private TextView separatorText;
    private ImageView separatorCheckBox;
    private boolean checked;
    /**
     * The adapter position given at bind time, passed back unchanged with every listener event.
     */
    private int position;
    private OnRowActionListener listener;
    private int cellSize;
    private int separatorHeight;
    private int cellMargin;
    private int columnCount = 4;
    private boolean showCheckBox = false;

    public GalleryRowItem(Context context, int columnCount) {
        super(context);
        setWillNotDraw(false);
        // Must be set before initViews, because cellSize is divided by the column count; the attrs
        // constructor keeps the default of 4.
        this.columnCount = columnCount;
        initViews();
    }

    public GalleryRowItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        initViews();
    }

    private void initViews() {
        Resources resources = getResources();
        cellMargin = resources.getDimensionPixelSize(R.dimen.gallery_distance);
        int leftMargin = resources.getDimensionPixelSize(R.dimen.gallery_left_margin);
        // Screen width minus the gaps between columns and both outer margins, split evenly. For
        // example, a width of 1080 with cellMargin 4, leftMargin 8 and 4 columns gives (1080 - 12
        // - 16) / 4 = 263, and integer division drops any remainder.
        cellSize = (DensityUtils.getScreenWidth() - cellMargin * (columnCount - 1) - leftMargin * 2) / columnCount;
        separatorHeight = resources.getDimensionPixelOffset(R.dimen.gallery_separator_height);

        checked = false;
    }

    public int getType() {
        return type;
    }

    public void bindCells(int type, ArrayList<Object> cells, boolean checked, int position, boolean showCheckBox) {
        this.type = type;
        this.checked = checked;
        this.position = position;
        this.showCheckBox = showCheckBox;

        this.cells = cells;
        this.separator = null;

        // Other types, or a null list, leave the child views untouched.
        if (this.type == 2 && null != cells) {
            int cellCount = cells.size();

            // Cells are added whenever the row has fewer children than the list has entries.
            // Later binds reuse those children and hide any beyond the list.
            if (getChildCount() < cellCount) {
                // Only the missing cells are created; for example, 2 existing children and a list
                // of 4 add 2. Each cell gets cellMargin on its left, the first one included.
                for (int i = getChildCount(); i < cellCount; i++) {
                    setOrientation(LinearLayout.HORIZONTAL);
                    GalleryCellItem cell = new GalleryCellItem(getContext());
                    LinearLayout.LayoutParams relativeLayout = new LinearLayout.LayoutParams(
                            cellSize, cellSize);
                    relativeLayout.leftMargin = cellMargin;
                    addView(cell, relativeLayout);
                    cell.setOnItemListener(this);
                }
            }

            // Extra children become INVISIBLE rather than GONE, so they keep their space and a
            // short last row stays aligned with full rows.
            for (int i = 0; i < getChildCount(); i++) {
                // The cast requires every child to be a cell, so a view bound as a separator must
                // not be rebound here.
                GalleryCellItem item = (GalleryCellItem) getChildAt(i);
                if (i < cellCount) {
                    item.setVisibility(VISIBLE);
                    item.bind(cells.get(i), showCheckBox);
                } else {
                    item.setVisibility(INVISIBLE);
                }
            }
        }
    }

    public void bindSeparator(int type, SelectableImage separator, boolean checked, int position) {
        this.type = type;
        this.checked = checked;
        this.position = position;

        this.separator = separator;
        this.cells = null;

        if (this.type == 1 && null != this.separator) {

            // The separator layout is inflated only on the first bind, and later binds reuse the
            // same text and check box.
            if (getChildCount() == 0) {
                inflate(getContext(), R.layout.layout_gallery_separator, this);
                separatorText = findViewById(R.id.separator_text);
                separatorCheckBox = findViewById(R.id.separator_checkbox);
                separatorCheckBox.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        notifySeparatorClick();
                    }
                });
            }

            separatorCheckBox.setSelected(separator.isSelected());
            // The separator's own selection sets the check box state, while the row-level checked
            // flag decides whether the check box is shown.
            separatorCheckBox.setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
            separatorText.setText(separator.getPath());
        }
    }

    public int getItemHeight() {

        if (type == 2) {
            return cellSize;
        } else if (type == 1) {
            return separatorHeight;
        }

        // A row that has not been bound yet, or has another type, reports a height of 0.
        return 0;
    }

    public void setListener(OnRowActionListener listener) {
        this.listener = listener;
    }

    /**
     * Compares by reference, so only the same bean object matches; returns -1 when no child holds
     * it.
     */
    private int indexOfBean(ThumbnailBean mediaInfo) {

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof GalleryCellItem && ((GalleryCellItem) child).getData() == mediaInfo) {
                return i;
            }
        }

        return -1;
    }


    /**
     * Only updates the flag read by onPlayClick, and the separator check box changes only at the
     * next bindSeparator.
     */
    public void setCheckStatus(boolean check) {
        checked = check;
    }

    /**
     * When checked, a play tap is forwarded as a cell click; otherwise it is forwarded as a long
     * click.
     */
    @Override
    public void onPlayClick(GalleryCellItem item, ThumbnailBean thumbnailBean) {
        if (this.type == 2) {
            if (checked) {
                if (null != listener) {
                    listener.onCellClick(this, thumbnailBean, position);
                }

            } else {

                if (null != listener) {
                    listener.onCellLongClick(this, thumbnailBean, position);
                }
            }
        }
    }

    private void notifySeparatorClick() {

        if (null != listener) {
            listener.onSeparatorClick(this, separator, position);
        }
    }

    @Override
    public void onCellClick(GalleryCellItem item, ThumbnailBean thumbnailBean) {

        if (this.type == 2) {
            if (null != listener) {
                listener.onCellClick(this, thumbnailBean, position);
            }
        }
    }

    /**
     * Press and release are forwarded whatever the row type is.
     */
    @Override
    public void onCellPress(GalleryCellItem item, ThumbnailBean thumbnailBean) {

        if (null != listener) {
            listener.onRowPress(this);
        }
    }

    @Override
    public void onCellRelease(GalleryCellItem item, ThumbnailBean thumbnailBean) {
        if (null != listener) {
            listener.onRowRelease(this);
        }
    }

    @Override
    public void onCellLongClick(GalleryCellItem item, ThumbnailBean thumbnailBean) {

        if (this.type == 2) {
            // Toggles only beans still held by one of this row's cells, so a bean from an earlier
            // bind is ignored.
            int hintIndex = indexOfBean(thumbnailBean);
            if (hintIndex != -1) {

                if (null != listener) {
                    listener.onCellToggle(this, thumbnailBean, position);
                }

            }

        }

    }

    /**
     * Subclasses must implement all six callbacks.
     */
    public static abstract class OnRowActionListener {
        public abstract void onRowRelease(GalleryRowItem galleryRowItem);

        public abstract void onCellToggle(GalleryRowItem galleryRowItem, ThumbnailBean thumbnailBean, int position);

        public abstract void onRowPress(GalleryRowItem galleryRowItem);

        public abstract void onSeparatorClick(GalleryRowItem galleryRowItem, SelectableImage separator, int position);

        public abstract void onCellClick(GalleryRowItem galleryRowItem, ThumbnailBean thumbnailBean, int position);

        public abstract void onCellLongClick(GalleryRowItem galleryRowItem, ThumbnailBean thumbnailBean, int position);
    }

}
