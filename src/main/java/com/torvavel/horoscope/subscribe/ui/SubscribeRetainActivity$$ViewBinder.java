/*
 * Binds SubscribeRetainActivity's views for Butter Knife. bind stores the required dialog tip text
 * view in mTvTip and adds debouncing listeners that send taps on the close image to onCloseClick
 * and taps on the confirm button to onActionClick. A missing view fails with the given
 * description, and unbind clears only mTvTip.
 */
package com.torvavel.horoscope.subscribe.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torvavel.horoscope.R;

public class SubscribeRetainActivity$$ViewBinder<T extends SubscribeRetainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_vip_dialog_tip, "field 'mTvTip'");
    target.mTvTip = finder.castView(view, R.id.tv_vip_dialog_tip, "field 'mTvTip'");
    view = finder.findRequiredView(source, R.id.iv_vip_close, "method 'onCloseClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCloseClick();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_vip_confirm, "method 'onActionClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onActionClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mTvTip = null;
  }
}
