// Stand-in for the Unity Ads SDK (outside code no registry serves): whether the SDK was set up.
package com.unity3d.services.core.properties;

public class SdkProperties {
    private static volatile boolean initialized;

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setInitialized(boolean initialized) {
        SdkProperties.initialized = initialized;
    }
}
