// Stand-in for Google Mobile Ads (outside code no registry serves): what a watched video earns.
package com.google.android.gms.ads.reward;

public interface RewardItem {
    String getType();

    int getAmount();
}
