/*
 * Inflated layout that shows a random daily sentence. After inflation it finds an icon view and a
 * sentence view. It fills the sentence view with a random entry of a string array resource when it
 * is a TextView, or with one of seven sentence drawables when it is an ImageView; the icon's
 * height can then be set in dp.
 */
package com.renrato.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirerel.facesecret.ViewUtils.DensityUtils;
import com.b1.b2.b3.R;

public class DailySentenceView extends RelativeLayout {
    protected View adView;
    protected ImageView iconView;

    /**
     * Drawables picked by random index when the sentence view is an ImageView.
     */
    private static final int[] sentenceImages = new int[]{
            R.drawable.daily_sentence_bad,
            R.drawable.daily_sentence_i,
            R.drawable.daily_sentence_journey,
            R.drawable.daily_sentence_living,
            R.drawable.daily_sentence_the,
            R.drawable.daily_sentence_those,
            R.drawable.daily_sentence_youth
    };

    public DailySentenceView(Context context) {
        super(context);
    }

    public DailySentenceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DailySentenceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DailySentenceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        iconView = findViewById(R.id.icon_daily_sentence);
        adView = findViewById(R.id.ad_daily_sentence);
        // Math.random() is in [0, 1), so scaling by the length and truncating gives 0..length-1;
        // e.g. 0.99 * 7 = 6.93 picks index 6. The string array must be non-empty, and a missing
        // sentence view or one of another type is left as is.
        if (adView != null) {
            if (adView instanceof TextView) {
                String[] dailySentences = getResources().getStringArray(R.array.dayly);
                ((TextView) adView).setText(dailySentences[(int) (Math.random() * dailySentences.length)]);
            } else if (adView instanceof ImageView) {
                ((ImageView) adView).setImageResource(sentenceImages[(int) (Math.random() * sentenceImages.length)]);
            }
        }
    }

    /**
     * Needs the icon view found in onFinishInflate and given layout params. The dp value is
     * converted to pixels for the screen density before it is applied.
     */
    public void setHeightByDp(int dp) {
        ViewGroup.LayoutParams params = iconView.getLayoutParams();
        params.height = DensityUtils.dpToPx(getContext(), dp);
        iconView.setLayoutParams(params);
    }
}
