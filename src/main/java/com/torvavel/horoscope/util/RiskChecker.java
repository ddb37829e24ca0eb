/*
 * Reports device signals to analytics: each check that matches sends one named event, so one call
 * to check sends zero to four events and remembers nothing between calls. The single instance
 * holds no state. The checks read build fields, a global setting, the network interfaces and a JVM
 * property; the setting and interface reads treat a failure as not present.
 */
package com.torvavel.horoscope.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.mirerel.facesecret.analytics.EventTracker;
import com.torvavel.horoscope.app.AppApplication;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Tracks the device risk signals RegionManager does not look at: an emulator, USB debugging, a
 * VPN and an HTTP proxy.
 */
public class RiskChecker {
    private static final RiskChecker instance = new RiskChecker();

    private RiskChecker() {
    }

    public static RiskChecker getInstance() {
        return instance;
    }

    public void check() {
        if (isEmulator()) {
            EventTracker.trackEvent("emulator");
        }
        if (isAdbEnabled()) {
            EventTracker.trackEvent("adbon");
        }
        if (isVpnActive()) {
            EventTracker.trackEvent("vpnon");
        }
        // The proxy comes from the JVM property http.proxyHost; a null or empty value means no
        // proxy.
        if (!TextUtils.isEmpty(System.getProperty("http.proxyHost"))) {
            EventTracker.trackEvent("proxyon");
        }
    }

    private static boolean isEmulator() {
        // String.valueOf turns a null build field into the text "null", so the string tests below
        // cannot throw.
        String fingerprint = String.valueOf(Build.FINGERPRINT);
        String model = String.valueOf(Build.MODEL);
        String hardware = String.valueOf(Build.HARDWARE);
        // Any single match among the build strings is enough, for example a hardware value
        // containing "ranchu".
        return fingerprint.startsWith("generic") || fingerprint.contains("emulator")
                || model.contains("Emulator") || model.contains("Android SDK built for")
                || hardware.contains("goldfish") || hardware.contains("ranchu")
                || String.valueOf(Build.PRODUCT).contains("sdk");
    }

    private static boolean isAdbEnabled() {
        // Reads through the application instance; before it exists the answer is false.
        Context context = AppApplication.getInstance();
        if (context == null) {
            return false;
        }
        try {
            // Default 0 makes a missing setting read as off; only the value 1 counts as on.
            return Settings.Global.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0) == 1;
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static boolean isVpnActive() {
        try {
            // Only interfaces that are up and whose names start with tun, ppp or pptp count, for
            // example "tun0".
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                String name = ni.getName();
                if (ni.isUp() && (name.startsWith("tun") || name.startsWith("ppp") || name.startsWith("pptp"))) {
                    return true;
                }
            }
        } catch (Exception e) {
            // A failure while listing or querying interfaces is read as no VPN.
            return false;
        }
        return false;
    }
}
