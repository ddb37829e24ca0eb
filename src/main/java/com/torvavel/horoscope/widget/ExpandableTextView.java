/*
 * Shows text in a TextView that can be animated between a collapsed height of maxLines lines and
 * its full height. setText marks the view for re-measuring, and onMeasure then records the full
 * text height and the container height for the collapsed state. toggleExpand flips the collapsed
 * flag and animates the container's layout height between the two heights, clipping contentText as
 * it goes. When the animation ends, a shader view's visibility is set and the listener is told.
 * The view must be inflated before setText, toggleExpand or setShowShaderView are called, because
 * all three use child views found in initViews.
 */
package com.torvavel.horoscope.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvavel.horoscope.R;
import com.torvavel.horoscope.util.FontManager;
import com.mirerel.facesecret.ViewUtils.DensityUtils;

/**
 * Animating TextView expand/collapse.
 */

public class ExpandableTextView extends LinearLayout {

    public static final String TAG = "ExpandableTextView";

    /**
     * Visible text view: its max lines and max height are changed during measuring and animation.
     */
    protected TextView contentText;

    /**
     * Hidden copy of the text, capped at maxLines by setText, whose laid-out height gives the
     * collapsed height in toggleExpand.
     */
    protected TextView measureText;

    /**
     * Set through setShowShaderView, and checked together with collapsed to decide whether
     * shaderView is visible.
     */
    private boolean showShader;

    private View shaderView;

    /**
     * True from the start of toggleExpand until the animation ends, so that onInterceptTouchEvent
     * takes every touch meanwhile.
     */
    private boolean animating;

    /**
     * Container height minus contentText height, measured after layout in onMeasure's posted
     * Runnable and subtracted wherever only the text part of a height is wanted.
     */
    private int textPaddingOffset;

    /**
     * the max line of this TextView while collapsed, default is 5
     */
    private int maxLines;

    /**
     * the animation duration of Expand or Collapsed, default is 200ms
     */
    private int animDuration;

    /**
     * the text color of this TextView
     */
    private int textColor;


    /**
     * the text size of this TextView
     */
    private float textSize;

    /**
     * Listener for callbacks to follow the expand state
     */
    private OnExpandStateChangeListener stateChangeListener;

    /**
     * Set by setText and cleared by the next onMeasure that runs while the view is visible.
     */
    private boolean needsMeasure;

    /**
     * Stores the collapsed flag under the position key on each toggle.
     */
    private SparseBooleanArray expandStates;

    private int position;

    /**
     * if the TextView is collapsed
     */
    private boolean collapsed = false;

    /**
     * height of the full, unclipped text
     */
    private int fullTextHeight;

    /**
     * Container height in the collapsed state. setText resets it to 0, and it is filled in by
     * onMeasure when collapsed or computed lazily in toggleExpand.
     */
    private int fullHeight;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context,
                              AttributeSet attrs) {
        super(context, attrs);
        // The styleable indices read there are 3 for max lines, 0 for duration, 1 for color and 2
        // for text size.
        initAttributes(attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ExpandableTextView(Context context,
                              AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    @Override
    public void setOrientation(int orientation) {
        // Only horizontal is rejected; initAttributes itself calls this with VERTICAL.
        if (LinearLayout.HORIZONTAL == orientation) {
            throw new IllegalArgumentException(
                    "ExpandableTextView only supports Vertical Orientation.");
        }
        super.setOrientation(orientation);
    }

    private void initAttributes(AttributeSet attrs) {
        expandStates = new SparseBooleanArray();
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                R.styleable.ExpandableTextView);
        maxLines = typedArray.getInt(
                3,
                5/* DEFAULT COLLAPSE LINES */);


        animDuration = typedArray.getInt(
                0,
                200/* DEFAULT ANIM DURATION */);

        textColor = typedArray.getColor(
                1,
                ContextCompat.getColor(getContext(),R.color.expandaable_text_white));

        textSize = typedArray.getDimension(2,
                DensityUtils.spToPx(14.0F));

        typedArray.recycle();

        setOrientation(LinearLayout.VERTICAL);
        // The view stays hidden until setText gives it non-empty text.
        setVisibility(View.GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    private void initViews() {
        final LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates the layout into this view, so that the three ids below are looked up among its
        // own children.
        inflater.inflate(R.layout.item_expand_collapse, this);

        contentText = findViewById(R.id.expandable_text);
        measureText = findViewById(R.id.expandable_text_invisible);
        shaderView = findViewById(R.id.iv_shader);

        // Both text views get the same color, size and font, so measureText wraps lines exactly as
        // contentText does and its height matches the collapsed text.
        contentText.setTextColor(textColor);
        contentText.getPaint().setTextSize(textSize);
        measureText.setTextColor(textColor);
        measureText.getPaint().setTextSize(textSize);

        FontManager.applyMerriweatherRegular(contentText);
        FontManager.applyMerriweatherRegular(measureText);

    }

    @SuppressWarnings("SuspiciousNameCombination")
    public void toggleExpand() {
        collapsed = !collapsed;
        if (expandStates != null) {
            expandStates.put(position, collapsed);
        }
        animating = true;
        ValueAnimator animator;
        // Computed lazily when onMeasure did not set it. For example, if measureText is 150 px
        // tall and maxLines is 5, the shader gets 150*2/5 = 60 px, about two lines.
        if (fullHeight<=0) {
            fullHeight = getTextHeight(measureText)+textPaddingOffset;
           ViewGroup.LayoutParams params = shaderView.getLayoutParams();
            params.height = (fullHeight-textPaddingOffset)*2/maxLines;
            shaderView.setLayoutParams(params);
        }
        if (collapsed) {
            contentText.setMaxLines(maxLines);

            // Collapsing animates from the current height down to the stored collapsed height.
            animator = ValueAnimator.ofInt(getHeight(),fullHeight);
        } else {
            contentText.setMaxLines(Integer.MAX_VALUE);

            // Expanding grows the container by the amount of text still hidden. For example, with
            // a 200 px container, a 170 px contentText and a fullTextHeight of 400, the target is
            // 430.
            animator = ValueAnimator.ofInt(getHeight(),
                    getHeight() + fullTextHeight - contentText.getHeight());
        }
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int height = (Integer) animation.getAnimatedValue();
                // Clipping contentText to the animated height minus the padding offset keeps the
                // text inside the container while the container's layout height changes.
                contentText.setMaxHeight(height-textPaddingOffset);
                getLayoutParams().height = height;
                requestLayout();
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                // The shader shows only after a collapse and only when enabled; every other ending
                // hides it.
                if (collapsed && showShader) {
                    shaderView.setVisibility(View.VISIBLE);
                } else  {
                    shaderView.setVisibility(View.GONE);
                }

                if (stateChangeListener != null) {
                    // The listener receives the expanded state, which is the opposite of
                    // collapsed.
                    stateChangeListener.onExpandStateChanged(contentText,
                            !collapsed);
                }

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.setDuration(animDuration);
        animator.start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // while animating, we intercept all events
        return animating;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // measure again only after the text was changed and the view is shown
        if (!needsMeasure || getVisibility() == View.GONE) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // measure again
        needsMeasure = false;
        // Lines are unlimited first, so that the line count and fullTextHeight describe the whole
        // text.
        contentText.setMaxLines(Integer.MAX_VALUE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Short text keeps its natural height. fullHeight then stays 0 and toggleExpand computes
        // it from measureText.
        if (contentText.getLineCount() <= maxLines) {
            // no need to collapse text
            return;
        }
        fullTextHeight = getTextHeight(contentText);
        if (collapsed) {
            contentText.setMaxLines(maxLines);
        }

        // Measuring again applies the maxLines limit, so getMeasuredHeight gives the collapsed
        // container height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if(collapsed) {
            fullHeight = getMeasuredHeight();
        }
        // This is posted because getHeight values are only valid after layout; the offset and the
        // shader height depend on them.
        contentText.post(new Runnable() {
            @Override
            public void run() {
                textPaddingOffset =  getHeight() - contentText.getHeight();
                if (fullHeight>0) {
                    ViewGroup.LayoutParams params = shaderView.getLayoutParams();
                    params.height = (fullHeight - textPaddingOffset) * 2 / maxLines;
                    shaderView.setLayoutParams(params);
                }
            }
        });
    }

    private static int getTextHeight(TextView textView) {
        // getLineTop at index lineCount gives the bottom of the last line, and the compound
        // paddings are then added. The text must already be laid out, or getLayout returns null.
        return textView.getLayout().getLineTop(textView.getLineCount())
                + textView.getCompoundPaddingTop()
                + textView.getCompoundPaddingBottom();
    }

    /**
     * Sets a listener which receives updates about this TextView
     *
     * @param listener the listener to set
     */
    public void setOnExpandStateChangeListener(
            OnExpandStateChangeListener listener) {
        this.stateChangeListener = listener;
    }

    /**
     * Set the text to this view
     *
     * @param text the text to show
     */
    public void setText(CharSequence text) {
        needsMeasure = true;
        // Resetting fullHeight forces toggleExpand or onMeasure to compute a collapsed height for
        // the new text.
        fullHeight = 0;
        contentText.setText(text);
        measureText.setText(text);
        measureText.setMaxLines(maxLines);
        // Empty or null text hides the whole view, and with it the onMeasure work.
        setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);


    }

    /**
     * Returns the text content that are displaying
     *
     * @return the displayed text, or an empty string before inflation
     */
    public CharSequence getText() {
        if (contentText == null) {
            return "";
        }
        return contentText.getText();
    }

    public boolean isCollapsed() {
        return collapsed;
    }

    public void setCollapsed(boolean collapsed) {
        // Only the flag changes here. The maxLines limit is applied at the next measurement after
        // setText, or by toggleExpand.
        this.collapsed = collapsed;
        postInvalidate();
    }

    public void setShowShaderView(boolean showShader) {
        this.showShader = showShader;
        // Shader visibility is applied at once, using the same rule as the end of the toggle
        // animation.
        if (collapsed && this.showShader) {
            shaderView.setVisibility(View.VISIBLE);
        } else  {
            shaderView.setVisibility(View.GONE);
        }
        postInvalidate();
    }

    /**
     * Called from the end-of-animation callback in toggleExpand.
     */
    public interface OnExpandStateChangeListener {
        /**
         * CallBack when ExpandableTextView Expand or Collapsed
         *
         * @param textView the TextView
         * @param isExpanded the state
         */
        void onExpandStateChanged(TextView textView, boolean isExpanded);
    }
}
