/*
 * Runnable that calls the owner's performLoad with the object captured at construction. reset
 * posts it before nulling loadedObject, so the captured value is what arrives. Any Exception is
 * swallowed and logged only when the owner's loggable flag is set.
 */
package com.mirerel.facesecret.ads;

import com.b1.b2.b3.StringDecoder;
import com.mirerel.facesecret.logging.Tracer;

class PerformLoadTask implements Runnable {
    final BaseThirdPartyAd owner;
    final Object data;

    PerformLoadTask(BaseThirdPartyAd baseThirdPartyAd, Object object) {
        this.owner = baseThirdPartyAd;
        this.data = object;
    }

    @Override
    public void run() {
        try {
            owner.performLoad(data);
        } catch (Exception e) {
            if (owner.loggable) {
                Tracer.verbose(StringDecoder.decode(""), StringDecoder.decode("") + e.toString());
            }
        }
    }
}
