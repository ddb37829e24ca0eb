// Stand-in for the Unity Ads SDK (outside code no registry serves): no ad is ever ready here, so
// isReady is false and show reports an error. Only a test may make a placement ready, through
// fillForTest; showing it then plays to the end. Events are delivered on the main thread.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.unity3d.services.core.properties.SdkProperties;

import java.util.HashSet;
import java.util.Set;

public final class UnityAds {
    public enum FinishState {
        ERROR,
        SKIPPED,
        COMPLETED
    }

    public enum UnityAdsError {
        NOT_INITIALIZED,
        INVALID_ARGUMENT,
        SHOW_ERROR
    }

    private static final Set<String> readyPlacements = new HashSet<>();
    private static IUnityAdsListener listener;

    private UnityAds() {
    }

    public static synchronized void initialize(Activity activity, String gameId, IUnityAdsListener listener, boolean testMode) {
        UnityAds.listener = listener;
        if (activity == null || TextUtils.isEmpty(gameId)) {
            post(UnityAdsError.INVALID_ARGUMENT, "activity and game id are required");
            return;
        }
        SdkProperties.setInitialized(true);
    }

    public static synchronized boolean isReady(String placementId) {
        return readyPlacements.contains(placementId);
    }

    public static synchronized void show(Activity activity, final String placementId) {
        if (!SdkProperties.isInitialized()) {
            post(UnityAdsError.NOT_INITIALIZED, "not initialized");
            return;
        }
        if (!readyPlacements.remove(placementId)) {
            post(UnityAdsError.SHOW_ERROR, "placement " + placementId + " is not ready");
            return;
        }
        final IUnityAdsListener current = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (current != null) {
                    current.onUnityAdsStart(placementId);
                    current.onUnityAdsFinish(placementId, FinishState.COMPLETED);
                }
            }
        });
    }

    /** For tests only (no app code calls it): makes the placement ready and says so. */
    public static synchronized void fillForTest(final String placementId) {
        readyPlacements.add(placementId);
        final IUnityAdsListener current = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (current != null) {
                    current.onUnityAdsReady(placementId);
                }
            }
        });
    }

    private static void post(final UnityAdsError error, final String message) {
        final IUnityAdsListener current = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (current != null) {
                    current.onUnityAdsError(error, message);
                }
            }
        });
    }
}
