/*
 * Draws a ring progress indicator in a square centred in its bounds. Builder creates the drawable
 * and calls applyStyle, which reads every setting from a style resource. In determinate mode
 * draw() paints the secondary arc and then the primary arc, both starting at the top, so the
 * primary arc lies over the secondary. In indeterminate mode it paints one arc that turns and
 * changes length, timed from the inherited startTime. The base class frame loop redraws it through
 * the Runnable below, which calls update().
 */
package com.b1.b2.b3.material.drawable;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;

import com.b1.b2.b3.R;

/**
 * A ring progress indicator. In determinate mode it draws the secondary progress and the progress
 * as arcs clockwise from the top; in indeterminate mode, while running, an arc spins round and
 * grows and shrinks. Progress values run from 0 to 1.
 */
public class CircularProgressDrawable extends BaseProgressDrawable {

    /**
     * Reused on every draw and reset from the current bounds before each use.
     */
    private final RectF oval = new RectF();

    private int padding;
    private int strokeSize;
    private int strokeColor;
    private int strokeSecondaryColor;
    private int rotateDuration;

    /**
     * A single instance, so that start() and stop() in the base class schedule and unschedule the
     * same object.
     */
    private final Runnable updater = new Runnable() {
        @Override
        public void run() {
            update();
        }
    };

    @Override
    Runnable updater() {
        return updater;
    }

    private CircularProgressDrawable() {
        // STROKE makes drawArc draw only the ring outline, and the ROUND cap gives both ends of
        // each arc round tips.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Re-reads every setting from styleRes (see {@link Builder}).
     */
    public void applyStyle(Context context, int styleRes) {
        // With null attrs, the values come only from styleRes and the theme. The defaults are 4 dp
        // stroke, black, no secondary colour, 1000 ms per turn and indeterminate mode.
        TypedArray a = context.obtainStyledAttributes(null, R.styleable.CircularProgressDrawable, 0, styleRes);
        float density = context.getResources().getDisplayMetrics().density;
        padding = a.getDimensionPixelSize(R.styleable.CircularProgressDrawable_cpd_padding, 0);
        // For example, at density 2 the default stroke is (int) (4 * 2) = 8 px.
        strokeSize = a.getDimensionPixelSize(R.styleable.CircularProgressDrawable_cpd_strokeSize, (int) (4 * density));
        strokeColor = a.getColor(R.styleable.CircularProgressDrawable_cpd_strokeColor, 0xFF000000);
        // The default of 0 means no secondary arc, because draw() skips it when this colour is 0.
        strokeSecondaryColor = a.getColor(R.styleable.CircularProgressDrawable_cpd_strokeSecondaryColor, 0);
        rotateDuration = a.getInteger(R.styleable.CircularProgressDrawable_cpd_rotateDuration, 1000);
        progressMode = a.getInteger(R.styleable.CircularProgressDrawable_pv_progressMode, MODE_INDETERMINATE);
        progress = clamp(a.getFloat(R.styleable.CircularProgressDrawable_pv_progress, 0f));
        secondaryProgress = clamp(a.getFloat(R.styleable.CircularProgressDrawable_pv_secondaryProgress, 0f));
        a.recycle();
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        // This is the diameter along the middle of the stroke; taking off strokeSize keeps half a
        // stroke inside each edge. For example, bounds of 100x80 with padding 4 and stroke 8 give
        // 80 - 8 - 8 = 64.
        float size = Math.min(getBounds().width(), getBounds().height()) - 2 * padding - strokeSize;
        // Bounds too small for the padding and stroke draw nothing at all.
        if (size <= 0) {
            return;
        }
        float cx = getBounds().exactCenterX();
        float cy = getBounds().exactCenterY();
        oval.set(cx - size / 2f, cy - size / 2f, cx + size / 2f, cy + size / 2f);
        paint.setStrokeWidth(strokeSize);

        if (progressMode == MODE_DETERMINATE) {
            if (secondaryProgress > 0f && strokeSecondaryColor != 0) {
                paint.setColor(strokeSecondaryColor);
                // -90 degrees is the top of the oval, and the sweep runs clockwise; a
                // secondaryProgress of 0.5 sweeps 180 degrees, down to the bottom.
                canvas.drawArc(oval, -90f, secondaryProgress * 360f, false, paint);
            }
            if (progress > 0f) {
                paint.setColor(strokeColor);
                canvas.drawArc(oval, -90f, progress * 360f, false, paint);
            }
        } else if (running) {
            long elapsed = SystemClock.uptimeMillis() - startTime;
            // The fraction of the current turn. For example, with 1250 ms elapsed and 1000 ms per
            // turn it is 0.25, so the arc starts at 0.25 * 360 - 90 = 0 degrees (three o'clock).
            float turn = (elapsed % rotateDuration) / (float) rotateDuration;
            // The arc grows and shrinks once every two turns.
            double phase = (elapsed % (2L * rotateDuration)) / (double) (2L * rotateDuration);
            // A cosine ease between 20 and 270 degrees. At phase 0 the sweep is 20; at phase 0.5
            // (one full turn in) it is 20 + 250 * (0.5 + 0.5) = 270.
            float sweep = 20f + 250f * (float) (0.5 - 0.5 * Math.cos(2 * Math.PI * phase));
            paint.setColor(strokeColor);
            canvas.drawArc(oval, turn * 360f - 90f, sweep, false, paint);
        }
    }

    /**
     * Builds the drawable from a style using the CircularProgressDrawable attributes: cpd_padding,
     * cpd_strokeSize, cpd_strokeColor, cpd_strokeSecondaryColor, cpd_rotateDuration (ms),
     * pv_progressMode (0 determinate, 1 indeterminate), pv_progress and pv_secondaryProgress.
     */
    public static class Builder {
        private final Context context;
        private final int styleRes;

        public Builder(Context context, int styleRes) {
            this.context = context;
            this.styleRes = styleRes;
        }

        public CircularProgressDrawable build() {
            // The constructor is private, so this is how a drawable is created; its stroke style
            // is set before applyStyle reads the sizes and colours.
            CircularProgressDrawable drawable = new CircularProgressDrawable();
            drawable.applyStyle(context, styleRes);
            return drawable;
        }
    }
}
