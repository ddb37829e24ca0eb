/*
 * Forwards each content native ad delivered by the Google Mobile Ads loader to the owning
 * NativeAdRenderer's onLoadSuccess, as app-install ads are forwarded.
 */
package com.mirerel.facesecret.admob;

import com.google.android.gms.ads.formats.NativeContentAd;

class ContentAdListener implements NativeContentAd.OnContentAdLoadedListener {

    final NativeAdRenderer renderer;

    ContentAdListener(NativeAdRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public void onContentAdLoaded(NativeContentAd nativeContentAd) {
        renderer.onLoadSuccess(nativeContentAd);
    }
}
