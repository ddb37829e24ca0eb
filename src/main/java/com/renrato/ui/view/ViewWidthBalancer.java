/*
 * A run-once pre-draw listener that divides the action view's measured width between the action
 * and cancel views. The cancel view gets percent of the width, and the action view gets the rest.
 * Each view keeps at least its text width plus 10dp, inside the width minus 5dp. It also makes the
 * cancel view visible and sends its clicks to the ad view.
 */
package com.renrato.ui.view;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;
import android.widget.Toast;

import com.b1.b2.b3.StringDecoder;
import com.mirerel.facesecret.ContextHolder.AppContext;
import com.mirerel.facesecret.ViewUtils.DebugFlags;
import com.mirerel.facesecret.ViewUtils.DensityUtils;

class ViewWidthBalancer implements ViewTreeObserver.OnPreDrawListener {
    final BaseNativeAdView view;
    final ViewTreeObserver observer;
    final int percent;

    ViewWidthBalancer(BaseNativeAdView view, ViewTreeObserver observer, int percent) {
        this.view = view;
        this.observer = observer;
        this.percent = percent;
    }

    @Override
    public boolean onPreDraw() {
        if (observer != null && observer.isAlive()) {
            observer.removeOnPreDrawListener(this);
        } else if (view.actionView != null) {
            view.actionView.getViewTreeObserver().removeOnPreDrawListener(this);
        }

        if (view.actionView == null) {
            return false;
        }

        int width = view.actionView.getMeasuredWidth();
        // An unmeasured action view leaves both widths unchanged.
        if (width == 0) {
            return false;
        }

        view.cancelView.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams cancelLp = view.cancelView.getLayoutParams();
        ViewGroup.LayoutParams actionLp = view.actionView.getLayoutParams();

        // 5dp is reserved from the total, and each text gets 10dp of padding. Views that are not
        // text views count as zero width.
        float contentWidth = width - DensityUtils.dpToPx(AppContext.get(), 5.0F);
        int textPadding = DensityUtils.dpToPx(AppContext.get(), 10.0F);
        float actionViewWidth = 0;
        if (view.actionView instanceof TextView) {
            actionViewWidth = (int) ((TextView) view.actionView).getPaint().measureText(((TextView) view.actionView).getText().toString()) + textPadding;
        }

        float cancelViewWidth = 0;
        if (view.cancelView instanceof TextView) {
            cancelViewWidth = (int) ((TextView) view.cancelView).getPaint().measureText(((TextView) view.cancelView).getText().toString()) + textPadding;
        }

        // When both texts cannot fit, only a debug toast is shown. The widths are still computed
        // below.
        if (contentWidth < actionViewWidth + cancelViewWidth) {
            if (DebugFlags.isEnabled()) {
                Toast.makeText(view.getContext(), StringDecoder.decode(""), Toast.LENGTH_SHORT).show();
            }
        }

        // For example, content 300, percent 30, action text 150 and cancel text 60 give action
        // max(150, min(240, 210)) = 210 and cancel min(150, max(60, 90)) = 90.
        actionLp.width = (int) Math.max(actionViewWidth, Math.min(contentWidth - cancelViewWidth, contentWidth * (100 - this.percent) / 100f));
        cancelLp.width = (int) Math.min(contentWidth - actionViewWidth, Math.max(cancelViewWidth, contentWidth * this.percent / 100f));


        view.cancelView.setLayoutParams(cancelLp);
        // Cancel clicks are handled by the ad view itself.
        view.cancelView.setOnClickListener(view);
        return false;
    }
}
