package com.torvavel.horoscope.util;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;

/**
 * RecyclerView helpers.
 */
public class RecyclerUtils {

    /**
     * Item changes are applied at once, without the change cross-fade.
     */
    public static void disableItemAnimations(RecyclerView recyclerView) {
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        if (animator == null) {
            return;
        }
        animator.setAddDuration(0);
        animator.setChangeDuration(0);
        animator.setMoveDuration(0);
        animator.setRemoveDuration(0);
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
    }

    /**
     * Scrolls smoothly when the target is within ten rows of the first visible one, and jumps
     * otherwise.
     */
    public static void scrollToPositionSmart(RecyclerView recyclerView, int position) {
        if (position < 0) {
            return;
        }
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            int first = ((LinearLayoutManager) manager).findFirstVisibleItemPosition();
            if (first != RecyclerView.NO_POSITION && Math.abs(first - position) > 10) {
                recyclerView.scrollToPosition(position);
                return;
            }
        }
        recyclerView.smoothScrollToPosition(position);
    }
}
