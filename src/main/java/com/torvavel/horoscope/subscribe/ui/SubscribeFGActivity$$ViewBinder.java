/*
 * Connects the views of SubscribeFGActivity's layout to its fields and click handlers, as Butter
 * Knife's ViewBinder for that class. bind looks up each id in source through the finder, casts the
 * view to the field's type and stores it on target. Four ids also get a DebouncingOnClickListener
 * that calls the matching target method. unbind sets the fields back to null so the activity no
 * longer holds its views.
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

public class SubscribeFGActivity$$ViewBinder<T extends com.torvavel.horoscope.subscribe.ui.SubscribeFGActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView throws when the id is not in source, so every id listed here must exist
        // in the layout. The description string names the field or method in that error.
        target.mPlayerView = (SubscribePlayerView) finder.castView(
                (View) finder.findRequiredView(source, R.id.player_view, "field 'mPlayerView'"), R.id.player_view, "field 'mPlayerView'");
        // This view is both stored in mBgFirst and given a click listener, so its error text names
        // both.
        View view1 = (View) finder.findRequiredView(source, R.id.cl_vip_first, "field 'mBgFirst' and method 'onFirstBtnClick'");
        target.mBgFirst = view1;
        // DebouncingOnClickListener drops a click that arrives before the previous one has been
        // handled, so a rapid double tap runs onFirstBtnClick once.
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onFirstBtnClick();
            }
        });
        target.mTvFirst = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_vip_first, "field 'mTvFirst'"), R.id.tv_vip_first, "field 'mTvFirst'");
        target.mTvFirstTip = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_vip_first_tip, "field 'mTvFirstTip'"), R.id.tv_vip_first_tip, "field 'mTvFirstTip'");
        target.mCheckFirst = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_vip_first_check, "field 'mCheckFirst'"), R.id.iv_vip_first_check, "field 'mCheckFirst'");
        View view2 = (View) finder.findRequiredView(source, R.id.cl_vip_second, "field 'mBgSecond' and method 'onSecondBtnClick'");
        target.mBgSecond = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onSecondBtnClick();
            }
        });
        target.mTvSecond = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_vip_second, "field 'mTvSecond'"), R.id.tv_vip_second, "field 'mTvSecond'");
        target.mTvSecondTip = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_vip_second_tip, "field 'mTvSecondTip'"), R.id.tv_vip_second_tip, "field 'mTvSecondTip'");
        target.mCheckSecond = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_vip_second_check, "field 'mCheckSecond'"), R.id.iv_vip_second_check, "field 'mCheckSecond'");
        target.mTvContinueTip = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_vip_continue_tip, "field 'mTvContinueTip'"), R.id.tv_vip_continue_tip, "field 'mTvContinueTip'");
        target.mTvCancel = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_vip_cancel, "field 'mTvCancel'"), R.id.tv_vip_cancel, "field 'mTvCancel'");
        target.mIvBtnAnim = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_vip_btn_anim, "field 'mIvBtnAnim'"), R.id.iv_vip_btn_anim, "field 'mIvBtnAnim'");
        target.mTvFeatureTitle = (AppCompatTextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_feature_title_2, "field 'mTvFeatureTitle'"), R.id.tv_feature_title_2, "field 'mTvFeatureTitle'");
        target.mVideoForeground = (VideoForegroundView) finder.castView((View) finder.findRequiredView(source, R.id.video_foreground, "field 'mVideoForeground'"), R.id.video_foreground, "field 'mVideoForeground'");
        // The close icon gets only a listener and no field here; the activity reaches it through
        // findViewById.
        View view6 = (View) finder.findRequiredView(source, R.id.iv_vip_close, "method 'onBackClick'");
        view6.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onBackClick();
            }
        });
        // The continue button also gets only a listener; the activity casts it to
        // RippleConstraintLayout on its own.
        View view7 = (View) finder.findRequiredView(source, R.id.ll_vip_btn_continue, "method 'onContinueBtnClick'");
        view7.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onContinueBtnClick();
            }
        });
    }

    @Override
    public void unbind(T target) {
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
        target.mTvFeatureTitle = null;
        target.mVideoForeground = null;
    }
}
