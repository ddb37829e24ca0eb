/*
 * Logs through Tracer, under the renderer's SDK name, when a native ad's video ends, with the
 * renderer's placement id; no other video event is overridden.
 */
package com.mirerel.facesecret.admob;

import com.google.android.gms.ads.VideoController;
import com.mirerel.facesecret.logging.Tracer;

class VideoCallbacks extends VideoController.VideoLifecycleCallbacks {

    final NativeAdRenderer renderer;

    VideoCallbacks(NativeAdRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public void onVideoEnd() {
        Tracer.info(renderer.sdkName(), "native ad video ended: " + renderer.getPlacementId());
    }
}
