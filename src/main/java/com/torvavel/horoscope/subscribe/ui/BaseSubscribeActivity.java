package com.torvavel.horoscope.subscribe.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.android.billingclient.api.Purchase;
import com.torvavel.horoscope.R;
import com.torvavel.horoscope.app.RegionManager;
import com.torvavel.horoscope.app.XActivity;
import com.torvavel.horoscope.ui.crystalBall.CrystalBallActivity;
import com.torvavel.horoscope.ui.futureBaby.FutureBabyActivity2;
import com.torvavel.horoscope.ui.luck.LuckActivity;
import com.torvavel.horoscope.ui.main.face.FaceScanActivity;
import com.torvavel.horoscope.ui.main.face.TrackingSource;
import com.torvavel.horoscope.util.ConfigHelper;
import com.torvavel.horoscope.util.ToastUtils;
import com.mirerel.facesecret.ContextHolder.AppContext;
import com.mirerel.facesecret.billing2.SubscribeNavigator;
import com.mirerel.facesecret.billing2.SubscribeStats;
import com.mirerel.facesecret.config.PaywallConfig;
import com.mirerel.facesecret.event.PurchaseUpdatedEvent;
import com.mirerel.facesecret.event.SubscribeSuccessEvent;
import com.mirerel.facesecret.analytics.EventTracker;
import com.superpro.billing.BillingCallback;
import com.superpro.billing.BillingClientManager;
import com.superpro.billing.BillingPurchaser;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseSubscribeActivity extends XActivity implements RegionManager.RefreshListener, SubscribeStats.StatisticSource {
    protected String skuAction;
    protected BillingPurchaser billingManager;
    protected boolean purchasing = false;
    protected String pendingAction;
    protected String statisticEntrance;
    protected SubscribeStats billingHelper;
    protected static SubscribeNavigator.Callback sProgressHolder;

    protected boolean resumed;
    protected boolean autoFinish = true;

    private BillingCallback billingListener = new BillingCallback() {
        @Override
        public void onPurchasesUpdated(List<Purchase> purchases) {
            super.onPurchasesUpdated(purchases);
            onPurchasesResult(purchases);
        }

        @Override
        public void onError(int code) {
            super.onError(code);
            if (code != 0) {
                if (resumed && purchasing) {
                    billingHelper.reportFail(code);
                    if (code == 100) {
                        ToastUtils.showToast(R.string.vip_error_toast);
                        SubscribeStats.reportGoogleError();
                    }
                }
            }
        }
    };

    protected int vipState = 0;
    protected int vipFlag = 1;

    protected void initVipCloseButton() {
        try {
            PaywallConfig.PaywallSettings settings = (PaywallConfig.PaywallSettings) com.mirerel.facesecret.strategy.EventBus.getInstance().getConfig(92, PaywallConfig.class);
            //location of close button
            ImageView ivClose = findViewById(R.id.iv_vip_close);
            if (settings.getSubClosePosition() == 1) {
                vipState = 1;
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) ivClose.getLayoutParams();
                params.leftToLeft = ConstraintLayout.LayoutParams.UNSET;
                params.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                params.rightMargin = params.leftMargin;
                ivClose.setLayoutParams(params);
            } else {
                vipState = 0;
                ConstraintLayout.LayoutParams parammm = (ConstraintLayout.LayoutParams) ivClose.getLayoutParams();
                parammm.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                parammm.rightToRight = ConstraintLayout.LayoutParams.UNSET;
                ivClose.setLayoutParams(parammm);
            }
            //close button color
            if (settings.getSubCloseColor() == 0) {
                vipFlag = 0;
                ivClose.setImageResource(R.drawable.icon_vip_close_pale);
            } else {
                vipFlag = 1;
                ivClose.setImageResource(R.drawable.icon_vip_close);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getStatisticEntranceStr() {
        return statisticEntrance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(getLayoutResId());
        ButterKnife.bind(this);

        initVipCloseButton();
        initBilling();
        initViews();
        billingHelper.reportShow();
        // Full screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        SubscribeNavigator.setEnabled(true);
    }

    protected void initBilling() {
        Intent intent = getIntent();
        if (intent != null) {
            statisticEntrance = intent.getStringExtra("EXTRA_S_E_N");
        }
        billingHelper = new SubscribeStats(this);
        BillingClientManager.getInstance().addListener(billingListener);
        billingManager = BillingClientManager.getInstance().getPurchaser();
    }

    protected abstract void initViews();

    protected abstract int getLayoutResId();

    protected void startPurchase(String productId, String statAction) {
        purchasing = true;
        billingHelper.reportAction(statAction);
        billingManager.launchPurchase(this, productId, "subs");
    }

    @Override
    protected void onStart() {
        super.onStart();
        resumed = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        resumed = false;
        if (billingHelper != null) {
            if (ConfigHelper.getInstance().isEnabled()) {
                billingHelper.reportLeave();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        billingHelper.release();
        BillingClientManager.getInstance().removeListener(billingListener);

        if (sProgressHolder != null) {
            sProgressHolder.onDone();
            sProgressHolder = null;
        }

        ButterKnife.unbind(this);

        SubscribeNavigator.setEnabled(false);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        cancelBilling();
        handlePendingAction();
    }

    protected void cancelBilling() {
        billingHelper.reportQuit();
    }

    protected boolean shouldHandleAction() {
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPurchasesUpdatedEvent(PurchaseUpdatedEvent event) {
        onPurchasesResult(event.getPurchases());
    }

    @Override
    public void finish() {
        handlePendingAction();
        super.finish();
    }

    protected abstract boolean hasValidPurchase(List<Purchase> purchases);

    protected void onPurchasesResult(List<Purchase> purchases) {

        try {
            if (autoFinish && hasValidPurchase(purchases)) {
                if (purchasing && resumed) {
                    Purchase purchase = purchases.get(purchases.size() - 1);
                    String pid = purchase.getSku();
                    billingHelper.reportSuccess(pid);

                    EventTracker.track(purchases, getStatisticPageStr() + "_" + getStatisticEntranceStr());

                    onPurchaseSuccess();
                }

                finish();
                EventBus.getDefault().post(new SubscribeSuccessEvent(1));
                autoFinish = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected abstract void onPurchaseSuccess();

    private void handlePendingAction() {
        if (!shouldHandleAction() || TextUtils.isEmpty(pendingAction)) {
            return;
        }

        switch (pendingAction) {
            case "com.mirerel.facesecret.ACTION_RECOMMEND":
                TrackingSource.setReferrer("push");
                if (TextUtils.isEmpty(skuAction)) {
                    CrystalBallActivity.start(AppContext.getContext());
                } else if ("ACTION_PREDICT_BABY_YOU".equals(skuAction)
                        || "ACTION_BEAUTY_CONTEST_YOU".equals(skuAction)) {
                    FutureBabyActivity2.start2(AppContext.getContext(), skuAction);
                } else {
                    FaceScanActivity.startFrom(AppContext.getContext(), skuAction, 3);
                }
                break;

            case "com.mirerel.facesecret.ACTION_RECOMMEND_LUCK":
                LuckActivity.startFromNotification(AppContext.getContext());
                break;

            case "com.mirerel.facesecret.ACTION_RECOMMEND_CRYSTAL_BALL":
                CrystalBallActivity.startFromNotification(AppContext.getContext());
                break;

            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public abstract String getStatisticPageStr();
}
