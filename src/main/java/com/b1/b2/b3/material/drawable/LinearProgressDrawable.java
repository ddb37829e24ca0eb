package com.b1.b2.b3.material.drawable;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;

import com.b1.b2.b3.R;

/**
 * A horizontal bar progress indicator, drawn across the middle of its bounds. In determinate mode
 * it fills the track from the left up to the secondary progress and the progress; in
 * indeterminate mode, while running, a segment travels along the track. Progress values run from
 * 0 to 1.
 */
public class LinearProgressDrawable extends BaseProgressDrawable {

    private final Runnable updater = new ProgressRunnable(this);

    private int strokeSize;
    private int strokeColor;
    private int strokeSecondaryColor;
    private int travelDuration;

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

    @Override
    Runnable updater() {
        return updater;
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
