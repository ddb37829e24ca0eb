/*
 * Logs a push analytics event whose name joins "push", feature and key with underscores.
 */
package com.torvavel.horoscope.ui.notification;

import com.mirerel.facesecret.analytics.EventTracker;

public class PushTracker {

    public static void track(String feature, String key) {
        EventTracker.logEvent("push_" + feature + "_" + key);
    }
}
