/*
 * Sends trace lines to logcat through one shared instance, prefixing each message with the calling
 * thread's name and appending the stack trace when one is given.
 */
package com.mirerel.facesecret.tracer;

import android.util.Log;

/**
 * Writes trace lines to logcat. Levels 1, 2, 4, 8 and 16 map to debug, info, warn, error and
 * verbose.
 */
public class LogcatTracer {
    public static final LogcatTracer INSTANCE = new LogcatTracer();

    private LogcatTracer() {
    }

    public void trace(int level, Thread thread, long time, String tag, String msg, Throwable tr) {
        String text = "[" + (thread != null ? thread.getName() : "") + "] " + msg;
        if (tr != null) {
            text = text + '\n' + Log.getStackTraceString(tr);
        }
        Log.println(priorityOf(level), tag, text);
    }

    /**
     * Any other value, including 16 and combined masks such as 3, maps to verbose.
     */
    static int priorityOf(int level) {
        switch (level) {
            case 1:
                return Log.DEBUG;
            case 2:
                return Log.INFO;
            case 4:
                return Log.WARN;
            case 8:
                return Log.ERROR;
            default:
                return Log.VERBOSE;
        }
    }
}
