/*
 * Tracks which SKU ids the app cares about and maps each one to its current Purchase, filled by a
 * billing callback. The id list is stored in BillingPreferences, reloaded in the constructor, and
 * replaced by updateSkus, which then refreshes the SKU query.
 */
package com.mirerel.facesecret.billing;

import android.text.TextUtils;
import android.util.Base64;

import com.android.billingclient.api.Purchase;
import com.superpro.billing.BillingCallback;
import com.superpro.billing.BillingClientManager;
import com.superpro.billing.BillingPreferences;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SkuManager {

	private static SkuManager instance;


	private String[] skus;

	private Map<String, Purchase> purchases;



	private SkuManager() {
		purchases = new HashMap<>();

		BillingCallback callback = new BillingCallback() {
			@Override
			public void onPurchasesUpdated(List<Purchase> purchaseList) {
				super.onPurchasesUpdated(purchaseList);
				// The map is rebuilt on every update, so ids missing from the new list lose their
				// entry, and a later purchase of the same SKU overwrites an earlier one.
				purchases.clear();
				if(purchaseList == null || skus == null)return;
				for(Purchase purchase : purchaseList){
					for(String sku : skus){
						if(TextUtils.equals(sku, purchase.getSku())){
							purchases.put(sku, purchase);
						}
					}
				}
			}
		};
		BillingClientManager.getInstance().addCallback(callback);

		// This runs after the callback is registered, which is why the callback tolerates a null
		// skus.
		skus = loadSkus();
	}



	public static synchronized SkuManager getInstance() {
		if (instance == null){
			instance = new SkuManager();
		}
		return instance;
	}

	// SKU ids are stored comma-separated and Base64-encoded
	public void saveSkus(String[] skuIds){
		if(skuIds != null && skuIds.length > 0){
			StringBuilder sb = new StringBuilder();
			for (String skuId : skuIds) {
				// Each id gets a trailing comma, so {"a","b"} becomes "a,b,". Flag 0 is
				// Base64.DEFAULT.
				sb.append(skuId).append(",");
			}
			BillingPreferences.getInstance().putString("S_V_S", new String(Base64.encode(sb.toString().getBytes(), 0)));
		}
	}

	public String[] loadSkus(){
		String skuStr = BillingPreferences.getInstance().getString("S_V_S", "");
		String str =  new String(Base64.decode(skuStr.getBytes(), 0));
		// The split trims spaces around commas and drops the trailing empty piece, so "a,b," gives
		// {"a","b"}.
		return str.split("\\s*,\\s*");
	}


	public void updateSkus(String... skus) {
		this.skus = skus;

		// A null or empty list is not saved, so the stored list keeps its old value while the
		// field does not.
		saveSkus(skus);

		BillingClientManager.getInstance().getSkuQuery().refresh();
	}
}
