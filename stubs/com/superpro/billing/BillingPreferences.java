// Stand-in for the superpro billing wrapper (outside code no registry serves): the wrapper's own
// key-value store, kept in memory for the life of the process.
package com.superpro.billing;

import java.util.HashMap;
import java.util.Map;

public class BillingPreferences {
    private static BillingPreferences instance;
    private final Map<String, String> values = new HashMap<>();

    public static synchronized BillingPreferences getInstance() {
        if (instance == null) {
            instance = new BillingPreferences();
        }
        return instance;
    }

    public synchronized void putString(String key, String value) {
        values.put(key, value);
    }

    public synchronized String getString(String key, String defValue) {
        String value = values.get(key);
        return value == null ? defValue : value;
    }
}
