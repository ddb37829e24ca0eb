/*
 * Connects SubscribeRetainActivityC's close view and confirm view to its onCloseClick and
 * onActionClick, using ButterKnife's debouncing listener so rapid repeat taps are dropped.
 */
package com.torvavel.horoscope.subscribe.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torvavel.horoscope.R;

public class SubscribeRetainActivityC$$ViewBinder<T extends SubscribeRetainActivityC> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the layout lacks this id, quoting the method name in its message.
    view = finder.findRequiredView(source, R.id.iv_vip_close_b, "method 'onCloseClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseClick();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_vip_confirm_b, "method 'onActionClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onActionClick();
      }
    });
  }

  /**
   * Nothing to clear, since bind stores no views on the target.
   */
  @Override
  public void unbind(T target) {
  }
}
