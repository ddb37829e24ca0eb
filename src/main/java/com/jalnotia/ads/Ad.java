package com.jalnotia.ads;

/**
 * An ad in one placement.
 */
public interface Ad {

    void loadAd();

    void destroy();

    String getPlacementId();
}
