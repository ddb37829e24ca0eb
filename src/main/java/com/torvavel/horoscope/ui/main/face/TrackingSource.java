package com.torvavel.horoscope.ui.main.face;

/**
 * Static referrer and page source labels shared across the app, both defaulting to "other" until a
 * setter replaces them.
 */
public class TrackingSource {

    public static String referrer = "other";
    public static String pageSource = "other";

    public static void setReferrer(String ref) {
        TrackingSource.referrer = ref;
    }

    public static void setPageSource(String pageSource) {
        TrackingSource.pageSource = pageSource;
    }

}
