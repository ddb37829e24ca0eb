/*
 * DispatchTask started by TimeoutTimerTask; its run calls onTimeout on the ad that the timer task
 * holds.
 */
package com.mirerel.facesecret.ads;

import com.mirerel.facesecret.net2.DispatchTask;

class TimeoutTask extends DispatchTask {
    final TimeoutTimerTask owner;

    TimeoutTask(TimeoutTimerTask owner, int i) {
        super(i);

        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.owner.onTimeout();
    }
}
