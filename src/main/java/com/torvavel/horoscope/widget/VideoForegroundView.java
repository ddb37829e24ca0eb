/*
 * Builds in code a background image that fills the view and a bold, horizontally centred title
 * laid over it near the top. Every constructor runs the same setup, and the setters swap the image
 * or the title text afterwards.
 */
package com.torvavel.horoscope.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvavel.horoscope.R;
import com.mirerel.facesecret.ViewUtils.DensityUtils;

public class VideoForegroundView extends RelativeLayout {

    private ImageView backgroundImage;
    private TextView titleView;
    /**
     * Kept so that setText(int) can resolve string resources.
     */
    private Context context;

    public VideoForegroundView(Context context) {
        super(context);
        initViews(context);
    }

    public VideoForegroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public VideoForegroundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * This four-argument RelativeLayout constructor exists only from API level 21.
     */
    public VideoForegroundView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        backgroundImage = new ImageView(context);

        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        backgroundImage.setLayoutParams(params);
        // The image is added before the title, so RelativeLayout draws the title on top of it.
        addView(backgroundImage);
        backgroundImage.setImageResource(R.drawable.vip_video_bg);
        titleView = new TextView(context);
        LayoutParams textParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The title sits 26 dp below the top, at 22 sp, bold and in a fixed colour.
        textParams.topMargin = DensityUtils.dpToPx(26.0F);
        titleView.setLayoutParams(textParams);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setTextColor(Color.parseColor("#25265E"));
        addView(titleView);
    }

    public void setImageResId(int resId) {
        // Ids of 0 or below are ignored and the current image stays, since Android resource ids
        // are positive and 0 means no resource.
        if (resId <= 0 || backgroundImage == null) {
            return;
        }
        backgroundImage.setImageResource(resId);
    }


    public void setText(int resId) {
        // A non-positive id leaves the title unchanged. Otherwise the string is resolved and
        // passed to setText(String); getString throws Resources.NotFoundException for an unknown
        // id.
        if (resId <= 0) {
            return;
        }
        String string = context.getString(resId);
        setText(string);
    }

    public void setText(String text) {
        if (titleView == null) {
            return;
        }
        titleView.setText(text);
    }
}
