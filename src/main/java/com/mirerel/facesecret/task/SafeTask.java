/*
 * Runs a subclass's doWork when run is called, passing any Throwable to onError and calling
 * onFinally afterwards even when the work or onError throws.
 */
package com.mirerel.facesecret.task;

public abstract class SafeTask implements Runnable {
    private static final String TAG = "com.mirerel.facesecret.YP.Bg";

    @Override
    public final void run() {
        try {
            doWork();
        } catch (Throwable e) {
            onError(e);
        } finally {
            onFinally();
        }
    }

    protected abstract void doWork() throws Throwable;

    protected abstract void onError(Throwable e);

    protected abstract void onFinally();

}
