// Stand-in for the com.ox component library's RippleEffect (outside code no registry serves): a
// translucent circle that grows from the last touch point while the host is pressed and fades
// out on release, optionally clipped to the shape of a mask drawable.
package com.ox.component.ui.widget.ripple;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class RippleEffect {

    /** Asks the host view to redraw while the ripple animates. */
    public interface Callback {
        void onInvalidate(RippleEffect effect);
    }

    private static final long DURATION_MS = 300L;
    private static final int MAX_ALPHA = 0x40;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint maskedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect bounds = new Rect();
    private Callback callback;
    private Drawable mask;
    private float touchX;
    private float touchY;
    private boolean pressed;
    /** 0 to 1: how far the circle has grown. */
    private float radiusFraction;
    /** 0 to 1: opacity of the circle relative to MAX_ALPHA. */
    private float alphaFraction;
    private ValueAnimator animator;

    public RippleEffect(Context context) {
        paint.setColor(Color.BLACK);
        maskedPaint.setColor(Color.BLACK);
        maskedPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setBounds(int left, int top, int right, int bottom) {
        bounds.set(left, top, right, bottom);
        if (mask != null) {
            mask.setBounds(bounds);
        }
    }

    public void setTouchPoint(float x, float y) {
        touchX = x;
        touchY = y;
    }

    public void setMask(Drawable mask) {
        this.mask = mask;
        if (mask != null) {
            mask.setBounds(bounds);
        }
        invalidate();
    }

    /** Starts growing on a pressed state and fades out once the press ends. */
    public void setState(int[] state) {
        boolean nowPressed = false;
        if (state != null) {
            for (int s : state) {
                if (s == android.R.attr.state_pressed) {
                    nowPressed = true;
                    break;
                }
            }
        }
        if (nowPressed == pressed) {
            return;
        }
        pressed = nowPressed;
        if (pressed) {
            animate(0f, 1f, 1f, 1f);
        } else {
            animate(radiusFraction, 1f, alphaFraction, 0f);
        }
    }

    private void animate(final float radiusFrom, final float radiusTo, final float alphaFrom, final float alphaTo) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION_MS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float t = (float) animation.getAnimatedValue();
                radiusFraction = radiusFrom + (radiusTo - radiusFrom) * t;
                alphaFraction = alphaFrom + (alphaTo - alphaFrom) * t;
                invalidate();
            }
        });
        animator.start();
    }

    public void draw(Canvas canvas) {
        if (alphaFraction <= 0f || bounds.isEmpty()) {
            return;
        }
        // The circle reaches the farthest corner of the bounds when fully grown.
        float dx = Math.max(touchX - bounds.left, bounds.right - touchX);
        float dy = Math.max(touchY - bounds.top, bounds.bottom - touchY);
        float radius = (float) Math.sqrt(dx * dx + dy * dy) * radiusFraction;
        int alpha = (int) (MAX_ALPHA * alphaFraction);
        if (mask == null) {
            paint.setAlpha(alpha);
            int save = canvas.save();
            canvas.clipRect(bounds);
            canvas.drawCircle(touchX, touchY, radius, paint);
            canvas.restoreToCount(save);
        } else {
            int save = canvas.saveLayer(bounds.left, bounds.top, bounds.right, bounds.bottom, null);
            mask.draw(canvas);
            maskedPaint.setAlpha(alpha);
            canvas.drawCircle(touchX, touchY, radius, maskedPaint);
            canvas.restoreToCount(save);
        }
    }

    private void invalidate() {
        if (callback != null) {
            callback.onInvalidate(this);
        }
    }
}
