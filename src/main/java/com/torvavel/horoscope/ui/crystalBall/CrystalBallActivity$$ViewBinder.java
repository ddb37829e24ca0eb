/*
 * Connects CrystalBallActivity's view fields to its layout with ButterKnife. bind looks up each id
 * in the source, casts the view to the field's type and stores it on the target. unbind sets each
 * of those 19 fields back to null. Only the button container also gets a click listener, which
 * passes presses on to the activity's onGetAnswerClicked.
 */
package com.torvavel.horoscope.ui.crystalBall;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torvavel.horoscope.R;

public class CrystalBallActivity$$ViewBinder<T extends CrystalBallActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // In ButterKnife, findRequiredView throws an exception quoting the description string when the
    // id is not found, so each of these views must exist in the layout. castView does the same
    // when the view's type does not match the field.
    view = finder.findRequiredView(source, R.id.tv_crystal_guide, "field 'mTvCrystalGuide'");
    target.mTvCrystalGuide = finder.castView(view, R.id.tv_crystal_guide, "field 'mTvCrystalGuide'");
    view = finder.findRequiredView(source, R.id.tv_answer, "field 'mTvAnswer'");
    target.mTvAnswer = finder.castView(view, R.id.tv_answer, "field 'mTvAnswer'");
    view = finder.findRequiredView(source, R.id.fl_text_box, "field 'mFlTextBox'");
    target.mFlTextBox = finder.castView(view, R.id.fl_text_box, "field 'mFlTextBox'");
    view = finder.findRequiredView(source, R.id.iv_crystal_ball, "field 'ivCrystalBall'");
    target.ivCrystalBall = finder.castView(view, R.id.iv_crystal_ball, "field 'ivCrystalBall'");
    view = finder.findRequiredView(source, R.id.iv_ball_bg, "field 'mIvCrystalBallBg'");
    target.mIvCrystalBallBg = finder.castView(view, R.id.iv_ball_bg, "field 'mIvCrystalBallBg'");
    view = finder.findRequiredView(source, R.id.iv_ball_totem_inside, "field 'mIvBallTotemInside'");
    target.mIvBallTotemInside = finder.castView(view, R.id.iv_ball_totem_inside, "field 'mIvBallTotemInside'");
    view = finder.findRequiredView(source, R.id.iv_ball_totem_outer, "field 'mIvBallTotemOuter'");
    target.mIvBallTotemOuter = finder.castView(view, R.id.iv_ball_totem_outer, "field 'mIvBallTotemOuter'");
    view = finder.findRequiredView(source, R.id.fl_crystal_ball, "field 'mFlCrystalBall'");
    target.mFlCrystalBall = finder.castView(view, R.id.fl_crystal_ball, "field 'mFlCrystalBall'");
    view = finder.findRequiredView(source, R.id.tv_answer_number, "field 'mTvAnswerNumber'");
    target.mTvAnswerNumber = finder.castView(view, R.id.tv_answer_number, "field 'mTvAnswerNumber'");
    view = finder.findRequiredView(source, R.id.rl_root, "field 'rlRoot'");
    target.rlRoot = finder.castView(view, R.id.rl_root, "field 'rlRoot'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, R.id.tv_title, "field 'mTvTitle'");
    // The description names both the field and the click method, because a missing id here breaks
    // the click binding as well as the field.
    view = finder.findRequiredView(source, R.id.container_btn, "field 'mContainerBtn' and method 'onGetAnswerClicked'");
    target.mContainerBtn = finder.castView(view, R.id.container_btn, "field 'mContainerBtn'");
    // DebouncingOnClickListener ignores further clicks that arrive before the first one has been
    // handled. This keeps a quick double tap from running onGetAnswerClicked twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View clickedView
        ) {
          target.onGetAnswerClicked(clickedView);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_timer, "field 'mTvTimer'");
    target.mTvTimer = finder.castView(view, R.id.tv_timer, "field 'mTvTimer'");
    view = finder.findRequiredView(source, R.id.tv_get_answer, "field 'mTvGetAnswer'");
    target.mTvGetAnswer = finder.castView(view, R.id.tv_get_answer, "field 'mTvGetAnswer'");
    view = finder.findRequiredView(source, R.id.tv_crystal_count, "field 'mTvCrustalCountTip'");
    target.mTvCrustalCountTip = finder.castView(view, R.id.tv_crystal_count, "field 'mTvCrustalCountTip'");
    view = finder.findRequiredView(source, R.id.iv_answer_bg, "field 'mIvAnswerBg'");
    target.mIvAnswerBg = finder.castView(view, R.id.iv_answer_bg, "field 'mIvAnswerBg'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.iv_back_home, "field 'mIvBackHome'");
    target.mIvBackHome = finder.castView(view, R.id.iv_back_home, "field 'mIvBackHome'");
    view = finder.findRequiredView(source, R.id.ll_tip, "field 'mLlTip'");
    target.mLlTip = finder.castView(view, R.id.ll_tip, "field 'mLlTip'");
  }

  @Override
  public void unbind(T target) {
    // The fields are cleared in the same order they were bound. This drops the activity's
    // references to its views, while the click listener set in bind stays attached to the
    // container view.
    target.mTvCrystalGuide = null;
    target.mTvAnswer = null;
    target.mFlTextBox = null;
    target.ivCrystalBall = null;
    target.mIvCrystalBallBg = null;
    target.mIvBallTotemInside = null;
    target.mIvBallTotemOuter = null;
    target.mFlCrystalBall = null;
    target.mTvAnswerNumber = null;
    target.rlRoot = null;
    target.mTvTitle = null;
    target.mContainerBtn = null;
    target.mTvTimer = null;
    target.mTvGetAnswer = null;
    target.mTvCrustalCountTip = null;
    target.mIvAnswerBg = null;
    target.mToolbar = null;
    target.mIvBackHome = null;
    target.mLlTip = null;
  }
}
