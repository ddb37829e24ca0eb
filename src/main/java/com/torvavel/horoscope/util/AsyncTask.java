package com.torvavel.horoscope.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Background task: onPreExecute on the calling thread, doInBackground on an executor, then
 * onPostExecute on the main thread. execute() runs tasks one at a time (SYNC_THREAD); the pool
 * executors run them in parallel.
 */
public abstract class AsyncTask<Params, Progress, Result> {

    /** Runs tasks one after another, in submission order. */
    public static final Executor SYNC_THREAD = SerialExecutor.getInstance();
    /** Runs tasks in parallel on the shared pool. */
    public static final Executor THREAD_POOL_EXECUTOR = SerialExecutor.THREAD_POOL_EXECUTOR;
    public static final Executor BACKGROUND_EXECUTOR = THREAD_POOL_EXECUTOR;
    public static final Executor EXECUTOR = THREAD_POOL_EXECUTOR;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected void onPreExecute() {
    }

    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {
    }

    @SafeVarargs
    public final AsyncTask<Params, Progress, Result> execute(Params... params) {
        return executeOnExecutor(SYNC_THREAD, params);
    }

    @SafeVarargs
    public final AsyncTask<Params, Progress, Result> execute(Executor executor, Params... params) {
        return executeOnExecutor(executor, params);
    }

    @SafeVarargs
    public final AsyncTask<Params, Progress, Result> executeOnExecutor(Executor executor, final Params... params) {
        onPreExecute();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Result result = doInBackground(params);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(result);
                    }
                });
            }
        });
        return this;
    }
}
