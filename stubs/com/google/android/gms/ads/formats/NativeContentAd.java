// Stand-in for Google Mobile Ads (outside code no registry serves): a content native ad. None is
// ever loaded here except one a test builds and hands to AdLoader.fillNextLoadForTest.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoController;

import java.util.ArrayList;
import java.util.List;

public class NativeContentAd extends NativeAd {
    private final List<NativeAd.Image> images;
    private NativeAd.Image logo;
    private final VideoController videoController = new VideoController();

    public NativeContentAd(List<NativeAd.Image> images, NativeAd.Image logo) {
        this.images = new ArrayList<>(images);
        this.logo = logo;
    }

    public List<NativeAd.Image> getImages() {
        return images;
    }

    public NativeAd.Image getLogo() {
        return logo;
    }

    public VideoController getVideoController() {
        return videoController;
    }

    public void destroy() {
        images.clear();
        logo = null;
    }

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }
}
