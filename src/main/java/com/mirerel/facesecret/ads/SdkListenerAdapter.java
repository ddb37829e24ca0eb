/*
 * Default ThirdPartySDKListener that load installs when none is set; it forwards success and
 * failure to the owner's adListener, passing loadedAd rather than the object it received.
 */
package com.mirerel.facesecret.ads;

import com.jalnotia.ads.ThirdPartySDKListener;

class SdkListenerAdapter implements ThirdPartySDKListener {
    final BaseThirdPartyAd owner;

    SdkListenerAdapter(BaseThirdPartyAd baseThirdPartyAd) {
        this.owner = baseThirdPartyAd;
    }

    @Override
    public void onSDKSuccess(Object object) {
        // adListener is read when the callback fires, so after unregister or reset nothing is
        // forwarded.
        if (this.owner.adListener != null) {
            this.owner.adListener.onAdLoaded(this.owner.loadedAd);
        }
    }

    @Override
    public void onSDKFailed(String errorMsg) {
        if (this.owner.adListener != null) {
            this.owner.adListener.onError(this.owner.loadedAd, errorMsg);
        }
    }

    /**
     * Impressions and clicks are not forwarded by this listener.
     */
    @Override
    public void onAdImpression() {
    }

    @Override
    public void onAdClicked() {
    }
}
