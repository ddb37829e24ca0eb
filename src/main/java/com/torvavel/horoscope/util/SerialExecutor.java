/*
 * Runs submitted tasks one at a time, in submission order, on a shared thread pool. execute wraps
 * each task so that, when it finishes, the next queued one is handed to the pool. activeRunnable
 * marks whether a chain is already running. Both execute and scheduleNext synchronize on the
 * singleton.
 */
package com.torvavel.horoscope.util;

import java.util.ArrayDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class SerialExecutor implements Executor {

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Between 2 and 4 core threads: 8 CPUs give 4 core and 17 maximum threads; 2 CPUs give 2 and
     * 5.
     */
    private static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;

    /**
     * Holds at most 128 waiting tasks. The pool only starts threads beyond the core size once this
     * queue is full.
     */
    private static final BlockingQueue<Runnable> POOL_WORK_QUEUE =
            new LinkedBlockingQueue<Runnable>(128);

    private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        private final AtomicInteger threadNumber = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable runnable) {
            return new Thread(runnable, "AsyncTask #" + threadNumber.getAndIncrement());
        }
    };
    final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
    Runnable activeRunnable;
    public static final Executor THREAD_POOL_EXECUTOR;

    static {
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(
                CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, 30, TimeUnit.SECONDS,
                POOL_WORK_QUEUE, THREAD_FACTORY);
        // Lets even core threads end after 30 idle seconds.
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        THREAD_POOL_EXECUTOR = threadPoolExecutor;
    }

    private static class SingletonHolder {
        private static SerialExecutor INSTANCE = new SerialExecutor();
    }

    public static SerialExecutor getInstance() {
        return SingletonHolder.INSTANCE;
    }
    private SerialExecutor() {}

    @Override
    public synchronized void execute(final Runnable r) {
        tasks.offer(new Runnable() {
            public void run() {
                try {
                    r.run();
                } finally {
                    // In finally so that a task that throws still advances the queue.
                    scheduleNext();
                }
            }
        });
        // The chain is started only when nothing is running; otherwise the finishing task picks
        // this one up.
        if (activeRunnable == null) {
            scheduleNext();
        }
    }

    protected synchronized void scheduleNext() {
        // activeRunnable becomes null once the queue is empty, so the next execute restarts the
        // chain.
        if ((activeRunnable = tasks.poll()) != null) {
            THREAD_POOL_EXECUTOR.execute(activeRunnable);
        }
    }
}
