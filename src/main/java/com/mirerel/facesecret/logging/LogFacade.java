/*
 * Static logging entry points that forward to TraceLogger only when DebugFlags reports debug mode
 * for the app context; outside debug mode every call is a no-op.
 */
package com.mirerel.facesecret.logging;

import com.mirerel.facesecret.ContextHolder.AppContext;
import com.mirerel.facesecret.ViewUtils.DebugFlags;

public class LogFacade {

    /**
     * Evaluated on every call, so a change in debug mode takes effect on the next log call.
     */
    private static boolean isLogEnabled() {
        return DebugFlags.isDebugMode(AppContext.getContext());
    }

    public static void debug(String tag, String msg) {
        if (isLogEnabled()) {
            TraceLogger.debug(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        if (isLogEnabled()) {
            TraceLogger.info(tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        if (isLogEnabled()) {
            TraceLogger.warn(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        if (isLogEnabled()) {
            TraceLogger.error(tag, msg);
        }
    }

    public static void verbose(String tag, String msg) {
        if (isLogEnabled()) {
            TraceLogger.verbose(tag, msg);
        }
    }

    /**
     * Goes to TraceLogger.verboseWithThrowable, so the entry is written at verbose level with the
     * stack trace appended to the message.
     */
    public static void debug(String tag, String msg, Throwable tr) {
        if (isLogEnabled()) {
            TraceLogger.verboseWithThrowable(tag, msg, tr);
        }
    }

}
