/*
 * LinearLayout for a features-page item that reports a "show" analytics event when it becomes
 * visible. The owner supplies the fragment through setFragment and the item kind through setType.
 * The event fires only if the fragment is set and marked visible to the user, and the subscribe
 * screen is not open.
 */
package com.torvavel.horoscope.ui;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.torvavel.horoscope.subscribe.ui.SubscribeActivity;
import com.mirerel.facesecret.analytics.EventTracker;

public class FeatureItemStatisticLinearLayout extends LinearLayout {
    public static final String TAG = FeatureItemStatisticLinearLayout.class.getSimpleName();
    private int itemType;
    private Fragment fragment;

    public FeatureItemStatisticLinearLayout(Context context) {
        this(context, null);
    }

    public FeatureItemStatisticLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeatureItemStatisticLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE
                && fragment != null && fragment.getUserVisibleHint() && !SubscribeActivity.isOpen ) {
            // Only types 10 and 11 map to an event; any other type, including the default 0, sends
            // nothing. Each VISIBLE transition that meets the conditions sends the event again.
            if (itemType == 10) {
                EventTracker.sendEvent("featuresPage",
                        "crystalBall1", "show");
            } else if (itemType == 11) {
                EventTracker.sendEvent("featuresPage",
                        "luckyNumsCor", "show");
            }
        }
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setType(int featuresType) {
        this.itemType = featuresType;
    }
}
