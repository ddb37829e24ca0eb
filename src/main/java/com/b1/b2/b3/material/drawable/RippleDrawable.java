/*
 * Draws a touch ripple as a view background, driven by the view's touch events. onTouch stores the
 * touch point and the start time on ACTION_DOWN and begins a frame loop through updater. Each
 * draw() takes the fraction of animDuration that has passed and grows a circle from the touch
 * point towards the farthest corner. Once the finger is up and the fraction reaches 1, draw()
 * resets rippleStart to -1, which ends the loop. getClickDelay and cancel read and reset the same
 * state. The background drawable follows this drawable's bounds, state, alpha and colour filter.
 */
package com.b1.b2.b3.material.drawable;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.b1.b2.b3.R;

/**
 * A view background that draws a ripple: a circle of the ripple colour grows from the touch point
 * until it covers the bounds, then fades. It draws an optional background drawable underneath, and
 * a background colour while the ripple shows.
 */
public class RippleDrawable extends Drawable {

    /**
     * About 62 frames a second (1000 / 16).
     */
    private static final long FRAME_DELAY = 16;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Drawable backgroundDrawable;
    private int rippleColor;
    private int backgroundColor;
    private int animDuration;
    private boolean delayClick;

    private float touchX;
    private float touchY;
    /**
     * -1 while no ripple is showing; otherwise the uptime of the ACTION_DOWN that started it.
     */
    private long rippleStart = -1;
    /**
     * A ripple ends only after this is set, so while the finger stays down a fully grown circle
     * keeps being drawn.
     */
    private boolean released;
    /**
     * The alpha last given to setAlpha; draw() scales both colours' own alpha by it.
     */
    private int drawableAlpha = 255;

    private final Runnable updater = new Runnable() {
        @Override
        public void run() {
            invalidateSelf();
            // Stops rescheduling once draw() has set rippleStart back to -1.
            if (rippleStart >= 0) {
                scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_DELAY);
            }
        }
    };

    private RippleDrawable() {
        paint.setStyle(Paint.Style.FILL);
    }

    public Drawable getBackgroundDrawable() {
        return backgroundDrawable;
    }

    /**
     * Follows the view's touches; never consumes them, so clicks still reach the view.
     */
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchX = event.getX();
                touchY = event.getY();
                rippleStart = SystemClock.uptimeMillis();
                released = false;
                // Removing any pending frame first keeps a touch during a running ripple from
                // starting a second chain of frames.
                unscheduleSelf(updater);
                scheduleSelf(updater, SystemClock.uptimeMillis() + FRAME_DELAY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                released = true;
                break;
            default:
                break;
        }
        // Returning false leaves the event for the view's own handling.
        return false;
    }

    /**
     * How long a click should wait so the ripple can finish first: the rest of the ripple when
     * rd_delayClick is set, else 0.
     */
    public long getClickDelay() {
        // This is 0 when click delay is off or when no ripple is showing.
        if (!delayClick || rippleStart < 0) {
            return 0;
        }
        long elapsed = SystemClock.uptimeMillis() - rippleStart;
        // For example, with animDuration 400 and 150 ms gone it returns 250; once the ripple is
        // past 400 ms it returns 0.
        return Math.max(0, animDuration - elapsed);
    }

    /**
     * Stops any ripple at once.
     */
    public void cancel() {
        // Clearing rippleStart makes the next draw() show only the background drawable.
        rippleStart = -1;
        released = false;
        unscheduleSelf(updater);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        if (backgroundDrawable != null) {
            // The background drawable is drawn whether or not a ripple is showing.
            backgroundDrawable.draw(canvas);
        }
        if (rippleStart < 0) {
            return;
        }
        Rect bounds = getBounds();
        // Math.max(1, ...) keeps a duration of 0 from dividing by zero; the fraction is then 1 as
        // soon as 1 ms has passed. For example, 200 ms into a 400 ms ripple gives 0.5.
        float fraction = Math.min(1f, (SystemClock.uptimeMillis() - rippleStart) / (float) Math.max(1, animDuration));
        if (fraction >= 1f && released) {
            // The ripple has covered the bounds and the finger is up.
            rippleStart = -1;
            // This frame draws only the background drawable, and no further frames follow.
            unscheduleSelf(updater);
            return;
        }
        canvas.save();
        // Keeps the circle, which can reach past the bounds, inside them.
        canvas.clipRect(bounds);
        if (backgroundColor != 0) {
            paint.setColor(backgroundColor);
            // setColor replaces the alpha, so it is set again here, scaled by drawableAlpha. A
            // colour alpha of 128 with drawableAlpha 128 gives 64.
            paint.setAlpha((backgroundColor >>> 24) * drawableAlpha / 255);
            canvas.drawRect(bounds, paint);
        }
        float dx = Math.max(touchX - bounds.left, bounds.right - touchX);
        float dy = Math.max(touchY - bounds.top, bounds.bottom - touchY);
        // The distance to the farthest corner, so a full-size circle covers the bounds. For
        // example, a touch at (10, 10) in bounds of 100x60 gives dx 90 and dy 50, so the radius is
        // about 103.
        float maxRadius = (float) Math.sqrt(dx * dx + dy * dy);
        paint.setColor(rippleColor);
        paint.setAlpha((rippleColor >>> 24) * drawableAlpha / 255);
        if (released) {
            // Fades out over the last part of the ripple once the finger is up.
            paint.setAlpha((int) (paint.getAlpha() * (1f - fraction * fraction)));
        }
        // The radius grows in step with time.
        canvas.drawCircle(touchX, touchY, maxRadius * fraction, paint);
        canvas.restore();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        if (backgroundDrawable != null) {
            // Keeps the background drawable the same size as this drawable.
            backgroundDrawable.setBounds(bounds);
        }
    }

    @Override
    public boolean isStateful() {
        // The drawable reacts to state only through its background drawable; without one it
        // reports itself not stateful.
        return backgroundDrawable != null && backgroundDrawable.isStateful();
    }

    @Override
    protected boolean onStateChange(int[] state) {
        // Returns true only when the background drawable reports that its look changed.
        return backgroundDrawable != null && backgroundDrawable.setState(state);
    }

    @Override
    public void setAlpha(int alpha) {
        drawableAlpha = alpha;
        // draw() sets the paint's alpha itself on every frame, so drawableAlpha is the value that
        // takes effect.
        paint.setAlpha(alpha);
        if (backgroundDrawable != null) {
            backgroundDrawable.setAlpha(alpha);
        }
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        if (backgroundDrawable != null) {
            backgroundDrawable.setColorFilter(colorFilter);
        }
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Reads the RippleDrawable attributes rd_rippleColor, rd_backgroundColor,
     * rd_rippleAnimDuration (ms) and rd_delayClick, from a style or from a view's attributes.
     */
    public static class Builder {
        private int rippleColor;
        private int backgroundColor;
        private int animDuration;
        private boolean delayClick;
        private Drawable backgroundDrawable;

        public Builder(Context context, int styleRes) {
            // Reads from the style alone, with no view attributes and no default style attribute.
            this(context, null, 0, styleRes);
        }

        public Builder(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            // Defaults are a ripple of 0x33000000, no background colour, 400 ms and no click
            // delay.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RippleDrawable, defStyleAttr, defStyleRes);
            rippleColor = a.getColor(R.styleable.RippleDrawable_rd_rippleColor, 0x33000000);
            backgroundColor = a.getColor(R.styleable.RippleDrawable_rd_backgroundColor, 0);
            animDuration = a.getInteger(R.styleable.RippleDrawable_rd_rippleAnimDuration, 400);
            delayClick = a.getBoolean(R.styleable.RippleDrawable_rd_delayClick, false);
            a.recycle();
        }

        public Builder backgroundDrawable(Drawable drawable) {
            this.backgroundDrawable = drawable;
            return this;
        }

        public RippleDrawable build() {
            // The background drawable gets its bounds only when this drawable's bounds change,
            // through onBoundsChange.
            RippleDrawable drawable = new RippleDrawable();
            drawable.rippleColor = rippleColor;
            drawable.backgroundColor = backgroundColor;
            drawable.animDuration = animDuration;
            drawable.delayClick = delayClick;
            drawable.backgroundDrawable = backgroundDrawable;
            return drawable;
        }
    }
}
