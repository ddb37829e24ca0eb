/*
 * Mutable holder for the seven frame parameters. set overwrites all of them and returns this, so a
 * single reused instance can be filled and passed on in one expression, as getValueAt does.
 */
package com.mirerel.facesecret.animation2;

import android.support.annotation.RestrictTo;

public class KeyframeValues<T> {
    private float startY;
    private float startX;
    private T startValue;
    private T endValue;
    private float endX;
    private float endTime;
    private float endY;

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public KeyframeValues<T> set(float startY, float startX, T startValue, T endValue, float endX, float endTime, float endY) {
        this.startY = startY;
        this.startX = startX;
        this.startValue = startValue;
        this.endValue = endValue;
        this.endX = endX;
        this.endTime = endTime;
        this.endY = endY;
        return this;
    }
}
