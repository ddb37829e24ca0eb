/*
 * Binds the subscribe page's views and click handlers into SubscribeEActivity's fields by resource
 * id. bind looks up five views and casts them into the annotated fields, then attaches click
 * listeners that forward to onBackClick and onContinueBtnClick. unbind only nulls those five
 * fields and leaves the click listeners in place.
 */
package com.torvavel.horoscope.subscribe.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torvavel.horoscope.R;

public class SubscribeEActivity$$ViewBinder<T extends com.torvavel.horoscope.subscribe.ui.SubscribeEActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent from the layout, and the quoted description
    // names the field or method in that error.
    view = finder.findRequiredView(source, R.id.video_vip_activity, "field 'mVideoView'");
    target.mVideoView = finder.castView(view, R.id.video_vip_activity, "field 'mVideoView'");
    view = finder.findRequiredView(source, R.id.tv_vip_continue_tip, "field 'mTvContinueTip'");
    target.mTvContinueTip = finder.castView(view, R.id.tv_vip_continue_tip, "field 'mTvContinueTip'");
    view = finder.findRequiredView(source, R.id.tv_vip_cancel, "field 'mTvCancel'");
    target.mTvCancel = finder.castView(view, R.id.tv_vip_cancel, "field 'mTvCancel'");
    view = finder.findRequiredView(source, R.id.iv_vip_btn_anim, "field 'mIvBtnAnim'");
    target.mIvBtnAnim = finder.castView(view, R.id.iv_vip_btn_anim, "field 'mIvBtnAnim'");
    view = finder.findRequiredView(source, R.id.tv_feature_title, "field 'mTvFeatureTitleA'");
    target.mTvFeatureTitleA = finder.castView(view, R.id.tv_feature_title, "field 'mTvFeatureTitleA'");
    view = finder.findRequiredView(source, R.id.iv_vip_close, "method 'onBackClick'");
    // DebouncingOnClickListener ignores extra clicks that arrive right after one it has accepted,
    // so a fast double tap on close runs onBackClick once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onBackClick();
        }
      });
    view = finder.findRequiredView(source, R.id.ll_vip_btn_continue, "method 'onContinueBtnClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onContinueBtnClick();
        }
      });
  }

  @Override
  public void unbind(T target) {
    target.mVideoView = null;
    target.mTvContinueTip = null;
    target.mTvCancel = null;
    target.mIvBtnAnim = null;
    target.mTvFeatureTitleA = null;
  }
}
