/*
 * Base for subscription-offer fragments that load their data only once the view exists and the
 * fragment is the visible page. onCreateView inflates getLayoutId, binds views, registers a
 * listener with the shared BillingClientManager and calls setupViews. After that, either view
 * creation or a later visibility change triggers loadData. Billing updates are acted on only while
 * the page is visible: an owned subscription rebinds data and posts a success event, and a nonzero
 * response goes to onBillingError. The listener stays registered until onDestroy.
 */
package com.torvavel.horoscope.subscribe.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.android.billingclient.api.Purchase;
import com.torvavel.horoscope.app.VisibilityFragment;
import com.mirerel.facesecret.billing2.SubscribeNavigator;
import com.mirerel.facesecret.event.SubscribeSuccessEvent;
import com.superpro.billing.BillingCallback;
import com.superpro.billing.BillingClientManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseSubscribeFragment extends VisibilityFragment {

    private View rootView;
    private boolean viewCreated;
    private boolean isVisibleToUser;

    protected com.superpro.billing.BillingPurchaser billingHelper;
    protected boolean dataLoadEnabled = true;
    protected boolean purchasePending = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout parameters from the container are not applied to
        // the root view.
        rootView = inflater.inflate(getLayoutId(), null);
        ButterKnife.bind(this, rootView);
        // billingHelper is only assigned here, so purchase must not be called before onCreateView
        // has run.
        registerBilling();
        setupViews();
        // The flag is set before loadDataIfReady so the load can happen here when the page is
        // already visible; otherwise onVisible triggers it later.
        viewCreated = true;
        loadDataIfReady();
        return rootView;
    }

    protected void registerBilling() {
        BillingClientManager.getInstance().addListener(billingListener);
        billingHelper = BillingClientManager.getInstance().getPurchaser();
    }

    /**
     * Registered in registerBilling and removed in onDestroy; both callbacks ignore events while
     * the page is hidden, so only the visible page reacts.
     */
    private BillingCallback billingListener = new BillingCallback() {
        @Override
        public void onPurchasesUpdated(List<Purchase> purchases) {
            super.onPurchasesUpdated(purchases);
            if (hasSubscription(purchases) && isVisibleToUser) {
                boolean wasPending = purchasePending;
                bindData();
                EventBus.getDefault().post(new SubscribeSuccessEvent(1));
            }
        }

        @Override
        public void onBillingResponse(int billingResponseCode) {
            super.onBillingResponse(billingResponseCode);
            // Response code 0 is the Play Billing success code; any other value is passed to the
            // subclass.
            if (billingResponseCode != 0 && isVisibleToUser) {
                onBillingError(billingResponseCode);
            }
        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            this.isVisibleToUser = true;
            onVisible();
        } else {
            this.isVisibleToUser = false;
            onHidden();
        }
    }

    protected void onHidden() {
    }

    protected void onVisible() {
        loadDataIfReady();
    }

    /**
     * onCreateView and onVisible both call this, so the later of view creation and becoming
     * visible starts the load, and it runs again each time the page is shown; setting
     * dataLoadEnabled to false blocks it.
     */
    protected void loadDataIfReady() {
        if (viewCreated && isVisibleToUser && dataLoadEnabled) {
            loadData();
        }
    }

    protected abstract int getLayoutId();

    protected abstract void bindData();

    protected abstract void loadData();

    protected abstract void setupViews();

    protected abstract void onBillingError(int billingResponseCode);

    protected abstract boolean hasSubscription(List<Purchase> purchases);

    /**
     * Launches a subscription-type flow for the given SKU and marks a purchase as pending once the
     * launch call returns.
     */
    protected void purchase(String sku) {
        billingHelper.launchPurchase(getActivity(), sku, "subs");
        purchasePending = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * Static, so one callback is shared by every instance; the first instance to be destroyed
     * calls onDone and clears it.
     */
    protected static SubscribeNavigator.Callback loadingDialog;

    @Override
    public void onDestroy() {
        super.onDestroy();
        BillingClientManager.getInstance().removeListener(billingListener);
        if (loadingDialog != null) {
            loadingDialog.onDone();
            loadingDialog = null;
        }
    }
}
