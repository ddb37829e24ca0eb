package com.b1.b2.b3.material.drawable;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import com.b1.b2.b3.R;

/**
 * A horizontal bar progress indicator, drawn across the middle of its bounds. In determinate mode
 * it fills the track from the left up to the secondary progress and the progress; in
 * indeterminate mode, while running, a segment travels along the track. Progress values run from
 * 0 to 1.
 */
public class LinearProgressDrawable extends Drawable implements Animatable {

    public static final int MODE_DETERMINATE = 0;
    public static final int MODE_INDETERMINATE = 1;

    private static final long FRAME_DELAY = 16;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Runnable updater = new ProgressRunnable(this);

    private int strokeSize;
    private int strokeColor;
    private int strokeSecondaryColor;
    private int travelDuration;
    private int progressMode;
    private float progress;
    private float secondaryProgress;

    private boolean running;
    private long startTime;

    private LinearProgressDrawable() {
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Re-reads every setting from styleRes (see {@link Builder}).
     */
    public void applyStyle(Context context, int styleRes) {
        TypedArray a = context.obtainStyledAttributes(null, R.styleable.LinearProgressDrawable, 0, styleRes);
        float density = context.getResources().getDisplayMetrics().density;
        strokeSize = a.getDimensionPixelSize(R.styleable.LinearProgressDrawable_lpd_strokeSize, (int) (4 * density));
        strokeColor = a.getColor(R.styleable.LinearProgressDrawable_lpd_strokeColor, 0xFF000000);
        strokeSecondaryColor = a.getColor(R.styleable.LinearProgressDrawable_lpd_strokeSecondaryColor, 0);
        travelDuration = a.getInteger(R.styleable.LinearProgressDrawable_lpd_travelDuration, 1000);
        progressMode = a.getInteger(R.styleable.LinearProgressDrawable_pv_progressMode, MODE_INDETERMINATE);
        progress = clamp(a.getFloat(R.styleable.LinearProgressDrawable_pv_progress, 0f));
        secondaryProgress = clamp(a.getFloat(R.styleable.LinearProgressDrawable_pv_secondaryProgress, 0f));
        a.recycle();
        invalidateSelf();
    }

    private static float clamp(float value) {
        return Math.max(0f, Math.min(1f, value));
    }

    public int getProgressMode() {
        return progressMode;
    }

    public void setProgressMode(int mode) {
        if (progressMode != mode) {
            progressMode = mode;
            invalidateSelf();
        }
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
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
        if (running) {
            invalidateSelf();
            scheduleSelf(updater, SystemClock.uptimeMillis() + FRAME_DELAY);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        float left = getBounds().left;
        float width = getBounds().width();
        if (width <= 0) {
            return;
        }
        float top = getBounds().exactCenterY() - strokeSize / 2f;
        float bottom = top + strokeSize;

        if (progressMode == MODE_DETERMINATE) {
            if (secondaryProgress > 0f && strokeSecondaryColor != 0) {
                paint.setColor(strokeSecondaryColor);
                canvas.drawRect(left, top, left + width * secondaryProgress, bottom, paint);
            }
            if (progress > 0f) {
                paint.setColor(strokeColor);
                canvas.drawRect(left, top, left + width * progress, bottom, paint);
            }
        } else if (running) {
            if (strokeSecondaryColor != 0) {
                paint.setColor(strokeSecondaryColor);
                canvas.drawRect(left, top, left + width, bottom, paint);
            }
            // A segment 40% of the track wide enters at the left and leaves at the right.
            float fraction = ((SystemClock.uptimeMillis() - startTime) % travelDuration) / (float) travelDuration;
            float segment = width * 0.4f;
            float head = left + fraction * (width + segment);
            paint.setColor(strokeColor);
            canvas.drawRect(Math.max(left, head - segment), top, Math.min(left + width, head), bottom, paint);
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
        if (running) {
            return;
        }
        running = true;
        startTime = SystemClock.uptimeMillis();
        scheduleSelf(updater, SystemClock.uptimeMillis() + FRAME_DELAY);
        invalidateSelf();
    }

    @Override
    public void stop() {
        if (!running) {
            return;
        }
        running = false;
        unscheduleSelf(updater);
        invalidateSelf();
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    /**
     * Builds the drawable from a style using the LinearProgressDrawable attributes:
     * lpd_strokeSize, lpd_strokeColor, lpd_strokeSecondaryColor, lpd_travelDuration (ms),
     * pv_progressMode (0 determinate, 1 indeterminate), pv_progress and pv_secondaryProgress.
     */
    public static class Builder {
        private final Context context;
        private final int styleRes;

        public Builder(Context context, int styleRes) {
            this.context = context;
            this.styleRes = styleRes;
        }

        public LinearProgressDrawable build() {
            LinearProgressDrawable drawable = new LinearProgressDrawable();
            drawable.applyStyle(context, styleRes);
            return drawable;
        }
    }
}
