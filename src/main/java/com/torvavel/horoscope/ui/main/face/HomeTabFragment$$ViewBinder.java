/*
 * Binds HomeTabFragment's view fields and its settings click handler to a view tree. bind looks up
 * each required view by id, casts it to the field's type and stores it on the target, and unbind
 * clears those fields again.
 */
package com.torvavel.horoscope.ui.main.face;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torvavel.horoscope.R;
import com.torvavel.horoscope.widget.FontTextView;
import com.torvavel.horoscope.widget.ViewPagerSlideForbid;
import com.torvavel.horoscope.widget.slidingTabLayout.SlidingTabLayout;

public class HomeTabFragment$$ViewBinder<T extends HomeTabFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted description when the id is missing, so every
        // listed view must exist in the layout.
        view = (View) finder.findRequiredView(source, R.id.stl_home, "field 'mSTLHome'");
        target.mSTLHome = (SlidingTabLayout) finder.castView(view, R.id.stl_home, "field 'mSTLHome'");
        view = (View) finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
        target.mTvTitle = (FontTextView) finder.castView(view, R.id.tv_title, "field 'mTvTitle'");
        view = (View) finder.findRequiredView(source, R.id.vp_home, "field 'mViewPagerHome'");
        target.mViewPagerHome = (ViewPagerSlideForbid) finder.castView(view, R.id.vp_home, "field 'mViewPagerHome'");
        view = (View) finder.findRequiredView(source, R.id.menu, "method 'onClickSetting'");
        // The debouncing listener drops clicks that arrive in rapid succession before forwarding
        // them to onClickSetting.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickSetting(v);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.mSTLHome = null;
        target.mTvTitle = null;
        target.mViewPagerHome = null;
    }
}
