/*
 * A run-once pre-draw check that hides an ad's detail text when it will not fit. The check uses
 * fitsInLines against a character limit that depends on the ad type. It shares the detailHidden
 * flag with the title-fitting listener, and either listener may set that flag.
 */
package com.renrato.ui.view;

import android.view.View;
import android.view.ViewTreeObserver;

// hide view if no space
class AdHideOnPreDraw implements ViewTreeObserver.OnPreDrawListener {
    final BaseNativeAdView view;
    final ViewTreeObserver observer;

    AdHideOnPreDraw(BaseNativeAdView view, ViewTreeObserver observer) {
        this.view = view;
        this.observer = observer;
    }

    @Override
    public boolean onPreDraw() {
        // The listener removes itself first, so the check runs only once. If the captured observer
        // is no longer alive, it removes itself from the detail view's current observer instead.
        if (observer != null && observer.isAlive()) {
            observer.removeOnPreDrawListener(this);
        } else if (view.detailView != null) {
            view.detailView.getViewTreeObserver().removeOnPreDrawListener(this);
        }

        if (view.detailView == null) {
            return false;
        }

        if (view.detailView.getVisibility() == View.GONE || view.detailHidden) {
            return false;
        }

        // Type 23 allows 96 characters and every other type allows 78.
        int maxChars = view.adType == 23 ? 96 : 78;
        boolean fits = view.fitsInLines(view.detailView, maxChars);
        if (!fits) {
            view.detailHidden = true;
            view.detailView.setVisibility(View.GONE);
        }

        return false;
    }
}
