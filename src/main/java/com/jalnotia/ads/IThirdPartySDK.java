package com.jalnotia.ads;

/**
 * A third-party ad SDK; {@link NativeAd} keeps them by name and loads them in priority order.
 */
public interface IThirdPartySDK {

    String sdkName();

    void load(String placementId);
}
