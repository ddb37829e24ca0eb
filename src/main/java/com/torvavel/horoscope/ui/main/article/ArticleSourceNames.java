/*
 * Maps an article URL to its publisher by substring tests checked in a fixed order. sourceKey
 * yields a short key that the detail screen sends as an analytics label, and sourceLabel yields
 * the attribution text shown with the article.
 */
package com.torvavel.horoscope.ui.main.article;

public class ArticleSourceNames {
    public static String sourceKey(String url) {
        String sourceKey;

        // The first matching substring wins, and contains matches anywhere in the URL, including
        // its path or query; URLs with no match give "other", and a null url throws
        // NullPointerException.
        if (url.contains("msn.com")) {
            sourceKey = "msn";
        } else if (url.contains("horoscope.com")) {
            sourceKey = "horoscope";
        } else if (url.contains("astrostyle.com")) {
            sourceKey = "astrostyle";
        } else if (url.contains("yourtango.com")) {
            sourceKey = "youtango";
        } else if (url.contains("ohippo.com")) {
            sourceKey = "ohippo";
        } else if (url.contains("elitedaily.com")) {
            sourceKey = "elitedaily";
        } else {
            sourceKey = "other";
        }
        return sourceKey;
    }

    public static String sourceLabel(String url) {
        String sourceName;

        if (url.contains("msn.com")) {
            sourceName = "By msn";
        } else if (url.contains("horoscope.com")) {
            sourceName = "By Horoscope.com";
        } else if (url.contains("astrostyle.com")) {
            sourceName = "By ASTROSTYLE";
        } else if (url.contains("yourtango.com")) {
            sourceName = "By yourtango";
        } else if (url.contains("ohippo.com")) {
            sourceName = "By Horoscope.ohippo.com";
        } else if (url.contains("elitedaily.com")) {
            sourceName = "By elitedaily";
        } else {
            // URLs with no match get the same label as the first branch, while sourceKey gives
            // "other" for them.
            sourceName = "By msn";
        }
        return sourceName;
    }
}
