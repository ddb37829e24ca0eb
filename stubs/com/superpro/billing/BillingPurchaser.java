// Stand-in for the superpro billing wrapper (outside code no registry serves): starts a purchase.
// There is no store here, so every purchase ends cancelled and nothing is bought.
package com.superpro.billing;

import android.app.Activity;

public class BillingPurchaser {
    private final BillingClientManager manager;

    BillingPurchaser(BillingClientManager manager) {
        this.manager = manager;
    }

    public void launchPurchase(Activity activity, String sku, String type) {
        manager.postResponse(BillingClientManager.RESPONSE_USER_CANCELED);
    }
}
