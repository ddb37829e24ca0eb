/*
 * An uncaught-exception handler that first appends activity info to the throwable. When the filter
 * rejects the throwable, it goes to CrashHandler2.defaultHandler. When the filter accepts it, it
 * is reported and, on a Looper thread, Looper.loop is re-entered so the thread keeps handling
 * messages.
 */
package com.mirerel.facesecret.monitor;

import android.os.Looper;

final class CrashHandler implements Thread.UncaughtExceptionHandler {
  final CrashHandler2.ExceptionFilter delegate;

  CrashHandler(CrashHandler2.ExceptionFilter delegate2) {
    this.delegate = delegate2;
  }

  @Override
  public void uncaughtException(Thread t, Throwable e) {
    CrashHandler2.appendActivityInfo(e);
    if (this.delegate == null || !this.delegate.accept(t, e)) {
      // Forwarding is skipped when the default handler is this instance, which would otherwise
      // call itself endlessly.
      if (CrashHandler2.defaultHandler != this) {
        CrashHandler2.defaultHandler.uncaughtException(t, e);
      }
      return;
    }
    CrashHandler2.reportUncaught(t, e);
    if (Looper.myLooper() != null) {
      // Keep the looper running so that a filtered crash does not end this thread
      while (true) {
        try {
          Looper.loop();
          return;
        } catch (Throwable e2) {
          // Throwables that escape the restarted loop go through the same filter: accepted ones
          // are reported and the loop resumes.
          if (this.delegate.accept(Thread.currentThread(), e2)) {
            CrashHandler2.reportUncaught(Thread.currentThread(), e2);
          } else {
            CrashHandler2.appendActivityInfo(e2);
            if (CrashHandler2.defaultHandler != this) {
              CrashHandler2.defaultHandler.uncaughtException(t, e2);
              return;
            }
            return;
          }
        }
      }
    }
  }
}
