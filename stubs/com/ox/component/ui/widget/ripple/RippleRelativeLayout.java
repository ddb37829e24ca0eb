// Stand-in for the com.ox component library's RippleRelativeLayout (outside code no registry
// serves): a RelativeLayout that draws a RippleEffect behind its children, following touch
// position and pressed state.
package com.ox.component.ui.widget.ripple;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class RippleRelativeLayout extends RelativeLayout implements RippleEffect.Callback {

    private RippleEffect effect;

    public RippleRelativeLayout(Context context) {
        this(context, null);
    }

    public RippleRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        effect = new RippleEffect(context);
        effect.setCallback(this);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        effect.setBounds(0, 0, w, h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            effect.setTouchPoint(event.getX(), event.getY());
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        effect.draw(canvas);
        super.dispatchDraw(canvas);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (effect != null) {
            effect.setState(getDrawableState());
        }
    }

    @Override
    public void onInvalidate(RippleEffect effect) {
        invalidate();
    }
}
