// Stand-in for the superpro billing wrapper (outside code no registry serves): answers product
// details queries from skus.json, a class-path resource beside this class (a JSON array in the
// store's product details form). Unknown ids are left out of the reply, as the store does.
package com.superpro.billing;

import com.android.billingclient.api.SkuDetails;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SkuQuery {
    private final BillingClientManager manager;
    private final Map<String, BillingRequest> asked = new LinkedHashMap<>();
    private Map<String, String> catalog;

    SkuQuery(BillingClientManager manager) {
        this.manager = manager;
    }

    public void querySkuDetails(BillingRequest... requests) {
        Map<String, String> known;
        try {
            known = loadCatalog();
        } catch (IOException | JSONException e) {
            manager.postSkuDetails(BillingClientManager.RESPONSE_ERROR, null);
            return;
        }
        List<SkuDetails> details = new ArrayList<>();
        for (BillingRequest request : requests) {
            if (request == null) {
                continue;
            }
            synchronized (this) {
                asked.put(request.sku, request);
            }
            String json = known.get(request.type + "/" + request.sku);
            if (json != null) {
                try {
                    details.add(new SkuDetails(json));
                } catch (JSONException e) {
                    manager.postSkuDetails(BillingClientManager.RESPONSE_ERROR, null);
                    return;
                }
            }
        }
        manager.postSkuDetails(BillingClientManager.RESPONSE_OK, details);
    }

    /** Asks again for every product asked about so far, and resends the owned purchases. */
    public void refresh() {
        BillingRequest[] requests;
        synchronized (this) {
            requests = asked.values().toArray(new BillingRequest[0]);
        }
        if (requests.length > 0) {
            querySkuDetails(requests);
        }
        manager.postPurchases();
    }

    /**
     * Unlike the store, which answers from its live catalog, this stub reads skus.json once and
     * keeps it for the process, so edits after the first query are not seen; a missing or
     * malformed file leaves catalog null, so every query answers RESPONSE_ERROR.
     */
    private synchronized Map<String, String> loadCatalog() throws IOException, JSONException {
        if (catalog == null) {
            InputStream in = SkuQuery.class.getResourceAsStream("skus.json");
            if (in == null) {
                throw new IOException("skus.json is not on the class path");
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
            JSONArray items = new JSONArray(out.toString("UTF-8"));
            Map<String, String> loaded = new LinkedHashMap<>();
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                loaded.put(item.getString("type") + "/" + item.getString("productId"), item.toString());
            }
            catalog = loaded;
        }
        return catalog;
    }
}
