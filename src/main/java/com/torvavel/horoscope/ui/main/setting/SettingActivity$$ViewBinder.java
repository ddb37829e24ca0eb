/*
 * Binds SettingActivity's annotated view fields and click handlers to the inflated layout and
 * clears them again. bind looks up each required view and casts it into the matching target field.
 * It also attaches a DebouncingOnClickListener that forwards to OnClickView, except on vip_bg,
 * which forwards to onVipClick. unbind nulls every bound field but leaves the listeners on the
 * views.
 */
package com.torvavel.horoscope.ui.main.setting;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torvavel.horoscope.R;

public class SettingActivity$$ViewBinder<T extends SettingActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when the id is missing from the layout; the description string
        // names the field and method for that error.
        view = finder.findRequiredView(source, R.id.container_feedback, "field 'mTvFeedback' and method 'OnClickView'");
        target.mTvFeedback = finder.castView(view, R.id.container_feedback, "field 'mTvFeedback'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClickView(v);
            }
        });
        view = finder.findRequiredView(source, R.id.container_about, "field 'mTvAbout' and method 'OnClickView'");
        target.mTvAbout = finder.castView(view, R.id.container_about, "field 'mTvAbout'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClickView(v);
            }
        });
        view = finder.findRequiredView(source, R.id.container_ad_setting, "field 'mTvAdSetting' and method 'OnClickView'");
        target.mTvAdSetting = finder.castView(view, R.id.container_ad_setting, "field 'mTvAdSetting'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClickView(v);
            }
        });
        // The separator and the VIP banner are bound as plain views with no listener.
        target.mSepLineAdSetting = finder.findRequiredView(source, R.id.view_sepline_ad_setting, "field 'mSepLineAdSetting'");
        target.mVipView = finder.findRequiredView(source, R.id.cl_setting_vip, "field 'mVipView'");
        view = finder.findRequiredView(source, R.id.lly_svip, "field 'mSvipSwitchLayout' and method 'OnClickView'");
        target.mSvipSwitchLayout = finder.castView(view, R.id.lly_svip, "field 'mSvipSwitchLayout'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClickView(v);
            }
        });
        // The toggle image only gets a field; clicks on the switch arrive through lly_svip
        // instead.
        target.mSvipToggle = finder.castView(finder.findRequiredView(source, R.id.img_toggle_svip, "field 'mSvipToggle'"), R.id.img_toggle_svip, "field 'mSvipToggle'");
        view = finder.findRequiredView(source, R.id.vip_bg, "method 'onVipClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onVipClick();
            }
        });
        // img_back has no field; it is only wired to OnClickView, which finishes the activity for
        // that id.
        view = finder.findRequiredView(source, R.id.img_back, "method 'OnClickView'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClickView(v);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // img_back and vip_bg have no fields, so nothing here refers to them.
        target.mTvFeedback = null;
        target.mTvAbout = null;
        target.mTvAdSetting = null;
        target.mSepLineAdSetting = null;
        target.mVipView = null;
        target.mSvipSwitchLayout = null;
        target.mSvipToggle = null;
    }
}
