// Stand-in for the superpro billing wrapper (outside code no registry serves): one product to ask
// the store about, by id and type ("subs" or "inapp").
package com.superpro.billing;

public class BillingRequest {
    public final String sku;
    public final String type;

    public BillingRequest(String sku, String type) {
        this.sku = sku;
        this.type = type;
    }

    @Override
    public String toString() {
        return "BillingRequest{sku=" + sku + ", type=" + type + "}";
    }
}
