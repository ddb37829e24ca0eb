/*
 * GridView whose measured height fits every row rather than the height its parent offers.
 */
package com.torvavel.horoscope.ui.main.feature;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class FeatureGridView extends GridView {

    public FeatureGridView(Context context) {
        this(context, null);
    }

    public FeatureGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeatureGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * MeasureSpec keeps the mode in the top two bits, so the size must fit in the other 30;
     * MAX_VALUE >> 2 (536,870,911) does. Under AT_MOST, GridView adds one row height per row up to
     * that bound, so it counts them all.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // let the grid take the full height of all its rows
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
