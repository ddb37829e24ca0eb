// Stand-in for the superpro billing wrapper (outside code no registry serves): the adapter whose
// hooks the pages override; BillingClientManager calls them on the main thread.
package com.superpro.billing;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.List;

public class BillingCallback {

    public void onSetupFinished() {
    }

    /** The full list of owned purchases after a change. */
    public void onPurchasesUpdated(List<Purchase> purchases) {
    }

    public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetails) {
    }

    /** A store response code; the pages override one of the three names below. */
    public void onError(int code) {
    }

    public void onBillingResponse(int billingResponseCode) {
    }

    public void onResponse(int responseCode) {
    }

    void dispatchResponse(int code) {
        onError(code);
        onBillingResponse(code);
        onResponse(code);
    }
}
