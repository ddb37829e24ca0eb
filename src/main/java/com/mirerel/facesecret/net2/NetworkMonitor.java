package com.mirerel.facesecret.net2;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

/**
 * Listens for connectivity changes (ThrottledReceiver lets one through every 5 s) and then sends
 * the reports that are still stored.
 */
public class NetworkMonitor {
    private static final NetworkMonitor instance = new NetworkMonitor();
    long lastTriggerTime;
    private boolean registered;

    private NetworkMonitor() {
    }

    public static NetworkMonitor getInstance() {
        return instance;
    }

    public synchronized void register(Context context) {
        if (registered || context == null) {
            return;
        }
        context.registerReceiver(new ThrottledReceiver(this), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        registered = true;
    }

    void onNetworkAvailable() {
        if (DeviceChecks.isNetworkConnected()) {
            Reporter.reportSession();
        }
    }
}
