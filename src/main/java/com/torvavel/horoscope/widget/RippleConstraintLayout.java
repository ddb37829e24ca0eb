/*
 * Wraps a ConstraintLayout with a RippleEffect that is painted behind its children. The effect
 * gets the view's bounds on resize, touch coordinates on down and move, and the drawable state on
 * every refresh. The layout registers itself as the effect's callback, so onInvalidate can trigger
 * redraws while the effect runs.
 */
package com.torvavel.horoscope.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.ox.component.ui.widget.ripple.RippleEffect;

public class RippleConstraintLayout extends ConstraintLayout implements RippleEffect.Callback {

    private RippleEffect effect;
    private boolean effectEnabled = true;

    public RippleConstraintLayout(Context context) {
        this(context, null);
    }

    public RippleConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initEffect();
    }

    private void initEffect() {
        effect = new RippleEffect(getContext());
        effect.setCallback(this);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (effect != null) {
            // Keeps the effect's bounds matched to the whole view so it covers the full area after
            // every resize.
            effect.setBounds(0, 0, w, h);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The super result is returned unchanged, so the ripple never affects whether the touch
        // counts as consumed.
        boolean handle = super.onTouchEvent(event);
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            if (effect != null && effectEnabled) {
                // Only down and move update the point, so the effect follows the finger; up and
                // cancel leave the last position.
                effect.setTouchPoint(event.getX(), event.getY());
            }
        }
        return handle;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        if (effect != null && effectEnabled) {
            // Drawn before super.dispatchDraw so the children paint over the ripple.
            effect.draw(canvas);
        }
        super.dispatchDraw(canvas);
    }

    @Override
    public void refreshDrawableState() {
        super.refreshDrawableState();
        if (effect != null && effectEnabled) {
            effect.setState(getDrawableState());
        }
    }

    /**
     * Does not invalidate; the change shows on the next draw, and a disabled effect also stops
     * getting touch points and state.
     */
    public void setEffectEnabled(boolean enabled) {
        this.effectEnabled = enabled;
    }

    public RippleEffect getEffect() {
        return effect;
    }

    public void setMask(int drawableId) {
        // effect is always created in the constructor, so no null check is needed here.
        effect.setMask(getContext().getResources().getDrawable(drawableId));
    }

    @Override
    public void onInvalidate(RippleEffect effect) {
        invalidate();
    }
}
