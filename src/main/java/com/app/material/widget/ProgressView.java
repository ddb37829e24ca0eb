/*
 * A progress indicator view that draws through a circular or linear progress drawable installed as
 * its background, chosen and styled from XML attributes. applyAttributes builds or restyles that
 * drawable and replays any progress values it was given. The public getters and setters pass
 * through to the drawable. When autoStart is set, attach, detach and visibility changes start and
 * stop the drawable's animation. When the view resolved a nonzero theme style, it registers with
 * ThemeManager while attached and reapplies its style through applyColor whenever the style id for
 * its group changes.
 */
package com.app.material.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.b1.b2.b3.R;
import com.b1.b2.b3.material.drawable.CircularProgressDrawable;
import com.b1.b2.b3.material.drawable.LinearProgressDrawable;
import com.mirerel.facesecret.theme2.ThemeManager;
import com.mirerel.facesecret.theme.ViewUtil;

public class ProgressView extends View implements ThemeManager.ThemeChangeListener {
    /**
     * Starts at Integer.MIN_VALUE, so the first onThemeChanged call applies the style unless
     * getStyleId happens to return that same value.
     */
    protected int appliedColor = Integer.MIN_VALUE;

    private boolean autoStart = false;

    private boolean circular = true;

    private Drawable progressDrawable;

    private int styleRes;

    protected int groupId; // Theme style ID, used to re-apply the style when the theme changes

    /**
     * The event argument is never read, which is why onAttachedToWindow can pass null to force a
     * check. The style is reapplied only when the current id differs from the last applied one, so
     * repeated theme events with an unchanged style do no work.
     */
    @Override public void onThemeChanged(ThemeManager.ThemeChangeEvent event) {
        int currentThemePrimaryStyle = ThemeManager.getInstance().getStyleId(groupId);

        if (appliedColor != currentThemePrimaryStyle) {
            this.appliedColor = currentThemePrimaryStyle;
            applyColor(appliedColor);
        }
    }

    public ProgressView(Context context) {
        this(context, null, 0, 0);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 0);
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        applyAttributes(context, attrs, defStyleAttr, defStyleRes);
        groupId = ThemeManager.resolveThemeStyle(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The style resource is passed as defStyleRes with null attrs, so applyAttributes reads values
     * from that style alone. A drawable of the same kind is restyled in place, and a change of
     * circular builds a new one.
     */
    public void applyColor(int themeAttribute) {
        ViewUtil.applyStyle(this, themeAttribute);
        applyAttributes(getContext(), null, 0, themeAttribute);
    }

    /**
     * True when there is no drawable yet, or when the existing one is the wrong class for the
     * requested shape. For example, a CircularProgressDrawable with circular false needs a
     * LinearProgressDrawable.
     */
    private boolean needsNewDrawable(boolean circular) {
        if (this.progressDrawable == null) return true;
        if (circular) return !(this.progressDrawable instanceof CircularProgressDrawable);
        else return !(this.progressDrawable instanceof LinearProgressDrawable);
    }

    protected void applyAttributes(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {

        boolean wasAnimating = false;
        int progressStyle = 0;
        // The -1 values mean "attribute not given". Later steps act only on values of 0 or more,
        // so an absent attribute leaves the drawable's current mode or progress untouched.
        int progressMode = -1;
        float progress = -1;
        float secondaryProgress = -1;

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProgressView, defStyleAttr,
                defStyleRes);
        int indexCount = a.getIndexCount();
        for (int x = 0; x < indexCount; x++) {
            int attr = a.getIndex(x);

            if (attr == R.styleable.ProgressView_pv_autostart) {
                this.autoStart = a.getBoolean(attr, false);
            } else if (attr == R.styleable.ProgressView_pv_circular) {
                this.circular = a.getBoolean(attr, true);
            } else if (attr == R.styleable.ProgressView_pv_progressStyle) {
                progressStyle = a.getResourceId(attr, 0);
            } else if (attr == R.styleable.ProgressView_pv_progressMode) {
                progressMode = a.getInteger(attr, 0);
            } else if (attr == R.styleable.ProgressView_pv_progress) {
                progress = a.getFloat(attr, 0);
            } else if (attr == R.styleable.ProgressView_pv_secondaryProgress) {
                secondaryProgress = a.getFloat(attr, 0);
            }
        }
        // Recycling before any drawable work frees the TypedArray even if building the drawable
        // later throws.
        a.recycle();

        // A new drawable is built only when none exists or when the shape changed; otherwise the
        // existing one is kept with its state.
        if (needsNewDrawable(circular)) {

            styleRes = progressStyle;
            // With no pv_progressStyle, the default Material style for the chosen shape is used.
            if (styleRes == 0) {
                styleRes =
                        circular ? R.style.Material_Drawable_CircularProgress
                                : R.style.Material_Drawable_LinearProgress;
            }
            // Records whether the drawable being replaced was animating, so the new one can be
            // restarted at the end and a running indicator does not freeze.
            wasAnimating = progressDrawable != null && ((Animatable) progressDrawable).isRunning();
            this.progressDrawable =
                    circular ? new CircularProgressDrawable.Builder(context, styleRes)
                            .build()
                            : new LinearProgressDrawable.Builder(context, styleRes)
                                    .build();
            // The drawable is installed as the background, so the view itself draws nothing beyond
            // it.
            ViewUtil.setBackground(this, progressDrawable);

        } else if (styleRes != progressStyle) {
            // This restyles the existing drawable rather than rebuilding it, so its progress
            // values and animation continue.
            styleRes = progressStyle;
            if (progressDrawable instanceof CircularProgressDrawable) {
                ((CircularProgressDrawable) progressDrawable)
                        .applyStyle(context, styleRes);
            } else {
                ((LinearProgressDrawable) progressDrawable).applyStyle(context,
                        styleRes);
            }
        }

        // The dispatch here uses the drawable's actual class, while the getters and setters below
        // go by the circular flag. applyAttributes keeps the two consistent.
        if (progressMode >= 0) {
            if (progressDrawable instanceof CircularProgressDrawable) {
                ((CircularProgressDrawable) progressDrawable)
                        .setProgressMode(progressMode);
            } else {
                ((LinearProgressDrawable) progressDrawable)
                        .setProgressMode(progressMode);
            }
        }

        if (progress >= 0) {
            // Replayed after the drawable is settled, so the value lands on the drawable that is
            // now installed.
            setProgress(progress);
        }

        if (secondaryProgress >= 0) {
            setSecondaryProgress(secondaryProgress);
        }

        // Restart the animation if the replaced drawable was running
        if (wasAnimating) {
            startAnimation();
        }
    }

    @Override protected void onVisibilityChanged(View changedView, int visibility) {
        // Changes to an ancestor's visibility also arrive here with changedView set to that
        // ancestor, which the next check filters out.
        super.onVisibilityChanged(changedView, visibility);

        // Don't care about visibility changes of other views, just our own.
        if (changedView != this) return;

        // Without autoStart, the caller controls the animation, and visibility changes leave it
        // alone.
        if (autoStart) {
            if (visibility == GONE || visibility == INVISIBLE) {
                stopAnimation();
            } else {
                startAnimation();
            }
        }
    }
    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // A view attached while already visible gets no visibility callback for that state, so
        // autoStart is handled here as well.
        if (getVisibility() == View.VISIBLE && autoStart) {
            startAnimation();
        }

        // A groupId of 0 means no theme style was resolved, so the view neither listens for theme
        // changes nor reapplies a style.
        if (groupId != 0) {
            ThemeManager.getInstance().addListener(this);
            // A null event makes onThemeChanged compare the current style id right away, so theme
            // changes made while the view was detached are picked up.
            onThemeChanged(null);
        }
    }

    @Override protected void onDetachedFromWindow() {
        // The animation is stopped before detaching, so a drawable that is no longer on screen
        // does not keep animating.
        if (autoStart) {
            stopAnimation();
        }

        super.onDetachedFromWindow();

        if (groupId != 0) {
            // Removing the listener on detach balances the addListener in onAttachedToWindow, so
            // ThemeManager does not call a detached view.
            ThemeManager.getInstance().removeListener(this);
        }
    }

    public int getProgressMode() {
        // The cast follows the circular flag, which applyAttributes keeps in step with the
        // drawable's actual class.
        return circular ? ((CircularProgressDrawable) progressDrawable)
                .getProgressMode() : ((LinearProgressDrawable) progressDrawable).getProgressMode();
    }

    public float getProgress() {
        return circular ? ((CircularProgressDrawable) progressDrawable)
                .getProgress() : ((LinearProgressDrawable) progressDrawable)
                .getProgress();
    }

    public float getSecondaryProgress() {
        return circular ? ((CircularProgressDrawable) progressDrawable)
                .getSecondaryProgress() : ((LinearProgressDrawable) progressDrawable).getSecondaryProgress();
    }

    public void setProgress(float progress) {
        // The cast follows the circular flag, as in the getters.
        if (circular) {
            ((CircularProgressDrawable) progressDrawable)
                    .setProgress(progress);
        } else {
            ((LinearProgressDrawable) progressDrawable).setProgress(progress);
        }
    }

    public void setSecondaryProgress(float secondaryProgress) {
        if (circular) {
            ((CircularProgressDrawable) progressDrawable)
                    .setSecondaryProgress(secondaryProgress);
        } else {
            ((LinearProgressDrawable) progressDrawable)
                    .setSecondaryProgress(secondaryProgress);
        }
    }

    public void startAnimation() {
        // Start and stop do nothing before a drawable exists.
        if (progressDrawable != null) {
            ((Animatable) progressDrawable).start();
        }
    }
    public void stopAnimation() {
        if (progressDrawable != null) {
            ((Animatable) progressDrawable).stop();
        }
    }

}
