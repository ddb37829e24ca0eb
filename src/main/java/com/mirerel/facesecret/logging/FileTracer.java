/*
 * Routes trace entries to a rolling file writer and to logcat, each with its own switch, under one
 * master enabled flag. The initial file and logcat switches come from static TraceConfig fields.
 * getLogDir picks the directory that the file writer's configuration is built from. The instance
 * listens for TraceConfig preference changes and pushes a new trace level to the writer when the
 * level key changes.
 */
package com.mirerel.facesecret.logging;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.mirerel.facesecret.ContextHolder.AppContext;
import com.mirerel.facesecret.ViewUtils.ImageUtils;
import com.mirerel.facesecret.tracer.LogcatTracer;
import com.mirerel.facesecret.tracer.TraceFileWriter;
import com.mirerel.facesecret.tracer.TracerConfig;

import java.io.File;

public class FileTracer implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Prefers an external "logs" directory when the SD card is available and a non-empty path
     * comes back. Otherwise it falls back to files/logs in internal storage. Returns null only if
     * both attempts throw.
     */
    public static File getLogDir() {
        File logDir = null;
        if (ImageUtils.isSdCardAvailable()) {
            final String result = ImageUtils.getExternalDirPath(AppContext.getContext(), "logs", true);
            if (!TextUtils.isEmpty(result)) {
                try {
                    logDir = new File(result);
                } catch (Exception e) {

                }
            }
        }

        // fall back to the app's internal files directory
        if (null == logDir) {
            try {
                logDir = new File(AppContext.getContext().getFilesDir(), "logs");
            } catch (Exception e) {

            }
        }

        return logDir;
    }

    /**
     * Registering here lets later trace-level changes reach the writer through
     * onSharedPreferenceChanged.
     */
    public FileTracer(TracerConfig config) {
        super();
        writer = new TraceFileWriter(config);
        TraceConfig.getInstance().registerListener(this);
    }

    public void flush() {
        if (null != writer) {
            writer.flush();
        }
    }

    /**
     * The file and logcat outputs are checked independently, so one entry can go to both, to
     * either, or to neither.
     */
    public void write(int level, String category, String data, Throwable tr) {
        if (getEnabled()) {
            if (getFileEnabled() && null != writer) {
                writer.trace(level, Thread.currentThread(), System.currentTimeMillis(), category, data, tr);
            }
            if (getLogcatEnabled()) {
                LogcatTracer.INSTANCE.trace(level, Thread.currentThread(), System.currentTimeMillis(), category, data, tr);
            }
        }
    }

    public final boolean getEnabled() {
        return enabled;
    }

    /**
     * Flushes first, so entries already buffered are written before the switch changes.
     */
    public final void setFileEnabled(boolean v) {
        writer.flush();
        fileEnabled = v;
    }

    public final boolean getFileEnabled() {
        return fileEnabled;
    }

    public final boolean getLogcatEnabled() {
        return logcatEnabled;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // A null key is treated like the level key, so a change that names no key still re-reads
        // the level.
        if ("debug.file.tracelevel".equals(key)
                || null == key) {
            int level = TraceConfig.getInstance().getCurrentTraceLevel();
            // The change is logged at level 16 through write() before the new level is applied to
            // the writer.
            write(16, "WnsTracer", "File Trace Level Changed = " + level, null);
            writer.setTraceLevel(level);
        }
    }

    /**
     * Volatile because logging calls and preference callbacks may read these flags on different
     * threads.
     */
    private volatile boolean enabled = true;
    private volatile boolean fileEnabled = TraceConfig.fileEnabled;
    private volatile boolean logcatEnabled = TraceConfig.logcatEnabled;

    private TraceFileWriter writer = null;
}
