/*
 * Scroll view for dialog content whose height is capped at half the screen height reported by
 * DensityUtils, so long text scrolls instead of growing the dialog.
 */
package com.torvavel.horoscope.util.update.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.mirerel.facesecret.ViewUtils.DensityUtils;

public class DialogScrollView extends ScrollView {

    public DialogScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DialogScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // If the screen height lookup throws, the parent's height spec is used unchanged. AT_MOST
        // lets content shorter than the cap stay smaller.
        int expandSpec = heightMeasureSpec;
        try {
            // Limit the height to half of the screen
            expandSpec = MeasureSpec.makeMeasureSpec(
                    DensityUtils.getScreenHeight() / 2,
                    MeasureSpec.AT_MOST);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
