/*
 * Wires views from the activity's inflated layout into its fields and attaches click handlers, for
 * ButterKnife to run when the activity binds itself. bind must run after the layout is set,
 * because each findRequiredView fails on an id that is not in it. unbind clears the three view
 * fields but leaves the click listeners on the views.
 */
package com.torvavel.horoscope.ui.main.zodiacselect;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torvavel.horoscope.R;

public class ZodiacSelectActivity$$ViewBinder<T extends ZodiacSelectActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    target.mRecyclerView = finder.castView((View) finder.findRequiredView(source, R.id.rv, "field 'mRecyclerView'"), R.id.rv, "field 'mRecyclerView'");
    target.mTitleView = finder.castView((View) finder.findRequiredView(source, R.id.tv_title, "field 'mTitleView'"), R.id.tv_title, "field 'mTitleView'");
    view = finder.findRequiredView(source, R.id.btn_unknown_zodiac, "field 'mUnknownZodiacBtn' and method 'onUnknownZodiacClick'");
    target.mUnknownZodiacBtn = finder.castView(view, R.id.btn_unknown_zodiac, "field 'mUnknownZodiacBtn'");
    // DebouncingOnClickListener drops repeat taps that arrive in quick succession, so a burst of
    // taps opens one dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onUnknownZodiacClick(p0);
      }
    });
    // img_back has no field; only its click is bound.
    view = finder.findRequiredView(source, R.id.img_back, "method 'onBackClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBackClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.mRecyclerView = null;
    target.mTitleView = null;
    target.mUnknownZodiacBtn = null;
  }
}
