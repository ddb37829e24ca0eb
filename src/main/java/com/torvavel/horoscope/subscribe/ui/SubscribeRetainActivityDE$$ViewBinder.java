/*
 * ButterKnife view binder for SubscribeRetainActivityDE: bind stores the retain content layout and
 * the banner text view in the activity's fields, and attaches debounced click listeners that call
 * onCloseClick and onActionClick. unbind clears only the two view fields.
 */
package com.torvavel.horoscope.subscribe.ui;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torvavel.horoscope.R;

public class SubscribeRetainActivityDE$$ViewBinder<T extends SubscribeRetainActivityDE> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is missing, so every id here
    // must exist in the activity's layout.
    view = finder.findRequiredView(source, R.id.rl_retain_content, "field \'rlRetainContent\'");
    target.rlRetainContent = finder.castView(view, R.id.rl_retain_content, "field \'rlRetainContent\'");
    view = finder.findRequiredView(source, R.id.tv_retain_content_1_new, "field \'tvRetainContent1New\'");
    target.tvRetainContent1New = finder.castView(view, R.id.tv_retain_content_1_new, "field \'tvRetainContent1New\'");
    view = finder.findRequiredView(source, R.id.iv_vip_close_b, "method \'onCloseClick\'");
    // The debouncing listener drops rapid repeat clicks, so a double tap does not trigger the
    // handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseClick();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_vip_confirm_b, "method \'onActionClick\'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onActionClick();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.rlRetainContent = null;
    target.tvRetainContent1New = null;
  }
}
