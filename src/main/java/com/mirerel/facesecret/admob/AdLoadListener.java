/*
 * Relays ad events to one NativeAdRenderer: a failed load goes to onLoadFailed with the error
 * code's message from ErrorMessages, clicks to onClick, impressions to onImpression; other events
 * keep the AdListener defaults.
 */
package com.mirerel.facesecret.admob;

import com.google.android.gms.ads.AdListener;

class AdLoadListener extends AdListener {

    final NativeAdRenderer renderer;

    AdLoadListener(NativeAdRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        renderer.onLoadFailed(ErrorMessages.getMessage(errorCode));
    }

    @Override
    public void onAdClicked() {
        renderer.onClick();
    }

    @Override
    public void onAdImpression() {
        renderer.onImpression();
    }
}
