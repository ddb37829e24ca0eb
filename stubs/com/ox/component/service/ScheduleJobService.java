// Stand-in for the com.ox component library's ScheduleJobService (outside code no registry
// serves): keeps the added jobs and, on a main-Looper tick or a broadcast to its receiver, runs
// the jobs whose interval has passed (canRun, then doJob) one after another on a pool thread.
package com.ox.component.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.ox.component.utils.thread.ThreadPool;

import java.util.ArrayList;
import java.util.List;

public final class ScheduleJobService {

    /** Work run repeatedly, at most once per getIntervalTime() milliseconds. */
    public interface Job {
        void doJob();

        boolean canRun();

        long getIntervalTime();
    }

    /** A broadcast to this receiver runs every job that is due. */
    public static class SchelduleJobReceiver extends BroadcastReceiver {
        public SchelduleJobReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            runDueJobs();
        }
    }

    private static final class Entry {
        final Job job;
        /** Elapsed-realtime of the last run; -1 means never run, so the job is due at once. */
        long lastRun = -1L;

        Entry(Job job) {
            this.job = job;
        }
    }

    private static final long MIN_TICK_MS = 1000L;
    private static final List<Entry> ENTRIES = new ArrayList<>();
    private static final Runnable TICK = new Runnable() {
        @Override
        public void run() {
            runDueJobs();
        }
    };
    private static Handler handler;
    /** Held while due jobs run, so that no two jobs run at once. */
    private static final Object RUN_LOCK = new Object();

    private ScheduleJobService() {
    }

    /** Starts the main-Looper tick; the context is only the caller's application. */
    public static synchronized void init(Context context) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        scheduleNext();
    }

    public static void addJob(Job job) {
        synchronized (ScheduleJobService.class) {
            ENTRIES.add(new Entry(job));
        }
        runDueJobs();
    }

    /**
     * Runs the due jobs one after another on a pool thread (each reads and records the push limits
     * that the others check), then arms the tick for the next one.
     */
    static void runDueJobs() {
        long now = SystemClock.elapsedRealtime();
        final List<Job> due = new ArrayList<>();
        synchronized (ScheduleJobService.class) {
            for (Entry entry : ENTRIES) {
                if (entry.lastRun < 0L || now - entry.lastRun >= Math.max(entry.job.getIntervalTime(), MIN_TICK_MS)) {
                    entry.lastRun = now;
                    due.add(entry.job);
                }
            }
        }
        if (!due.isEmpty()) {
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    synchronized (RUN_LOCK) {
                        for (Job job : due) {
                            if (job.canRun()) {
                                job.doJob();
                            }
                        }
                    }
                }
            });
        }
        scheduleNext();
    }

    private static synchronized void scheduleNext() {
        if (handler == null || ENTRIES.isEmpty()) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        long delay = Long.MAX_VALUE;
        for (Entry entry : ENTRIES) {
            // Ticks are at least MIN_TICK_MS apart, so a job with a zero interval cannot spin.
            long wait = entry.lastRun < 0L ? 0L
                    : entry.lastRun + Math.max(entry.job.getIntervalTime(), MIN_TICK_MS) - now;
            delay = Math.min(delay, Math.max(wait, 0L));
        }
        handler.removeCallbacks(TICK);
        handler.postDelayed(TICK, delay);
    }
}
