// Stand-in for the strategy SDK (outside code no registry serves): keeps the install referrer
// broadcast and its utm_source for StrategySdk.
package com.strategy.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class StrategyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        String referrer = intent.getStringExtra("referrer");
        if (TextUtils.isEmpty(referrer)) {
            return;
        }
        String utmSource = "";
        try {
            utmSource = Uri.parse("http://referrer/?" + Uri.decode(referrer)).getQueryParameter("utm_source");
        } catch (RuntimeException ignored) {
        }
        StrategySdk.prefs(context).edit()
                .putString(StrategySdk.KEY_REFERRER, referrer)
                .putString(StrategySdk.KEY_UTM_SOURCE, utmSource == null ? "" : utmSource)
                .apply();
    }
}
