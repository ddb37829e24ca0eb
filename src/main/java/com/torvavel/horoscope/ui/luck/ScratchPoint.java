/*
 * Holds one immutable float x/y point, set in the constructor and read through two getters.
 */
package com.torvavel.horoscope.ui.luck;

/**
 * 一个点的坐标
 */
public class ScratchPoint {

    private float x;
    private float y;

    public ScratchPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
