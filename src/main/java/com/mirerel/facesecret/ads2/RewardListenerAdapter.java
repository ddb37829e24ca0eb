/*
 * Bridges the rewarded-video callbacks of one RewardedAdManager to that manager's AdStateListener.
 * Each callback logs through Tracer only in test mode, and those that forward do so only when
 * host.listener is set. Load success and load failure both clear host.loading. Success is
 * forwarded as onAdCompleted, which lets a waiting RewardAdController close its dialog and call
 * show() again.
 */
package com.mirerel.facesecret.ads2;

import com.b1.b2.b3.StringDecoder;
import com.mirerel.facesecret.logging.Tracer;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

class RewardListenerAdapter implements RewardedVideoAdListener {
    final RewardedAdManager host;

    RewardListenerAdapter(RewardedAdManager host) {
        this.host = host;
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        if (host.testMode) {
            Tracer.info(RewardedAdManager.TAG, StringDecoder.decode(""));
        }
        // Taking RewardedAdManager.LOCK orders this write with any other block synchronized on
        // that lock.
        synchronized (RewardedAdManager.LOCK) {
            host.loading = false;
        }
        if (host.listener != null) {
            host.listener.onAdCompleted();
        }
    }

    @Override
    public void onRewardedVideoAdOpened() {
        if (host.testMode) {
            Tracer.info(RewardedAdManager.TAG, StringDecoder.decode(""));
        }
    }

    @Override
    public void onRewardedVideoStarted() {
        if (host.testMode) {
            Tracer.info(RewardedAdManager.TAG, StringDecoder.decode(""));
        }
        if (host.listener != null) {
            host.listener.onAdClosed();
        }
    }

    @Override
    public void onRewardedVideoAdClosed() {
        if (host.testMode) {
            Tracer.info(RewardedAdManager.TAG, StringDecoder.decode(""));
        }
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        if (host.testMode) {
            Tracer.info(RewardedAdManager.TAG, StringDecoder.decode("") + rewardItem.getType() + StringDecoder.decode("") + rewardItem.getAmount());
        }
        if (host.listener != null) {
            host.listener.onAdFailed();
        }
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        if (host.testMode) {
            Tracer.info(RewardedAdManager.TAG, StringDecoder.decode(""));
        }
        if (host.listener != null) {
            host.listener.onAdLeftApp();
        }
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int code) {
        if (host.testMode) {
            Tracer.info(RewardedAdManager.TAG, StringDecoder.decode("") + code);
        }
        // Cleared here as well, so a failed load does not stay marked as loading.
        synchronized (RewardedAdManager.LOCK) {
            host.loading = false;
        }
        if (host.listener != null) {
            // getPlacementName turns the numeric error code into the string passed on as the error
            // message.
            host.listener.onAdError(RewardedAdManager.getPlacementName(code));
        }
    }

    @Override
    public void onRewardedVideoCompleted() {
        if (host.testMode) {
            Tracer.info(RewardedAdManager.TAG, StringDecoder.decode(""));
        }
    }
}
