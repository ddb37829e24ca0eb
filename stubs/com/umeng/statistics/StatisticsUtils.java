// Stand-in for the Umeng statistics SDK's StatisticsUtils (outside code no registry serves):
// records each event and user property locally (kept in memory, bounded, and written to logcat);
// nothing is sent anywhere.
package com.umeng.statistics;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StatisticsUtils {
    private static final String TAG = "StatisticsUtils";
    private static final int MAX_EVENTS = 500;
    private static final List<String[]> events = new ArrayList<>();
    private static final Map<String, String> userProperties = new HashMap<>();

    /** Records one event: its category, action and parameters, in that order. */
    public static void statisics(String category, String action, String[] params) {
        String[] event = new String[2 + (params == null ? 0 : params.length)];
        event[0] = category;
        event[1] = action;
        if (params != null) {
            System.arraycopy(params, 0, event, 2, params.length);
        }
        synchronized (events) {
            if (events.size() >= MAX_EVENTS) {
                events.remove(0);
            }
            events.add(event);
        }
        Log.d(TAG, Arrays.toString(event));
    }

    public static void updateUserProperty(String key, String value) {
        synchronized (userProperties) {
            userProperties.put(key, value);
        }
        Log.d(TAG, "user property " + key + " = " + value);
    }

    /** The events recorded so far, oldest first (the last 500 at most). */
    public static List<String[]> getRecordedEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    public static String getUserProperty(String key) {
        synchronized (userProperties) {
            return userProperties.get(key);
        }
    }
}
