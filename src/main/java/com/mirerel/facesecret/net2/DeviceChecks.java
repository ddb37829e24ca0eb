/*
 * Reports whether the device has a connected active network and whether it looks rooted. Both
 * checks read only system state. A network state that cannot be read counts as disconnected, and a
 * path that cannot be checked counts as absent.
 */
package com.mirerel.facesecret.net2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.torvavel.horoscope.app.AppApplication;

import java.io.File;

/**
 * Checks of the device state: network and root.
 */
public class DeviceChecks {
    private static final String[] SU_PATHS = {
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/su", "/system/bin/.ext/.su",
            "/system/usr/we-need-root/su-backup", "/system/xbin/mu", "/data/local/xbin/su",
            "/data/local/bin/su", "/data/local/su", "/su/bin/su", "/system/app/Superuser.apk"
    };

    public static boolean isNetworkConnected() {
        Context context = AppApplication.getInstance();
        if (context == null) {
            return false;
        }
        // A RuntimeException from the service, such as a SecurityException when the network state
        // permission is missing, counts as no network.
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** A test-keys build or an su binary in a usual place counts as rooted. */
    public static boolean isRooted() {
        String tags = Build.TAGS;
        if (tags != null && tags.contains("test-keys")) {
            return true;
        }
        // Stops at the first path that exists. A path whose check throws SecurityException is
        // treated as absent, and the loop goes on.
        for (String path : SU_PATHS) {
            try {
                if (new File(path).exists()) {
                    return true;
                }
            } catch (SecurityException ignored) {
            }
        }
        return false;
    }
}
