// Stand-in for Google Mobile Ads (outside code no registry serves): set-up and the one rewarded
// video ad of the process.
package com.google.android.gms.ads;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
    private static String applicationId;
    private static RewardedVideoAd rewardedVideoAd;

    public static synchronized void initialize(Context context, String applicationId) {
        if (context == null || TextUtils.isEmpty(applicationId)) {
            throw new IllegalArgumentException("context and application id are required");
        }
        MobileAds.applicationId = applicationId;
    }

    public static synchronized RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        if (applicationId == null) {
            throw new IllegalStateException("MobileAds.initialize was not called");
        }
        if (rewardedVideoAd == null) {
            rewardedVideoAd = new RewardedVideoAd();
        }
        return rewardedVideoAd;
    }
}
