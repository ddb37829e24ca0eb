package com.renrato.ui.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Swipe-to-click for a native ad view (touch type 4): a horizontal swipe longer than
 * {@code minDistance} pixels clicks the ad once per gesture.
 */
class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
    final BaseNativeAdView view;
    final int minDistance;
    private boolean clicked;

    SwipeGestureListener(BaseNativeAdView view, int minDistance) {
        this.view = view;
        this.minDistance = minDistance;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        clicked = false;
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (clicked || e1 == null || e2 == null) {
            return false;
        }
        if (Math.abs(e2.getX() - e1.getX()) > minDistance) {
            clicked = true;
            view.performAdClick();
            return true;
        }
        return false;
    }
}
