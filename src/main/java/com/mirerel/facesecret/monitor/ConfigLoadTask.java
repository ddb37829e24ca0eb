/*
 * Runs ConfigLoader.loadConfig at most once per process under the AppMonitor class lock, preparing
 * a Looper first because loadConfig may show Toasts.
 */
package com.mirerel.facesecret.monitor;

import android.os.Looper;

import com.mirerel.facesecret.ContextHolder.AppContext;

final class ConfigLoadTask implements Runnable {
  ConfigLoadTask() {
  }

  @Override
  public void run() {
    synchronized (AppMonitor.class) {
      if (AppMonitor.ConfigLoader.loaded == null) {
        if (Looper.myLooper() == null) {
          try {
            Looper.prepare();
          } catch (Exception e) {
            // Leaves loaded null, so a later isConfigLoaded call schedules another attempt.
            return;
          }
        }
        boolean z = AppMonitor.ConfigLoader.loadConfig(AppContext.get());
        AppMonitor.ConfigLoader.loaded = new boolean[1];
        AppMonitor.ConfigLoader.loaded[0] = z;
      }
    }
  }
}
