/*
 * Runnable base that picks where its run() executes from a mode fixed at construction, after an
 * optional delay. start() dispatches with the delay given to the constructor, while dispatch takes
 * an explicit delay. Modes outside 0 to 3 do nothing.
 */
package com.mirerel.facesecret.net2;

import android.os.Looper;

import com.ox.component.utils.thread.ThreadPool;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public abstract class DispatchTask
	implements Runnable {
	private final long delayMs;
	private final int mode;
	
	public DispatchTask(int mode) {
		this(0L,mode);
	}
	
	public DispatchTask(long delayMs, int mode) {
		this.delayMs=delayMs;
		this.mode=mode;
	}
	
	// Mode 0 runs inline, 1 on the UI thread, 2 on the thread pool, 3 on a one-shot scheduler.
	public void dispatch(long delay) {
		if (mode==0) {
			run();
			return;
		}
		if (mode==1) {
			// Runs synchronously only when already on the main looper with no delay; otherwise it
			// posts to the UI thread.
			if ((Looper.getMainLooper()==Looper.myLooper())&&(delay==0L)) {
				run();
				return;
			}
			ThreadPool.postOnUiThread(this,delay);
			return;
		}
		if (mode==2) {
			ThreadPool.executeDelayed(this,delay);
			return;
		}
		if (mode==3) {
			ScheduledExecutorService ses=Executors.newScheduledThreadPool(1);
			ses.schedule(this,delay,TimeUnit.MILLISECONDS);
			// shutdown still lets the one delayed task run, after which the single-thread executor
			// ends, so no thread lingers.
			ses.shutdown();
			return;
		}
	}
	
	public void start() {
		dispatch(delayMs);
	}
	
	public static void post(Runnable rn, long delayMs, int type) {
		new RunnableTask(delayMs,type,rn).start();
	}
}
