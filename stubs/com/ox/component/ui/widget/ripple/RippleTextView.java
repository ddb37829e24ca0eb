// Stand-in for the com.ox component library's RippleTextView (outside code no registry serves): a
// TextView that draws a RippleEffect behind its text, following touch position and pressed state.
package com.ox.component.ui.widget.ripple;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class RippleTextView extends AppCompatTextView implements RippleEffect.Callback {

    private RippleEffect effect;

    public RippleTextView(Context context) {
        this(context, null);
    }

    public RippleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        effect = new RippleEffect(context);
        effect.setCallback(this);
    }

    public void setMask(int drawableId) {
        effect.setMask(getContext().getResources().getDrawable(drawableId));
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
    protected void onDraw(Canvas canvas) {
        effect.draw(canvas);
        super.onDraw(canvas);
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
