/*
 * TimerTask scheduled by load; when it fires it starts a TimeoutTask to run onTimeout, then
 * cancels and clears the owner's timer.
 */
package com.mirerel.facesecret.ads;

import java.util.TimerTask;

class TimeoutTimerTask extends TimerTask {
    final BaseThirdPartyAd owner;

    TimeoutTimerTask(BaseThirdPartyAd baseThirdPartyAd) {
        super();
        this.owner = baseThirdPartyAd;
    }

    @Override
    public void run() {
        new TimeoutTask(this, 1).start();
        this.owner.cancelTimeout();
    }
}
