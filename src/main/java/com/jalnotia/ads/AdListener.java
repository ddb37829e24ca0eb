package com.jalnotia.ads;

/**
 * Told when an ad loads, fails, is shown or is clicked.
 */
public interface AdListener {

    void onAdLoaded(Ad ad);

    void onError(Ad ad, String errorMsg);

    void onLoggingImpression(Ad ad);

    void onAdClicked(Ad ad);
}
