// Stand-in for Google Mobile Ads (outside code no registry serves): the rewarded video ad. No ad
// ever fills here: a load ends in onRewardedVideoAdFailedToLoad(ERROR_CODE_NO_FILL) and isLoaded
// stays false. Only a test may make the next load fill, through fillNextLoadForTest. Events are
// delivered on the main thread.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    private RewardedVideoAdListener listener;
    private boolean loaded;
    private RewardItem testReward;
    private RewardItem loadedReward;

    public RewardedVideoAd() {
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public synchronized boolean isLoaded() {
        return loaded;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        final RewardItem reward;
        synchronized (this) {
            reward = testReward;
            testReward = null;
            loadedReward = reward;
            loaded = reward != null;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (reward != null) {
                    listener.onRewardedVideoAdLoaded();
                } else {
                    listener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    /** Plays a loaded ad to its end and grants its reward; does nothing when none is loaded. */
    public void show() {
        final RewardItem reward;
        synchronized (this) {
            if (!loaded) {
                return;
            }
            loaded = false;
            reward = loadedReward;
            loadedReward = null;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The play-through goes to the listener set when it began, even if a callback
                // destroys the ad on the way.
                RewardedVideoAdListener target = listener;
                if (target == null) {
                    return;
                }
                target.onRewardedVideoAdOpened();
                target.onRewardedVideoStarted();
                target.onRewardedVideoCompleted();
                target.onRewarded(reward);
                target.onRewardedVideoAdClosed();
            }
        });
    }

    public void resume(Context context) {
    }

    public void pause(Context context) {
    }

    public synchronized void destroy(Context context) {
        listener = null;
        loaded = false;
        loadedReward = null;
    }

    /**
     * For tests only (no app code calls it): the next loadAd fills, and showing that ad grants a
     * reward of the given type and amount.
     */
    public synchronized void fillNextLoadForTest(final String type, final int amount) {
        testReward = new RewardItem() {
            @Override
            public String getType() {
                return type;
            }

            @Override
            public int getAmount() {
                return amount;
            }
        };
    }
}
