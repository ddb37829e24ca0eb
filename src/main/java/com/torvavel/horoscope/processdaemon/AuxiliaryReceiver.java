package com.torvavel.horoscope.processdaemon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AuxiliaryReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
