/*
 * Binds HoroscopeFragment's view pager and sliding tab layout from the fragment's root view and
 * clears both on unbind.
 */
package com.torvavel.horoscope.ui.main.horoscope;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.torvavel.horoscope.R;
import com.torvavel.horoscope.widget.slidingTabLayout.SlidingTabLayout;

public class HoroscopeFragment$$ViewBinder<T extends HoroscopeFragment>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Both lookups are required, so a missing id throws during bind, before initTabs can use
        // either field.
        view = finder.findRequiredView(source, R.id.pager, "field 'mViewPager'");
        target.mViewPager = finder.castView(view, R.id.pager, "field 'mViewPager'");
        view = finder.findRequiredView(source, R.id.tab_layout, "field 'mTabLayout'");
        target.mTabLayout = finder.castView(view, R.id.tab_layout, "field 'mTabLayout'");
    }

    @Override
    public void unbind(T target) {
        // With the pager cleared, handlePushAction takes its early return and stores the action
        // instead of using released views.
        target.mViewPager = null;
        target.mTabLayout = null;
    }
}
