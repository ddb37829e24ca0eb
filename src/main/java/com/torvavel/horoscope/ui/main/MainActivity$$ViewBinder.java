package com.torvavel.horoscope.ui.main;

import android.view.View;

import butterknife.ButterKnife;

import com.torvavel.horoscope.R;

/**
 * Binds mViewPager from R.id.pager and mTabLayout from R.id.bottom_tab; findRequiredView fails if
 * the layout lacks either id. unbind only clears the fields.
 */
public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.mViewPager = finder.castView((View) finder.findRequiredView(source, R.id.pager, "field 'mViewPager'"), R.id.pager, "field 'mViewPager'");
    target.mTabLayout = finder.castView((View) finder.findRequiredView(source, R.id.bottom_tab, "field 'mTabLayout'"), R.id.bottom_tab, "field 'mTabLayout'");
  }

  @Override public void unbind(T target) {
    target.mViewPager = null;
    target.mTabLayout = null;
  }
}
