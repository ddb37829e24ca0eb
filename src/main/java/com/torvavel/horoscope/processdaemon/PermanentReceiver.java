package com.torvavel.horoscope.processdaemon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.superpro.daemon.DaemonManager;

public class PermanentReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        DaemonManager.getInstance().handleReceive(this, intent);
    }
}
