package com.jalnotia.ads;

/**
 * Told how a third-party SDK load ended, and when its ad is shown or clicked.
 */
public interface ThirdPartySDKListener {

    void onSDKSuccess(Object ad);

    void onSDKFailed(String msg);

    void onAdImpression();

    void onAdClicked();
}
