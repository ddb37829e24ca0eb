/*
 * Forwards clock and date change broadcasts to one listener set at runtime. It does not register
 * itself, so which broadcasts arrive depends on how it is registered.
 */
package com.torvavel.horoscope.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Tells its listener when the system clock or date is changed.
 */
public class TimeChangedReceiver extends BroadcastReceiver {

    public interface TimeChangeListener {
        void onTimeChanged();
    }

    private TimeChangeListener listener;

    public void setListener(TimeChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts that arrive before a listener is set are dropped, not queued.
        if (intent == null || listener == null) {
            return;
        }
        String action = intent.getAction();
        // Any other action is ignored, so a filter with extra actions triggers nothing.
        if (Intent.ACTION_TIME_CHANGED.equals(action) || Intent.ACTION_DATE_CHANGED.equals(action)) {
            listener.onTimeChanged();
        }
    }
}
