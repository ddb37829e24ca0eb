// Stand-in for Google Mobile Ads (outside code no registry serves): an app-install native ad.
// None is ever loaded here except one a test builds and hands to AdLoader.fillNextLoadForTest.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoController;

import java.util.ArrayList;
import java.util.List;

public class NativeAppInstallAd extends NativeAd {
    private final List<NativeAd.Image> images;
    private NativeAd.Image icon;
    private final VideoController videoController = new VideoController();

    public NativeAppInstallAd(List<NativeAd.Image> images, NativeAd.Image icon) {
        this.images = new ArrayList<>(images);
        this.icon = icon;
    }

    public List<NativeAd.Image> getImages() {
        return images;
    }

    public NativeAd.Image getIcon() {
        return icon;
    }

    public VideoController getVideoController() {
        return videoController;
    }

    public void destroy() {
        images.clear();
        icon = null;
    }

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }
}
