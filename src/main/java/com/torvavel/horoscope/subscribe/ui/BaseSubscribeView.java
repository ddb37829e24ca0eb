/*
 * Provides a subscription panel base that registers a billing listener on construction, launches
 * subscription purchases and reacts to purchase updates and billing responses. Subclasses decide
 * which purchased SKUs count through containsProduct and supply the page and entrance strings used
 * in statistics. Both listener callbacks act only while the view is shown, as tracked by
 * onVisibilityChanged and onHidden. Success or failure is reported only after startPurchase has
 * set the purchasing flag. Detaching from the window releases the stats presenter, removes the
 * listener and completes any pending navigator callback.
 */
package com.torvavel.horoscope.subscribe.ui;

import android.app.Activity;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;

import com.android.billingclient.api.Purchase;
import com.torvavel.horoscope.R;
import com.torvavel.horoscope.util.ConfigHelper;
import com.torvavel.horoscope.util.ToastUtils;
import com.mirerel.facesecret.analytics.EventTracker;
import com.mirerel.facesecret.billing2.SubscribeNavigator;
import com.mirerel.facesecret.billing2.SubscribeStats;
import com.mirerel.facesecret.event.SubscribeSuccessEvent;
import com.superpro.billing.BillingCallback;
import com.superpro.billing.BillingClientManager;
import com.superpro.billing.BillingPurchaser;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 抽象Vip订阅 View
 */
public abstract class BaseSubscribeView extends ConstraintLayout implements SubscribeStats.StatisticSource {

    protected BillingPurchaser purchaser;
    /**
     * Shared by all instances because it is static; release on any instance calls onDone on it and
     * then clears it, so a later release will not call it again.
     */
    protected static SubscribeNavigator.Callback disposable;
    protected boolean purchasing = false;

    protected boolean isShown;

    protected SubscribeStats presenter;
    protected Activity activity;

    public BaseSubscribeView(Context context) {
        this(context, null);
    }

    public BaseSubscribeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseSubscribeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The activity is passed to launchPurchase; for a non-Activity context it stays null until
        // setActivity is called.
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
        initBilling();
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    protected void initBilling() {
        presenter = new SubscribeStats(this);

        BillingClientManager.getInstance().addListener(billingListener);
        purchaser = BillingClientManager.getInstance().getPurchaser();
    }

    protected void startPurchase(String sku, String skuName) {
        purchasing = true;
        presenter.reportAction(skuName);

        purchaser.launchPurchase(activity, sku, "subs");
    }

    private BillingCallback billingListener = new BillingCallback() {
        @Override
        public void onPurchasesUpdated(List<Purchase> purchases) {
            super.onPurchasesUpdated(purchases);
            if (containsProduct(purchases) && isShown) {
                if (purchasing) {
                    // The SKU of the last purchase in the list is reported as the one bought;
                    // reportShow is a hook that subclasses override to add their own tracking.
                    presenter.reportSuccess(purchases.get(purchases.size() - 1).getSku());
                    EventTracker.trackPurchase(purchases, getStatisticPageStr() + "_" + getStatisticEntranceStr());
                    reportShow();
                }
                BaseSubscribeView.this.setVisibility(GONE);
                EventBus.getDefault().post(new SubscribeSuccessEvent(1));
            }
        }

        @Override
        public void onResponse(int responseCode) {
            super.onResponse(responseCode);
            // Any non-zero response counts as a failure, but only while shown and after a purchase
            // was started; code 100 also shows an error toast.
            if (responseCode != 0 && isShown && purchasing) {
                presenter.reportFail(responseCode);
                if (responseCode == 100) {
                    ToastUtils.showToast(R.string.vip_error_toast);
                    SubscribeStats.reportGoogleError();
                }
            }
        }
    };


    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (changedView == this) {
            // Only this view's own visibility changes count, not those of its ancestors.
            isShown = visibility == VISIBLE;
        }
    }


    public void onHidden() {
        isShown = false;
        if (presenter != null && ConfigHelper.getInstance().isEnabled()) {
            presenter.reportLeave();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
    }


    public void release() {
        // presenter is created in initBilling, which the constructor calls, so it is non-null
        // here.
        presenter.release();
        BillingClientManager.getInstance().removeListener(billingListener);
        if (disposable != null) {
            disposable.onDone();
            disposable = null;
        }
    }

    public void refresh() {
        presenter.reportQuit();
    }

    protected abstract boolean containsProduct(List<Purchase> purchases);

    protected void reportShow() {
    }

    @Override
    public abstract String getStatisticPageStr();

    @Override
    public abstract String getStatisticEntranceStr();

}
