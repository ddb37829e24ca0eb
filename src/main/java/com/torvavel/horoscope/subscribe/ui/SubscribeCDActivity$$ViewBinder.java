/*
 * Binds the paywall layout's views into a SubscribeCDActivity and wires its click handlers. bind
 * looks up each required view in source by id, casts it to the field's declared type and stores it
 * on the target. Four views also get click listeners that forward to the target's handler methods.
 * The close and continue views get a listener only and no field. unbind later clears every stored
 * field, but it does not detach the listeners.
 */
package com.torvavel.horoscope.subscribe.ui;

import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torvavel.horoscope.R;
import com.torvavel.horoscope.widget.SubscribePlayerView;
import com.torvavel.horoscope.widget.VideoForegroundView;

/**
 * The type parameter allows binding into SubscribeCDActivity or any subclass of it, because bind
 * only touches fields and methods that the base class declares.
 */
public class SubscribeCDActivity$$ViewBinder<T extends SubscribeCDActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an exception if the id is missing from source, and the quoted
    // text names the field in that error. castView then checks that the found view really has the
    // field's declared type.
    target.mPlayerView = (SubscribePlayerView) finder.castView((View) finder.findRequiredView(source, R.id.player_view,
        "field 'mPlayerView'"), R.id.player_view, "field 'mPlayerView'");
    // The local view is reused for each view that needs a listener. The first slot's container is
    // both stored as mBgFirst and made clickable, so its description names both uses.
    view = (View) finder.findRequiredView(source, R.id.cl_vip_first, "field 'mBgFirst' and method 'onFirstBtnClick'");
    target.mBgFirst = view;
    // DebouncingOnClickListener drops extra taps that arrive in quick succession, so a double tap
    // calls onFirstBtnClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFirstBtnClick();
      }
    });
    target.mTvFirst = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_vip_first,
        "field 'mTvFirst'"), R.id.tv_vip_first, "field 'mTvFirst'");
    target.mTvFirstTip = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_vip_first_tip,
        "field 'mTvFirstTip'"), R.id.tv_vip_first_tip, "field 'mTvFirstTip'");
    target.mCheckFirst = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_vip_first_check,
        "field 'mCheckFirst'"), R.id.iv_vip_first_check, "field 'mCheckFirst'");
    view = (View) finder.findRequiredView(source, R.id.cl_vip_second, "field 'mBgSecond' and method 'onSecondBtnClick'");
    target.mBgSecond = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSecondBtnClick();
      }
    });
    target.mTvSecond = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_vip_second,
        "field 'mTvSecond'"), R.id.tv_vip_second, "field 'mTvSecond'");
    target.mTvSecondTip = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_vip_second_tip,
        "field 'mTvSecondTip'"), R.id.tv_vip_second_tip, "field 'mTvSecondTip'");
    target.mCheckSecond = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_vip_second_check,
        "field 'mCheckSecond'"), R.id.iv_vip_second_check, "field 'mCheckSecond'");
    target.mTvContinueTip = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_vip_continue_tip,
        "field 'mTvContinueTip'"), R.id.tv_vip_continue_tip, "field 'mTvContinueTip'");
    target.mTvCancel = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_vip_cancel,
        "field 'mTvCancel'"), R.id.tv_vip_cancel, "field 'mTvCancel'");
    target.mIvBtnAnim = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_vip_btn_anim,
        "field 'mIvBtnAnim'"), R.id.iv_vip_btn_anim, "field 'mIvBtnAnim'");
    target.mTvFeatureTitleA = (AppCompatTextView) finder.castView((View) finder.findRequiredView(source,
        R.id.tv_feature_title, "field 'mTvFeatureTitleA'"), R.id.tv_feature_title, "field 'mTvFeatureTitleA'");
    target.mTvFeatureTitleB = (AppCompatTextView) finder.castView((View) finder.findRequiredView(source,
        R.id.tv_feature_title_b, "field 'mTvFeatureTitleB'"), R.id.tv_feature_title_b, "field 'mTvFeatureTitleB'");
    target.mVideoForeground = (VideoForegroundView) finder.castView((View) finder.findRequiredView(source,
        R.id.video_foreground, "field 'mVideoForeground'"), R.id.video_foreground, "field 'mVideoForeground'");
    // The close view is looked up only to attach onBackClick. No field holds it, which is why
    // unbind has nothing to clear for it.
    view = (View) finder.findRequiredView(source, R.id.iv_vip_close, "method 'onBackClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClick();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.ll_vip_btn_continue, "method 'onContinueBtnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onContinueBtnClick();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields drops the target's references to the views. The click listeners set in
    // bind stay on the views and still reference the target.
    target.mPlayerView = null;
    target.mBgFirst = null;
    target.mTvFirst = null;
    target.mTvFirstTip = null;
    target.mCheckFirst = null;
    target.mBgSecond = null;
    target.mTvSecond = null;
    target.mTvSecondTip = null;
    target.mCheckSecond = null;
    target.mTvContinueTip = null;
    target.mTvCancel = null;
    target.mIvBtnAnim = null;
    target.mTvFeatureTitleA = null;
    target.mTvFeatureTitleB = null;
    target.mVideoForeground = null;
  }
}
