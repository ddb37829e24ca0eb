/*
 * Runnable that load posts to the main thread; it calls notifyLoadSuccess and then the subclass
 * hook onAdPrepared.
 */
package com.mirerel.facesecret.ads;

import com.b1.b2.b3.StringDecoder;
import com.mirerel.facesecret.logging.Tracer;

class LoadTask implements Runnable {
    final BaseThirdPartyAd owner;

    LoadTask(BaseThirdPartyAd baseThirdPartyAd) {
        this.owner = baseThirdPartyAd;
    }

    @Override
    public void run() {
        try {
            owner.notifyLoadSuccess();
            owner.onAdPrepared();
        } catch (Exception e) {
            // Routing the exception through onLoadFailed stops the timer and tells the SDK
            // listener, unless the load has already timed out.
            owner.onLoadFailed(e.toString());
            if (owner.loggable) {
                Tracer.verbose(StringDecoder.decode(""), StringDecoder.decode("") + e.toString());
            }
        }
    }
}
