package com.mirerel.facesecret.config;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mirerel.facesecret.base.BaseConfig;
import com.mirerel.facesecret.strategy.EventBus;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Plain key/value settings (SKU ids, free-day texts) read from remote module 34, the module
 * AppMonitor always asks the strategy SDK for. Later items win for keys they repeat. Keys that
 * never came read as "" and callers use their defaults.
 */
public class RemoteConfig extends BaseConfig<RemoteConfig.Values> {
    private static final int MODULE_ID = 34;
    private static volatile Map<String, String> values;
    private static boolean listening;

    @Override
    protected Values makeConfig(JSONObject jObject) {
        Values settings = new Values();
        settings.analysis(jObject);
        return settings;
    }

    /** The key/value pairs of one item. */
    public static class Values extends BaseSettings {
        final Map<String, String> map = new HashMap<>();

        @Override
        protected void analysis(JSONObject json) {
            super.analysis(json);
            Iterator<String> keys = source.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, source.optString(key));
            }
        }
    }

    /** Loads the stored values and follows later answers of the module. */
    public static synchronized void init() {
        if (!listening) {
            listening = true;
            EventBus.getInstance().addListener(MODULE_ID, new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    reload();
                }
            });
        }
        reload();
    }

    private static void reload() {
        Map<String, String> map = new HashMap<>();
        List<Values> items = EventBus.getInstance().getConfigList(MODULE_ID, RemoteConfig.class);
        if (items != null) {
            for (Values item : items) {
                map.putAll(item.map);
            }
        }
        values = map;
    }

    public static String getString(String key) {
        if (values == null) {
            init();
        }
        String value = values.get(key);
        return value == null ? "" : value;
    }
}
