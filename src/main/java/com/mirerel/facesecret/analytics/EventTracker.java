package com.mirerel.facesecret.analytics;

import com.android.billingclient.api.Purchase;
import com.umeng.statistics.StatisticsUtils;

import java.util.Arrays;
import java.util.List;

/**
 * App-wide event tracking over the statistics SDK. An event is a list of parts: the first is the
 * category, the second the action, the rest its parameters. A single part is an event name of its
 * own (such as "homepage" or "featuresPage_crystalBall_click"). The other method names are the
 * names callers use for the same call.
 */
public class EventTracker {

    public static void track(String... parts) {
        if (parts == null || parts.length == 0) {
            return;
        }
        String action = parts.length > 1 ? parts[1] : "";
        String[] params = parts.length > 2 ? Arrays.copyOfRange(parts, 2, parts.length) : new String[0];
        StatisticsUtils.statisics(parts[0], action, params);
    }

    /** One "pay"/"purchase" event per purchase, with the page and entrance it came from and its sku. */
    public static void track(List<Purchase> purchases, String source) {
        if (purchases == null) {
            return;
        }
        for (Purchase purchase : purchases) {
            if (purchase != null) {
                track("pay", "purchase", source, purchase.getSku());
            }
        }
    }

    public static void trackPurchase(List<Purchase> purchases, String source) {
        track(purchases, source);
    }

    /** The event name followed by its parameters. */
    public static void trackWithParams(String event, String[] params) {
        String[] parts = new String[1 + (params == null ? 0 : params.length)];
        parts[0] = event;
        if (params != null) {
            System.arraycopy(params, 0, parts, 1, params.length);
        }
        track(parts);
    }

    /** Seconds since startTime as a bucket: "[0.3)", "[3.5)", "[5.10)" or "[10.)". */
    public static String elapsedSince(long startTime) {
        long seconds = (System.currentTimeMillis() - startTime) / 1000;
        if (seconds < 3) {
            return "[0.3)";
        } else if (seconds < 5) {
            return "[3.5)";
        } else if (seconds < 10) {
            return "[5.10)";
        }
        return "[10.)";
    }

    public static String durationSince(long startTime) {
        return elapsedSince(startTime);
    }

    public static void logEvent(String... parts) {
        track(parts);
    }

    public static void logEvents(String... parts) {
        track(parts);
    }

    public static void logEventWithExtra(String... parts) {
        track(parts);
    }

    public static void logEventWithLabel(String... parts) {
        track(parts);
    }

    public static void logFeatureEvent(String... parts) {
        track(parts);
    }

    public static void trackEvent(String... parts) {
        track(parts);
    }

    public static void trackEvents(String... parts) {
        track(parts);
    }

    public static void trackEventWithDuration(String... parts) {
        track(parts);
    }

    public static void trackCategoryEvent(String... parts) {
        track(parts);
    }

    public static void trackFun(String... parts) {
        track(parts);
    }

    public static void trackKeys(String... parts) {
        track(parts);
    }

    public static void trackShow(String... parts) {
        track(parts);
    }

    public static void trackStatus(String... parts) {
        track(parts);
    }

    public static void sendEvent(String... parts) {
        track(parts);
    }

    public static void countEvent(String... parts) {
        track(parts);
    }

    public static void report(String... parts) {
        track(parts);
    }
}
