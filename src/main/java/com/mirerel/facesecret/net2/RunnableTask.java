/*
 * Adapts a plain Runnable to DispatchTask and skips running it when null.
 */
package com.mirerel.facesecret.net2;

final class RunnableTask
	extends DispatchTask {
	final Runnable task;
	
	RunnableTask(long delay, int type, Runnable task) {
		super(delay,type);
		this.task = task;
	}
	
	public void run() {
		if (task!=null)
			task.run();
	}
}
