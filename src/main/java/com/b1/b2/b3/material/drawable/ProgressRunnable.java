/*
 * Wraps a progress drawable so that its update step can be posted or scheduled as a Runnable.
 */
package com.b1.b2.b3.material.drawable;

class ProgressRunnable implements Runnable {
    final LinearProgressDrawable drawable;

    ProgressRunnable(LinearProgressDrawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public void run() {
        drawable.update();
    }
}
