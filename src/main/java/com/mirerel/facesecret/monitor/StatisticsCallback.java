/*
 * Handles the account lookup result for a StartupTask. When a user id exists, a change in the
 * enabled flag against the stored one marks the EventBus dirty and stores the new value. The
 * result is then passed on to the task's builder. Separately, a statistics event with the enabled
 * flag, the formatted code and message, and whether the code is -1 is sent once. It is guarded by
 * a stored boolean that is set right after sending.
 */
package com.mirerel.facesecret.monitor;

import android.text.TextUtils;

import com.b1.b2.b3.StringDecoder;
import com.mirerel.facesecret.account.AccountInfo;
import com.mirerel.facesecret.strategy.EventBus;
import com.mirerel.facesecret.net2.Prefs;
import com.umeng.statistics.StatisticsUtils;

import java.util.Locale;

class StatisticsCallback implements AccountInfo.Callback {
  final StartupTask monitor;

  StatisticsCallback(StartupTask monitor2) {
    this.monitor = monitor2;
  }

  @Override
  public void onResult(String errorMessage, int errorCode) {
    boolean z = false;
    StringDecoder.decode("");
    boolean z2 = Prefs.openDefault().getBoolean(StringDecoder.decode(""), false);
    if (!TextUtils.isEmpty(AppMonitor.getInstance().getUserIdentifier())) {
      boolean isEnabled = AppMonitor.getInstance().isStatisticsEnabled();
      // Only a change in the flag marks the event bus dirty, so an unchanged result sends no
      // invalidation.
      if (z2 != isEnabled) {
        EventBus.getInstance().setDirty(true);
        Prefs.openDefault().putBoolean3(StringDecoder.decode(""), isEnabled);
      }
      // The builder gets the result only when a user id is present; without one it is never
      // notified.
      if (this.monitor.builder != null) {
        this.monitor.builder.onResult(errorMessage, errorCode);
      }
    }
    StringDecoder.decode("");
    if (!Prefs.openDefault().getBoolean(StringDecoder.decode(""), false)) {
      String format = String.format(Locale.ENGLISH, StringDecoder.decode(""), new Object[]{Integer.valueOf(errorCode), errorMessage});
      String statisticsEvent = StringDecoder.decode("");
      String statisticsEvent2 = StringDecoder.decode("");
      String statisticsEvent3 = StringDecoder.decode("");
      String statisticsEvent4 = StringDecoder.decode("");
      // Only an errorCode of exactly -1 sets this flag to true.
      if (errorCode == -1) {
        z = true;
      }
      String statisticsEvent5 = String.valueOf(z);
      String statisticsEvent6 = StringDecoder.decode("");
      StatisticsUtils.statisics(statisticsEvent, statisticsEvent2, new String[]{statisticsEvent3, String.valueOf(AppMonitor.getInstance().isStatisticsEnabled()), statisticsEvent6, format, statisticsEvent4, statisticsEvent5});
      // Once this flag is stored, later results send no event.
      Prefs.openDefault().putBoolean3(StringDecoder.decode(""), true);
    }
  }
}
