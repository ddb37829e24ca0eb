/*
 * Hosts HoroscopeFragment under a title that shows the selected zodiac's name, keeps that title in
 * step with zodiac selection events, and can forward a push action from its intent to the
 * fragment. It registers with the default EventBus in onCreate and unregisters in onDestroy, so
 * onZodiacSelect runs only between those calls. Each resume also records a use of the feature
 * through AppSettings.
 */
package com.torvavel.horoscope.ui.main.horoscope;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torvavel.horoscope.R;
import com.torvavel.horoscope.app.XActivity;
import com.torvavel.horoscope.bean.ZodiacBean;
import com.torvavel.horoscope.ui.main.zodiacselect.ZodiacSelectActivity;
import com.torvavel.horoscope.util.FontManager;
import com.mirerel.facesecret.event.ZodiacSelectEvent;
import com.mirerel.facesecret.home.HomeItemFactory;
import com.mirerel.facesecret.settings.AppSettings;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HoroscopeActivity extends XActivity {

    @Bind(R.id.tv_title)
    TextView mTitleView;
    private HoroscopeFragment fragment;

    public static void start(Context context) {
        context.startActivity(new Intent(context, HoroscopeActivity.class));
    }

    /**
     * The action travels under the key e_s_t, which onCreate reads back.
     */
    public static void startWithAction(Context context, String action) {
        Intent intent = new Intent(context, HoroscopeActivity.class);
        intent.putExtra("e_s_t", action);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_horoscope);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);

        // After a recreation the fragment manager already holds the fragment, so it is looked up
        // first and added only when absent, which avoids stacking a second copy.
        fragment = (HoroscopeFragment) getSupportFragmentManager().findFragmentById(R.id.fl_horoscope);
        if (fragment == null) {
            fragment = new HoroscopeFragment();
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.fl_horoscope, fragment)
                    .commit();
        }

        mTitleView.setText(HomeItemFactory.getInstance().getZodiacBean(AppSettings.getZodiacId()).getName());
        FontManager.applyAvenirHeavy(mTitleView);
        final String action = getIntent().getStringExtra("e_s_t");
        // The action goes through runDelayed with a delay of 300 rather than at once; if the
        // fragment's views are not bound yet, handlePushAction keeps it until the tabs are built.
        if (!TextUtils.isEmpty(action) && fragment != null) {
            runDelayed(new Runnable() {
                @Override
                public void run() {
                    fragment.handlePushAction(action);
                }
            }, 300);
        }
    }

    @OnClick({R.id.tv_title, R.id.img_arrow})
    void onTitleClick() {
        ZodiacSelectActivity.start(this);
    }

    @OnClick(R.id.iv_back)
    void onBackClick() {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onZodiacSelect(ZodiacSelectEvent event) {
        ZodiacBean bean = HomeItemFactory.getInstance().getZodiacBean(event.getZodiacId());
        mTitleView.setText(bean.getName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        recordHoroscopeUsage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        ButterKnife.unbind(this);
    }

    /**
     * Returns early when no fun type name is stored for 301. Otherwise it records that name, and
     * when the per-day open count is above 1, for example 2, it raises the open-again counter by
     * one; a count of 1 leaves it unchanged.
     */
    private void recordHoroscopeUsage() {
        String funTypeName = AppSettings.getFunTypeName(301);
        if (funTypeName == null || funTypeName.equals("")) {
            return;
        }
        AppSettings.recordFunType(funTypeName);
        int openAppCount = AppSettings.getOpenAppCountPerDay();
        if (openAppCount > 1) {
            AppSettings.setOpenAgainFunType(AppSettings.getOpenAgainFunType() + 1);
        }
    }

}
