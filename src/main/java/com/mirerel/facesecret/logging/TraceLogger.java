/*
 * Static logging front end that hands each call to a Logger. By default that Logger is a
 * FileLogger, which builds its FileTracer on a ThreadPool job. Each level maps to a fixed numeric
 * level passed to FileTracer.write. Calls made before the tracer exists, or after building it
 * failed, are dropped. The *WithThrowable methods append the stack trace text to the message.
 */
package com.mirerel.facesecret.logging;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.mirerel.facesecret.ContextHolder.AppContext;
import com.mirerel.facesecret.ViewUtils.AppUtils;
import com.mirerel.facesecret.tracer.TracerConfig;
import com.ox.component.utils.thread.ThreadPool;

import java.io.File;

public class TraceLogger {

    public interface Logger {
        void debug(String tag, String text);

        void info(String tag, String text);

        void warn(String tag, String text);

        void error(String tag, String text);

        void verbose(String tag, String text);

        void flush();

        void setEnabled(boolean enabled);
    }

    /**
     * The fileTracer field stays null until the background job finishes. It stays null for good if
     * no log directory is found or construction throws.
     */
    private static class FileLogger implements Logger {
        private volatile FileTracer fileTracer;

        private FileLogger() {
            ThreadPool.getInstance().submit(new ThreadPool.Job<Object>() {
                @Override
                public Object run(ThreadPool.JobContext task) {
                    try {
                        File logDir = FileTracer.getLogDir();
                        if (logDir != null) {
                            int level = TraceConfig.getInstance().getFileTraceLevel();
                            long expiryTime = TraceConfig.getInstance().getExpiryTime();
                            Context context = AppContext.getContext();
                            // The process name is lowercased and ':' becomes '.', so
                            // "com.app:remote" yields prefix "file.tracer.com.app.remote" and
                            // suffix ".com.app.remote.log". A missing or empty name becomes
                            // "main".
                            String process = null;
                            if (null != context) {
                                process = AppUtils.getProcessName(context);
                                if (null != process)
                                    process = process.toLowerCase().replace(':', '.');
                            }
                            if (TextUtils.isEmpty(process))
                                process = "main";
                            final int kTraceNum = 10;
                            final int kTraceLength = 256 * 1024;
                            final int kTraceQueueMax = 8 * 1024;
                            final long kTraceExpiryTime = 10000;
                            String prefix = "file.tracer." + process;
                            String suffix = "." + process + ".log";
                            // Trace level and expiry time come from TraceConfig, and the named
                            // constants above fill the other positions.
                            final TracerConfig s_config = new TracerConfig(
                                    logDir,
                                    level,
                                    kTraceLength,
                                    kTraceQueueMax,
                                    prefix,
                                    kTraceExpiryTime,
                                    kTraceNum,
                                    suffix,
                                    expiryTime
                            );

                            fileTracer = new FileTracer(s_config);
                        }
                    } catch (Throwable e) {
                        //silent
                    }
                    return null;
                }
            });
        }

        /**
         * Levels passed to write: debug 1, info 2, warn 4, error 8, verbose 16.
         */
        @Override
        public void debug(String tag, String text) {
            if (null != fileTracer) {
                fileTracer.write(1, tag, text, null);
            }
        }

        @Override
        public void info(String tag, String text) {
            if (null != fileTracer) {
                fileTracer.write(2, tag, text, null);
            }
        }

        @Override
        public void warn(String tag, String text) {
            if (null != fileTracer) {
                fileTracer.write(4, tag, text, null);
            }
        }

        @Override
        public void error(String tag, String text) {
            if (null != fileTracer) {
                fileTracer.write(8, tag, text, null);
            }
        }

        @Override
        public void verbose(String tag, String text) {
            if (null != fileTracer) {
                fileTracer.write(16, tag, text, null);
            }
        }

        @Override
        public void flush() {
            if (null != fileTracer) {
                fileTracer.flush();
            }
        }

        /**
         * Before the tracer exists, the setting goes into TraceConfig.fileEnabled. FileTracer
         * reads that field as its initial file switch, so the choice still applies once the tracer
         * is built.
         */
        @Override
        public void setEnabled(boolean enabled) {
            if (null != fileTracer) {
                fileTracer.setFileEnabled(enabled);
            } else {
                TraceConfig.fileEnabled = enabled;
            }
        }
    }

    /**
     * Created during class initialization, so the first use of TraceLogger starts the background
     * setup job.
     */
    private static final Logger defaultLogger = new FileLogger();
    private static volatile Logger logger = defaultLogger;

    public static void debug(String tag, String text) {
        getLogger().debug(tag, text);
    }

    public static void debugWithThrowable(String tag, String text, Throwable throwable) {
        getLogger().debug(tag, text + '\n' + stackTraceOf(throwable));
    }

    public static void info(String tag, String text) {
        getLogger().info(tag, text);
    }

    public static void warn(String tag, String text) {
        getLogger().warn(tag, text);
    }

    public static void error(String tag, String text) {
        getLogger().error(tag, text);
    }

    public static void errorWithThrowable(String tag, String text, Throwable throwable) {
        getLogger().error(tag, text + '\n' + stackTraceOf(throwable));
    }

    public static void verbose(String tag, String text) {
        getLogger().verbose(tag, text);
    }

    public static void verboseWithThrowable(String tag, String text, Throwable throwable) {
        getLogger().verbose(tag, text + '\n' + stackTraceOf(throwable));
    }

    public static void flush() {
        getLogger().flush();
    }

    public static void setEnabled(boolean enabled) {
        getLogger().setEnabled(enabled);
    }

    /**
     * Reads the volatile field once into a local and falls back to defaultLogger if it is null.
     */
    private static Logger getLogger() {
        Logger logger = TraceLogger.logger;
        if (null != logger) {
            return logger;
        }
        return defaultLogger;
    }

    private static String stackTraceOf(Throwable throwable) {
        return Log.getStackTraceString(throwable);
    }

}
