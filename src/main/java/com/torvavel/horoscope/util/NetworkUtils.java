/*
 * Connectivity checks that use the ConnectivityManager obtained from the application instance.
 */
package com.torvavel.horoscope.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.torvavel.horoscope.app.AppApplication;

public class NetworkUtils {
    private static final String TAG = "jW";


    /**
     * 判断是否有网络
     */
    public static boolean isNetworkConnected() {
        // Scans every network the manager reports and returns true at the first whose state is
        // CONNECTED, so any connected network type counts. Returns false when the manager or the
        // list is missing.
        ConnectivityManager cm = (ConnectivityManager) AppApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] networks = cm.getAllNetworkInfo();
            if (networks != null) {
                for (int i = 0; i < networks.length; i++) {
                    if (networks[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static boolean isWifiConnected() {
        // Only the active network is checked. The result is true only when that network exists and
        // is of Wi-Fi type.
        ConnectivityManager connectivityManager = ((ConnectivityManager)AppApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

}
