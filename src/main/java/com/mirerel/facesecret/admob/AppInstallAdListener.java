/*
 * Forwards each app-install native ad delivered by the Google Mobile Ads loader to the
 * NativeAdRenderer that created this listener, through its onLoadSuccess.
 */
package com.mirerel.facesecret.admob;

import com.google.android.gms.ads.formats.NativeAppInstallAd;

class AppInstallAdListener implements NativeAppInstallAd.OnAppInstallAdLoadedListener {
    final NativeAdRenderer renderer;

    AppInstallAdListener(NativeAdRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
        renderer.onLoadSuccess(nativeAppInstallAd);
    }
}
