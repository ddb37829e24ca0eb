/*
 * Evaluates an easing curve from a table of values spaced evenly over [0, 1], interpolating
 * linearly between neighbours; subclasses supply the table.
 */
package com.mirerel.facesecret.animation;

import android.view.animation.Interpolator;

abstract class LookupTableInterpolator implements Interpolator {
    private final float[] mValues;
    private final float mStepSize;

    protected LookupTableInterpolator(float[] values) {
        this.mValues = values;
        this.mStepSize = 1.0F / (float)(this.mValues.length - 1);
    }

    public float getInterpolation(float input) {
        if (input >= 1.0F) {
            return 1.0F;
        } else if (input <= 0.0F) {
            return 0.0F;
        } else {
            // Needs two or more values. With 5 values the step is 0.25, and input 0.6 gives
            // position 2 and weight 0.4.
            int position = Math.min((int)((float)(this.mValues.length - 1) * input), this.mValues.length - 2);
            float weight = (input - (float)position * this.mStepSize) / this.mStepSize;
            return this.mValues[position] + weight * (this.mValues[position + 1] - this.mValues[position]);
        }
    }
}
