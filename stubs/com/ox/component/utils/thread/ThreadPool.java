// Stand-in for the com.ox component library's ThreadPool (outside code no registry serves): runs
// work on a shared background executor and on the main Looper.
package com.ox.component.utils.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class ThreadPool {

    private static final AtomicInteger THREAD_COUNT = new AtomicInteger();
    private static final ThreadFactory FACTORY = new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "ThreadPool-" + THREAD_COUNT.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    };
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(FACTORY);
    private static final ScheduledExecutorService SCHEDULER = Executors.newSingleThreadScheduledExecutor(FACTORY);
    private static final ThreadPool INSTANCE = new ThreadPool();

    /** A unit of work handed to submit; its result becomes the Future's value. */
    public interface Job<T> {
        T run(JobContext context);
    }

    /** Passed to a running Job. */
    public interface JobContext {
    }

    private ThreadPool() {
    }

    public static ThreadPool getInstance() {
        return INSTANCE;
    }

    public <T> Future<T> submit(final Job<T> job) {
        final JobContext context = new JobContext() {
        };
        return EXECUTOR.submit(new Callable<T>() {
            @Override
            public T call() {
                return job.run(context);
            }
        });
    }

    /** Runs the task on a pool thread. */
    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }

    /** Runs the task on a pool thread after delayMs. */
    public static void executeDelayed(final Runnable runnable, long delayMs) {
        SCHEDULER.schedule(new Runnable() {
            @Override
            public void run() {
                EXECUTOR.execute(runnable);
            }
        }, Math.max(0L, delayMs), TimeUnit.MILLISECONDS);
    }

    /** Runs the task at once when already off the main thread, else on a pool thread. */
    public static void runInBackground(Runnable runnable) {
        if (isMainThread()) {
            EXECUTOR.execute(runnable);
        } else {
            runnable.run();
        }
    }

    /** Queues the task on the main thread, even when called from it. */
    public static void post(Runnable runnable) {
        mainHandler().post(runnable);
    }

    /** Queues the task on the main thread after delayMs. */
    public static void postOnUiThread(Runnable runnable, long delayMs) {
        mainHandler().postDelayed(runnable, delayMs);
    }

    /**
     * Queues the task on the main thread, from any thread: callers that need it at once check the
     * thread themselves, and callers inside a main-thread callback rely on it running after.
     */
    public static void runOnUiThread(Runnable runnable) {
        mainHandler().post(runnable);
    }

    private static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    private static Handler mainHandler() {
        return new Handler(Looper.getMainLooper());
    }
}
