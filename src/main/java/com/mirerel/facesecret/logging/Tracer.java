/*
 * Static logging methods that pass the module name through as the tag to the matching TraceLogger
 * method. Level handling and file output happen in TraceLogger.
 */
package com.mirerel.facesecret.logging;

import java.util.ArrayList;
import java.util.HashMap;

public class Tracer {

    private static HashMap<String, ArrayList<String>> pendingLogs = new HashMap<String, ArrayList<String>>();
    private static HashMap<String, ArrayList<Long>> pendingTimes = new HashMap<String, ArrayList<Long>>();

    public static String tag = null;

    public static void debug(String module, String msg) {
        TraceLogger.debug(module, msg);
    }

    public static void debugWithThrowable(String module, String msg, Throwable throwable) {
        TraceLogger.debugWithThrowable(module, msg, throwable);
    }

    public static void warn(String module, String msg) {
        TraceLogger.warn(module, msg);
    }


    public static void info(String module, String msg) {
        TraceLogger.info(module, msg);
    }

    public static void verbose(String module, String msg) {
        TraceLogger.verbose(module, msg);
    }

    public static void verboseWithThrowable(String module, String msg, Throwable throwable) {
        TraceLogger.verboseWithThrowable(module, msg, throwable);
    }

    public static void error(String module, String msg) {
        TraceLogger.error(module, msg);
    }

    /**
     * Forwards to the active Logger. For FileLogger, nothing happens until its FileTracer has been
     * built.
     */
    public static void flush() {
        TraceLogger.flush();
    }


}
