/*
 * Binds the feature-B subscribe screen's views to the activity's fields and wires its two click
 * handlers. bind looks up each id in the source, casts the view to the field's type and assigns
 * it. The close button and the second button get listeners that forward to the activity's
 * onBackClick and onSecondBtnClick. unbind clears the five view fields but leaves the listeners
 * attached.
 */
package com.torvavel.horoscope.subscribe.ui;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torvavel.horoscope.R;
import com.torvavel.horoscope.widget.SubscribePlayerView;
import com.torvavel.horoscope.widget.VideoForegroundView;

public class SubscribeFeatureBActivity$$ViewBinder<T extends SubscribeFeatureBActivity>
implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // Every lookup is required, so a layout that lacks one of these ids fails here with an
        // error built from the description string. The cast also fails if the view has another
        // type.
        target.mPlayerView = (SubscribePlayerView) finder.castView((View)finder.findRequiredView(source, R.id.player_view, "field 'mPlayerView'"), R.id.player_view, "field 'mPlayerView'");
        target.mTvSecondTip = (TextView) finder.castView((View)finder.findRequiredView(source, R.id.tv_vip_second_tip, "field 'mTvSecondTip'"), R.id.tv_vip_second_tip, "field 'mTvSecondTip'");
        target.mIvBtnAnim = (ImageView) finder.castView((View)finder.findRequiredView(source, R.id.iv_vip_btn_anim, "field 'mIvBtnAnim'"), R.id.iv_vip_btn_anim, "field 'mIvBtnAnim'");
        target.mSubscribeFeatureContent = (ConstraintLayout) finder.castView((View)finder.findRequiredView(source, R.id.subscribe_feature_content, "field 'mSubscribeFeatureContent'"), R.id.subscribe_feature_content, "field 'mSubscribeFeatureContent'");
        target.mVideoForeground = (VideoForegroundView) finder.castView((View)finder.findRequiredView(source, R.id.video_foreground, "field 'mVideoForeground'"), R.id.video_foreground, "field 'mVideoForeground'");
        ((View)finder.findRequiredView(source, R.id.iv_vip_close, "method 'onBackClick'")).setOnClickListener(new DebouncingOnClickListener(){

            @Override
            public void doClick(View p0) {
                target.onBackClick();
            }
        });
        ((View)finder.findRequiredView(source, R.id.cl_vip_second, "method 'onSecondBtnClick'")).setOnClickListener(new DebouncingOnClickListener(){

            @Override
            public void doClick(View p0) {
                target.onSecondBtnClick();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Once these fields are nulled, any activity code that runs afterwards and touches them,
        // such as the fade animator's update listener, must check for null.
        target.mPlayerView = null;
        target.mTvSecondTip = null;
        target.mIvBtnAnim = null;
        target.mSubscribeFeatureContent = null;
        target.mVideoForeground = null;
    }
}
