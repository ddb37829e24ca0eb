/*
 * Linear layout manager that computes its vertical scroll offset from remembered item heights, so
 * items of differing heights still give a running offset. onLayoutCompleted records the height of
 * each laid-out child by adapter position. computeVerticalScrollOffset sums those heights for
 * every position above the first visible item.
 */
package com.torvavel.horoscope.ui.main.article;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class OffsetLinearLayoutManager extends LinearLayoutManager {
    // Heights of laid-out children, keyed by adapter position.
    private Map<Integer, Integer> heightCache = new HashMap<>();

    public OffsetLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // Entries are overwritten on each layout, so a resized item updates; positions that
            // were never laid out have no entry.
            heightCache.put(getPosition(child), child.getHeight());
        }
    }

    // Scroll offset: cached heights of the items above the first visible one, minus its top position.
    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        if (getChildCount() == 0) {
            return 0;
        }
        int offset;
        try {
            final int firstChildPos = findFirstVisibleItemPosition();
            final View item = findViewByPosition(firstChildPos);
            // Example: cached heights 100 and 80 for positions 0 and 1, with first visible item 2
            // at y = -30, give 30 + 100 + 80 = 210; a missing height counts as 0.
            offset = -(int) item.getY();
            for (int i = 0; i < firstChildPos; i++) {
                offset += heightCache.get(i) == null ? 0 : heightCache.get(i);
            }
            return offset;
        } catch (Exception e) {
            return 0;
        }
    }
}
