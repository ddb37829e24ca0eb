/*
 * Runs the settings screen, with feedback, about, a subscription banner and a switch whose state
 * is kept in AppSettings. onCreate inflates the layout before ButterKnife binds the fields and
 * loads the saved switch state. It then sets up the banner, hides the ad row and draws the toggle.
 * OnClickView handles the bound rows and the back button; a click on the switch flips
 * mSvipEnabled, swaps its image and saves it. onResume checks the banner again so it follows
 * entitlement changes made while the screen was paused.
 */
package com.torvavel.horoscope.ui.main.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torvavel.horoscope.R;
import com.torvavel.horoscope.app.XActivity;
import com.torvavel.horoscope.ui.main.MainActivity;
import com.torvavel.horoscope.util.FeedbackHelper;
import com.torvavel.horoscope.util.FontManager;
import com.mirerel.facesecret.analytics.EventTracker;
import com.mirerel.facesecret.billing2.PurchaseEntitlements;
import com.mirerel.facesecret.billing2.SubscribeNavigator;
import com.mirerel.facesecret.settings.AppSettings;
import com.mirerel.facesecret.monitor.AppMonitor;
import com.gyf.barlibrary.ImmersionBar;
import com.ox.component.ui.widget.ripple.RippleRelativeLayout;
import com.ox.component.ui.widget.ripple.RippleTextView;

public class SettingActivity extends XActivity {

    @Bind(R.id.container_feedback) RippleRelativeLayout mTvFeedback;
    @Bind(R.id.container_about) RippleRelativeLayout mTvAbout;
    @Bind(R.id.container_ad_setting) RippleRelativeLayout mTvAdSetting;
    @Bind(R.id.view_sepline_ad_setting) View mSepLineAdSetting;
    @Bind(R.id.cl_setting_vip) View mVipView;
    @Bind(R.id.lly_svip) ViewGroup mSvipSwitchLayout;
    @Bind(R.id.img_toggle_svip) ImageView mSvipToggle;

    /**
     * Local copy of the saved switch state; OnClickView writes every change back to AppSettings.
     */
    private boolean mSvipEnabled = false;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, SettingActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Must follow setContentView, since binding looks the views up in the inflated layout.
        ButterKnife.bind(this);
        mSvipEnabled = AppSettings.isSvipSwitchOn();
        ImmersionBar.with(SettingActivity.this)
                .transparentStatusBar()
                .statusBarDarkFont(true)
                .init();
        updateVipBanner();

        RippleTextView v = (RippleTextView) findViewById(R.id.tv_vip_btn);
        hideAdSetting();
        FontManager.applyAvenirHeavyAll(v);
        updateSvipToggle();
    }

    @OnClick(R.id.vip_bg)
    void onVipClick() {
        SubscribeNavigator.launchSubscribeForActivity(this, 117);
    }

    private void updateVipBanner() {
        // The banner stays hidden for VIP users, or once MainActivity.vipChecked is set.
        if (PurchaseEntitlements.hasVipAccess() || MainActivity.vipChecked) {
            mVipView.setVisibility(View.GONE);
        } else {
            // Only a change from not visible to visible is tracked, so repeated onResume calls do
            // not log the show event again while the banner is already shown.
            if (!PurchaseEntitlements.hasVipAccess() && mVipView.getVisibility() != View.VISIBLE) {
                mVipView.setVisibility(View.VISIBLE);
                EventTracker.track("pay", "subscribenew", "setting_show");
            }
        }
    }

    private void updateSvipToggle() {
        // The switch row appears only once the remote config is loaded; otherwise the toggle image
        // is left unset.
        if (AppMonitor.ConfigLoader.isConfigLoaded()) {
            mSvipSwitchLayout.setVisibility(View.VISIBLE);
        } else {
            mSvipSwitchLayout.setVisibility(View.GONE);
            return;
        }

        if (mSvipEnabled) {
            mSvipToggle.setImageDrawable(getResources().getDrawable(R.drawable.ic_toggle_on));
        } else {
            mSvipToggle.setImageDrawable(getResources().getDrawable(R.drawable.ic_toggle_off));
        }
    }

    private void hideAdSetting() {
        // The ad row is hidden on every create, even though its click is still bound.
        mTvAdSetting.setVisibility(View.GONE);
        mSepLineAdSetting.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        ImmersionBar.with(SettingActivity.this)
                .destroy();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateVipBanner();
    }

    @OnClick({R.id.img_back, R.id.container_feedback, R.id.container_about, R.id.container_ad_setting, R.id.lly_svip})
    void OnClickView(View view) {
        // Ids without a case, such as container_ad_setting, fall through and do nothing.
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.container_feedback:
                FeedbackHelper.startFeedback(this);
                break;
            case R.id.container_about:
                AboutActivity.start(this);
                break;
            case R.id.lly_svip:
                if (mSvipEnabled) {
                    mSvipToggle.setImageDrawable(getResources().getDrawable(R.drawable.ic_toggle_off));
                    mSvipEnabled = false;
                } else {
                    mSvipToggle.setImageDrawable(getResources().getDrawable(R.drawable.ic_toggle_on));
                    mSvipEnabled = true;
                }

                // Saves after each flip, so the stored value and the icon stay in step.
                AppSettings.setSvipSwitchOn(mSvipEnabled);
                break;
        }
    }

}
