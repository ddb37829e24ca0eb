/*
 * Describes one animation segment of a LottieComposition from startFrame to endFrame, with its
 * start and end values and an optional easing interpolator. The progress getters turn frame
 * numbers into fractions of the composition's duration and cache them. containsProgress uses those
 * fractions to test whether a progress value falls within this segment.
 */
package com.mirerel.facesecret.animation2;

import android.graphics.PointF;
import android.view.animation.Interpolator;

import com.airbnb.lottie.LottieComposition;

public class Keyframe<T> {

    private final LottieComposition composition;
    public final T startValue;
    public final T endValue;
    public final Interpolator interpolator;
    public final float startFrame;
    public Float endFrame;

    /**
     * Float.MIN_VALUE marks "not yet computed"; a result exactly equal to it would simply be
     * recomputed on the next call.
     */
    private float cachedStartProgress = Float.MIN_VALUE;
    private float cachedEndProgress = Float.MIN_VALUE;

    public PointF inTangent = null;
    public PointF outTangent = null;

    /**
     * Non animation value.
     */
    public Keyframe(T value) {
        // With no composition, start progress is 0 and end progress is 1, so containsProgress
        // holds for every value in [0, 1).
        this.composition = null;
        this.startValue = value;
        this.endValue = value;
        this.interpolator = null;
        startFrame = Float.MIN_VALUE;
        endFrame = Float.MAX_VALUE;
    }

    public Keyframe(LottieComposition composition, T startValue, T endValue, Interpolator interpolator, float startFrame, Float endFrame) {
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = interpolator;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    /**
     * For example, a composition starting at frame 10 and lasting 100 frames, with startFrame 30,
     * gives (30 - 10) / 100 = 0.2.
     */
    public float getStartProgress() {
        if (composition == null) {
            return 0f;
        }
        if (cachedStartProgress == Float.MIN_VALUE) {
            cachedStartProgress = (startFrame - composition.getStartFrame()) / composition.getDurationFrames();
        }
        return cachedStartProgress;
    }

    public float getEndProgress() {
        if (composition == null) {
            return 1f;
        }
        if (cachedEndProgress == Float.MIN_VALUE) {
            // A null endFrame means the segment runs to the end of the composition.
            if (endFrame == null) {
                cachedEndProgress = 1f;
            } else {
                float startProgress = getStartProgress();
                // Continuing the example, endFrame 80 adds (80 - 30) / 100 = 0.5, for an end
                // progress of 0.7.
                float endProgressFromDuration = (endFrame - startFrame) / composition.getDurationFrames();
                cachedEndProgress = startProgress + endProgressFromDuration;
            }
        }
        return cachedEndProgress;
    }

    /**
     * No interpolator means the start value is held for the whole segment; the single-value
     * constructor always makes a hold keyframe.
     */
    public boolean isHold() {
        return interpolator == null;
    }

    /**
     * The end is excluded, so on a boundary where one segment ends and the next starts, only the
     * later segment contains that progress.
     */
    public boolean containsProgress(float progress) {
        return progress >= getStartProgress() && progress < getEndProgress();
    }

    @Override
    public String toString() {
        return "Keyframe{startValue=" + startValue +
                ", endValue=" + endValue +
                ", startFrame=" + startFrame +
                ", endFrame=" + endFrame +
                ", interpolator=" + interpolator +
                '}';
    }
}
