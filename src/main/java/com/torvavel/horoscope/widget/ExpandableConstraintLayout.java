/*
 * Animates the layout's own height between a collapsed value and a full value. The full height is
 * the bottom of the last added or set child plus bottom padding. The collapsed height is either
 * the XML value or the anchor child's top or bottom edge plus offset, kept between 0 and the full
 * height. Once the first layout has fixed these values, onMeasure reports currentHeight, and an
 * ObjectAnimator drives currentHeight through setCurrentHeight, with each step asking for a new
 * layout. The listener learns the target state when an animation starts, and state flips only when
 * it ends.
 */
package com.torvavel.horoscope.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import com.torvavel.horoscope.R;

/**
 * A ConstraintLayout that can be expanded/collapsed with an animation.
 * The collapsed height, offset, anchor views and duration are read from XML attributes.
 * The "animating" variable relies on the Animator's start and end callbacks.
 */

public class ExpandableConstraintLayout extends ConstraintLayout {
    /**
     * False only when no top anchor id is given, so a lone bottom id measures from the anchor's
     * bottom edge.
     */
    private boolean useTop = true;
    private boolean hasAnchor;
    /**
     * Becomes true once the collapsed height is set; from then on onMeasure forces the height to
     * currentHeight.
     */
    private boolean laidOut;
    private boolean lastViewPending;
    private static final int STATE_COLLAPSED = 0;
    private static final int STATE_EXPANDED = 1;
    private int topViewId;
    private int bottomViewId;
    private int duration = 300;

    private Handler handler;
    private int collapsedHeight;
    private int offset;
    /**
     * The last seen anchor edge, compared on each layout to detect that the anchor moved.
     */
    private int anchorEdge;
    private int currentHeight;
    private int state;
    private int fullHeight;
    private ObjectAnimator animator;
    private ExpandListener expandListener;
    private boolean animating;
    private Interpolator interpolator;
    private View anchorView;
    private View lastView;

    /**
     * Posted so the new height is measured after the current layout pass finishes, rather than
     * during it.
     */
    private Runnable requestLayoutTask = new Runnable() {
        @Override
        public void run() {
            requestLayout();
        }
    };
    private Animator.AnimatorListener animatorListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
            animating = true;
            dispatchExpandState();
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // State flips only here, so during an animation it still holds the starting state.
            if (state == STATE_COLLAPSED) {
                state = STATE_EXPANDED;
            } else if (state == STATE_EXPANDED) {
                state = STATE_COLLAPSED;
            }
            animating = false;
        }
    };

    public ExpandableConstraintLayout(Context context) {
        this(context, null);
    }

    public ExpandableConstraintLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandableConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ExpandableConstraintLayout);
        collapsedHeight = typedArray.getDimensionPixelSize(3, 0);
        offset = typedArray.getDimensionPixelSize(4, 0);
        topViewId = typedArray.getResourceId(2, View.NO_ID);
        bottomViewId = typedArray.getResourceId(1, View.NO_ID);
        duration = typedArray.getInteger(0, duration);
        handler = new Handler();
        typedArray.recycle();

        if(topViewId==View.NO_ID && bottomViewId==View.NO_ID)
            hasAnchor = false;
        else hasAnchor = true;

        if(topViewId == View.NO_ID){
            useTop = false;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Before the first layout, the children's measured height is used. Afterward the height is
        // forced to currentHeight (120 while collapsed to 120) and the width to the spec size.
        if (laidOut) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), currentHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Retried on each layout until the last view reports a nonzero bottom.
        if (lastViewPending) {
            updateLastViewHeight();
        }
        if(!hasAnchor && !laidOut) {
            laidOut = true;
            currentHeight = collapsedHeight;
            requestLayoutDeferred();
        } else if(hasAnchor && anchorMoved()) {
            laidOut = true;
            anchorEdge = useTop? anchorView.getTop() : anchorView.getBottom();
            // An anchor bottom of 80 with offset 16 gives 96. If fullHeight is only 60, the clamp
            // gives 60, and a fullHeight still at 0 gives 0.
            collapsedHeight = anchorEdge + offset;
            collapsedHeight = collapsedHeight < 0? 0 : (collapsedHeight > fullHeight? fullHeight :
                collapsedHeight);
            currentHeight = collapsedHeight;
            requestLayoutDeferred();
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Each added child becomes the last view, so the final child in XML order sets the full
        // height.
        lastView = child;
        lastViewPending = true;
        super.addView(child, index, params);
        if(hasAnchor && anchorView == null) {
            // The lookup runs after super.addView, so the child being added is searchable too.
            // It repeats on later adds until the anchor is found.
            anchorView = findViewById(useTop? topViewId : bottomViewId);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelAnimation();
    }

    private boolean anchorMoved() {
        // A null anchor never counts as moved. anchorEdge starts at 0, so the first layout with a
        // nonzero edge counts as a move.
        return !(anchorView==null) && (useTop? anchorEdge != anchorView.getTop() :
            anchorEdge != anchorView.getBottom());
    }

    public void startToggleAnimation() {
        // Ignored while an animation runs. Each call builds a fresh animator with the shared
        // listener.
        if(animating) return;
        animator = ObjectAnimator.ofPropertyValuesHolder(this, getValuesHolder());
        animator.setInterpolator(getInterpolator());
        animator.setDuration(duration);
        animator.addListener(animatorListener);
        animator.start();
    }

    private void dispatchExpandState() {
        // Runs at animation start, before state flips, so this is the state being entered: from
        // collapsed (0) it reports true.
        boolean isExpanded = state != STATE_EXPANDED;
        onExpandState(isExpanded);
        if (expandListener != null) {
            expandListener.onExpandChanged(isExpanded);
        }
    }

    private PropertyValuesHolder getValuesHolder() {
        // A single target value makes the animator read its start from getCurrentHeight. Expanded
        // animates to collapsedHeight; any other state animates to fullHeight.
        return PropertyValuesHolder.ofInt("CurrentHeight", (state == STATE_EXPANDED)?
            collapsedHeight : fullHeight);
    }

    private Interpolator getInterpolator() {
        if(interpolator == null)
            interpolator = new AccelerateDecelerateInterpolator();
        return interpolator;
    }

    private void updateLastViewHeight() {
        if (lastView!=null) {
            fullHeight = lastView.getBottom() + getPaddingBottom();
            // A zero bottom means the child has not been laid out yet, so the flag stays set for
            // another try.
            if(lastView.getBottom()!=0) {
                lastViewPending = false;
            }
        }
    }

    public void setLastView(View lastView) {
        // A null view or the current last view is ignored.
        if (lastView!=null && lastView!=this.lastView) {
            if (state == STATE_EXPANDED) {
                dispatchExpandState();
            }
            // State is reset after the cancel, because Animator.cancel also fires the end
            // callback; this overwrites any flip that callback made.
            cancelAnimation();
            this.lastView = lastView;
            state = STATE_COLLAPSED;
            currentHeight = collapsedHeight;
            lastViewPending = true;
            requestLayout();
        }
    }

    private void cancelAnimation() {
        if(animator!=null) {
            animator.cancel();
            animator.setTarget(null);
            animator = null;
        }
    }

    public void requestLayoutDeferred() {
        handler.post(requestLayoutTask);
    }

    public int getCurrentHeight() {
        return currentHeight;
    }


    /**
     * The animator calls this for the "CurrentHeight" property on every frame.
     */
    public void setCurrentHeight(int currentHeight) {
        this.currentHeight = currentHeight;
        requestLayout();
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        // The argument is only compared: any value that differs from the current state starts a
        // toggle, which is ignored while animating.
        if(this.state != state) {
            startToggleAnimation();
        }
    }

    public int getAnimatorDuration() {
        return duration;
    }

    public void setExpandListener(ExpandListener expandListener) {
        this.expandListener = expandListener;
    }

    public interface ExpandListener {
        void onExpandChanged(boolean isExpand);
    }

    /**
     * Hook for subclasses, called just before the listener with the same value.
     */
    protected void onExpandState(boolean isExpanded) {
    }
}
