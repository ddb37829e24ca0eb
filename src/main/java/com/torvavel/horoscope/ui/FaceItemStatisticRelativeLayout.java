/*
 * A RelativeLayout that stores an item index and a fragment handed in through its setters. Its
 * three constructors chain to the full one, and its visibility callback simply defers to
 * RelativeLayout.
 */
package com.torvavel.horoscope.ui;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class FaceItemStatisticRelativeLayout extends RelativeLayout {

    /**
     * Position of this item, set by the owner through setItemIndex.
     */
    private int itemIndex;
    private Fragment fragment;

    public FaceItemStatisticRelativeLayout(Context context) {
        this(context, null);
    }

    public FaceItemStatisticRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FaceItemStatisticRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    public void setItemIndex(int itemIndex) {
        this.itemIndex = itemIndex;
    }


    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }
}
