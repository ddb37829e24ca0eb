/*
 * Writes trace lines to rolling daily files in the configured folder. trace filters by the level
 * mask and appends a formatted line to a shared buffer under that buffer's lock. Once the buffer
 * is large or old enough, flush takes the text out and writes it under the writer's own lock, so
 * threads that are formatting lines do not wait on disk. currentFile picks the target file on each
 * flush, and the constructor removes expired files.
 */
package com.mirerel.facesecret.tracer;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Buffers trace lines and appends them to the day's log file, named
 * prefix + "." + yyyyMMdd + "." + index + suffix. A file that reaches the block size is followed by
 * the next index; at most blockCount files are kept for a day, and files older than the keep
 * period are deleted when the writer is made.
 */
public class TraceFileWriter {
    private static final String LEVELS = "DIWEV";

    private final TracerConfig config;
    private final StringBuilder buffer = new StringBuilder();
    /**
     * SimpleDateFormat is not thread-safe; timeFormat is only used under the buffer lock and
     * dayFormat only under the writer lock.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
    private final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
    private long lastFlushTime = System.currentTimeMillis();

    public TraceFileWriter(TracerConfig config) {
        this.config = config;
        deleteExpiredFiles();
    }

    public void setTraceLevel(int level) {
        config.setTraceLevel(level);
    }

    /** Buffers the line when its level is enabled; writes the buffer out once it is full or old. */
    public void trace(int level, Thread thread, long time, String tag, String msg, Throwable tr) {
        // A line passes only when its bit is in the mask, e.g. mask 12 keeps warn (4) and error
        // (8) and drops debug (1).
        if ((level & config.getTraceLevel()) == 0) {
            return;
        }
        boolean flushNow;
        synchronized (buffer) {
            buffer.append(levelChar(level)).append('/').append(timeFormat.format(new Date(time)))
                    .append(" [").append(thread != null ? thread.getName() : "").append("] ")
                    .append(tag).append(": ").append(msg).append('\n');
            if (tr != null) {
                buffer.append(Log.getStackTraceString(tr)).append('\n');
            }
            // Age is measured from the line's own time; the flush itself runs outside the lock so
            // other threads can keep appending.
            flushNow = buffer.length() >= config.getMaxBufferSize()
                    || time - lastFlushTime >= config.getFlushInterval();
        }
        if (flushNow) {
            flush();
        }
    }

    /** Appends whatever is buffered to the current file. */
    public void flush() {
        String text;
        synchronized (buffer) {
            // Reset even when the buffer is empty, so an empty flush still restarts the interval.
            lastFlushTime = System.currentTimeMillis();
            if (buffer.length() == 0) {
                return;
            }
            text = buffer.toString();
            buffer.setLength(0);
        }
        synchronized (this) {
            File file = currentFile();
            if (file == null) {
                return;
            }
            try (OutputStream out = new FileOutputStream(file, true)) {
                out.write(text.getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                Log.w("TraceFileWriter", "cannot write " + file, e);
            }
        }
    }

    private static char levelChar(int level) {
        // Uses the lowest set bit, so mask 6 is labelled I; level 0 has 32 trailing zeros and
        // falls back to V.
        int i = Integer.numberOfTrailingZeros(level);
        return i < LEVELS.length() ? LEVELS.charAt(i) : 'V';
    }

    private String fileName(String day, int index) {
        return config.getFilePrefix() + "." + day + "." + index + config.getFileSuffix();
    }

    /** Today's newest file, or the next one when it is full; drops the day's oldest beyond blockCount. */
    private File currentFile() {
        File dir = config.getRootFolder();
        if (dir == null || (!dir.isDirectory() && !dir.mkdirs())) {
            return null;
        }
        String day = dayFormat.format(new Date());
        String start = config.getFilePrefix() + "." + day + ".";
        int last = -1;
        String[] names = dir.list();
        if (names != null) {
            for (String name : names) {
                if (name.startsWith(start) && name.endsWith(config.getFileSuffix())) {
                    try {
                        // The index is the text between "prefix.day." and the suffix; names where
                        // that text is not a number are skipped.
                        int index = Integer.parseInt(name.substring(start.length(),
                                name.length() - config.getFileSuffix().length()));
                        last = Math.max(last, index);
                    } catch (NumberFormatException ignored) {
                    }
                }
            }
        }
        // With no file yet today, index 0 is used; FileOutputStream creates it on the first write.
        int index = Math.max(last, 0);
        File file = new File(dir, fileName(day, index));
        // A missing file has length 0. The size is checked before writing, so a file can pass
        // blockSize by one flush.
        if (file.length() >= config.getBlockSize()) {
            index++;
            file = new File(dir, fileName(day, index));
        }
        // Deletes downward from index minus blockCount and stops at the first missing file, e.g.
        // index 5 with blockCount 3 removes 2, 1 and 0.
        for (int old = index - config.getBlockCount(); old >= 0; old--) {
            File oldFile = new File(dir, fileName(day, old));
            if (!oldFile.exists()) {
                break;
            }
            oldFile.delete();
        }
        return file;
    }

    private void deleteExpiredFiles() {
        File dir = config.getRootFolder();
        File[] files = dir != null ? dir.listFiles() : null;
        if (files == null) {
            return;
        }
        // Age is judged by last-modified time, across all days and indexes whose names match the
        // prefix and suffix.
        long oldest = System.currentTimeMillis() - config.getKeepPeriod();
        for (File file : files) {
            String name = file.getName();
            if (name.startsWith(config.getFilePrefix()) && name.endsWith(config.getFileSuffix())
                    && file.lastModified() < oldest) {
                file.delete();
            }
        }
    }
}
