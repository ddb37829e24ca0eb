package com.mirerel.facesecret.event;

import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * Carries the purchases that the billing client reported as updated.
 */
public class PurchaseUpdatedEvent {
    private final List<Purchase> purchases;

    public PurchaseUpdatedEvent(List<Purchase> purchases) {
        this.purchases = purchases;
    }

    public List<Purchase> getPurchases() {
        return purchases;
    }
}
