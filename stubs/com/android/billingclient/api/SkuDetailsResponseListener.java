// Stand-in for the Play Billing Library 1.x SkuDetailsResponseListener (outside code no registry
// serves): receives the result of a product details query.
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList);
}
