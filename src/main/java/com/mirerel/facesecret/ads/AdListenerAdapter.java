/*
 * No-op AdListener base, so listeners override only what they need; it adds onAdDismissed and
 * onAdPrepared, which BaseThirdPartyAd calls only on instances of this class.
 */
package com.mirerel.facesecret.ads;

import com.jalnotia.ads.Ad;
import com.jalnotia.ads.AdListener;

public class AdListenerAdapter implements AdListener {
    @Override
    public void onAdLoaded(Ad ad) {
    }

    @Override
    public void onError(Ad ad, String errorMsg) {
    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    public void onAdDismissed(Ad ad) {
    }

    public void onAdPrepared(Ad ad) {
    }
}
