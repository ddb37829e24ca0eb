/*
 * Forwards broadcasts to its NetworkMonitor at most once every 5000 ms.
 */
package com.mirerel.facesecret.net2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ThrottledReceiver extends BroadcastReceiver {
    final NetworkMonitor owner;

    ThrottledReceiver(NetworkMonitor monitor) {
        owner = monitor;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        long now = System.currentTimeMillis();
        // Example: if the last trigger was at 10000, a broadcast at 14000 is ignored, while one at
        // 15001 triggers and becomes the new mark.
        if (now - owner.lastTriggerTime > 5000L) {
            owner.lastTriggerTime = now;
            owner.onNetworkAvailable();
        }
    }
}
