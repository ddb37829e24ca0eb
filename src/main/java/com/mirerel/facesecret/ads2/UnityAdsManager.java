/*
 * Wraps the Unity Ads SDK in a lazily created singleton that keeps one placement ID, a test flag
 * and an AdStateListener. initialize stores these, reads an ID from the AppMonitor settings and
 * starts the SDK with an inner listener. show plays the placement only when the SDK reports it
 * ready. The inner listener turns the SDK's events into AdStateListener calls, mostly only for the
 * stored placement.
 */
package com.mirerel.facesecret.ads2;

import android.app.Activity;

import com.mirerel.facesecret.logging.LogFacade;
import com.mirerel.facesecret.monitor.AppMonitor;
import com.b1.b2.b3.StringDecoder;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.core.properties.SdkProperties;

public class UnityAdsManager {
    private static final String TAG = "";
    private static UnityAdsManager instance;

    /**
     * Events for other placements are ignored, except onUnityAdsError, which forwards errors for
     * any placement.
     */
    private String placementId;
    private boolean testMode;
    private RewardAdController.AdStateListener listener;
    private static final Object LOCK = new Object();

    public static UnityAdsManager getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new UnityAdsManager();
                }
            }
        }
        return instance;
    }

    /**
     * If the SDK is already initialized, an error goes to the new listener, yet
     * UnityAds.initialize is still called again with a fresh inner listener.
     */
    public void initialize(Activity activity, String placementId, RewardAdController.AdStateListener listener, boolean testMode) {
        this.testMode = testMode;
        this.placementId = placementId;
        this.listener = listener;
        String adMobId = AppMonitor.getInstance().getSettings().getSecret();

        if (SdkProperties.isInitialized() && this.listener != null) {
            this.listener.onAdError(StringDecoder.decode(""));
        }

        UnityAds.initialize(activity, adMobId, new UnityAdsListener(), this.testMode);

        LogFacade.debug(TAG, StringDecoder.decode(""));
    }

    /**
     * When the placement is not ready, this silently does nothing.
     */
    public void show(Activity activity) {
        if (UnityAds.isReady(placementId)) {
            LogFacade.debug(TAG, StringDecoder.decode(""));
            UnityAds.show(activity, placementId);
        }
    }

    public boolean isReady() {
        return UnityAds.isReady(placementId);
    }

    /**
     * Reads the outer fields at event time, so a later initialize call that changes placementId or
     * listener also changes which events get through.
     */
    private class UnityAdsListener implements IUnityAdsListener {
        @Override
        public void onUnityAdsReady(String placementId) {
            LogFacade.debug(TAG, StringDecoder.decode("") + placementId);

            // A ready event for the stored placement calls the listener's onAdCompleted.
            if (UnityAdsManager.this.listener != null && placementId.equals(UnityAdsManager.this.placementId)) {
                UnityAdsManager.this.listener.onAdCompleted();
            }
        }

        @Override
        public void onUnityAdsStart(String s) {
            LogFacade.debug(TAG, StringDecoder.decode(""));

            // A start event for the stored placement calls onAdClosed.
            if (UnityAdsManager.this.listener != null && s.equals(UnityAdsManager.this.placementId)) {
                UnityAdsManager.this.listener.onAdClosed();
            }
        }

        @Override
        public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
            // Of the three finish states, COMPLETED calls onAdFailed and ERROR calls onAdError,
            // while SKIPPED only logs.
            if (s.equals(UnityAdsManager.this.placementId)) {
                if (finishState == UnityAds.FinishState.COMPLETED) {
                    LogFacade.debug(TAG, StringDecoder.decode(""));

                    if (UnityAdsManager.this.listener != null) {
                        UnityAdsManager.this.listener.onAdFailed();
                    }

                } else if (finishState == UnityAds.FinishState.SKIPPED) {
                    LogFacade.debug(TAG, StringDecoder.decode(""));

                } else if (finishState == UnityAds.FinishState.ERROR) {
                    LogFacade.debug(TAG, StringDecoder.decode(""));
                    if (UnityAdsManager.this.listener != null) {
                        UnityAdsManager.this.listener.onAdError(StringDecoder.decode(""));
                    }
                }
            }
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
            LogFacade.debug(TAG, StringDecoder.decode(""));

            if (UnityAdsManager.this.listener != null) {
                // Passes the SDK's message string straight on as the error text, whatever the
                // placement.
                UnityAdsManager.this.listener.onAdError(s);
            }
        }
    }
}
