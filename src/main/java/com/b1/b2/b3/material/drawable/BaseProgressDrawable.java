/*
 * Holds the progress values, the mode and the frame loop that the circular and linear drawables
 * share. A subclass hands back one Runnable from updater() that calls update(). start() stamps
 * startTime and schedules that Runnable. Each update() then redraws and schedules it again one
 * FRAME_DELAY later for as long as running stays true. stop() clears the flag and unschedules the
 * Runnable, so updater() has to return the same instance every time or the pending frame would not
 * be matched. The setters clamp values to 0..1 and invalidate, so the next draw() uses them.
 */
package com.b1.b2.b3.material.drawable;

import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * What the circular and linear progress drawables share: the progress values (0 to 1), the
 * determinate/indeterminate mode, and the frame loop that redraws while running.
 */
abstract class BaseProgressDrawable extends Drawable implements Animatable {

    /**
     * Only MODE_DETERMINATE is tested by the subclasses; any other stored mode takes the animated
     * path, which draws only while running.
     */
    public static final int MODE_DETERMINATE = 0;
    public static final int MODE_INDETERMINATE = 1;

    /**
     * At 16 ms per frame the loop runs at about 62 frames a second (1000 / 16).
     */
    static final long FRAME_DELAY = 16;

    /**
     * Setting alpha or a colour filter on this one paint changes every stroke a subclass draws
     * with it.
     */
    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    int progressMode;
    float progress;
    float secondaryProgress;

    boolean running;
    /**
     * The uptime at the last start(); subclasses subtract it from the current uptime to get the
     * animation's elapsed time.
     */
    long startTime;

    /** Runs {@link #update()} once per frame while the drawable is running. */
    abstract Runnable updater();

    /**
     * Pins the value into 0..1, so clamp(1.3f) gives 1 and clamp(-0.2f) gives 0.
     */
    static float clamp(float value) {
        return Math.max(0f, Math.min(1f, value));
    }

    public int getProgressMode() {
        return progressMode;
    }

    public void setProgressMode(int mode) {
        // Setting the mode it already has does nothing and does not redraw.
        if (progressMode != mode) {
            progressMode = mode;
            invalidateSelf();
        }
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        // For example, setProgress(1.5f) stores 1, which a subclass draws as full.
        this.progress = clamp(progress);
        invalidateSelf();
    }

    public float getSecondaryProgress() {
        return secondaryProgress;
    }

    public void setSecondaryProgress(float secondaryProgress) {
        this.secondaryProgress = clamp(secondaryProgress);
        invalidateSelf();
    }

    /**
     * One animation frame: redraws and, while running, asks for the next frame.
     */
    void update() {
        // After stop() clears running, a frame that is still pending does nothing, and the chain
        // of frames ends there.
        if (running) {
            invalidateSelf();
            // Reschedules the same Runnable, so only one frame is pending at a time.
            scheduleSelf(updater(), SystemClock.uptimeMillis() + FRAME_DELAY);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void start() {
        // A second start() would reset startTime and schedule a second chain of frames, so it
        // returns early instead.
        if (running) {
            return;
        }
        running = true;
        startTime = SystemClock.uptimeMillis();
        // The first animated frame comes one FRAME_DELAY from now, and the invalidate below draws
        // the starting state at once.
        scheduleSelf(updater(), SystemClock.uptimeMillis() + FRAME_DELAY);
        invalidateSelf();
    }

    @Override
    public void stop() {
        if (!running) {
            return;
        }
        running = false;
        // Removes the pending frame; this works only because updater() returns the instance that
        // was scheduled.
        unscheduleSelf(updater());
        invalidateSelf();
    }

    @Override
    public boolean isRunning() {
        return running;
    }
}
