/*
 * Binds tvTip to R.id.tv_tip and makes a tap on R.id.tv_got_it call onGotItClick through a
 * debouncing listener; findRequiredView fails if either id is missing. unbind clears only tvTip
 * and leaves the click listener on its view.
 */
package com.torvavel.horoscope.ui.main;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torvavel.horoscope.R;

public class PadExitlDialog$$ViewBinder<T extends PadExitlDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_tip, "field 'tvTip'");
    target.tvTip = finder.castView(view, R.id.tv_tip, "field 'tvTip'");
    view = finder.findRequiredView(source, R.id.tv_got_it, "method 'onGotItClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onGotItClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.tvTip = null;
  }
}
