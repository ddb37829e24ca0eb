package com.mirerel.facesecret.logging;

import android.content.Context;
import android.content.SharedPreferences;

import com.mirerel.facesecret.ContextHolder.AppContext;
import com.mirerel.facesecret.ViewUtils.DebugFlags;

/**
 * Shared settings of the file tracers, kept in the "trace_config" preferences: the file trace
 * level ("debug.file.tracelevel", a mask of 1 debug, 2 info, 4 warn, 8 error, 16 verbose; all by
 * default) and how long log files are kept ("debug.file.keepperiod", seven days by default). The
 * static flags are the starting values a new FileTracer copies.
 */
public class TraceConfig {
    public static final String KEY_TRACE_LEVEL = "debug.file.tracelevel";
    public static final String KEY_KEEP_PERIOD = "debug.file.keepperiod";
    private static final int ALL_LEVELS = 1 | 2 | 4 | 8 | 16;
    private static final long DEFAULT_KEEP_PERIOD = 7L * 24 * 60 * 60 * 1000;

    public static volatile boolean fileEnabled = true;
    public static volatile boolean logcatEnabled = DebugFlags.isDebug();

    private static TraceConfig instance;
    private final SharedPreferences prefs;

    private TraceConfig(Context context) {
        prefs = context.getSharedPreferences("trace_config", Context.MODE_PRIVATE);
    }

    public static synchronized TraceConfig getInstance() {
        if (instance == null) {
            instance = new TraceConfig(AppContext.getContext());
        }
        return instance;
    }

    /** The listener hears every change to these settings; the preferences hold it weakly. */
    public void registerListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        prefs.registerOnSharedPreferenceChangeListener(listener);
    }

    public int getFileTraceLevel() {
        return prefs.getInt(KEY_TRACE_LEVEL, ALL_LEVELS);
    }

    /** The level as stored now, read again on every call. */
    public int getCurrentTraceLevel() {
        return getFileTraceLevel();
    }

    public long getExpiryTime() {
        return prefs.getLong(KEY_KEEP_PERIOD, DEFAULT_KEEP_PERIOD);
    }
}
