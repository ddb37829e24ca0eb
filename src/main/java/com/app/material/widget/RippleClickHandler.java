/*
 * Adds ripple behavior to a host view. setup reads ripple attributes and, when they request it,
 * installs a RippleDrawable wrapping the view's existing background. handleTouch feeds touch
 * events to that ripple. onClick delays delivery to the delegate listener by the ripple's click
 * delay, posting this object as the Runnable on the view's handler. setup must run before
 * handleTouch or onClick, because both read the stored view.
 */
package com.app.material.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.b1.b2.b3.R;
import com.b1.b2.b3.material.drawable.RippleDrawable;
import com.mirerel.facesecret.theme.ViewUtil;

public final class RippleClickHandler implements View.OnClickListener, Runnable {
    private View.OnClickListener clickListener;
    /**
     * True between posting a delayed click and running it.
     */
    private boolean clickPending = false;
    private View view;

    public void setup(View view, Context context, AttributeSet attrs, int defStyleAttr,
            int defStyle) {
        // In edit mode the method returns before storing the view, so no ripple is set up.
        if (view.isInEditMode()) {
            return;
        }
        this.view = view;
        RippleDrawable rippleDrawable = null;

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RippleView, defStyleAttr,
                defStyle);
        int rippleStyle = ta.getResourceId(R.styleable.RippleView_rd_style, 0);

        // rd_style takes precedence: a nonzero style builds the ripple from that style, and
        // rd_enable is consulted only when no style is given.
        if (rippleStyle != 0) {
            // If rd_style is set, always create ripple.
            rippleDrawable = new RippleDrawable.Builder(context, rippleStyle)
                            .backgroundDrawable(resolveBackground(view)).build();
        } else if (ta.getBoolean(R.styleable.RippleView_rd_enable, false)) {
            // If rd_enable is true, create ripple.
            rippleDrawable =
                    new RippleDrawable.Builder(context, attrs, defStyleAttr, defStyle)
                            .backgroundDrawable(resolveBackground(view)).build();
        }
        ta.recycle();

        if (rippleDrawable != null) {
            ViewUtil.setBackground(view, rippleDrawable);
        }

    }

    /**
     * If the current background is already a RippleDrawable, its inner background is used. Calling
     * setup again therefore wraps the original background and does not nest one ripple inside
     * another.
     */
    private Drawable resolveBackground(View view) {
        Drawable background = view.getBackground();
        if (background == null) {
            return null;
        }

        if (background instanceof RippleDrawable) {
            background = ((RippleDrawable) background).getBackgroundDrawable();
        }
        return background;
    }

    public void setClickDelegate(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public boolean handleTouch(MotionEvent event) {
        Drawable background = this.view.getBackground();
        // Returns false when the background is not a RippleDrawable, so the caller's normal touch
        // handling proceeds.
        return background instanceof RippleDrawable
                && ((RippleDrawable) background).onTouch(view, event);
    }

    @Override
    public void onClick(View v) {
        Drawable background = this.view.getBackground();

        // A non-ripple background gives a delay of 0, so the click is delivered at once.
        long delay =
                background instanceof RippleDrawable ? ((RippleDrawable) background).getClickDelay()
                        : 0;

        // The click is delayed only when there is a positive delay, the view has a handler (it is
        // attached), and no delayed click is already waiting. Otherwise run is called immediately.
        // For example, a delay of 0 or a detached view delivers the click synchronously.
        if (delay > 0 && this.view.getHandler() != null && !clickPending) {
            clickPending = true;
            this.view.getHandler().postDelayed(this, delay);
        } else {
            run();
        }
    }
    @Override
    public void run() {
        // The flag is cleared before calling the listener, so a click made from inside the
        // listener can schedule a new delayed click.
        clickPending = false;
        if (clickListener != null) {
            clickListener.onClick(view);
        }
    }

    /**
     * Cancels any RippleDrawable background on this view and then recurses depth-first through
     * every child of a ViewGroup.
     */
    public static void cancelRipples(View view) {
        Drawable d = view.getBackground();
        if (d instanceof RippleDrawable) {
            ((RippleDrawable) d).cancel();
        }

        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            final int count = vg.getChildCount();
            for (int i = 0; i < count; i++) {
                cancelRipples(vg.getChildAt(i));
            }
        }
    }

}
