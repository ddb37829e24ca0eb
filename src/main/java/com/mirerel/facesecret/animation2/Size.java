/*
 * Immutable float width and height pair; the no-argument constructor gives 1 by 1, and toString
 * prints the width, an x, then the height.
 */
package com.mirerel.facesecret.animation2;

public class Size {
    private final float width;
    private final float height;

    public Size(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public Size() {
        this(1f, 1f);
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return getWidth() + "x" + getHeight();
    }
}
