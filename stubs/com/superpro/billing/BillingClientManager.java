// Stand-in for the superpro billing wrapper (outside code no registry serves): the single entry
// point to the store. There is no store here: nothing is owned, a launched purchase ends
// cancelled, and product details come from skus.json beside this class. Only a test may record a
// purchase, through recordPurchaseForTest. Callbacks run on the main thread.
package com.superpro.billing;

import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class BillingClientManager {
    static final int RESPONSE_OK = 0;
    static final int RESPONSE_USER_CANCELED = 1;
    static final int RESPONSE_ERROR = 6;

    private static BillingClientManager instance;

    private final List<BillingCallback> callbacks = new CopyOnWriteArrayList<>();
    private final Map<String, Purchase> owned = new LinkedHashMap<>();
    private final BillingPurchaser purchaser = new BillingPurchaser(this);
    private final SkuQuery skuQuery = new SkuQuery(this);

    public static synchronized BillingClientManager getInstance() {
        if (instance == null) {
            instance = new BillingClientManager();
        }
        return instance;
    }

    private BillingClientManager() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (BillingCallback callback : callbacks) {
                    callback.onSetupFinished();
                }
            }
        });
    }

    public void addListener(BillingCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void addCallback(BillingCallback callback) {
        addListener(callback);
    }

    public void removeListener(BillingCallback callback) {
        callbacks.remove(callback);
    }

    public BillingPurchaser getPurchaser() {
        return purchaser;
    }

    public SkuQuery getSkuQuery() {
        return skuQuery;
    }

    public synchronized boolean isPurchased(String sku) {
        return sku != null && owned.containsKey(sku);
    }

    /**
     * For tests only (no app code calls it): records an owned purchase of the sku, as a completed
     * store purchase would, and sends the owned list to the callbacks.
     */
    public void recordPurchaseForTest(String sku) {
        try {
            JSONObject json = new JSONObject();
            json.put("orderId", "test." + sku);
            json.put("productId", sku);
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("purchaseToken", "test-token." + sku);
            synchronized (this) {
                owned.put(sku, new Purchase(json.toString(), ""));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        postPurchases();
    }

    /** For tests only (no app code calls it): forgets the purchases recorded by recordPurchaseForTest. */
    public void clearPurchasesForTest() {
        synchronized (this) {
            owned.clear();
        }
        postPurchases();
    }

    void postPurchases() {
        final List<Purchase> purchases;
        synchronized (this) {
            purchases = new ArrayList<>(owned.values());
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (BillingCallback callback : callbacks) {
                    callback.onPurchasesUpdated(purchases);
                }
            }
        });
    }

    void postResponse(final int code) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (BillingCallback callback : callbacks) {
                    callback.dispatchResponse(code);
                }
            }
        });
    }

    void postSkuDetails(final int code, final List<SkuDetails> details) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (BillingCallback callback : callbacks) {
                    callback.onSkuDetailsResponse(code, details);
                }
            }
        });
    }
}
