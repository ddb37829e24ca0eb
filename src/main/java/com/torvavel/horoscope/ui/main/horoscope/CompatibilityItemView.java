/*
 * Logs the two compatibility show events whenever this layout becomes visible while the fragment
 * passed to setFragment reports its user visible hint, so nothing is logged for a hidden page or
 * when no fragment is set.
 */
package com.torvavel.horoscope.ui.main.horoscope;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.mirerel.facesecret.analytics.EventTracker;

public class CompatibilityItemView extends LinearLayout {

    Fragment fragment;

    public CompatibilityItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // Every change back to VISIBLE logs again, so repeated shows are counted each time.
        if (visibility == View.VISIBLE && fragment != null && fragment.getUserVisibleHint()) {
            EventTracker.logEvent(new String[]{"zodiacComp_show"});
            EventTracker.logEvent(new String[]{"loveComp_show"});
        }
    }
}
