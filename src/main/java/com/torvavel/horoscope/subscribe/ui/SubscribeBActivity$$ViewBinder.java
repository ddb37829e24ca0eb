/*
 * Connects the subscription page's layout to its fields and click handlers. bind looks up each
 * required view by id in source, casts it where the field has a specific view type, stores it on
 * the target, and attaches debounced listeners that call the target's click methods. unbind clears
 * the fields that bind stored.
 */
package com.torvavel.horoscope.subscribe.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torvavel.horoscope.R;
import com.torvavel.horoscope.widget.TextureVideoView;

public class SubscribeBActivity$$ViewBinder<T extends SubscribeBActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for each lookup in turn. The description string passed with each
        // lookup names the field or method it serves, and ButterKnife uses it in the error it
        // raises when the id is missing.
        View view;
        view = finder.findRequiredView(source, R.id.video_vip_activity, "field 'mVideoView'");
        target.mVideoView = finder.castView(view, R.id.video_vip_activity, "field 'mVideoView'");
        // The first card is stored as a plain View, so no cast is needed, and the same view also
        // receives the listener that calls onFirstBtnClick.
        view = finder.findRequiredView(source, R.id.cl_vip_first, "field 'mBgFirst' and method 'onFirstBtnClick'");
        target.mBgFirst = view;
        // DebouncingOnClickListener ignores further clicks until it re-enables itself on the next
        // frame, so a quick double tap runs the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onFirstBtnClick();
            }
        });
        view = finder.findRequiredView(source, R.id.tv_vip_first, "field 'mTvFirst'");
        target.mTvFirst = finder.castView(view, R.id.tv_vip_first, "field 'mTvFirst'");
        view = finder.findRequiredView(source, R.id.iv_vip_first_check, "field 'mCheckFirst'");
        target.mCheckFirst = finder.castView(view, R.id.iv_vip_first_check, "field 'mCheckFirst'");
        // The second card follows the same pattern as the first: it is stored uncast and its
        // clicks go to onSecondBtnClick.
        view = finder.findRequiredView(source, R.id.cl_vip_second, "field 'mBgSecond' and method 'onSecondBtnClick'");
        target.mBgSecond = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSecondBtnClick();
            }
        });
        view = finder.findRequiredView(source, R.id.tv_vip_second, "field 'mTvSecond'");
        target.mTvSecond = finder.castView(view, R.id.tv_vip_second, "field 'mTvSecond'");
        view = finder.findRequiredView(source, R.id.iv_vip_second_check, "field 'mCheckSecond'");
        target.mCheckSecond = finder.castView(view, R.id.iv_vip_second_check, "field 'mCheckSecond'");
        view = finder.findRequiredView(source, R.id.tv_vip_continue_tip, "field 'mTvContinueTip'");
        target.mTvContinueTip = finder.castView(view, R.id.tv_vip_continue_tip, "field 'mTvContinueTip'");
        view = finder.findRequiredView(source, R.id.tv_vip_cancel, "field 'mTvCancel'");
        target.mTvCancel = finder.castView(view, R.id.tv_vip_cancel, "field 'mTvCancel'");
        view = finder.findRequiredView(source, R.id.iv_vip_btn_anim, "field 'mIvBtnAnim'");
        target.mIvBtnAnim = finder.castView(view, R.id.iv_vip_btn_anim, "field 'mIvBtnAnim'");
        // The close and continue buttons are bound to methods but not to fields, so unbind has
        // nothing to clear for them.
        view = finder.findRequiredView(source, R.id.iv_vip_close, "method 'onBackClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBackClick();
            }
        });
        view = finder.findRequiredView(source, R.id.ll_vip_btn_continue, "method 'onContinueBtnClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onContinueBtnClick();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // unbind nulls each field that bind assigned, so the target no longer holds its views; the
        // listeners stay attached to the views themselves.
        target.mVideoView = null;
        target.mBgFirst = null;
        target.mTvFirst = null;
        target.mCheckFirst = null;
        target.mBgSecond = null;
        target.mTvSecond = null;
        target.mCheckSecond = null;
        target.mTvContinueTip = null;
        target.mTvCancel = null;
        target.mIvBtnAnim = null;
    }
}
