// Stand-in for the strategy SDK (outside code no registry serves): holds the device id and the
// install referrer; no strategy service stands behind it, so every request reports that no
// strategy came and callers keep their defaults.
package com.strategy.sdk;

import android.content.Context;
import android.content.SharedPreferences;

public class StrategySdk {
    static final String KEY_REFERRER = "install_referrer";
    static final String KEY_UTM_SOURCE = "utm_source";
    private static StrategySdk instance;

    private final Context context;
    private String deviceId;

    private StrategySdk(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized StrategySdk getInstance(Context context) {
        if (instance == null) {
            instance = new StrategySdk(context);
        }
        return instance;
    }

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("strategy_sdk", Context.MODE_PRIVATE);
    }

    public void initSdk(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getUtmSourceReceiver() {
        return prefs(context).getString(KEY_UTM_SOURCE, "");
    }

    public String getInstallReferrer() {
        return prefs(context).getString(KEY_REFERRER, "");
    }

    /** Answers on a worker thread, as a network request would. */
    public void requestStrategy(final StrategyCfg cfg, final StrategyListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                listener.onStrategyError(new StrategyError("no strategy service for "
                        + cfg.getAppkey() + " (device " + deviceId + ")"));
            }
        }).start();
    }
}
