/*
 * Connects SubscribeFortuneActivity to its layout for Butter Knife. bind looks up each required
 * view by id, puts the tip text view and the animated image into the activity's fields, and sends
 * taps on the close view and on the second-button container to onBackClick and onSecondBtnClick.
 * Debouncing listeners drop rapid repeat taps, and each description string names the member so a
 * missing view fails with a readable message.
 */
package com.torvavel.horoscope.subscribe.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torvavel.horoscope.R;

public class SubscribeFortuneActivity$$ViewBinder<T extends SubscribeFortuneActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_vip_second_tip, "field 'mTvSecondTip'");
    target.mTvSecondTip = finder.castView(view, R.id.tv_vip_second_tip, "field 'mTvSecondTip'");
    view = finder.findRequiredView(source, R.id.iv_vip_btn_anim, "field 'mIvBtnAnim'");
    target.mIvBtnAnim = finder.castView(view, R.id.iv_vip_btn_anim, "field 'mIvBtnAnim'");
    view = finder.findRequiredView(source, R.id.iv_vip_close, "method 'onBackClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBackClick();
      }
    });
    view = finder.findRequiredView(source, R.id.cl_vip_second, "method 'onSecondBtnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSecondBtnClick();
      }
    });
  }

  /**
   * Clears only the two fields; the click listeners stay attached to their views.
   */
  @Override public void unbind(T target) {
    target.mTvSecondTip = null;
    target.mIvBtnAnim = null;
  }
}
