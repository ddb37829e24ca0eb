/*
 * Wraps the Google Mobile Ads rewarded video ad in a lazily created singleton. initialize reads an
 * ID from the AppMonitor settings, starts MobileAds, gets the rewarded ad instance and attaches
 * one RewardListenerAdapter to it. loadAd initializes on demand under LOCK, stores the caller's
 * AdStateListener and sends a request only when none is in flight and no ad is loaded yet. show
 * plays a loaded ad. onResume, onPause and destroy pass the Android lifecycle on to the ad, and
 * unregister tears everything down only for the context that initialized it.
 */
package com.mirerel.facesecret.ads2;

import android.content.Context;
import android.text.TextUtils;

import com.mirerel.facesecret.ViewUtils.DebugFlags;
import com.mirerel.facesecret.logging.Tracer;
import com.mirerel.facesecret.monitor.AppMonitor;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.b1.b2.b3.StringDecoder;

public class RewardedAdManager {
    static final String TAG = "com.mirerel.facesecret.hZ.dl";
    /**
     * Guards the singleton creation, the initialize-and-request sequence in loadAd, and the read
     * in isLoading.
     */
    static final Object LOCK = new Object();
    private static RewardedAdManager instance;

    private Context context;
    /**
     * Null until initialize succeeds and again after reset; isInitialized tests only this field.
     */
    private RewardedVideoAd rewardedVideoAd;
    /**
     * Receives ad state callbacks; loadAd and setListener replace it, and destroy and unregister
     * clear it.
     */
    RewardAdController.AdStateListener listener;
    /**
     * Created once per manager and attached to every new RewardedVideoAd in initialize; it is
     * given this manager so its callbacks can reach these fields.
     */
    private RewardedVideoAdListener adListener = new RewardListenerAdapter(this);
    /**
     * Last value passed to loadAd; it decides whether test devices are added and whether the extra
     * info lines are logged.
     */
    boolean testMode;
    /**
     * Set to true just before a request is sent; while it is true, loadAd sends no further
     * request.
     */
    boolean loading;

    /**
     * Double-checked creation: the unlocked check skips LOCK once the instance exists, and the
     * second check inside the lock stops two racing threads from each building one.
     */
    public static RewardedAdManager getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new RewardedAdManager();
                }
            }
        }
        return instance;
    }

    private RewardedAdManager() {
    }

    /**
     * Returns true once the ad exists with its listener attached. With an empty ID it throws in
     * debug builds or when the config is loaded, and otherwise returns false. It also returns
     * false if MobileAds.initialize throws.
     */
    public boolean initialize(Context context) {
        String adMobId = AppMonitor.getInstance().getSettings().getAccessToken();
        if (TextUtils.isEmpty(adMobId)) {
            if (DebugFlags.isDebug() || AppMonitor.ConfigLoader.isConfigLoaded()) {
                throw new RuntimeException(StringDecoder.decode(""));
            }

            return false;

        }

        // Calling it again drops the earlier ad reference before a new instance is fetched.
        if (rewardedVideoAd != null) {
            reset();
        }

        this.context = context;

        // If this throws, context has already been stored but rewardedVideoAd is still null, so
        // isInitialized stays false and the next loadAd tries again.
        try {
            MobileAds.initialize(context, adMobId);

        } catch (RuntimeException e) {
            return false;

        }

        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
        // The listener is attached before any request can be sent, so even the first load's
        // callbacks reach the adapter.
        rewardedVideoAd.setRewardedVideoAdListener(adListener);

        return true;

    }

    public boolean isInitialized() {
        return rewardedVideoAd != null;
    }

    /**
     * Rejects the call through the listener when the config is loaded without an override file.
     * Debug builds must pass testMode true or this throws. Otherwise it initializes if needed and
     * sends one request.
     */
    public void loadAd(Context context, String adMobId, RewardAdController.AdStateListener listener, boolean testMode) {
        if (AppMonitor.ConfigLoader.isConfigLoaded() && !AppMonitor.ConfigLoader.hasOverrideFile()) {
            if (listener != null) {
                listener.onAdError(StringDecoder.decode(""));
            }

            return;

        }

        if (DebugFlags.isDebug() && !testMode) {
            throw new RuntimeException(StringDecoder.decode(""));

        }

        // Stored before the lock and before initialization, so show, destroy and unregister log by
        // this value even if initialization then fails.
        this.testMode = testMode;

        synchronized (LOCK) {
            // Because of the short-circuit, initialize runs only when there is no ad yet. On
            // failure the error goes to the passed listener, which is not stored.
            if (!isInitialized() && !initialize(context)) {
                if (listener != null) {
                    listener.onAdError(StringDecoder.decode(""));
                }

                return;
            }

            // The listener is replaced even when no new request is sent, so a caller arriving
            // during a load gets that load's callbacks.
            this.listener = listener;

            // For example, a second call while the first request is pending only swaps the
            // listener. A call after the ad has loaded does the same, leaving the loaded ad to
            // show.
            if (!loading && !rewardedVideoAd.isLoaded()) {
                AdRequest.Builder builder = new AdRequest.Builder();
                if (this.testMode) {
                    builder.addTestDevice(StringDecoder.decode(""));
                    builder.addTestDevice(StringDecoder.decode(""));

                }

                AdRequest request = builder.build();
                if (this.testMode) {
                    request.isTestDevice(context);

                }

                // Set inside LOCK before the request, so a concurrent loadAd waiting on the lock
                // sees true and skips a duplicate request.
                loading = true;
                rewardedVideoAd.loadAd(adMobId, request);

                if (this.testMode) {
                    Tracer.info(TAG, StringDecoder.decode(""));

                }

            }

        }
    }

    /**
     * Does nothing but log when not initialized, and does nothing when no ad is loaded; loading
     * and listener are never touched here.
     */
    public void show() {
        if (!isInitialized()) {
            Tracer.error(TAG, StringDecoder.decode(""));
            return;

        }

        if (rewardedVideoAd.isLoaded()) {
            if (testMode) {
                Tracer.info(TAG, StringDecoder.decode(""));

            }

            rewardedVideoAd.show();

        }

    }

    /**
     * Replaces the listener without taking LOCK.
     */
    public void setListener(RewardAdController.AdStateListener listener) {
        this.listener = listener;
    }

    public boolean isLoading() {
        synchronized (LOCK) {
            return loading;
        }
    }

    /**
     * Returns false with an error log when not initialized; otherwise it asks the ad directly.
     */
    public boolean isLoaded() {
        if (!isInitialized()) {
            Tracer.error(TAG, StringDecoder.decode(""));
            return false;

        }

        return rewardedVideoAd.isLoaded();
    }

    /**
     * onResume and onPause only forward the host's lifecycle to the ad after the initialized
     * check.
     */
    public void onResume(Context context) {
        if (!isInitialized()) {
            Tracer.error(TAG, StringDecoder.decode(""));
            return;

        }

        Tracer.error(TAG, StringDecoder.decode(""));
        rewardedVideoAd.resume(context);
    }

    public void onPause(Context context) {
        if (!isInitialized()) {
            Tracer.error(TAG, StringDecoder.decode(""));
            return;

        }

        Tracer.error(TAG, StringDecoder.decode(""));
        rewardedVideoAd.pause(context);
    }

    /**
     * Destroys the ad and clears the listener but keeps the rewardedVideoAd reference, so
     * isInitialized still returns true afterwards. unregister pairs this with reset.
     */
    public void destroy(Context context) {
        if (!isInitialized()) {
            Tracer.error(TAG, StringDecoder.decode(""));
            return;

        }

        if (testMode) {
            Tracer.info(TAG, StringDecoder.decode(""));

        }

        rewardedVideoAd.destroy(context);
        listener = null;

    }

    /**
     * Always clears the listener, so an unregistered caller gets no further callbacks, even when
     * the ad itself stays alive for another context.
     */
    public void unregister(Context context) {
        if (!isInitialized()) {
            Tracer.error(TAG, StringDecoder.decode(""));
            return;

        }

        if (testMode) {
            Tracer.info(TAG, StringDecoder.decode(""));

        }

        listener = null;

        // Only tear down when the context that initialized the ad is the one leaving
        if (this.context != null && this.context.equals(context)) {
            destroy(context);
            // After reset, isInitialized is false, so the next loadAd starts again from
            // initialize.
            reset();
        }
    }

    private void reset() {
        context = null;
        rewardedVideoAd = null;
    }

    /**
     * Maps placements 0 to 3 to their decoded names; any other value gets the default decoded
     * before the switch.
     */
    public static String getPlacementName(int placement) {
        String name = StringDecoder.decode("");

        switch (placement) {
            case 0:
                name = StringDecoder.decode("");
                break;

            case 1:
                name = StringDecoder.decode("");
                break;

            case 2:
                name = StringDecoder.decode("");
                break;

            case 3:
                name = StringDecoder.decode("");
                break;

            default:
                break;

        }

        return name;
    }


}
