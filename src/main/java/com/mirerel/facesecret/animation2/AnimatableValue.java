/*
 * Holds one fixed value. getValueAt packs the seven frame parameters into a KeyframeValues reused
 * by this instance and hands it to getValue. By default getValue ignores it and returns the stored
 * value, or null from the no-argument constructor, so subclasses override getValue to compute from
 * it.
 */
package com.mirerel.facesecret.animation2;

import android.support.annotation.RestrictTo;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;

public class AnimatableValue<T> {
    protected T value = null;

    /**
     * The same holder is overwritten on every getValueAt call, so each call's data replaces the
     * last.
     */
    private final KeyframeValues<T> keyframeValues = new KeyframeValues<>();
    private BaseKeyframeAnimation<?, ?> animation;

    public AnimatableValue(){ }

    public AnimatableValue(T value) {
        this.value = value;
    }

    public T getValue(KeyframeValues<T> keyframeValues) {
        return value;
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public final T getValueAt(float startY, float startX, T startValue, T endValue, float endX, float endTime, float endY) {
        return getValue(keyframeValues.set(startY, startX, startValue, endValue, endX, endTime, endY));
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public final void setAnimation(BaseKeyframeAnimation<?, ?> animation) {
        this.animation = animation;
    }
}
