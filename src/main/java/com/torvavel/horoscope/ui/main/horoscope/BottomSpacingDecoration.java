/*
 * A RecyclerView item decoration that puts the same fixed gap, in pixels as given to the
 * constructor, below every item.
 */
package com.torvavel.horoscope.ui.main.horoscope;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BottomSpacingDecoration extends RecyclerView.ItemDecoration {

    private int bottomSpacing;

    public BottomSpacingDecoration(int bottomSpacing) {
        this.bottomSpacing = bottomSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Only the bottom offset is set, so the other sides keep whatever the superclass left.
        outRect.bottom = bottomSpacing;
    }
}
