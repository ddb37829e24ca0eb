// Stand-in for the superpro DaemonManager (outside code no registry serves): keep-alive is left to
// the host system, so a broadcast meant for the daemon is only recorded.
package com.superpro.daemon;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.util.Log;

public final class DaemonManager {

    private static final String TAG = "DaemonManager";
    private static final DaemonManager INSTANCE = new DaemonManager();

    private DaemonManager() {
    }

    public static DaemonManager getInstance() {
        return INSTANCE;
    }

    /** Records which receiver got which action; nothing is started or kept alive. */
    public void handleReceive(BroadcastReceiver receiver, Intent intent) {
        Log.d(TAG, receiver.getClass().getSimpleName() + " received " + (intent == null ? null : intent.getAction()));
    }
}
