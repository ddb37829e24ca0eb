/*
 * Binds the subscribe screen to a SubscribeActivity instance. bind looks up each required view by
 * id in the source, casts it into the matching target field, and attaches debouncing click
 * listeners that forward close and both plan-button taps to the activity's handlers. unbind clears
 * only the five view fields; the click listeners stay on the views.
 */
package com.torvavel.horoscope.subscribe.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torvavel.horoscope.R;

public class SubscribeActivity$$ViewBinder<T extends SubscribeActivity>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each description string names the field or method the view is for, so a missing id
        // produces an error that points at it.
        view = finder.findRequiredView(source, R.id.video_vip_activity, "field 'mVideoView'");
        target.mVideoView = finder.castView(view, R.id.video_vip_activity, "field 'mVideoView'");
        view = finder.findRequiredView(source, R.id.tv_vip_first, "field 'mTvFirst'");
        target.mTvFirst = finder.castView(view, R.id.tv_vip_first, "field 'mTvFirst'");
        view = finder.findRequiredView(source, R.id.tv_vip_first_tip, "field 'mTvFirstTip'");
        target.mTvFirstTip = finder.castView(view, R.id.tv_vip_first_tip, "field 'mTvFirstTip'");
        view = finder.findRequiredView(source, R.id.tv_vip_second_tip, "field 'mTvSecondTip'");
        target.mTvSecondTip = finder
                .castView(view, R.id.tv_vip_second_tip, "field 'mTvSecondTip'");
        view = finder.findRequiredView(source, R.id.iv_vip_btn_anim, "field 'mIvBtnAnim'");
        target.mIvBtnAnim = finder.castView(view, R.id.iv_vip_btn_anim, "field 'mIvBtnAnim'");
        // The close button is looked up only to attach a listener. No field keeps it, so unbind
        // has nothing to clear for it.
        view = finder.findRequiredView(source, R.id.iv_vip_close, "method 'onBackClick'");
        // The debouncing listener drops repeat taps that arrive in quick succession, so a double
        // tap does not run the handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBackClick();
            }
        });
        view = finder.findRequiredView(source, R.id.cl_vip_first, "method 'onFirstBtnClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onFirstBtnClick();
            }
        });
        view = finder.findRequiredView(source, R.id.cl_vip_second, "method 'onSecondBtnClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSecondBtnClick();
            }
        });
    }

    /**
     * Nulling the fields lets lifecycle code check mVideoView for null after unbind.
     */
    @Override
    public void unbind(T target) {
        target.mVideoView = null;
        target.mTvFirst = null;
        target.mTvFirstTip = null;
        target.mTvSecondTip = null;
        target.mIvBtnAnim = null;
    }
}
