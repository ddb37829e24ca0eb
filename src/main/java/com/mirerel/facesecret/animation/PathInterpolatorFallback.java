/*
 * Approximates a path, such as the cubic createCubicPath builds, by points sampled along its
 * length, and evaluates it as an interpolator. For an input x, it finds the sampled segment whose
 * x range holds the input and interpolates y linearly within it.
 */
package com.mirerel.facesecret.animation;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.view.animation.Interpolator;

class PathInterpolatorFallback implements Interpolator {
    private final float[] mX;
    private final float[] mY;

    PathInterpolatorFallback(Path path) {
        PathMeasure pathMeasure = new PathMeasure(path, false);
        float pathLength = pathMeasure.getLength();
        // One sample per 0.002 of arc length, plus the end point: a path of length 1.5 gives 751
        // samples.
        int numPoints = (int)(pathLength / 0.002F) + 1;
        this.mX = new float[numPoints];
        this.mY = new float[numPoints];
        float[] position = new float[2];

        for(int i = 0; i < numPoints; ++i) {
            // Samples are spaced evenly in arc length, not in x, which is why lookups search mX.
            pathMeasure.getPosTan(pathLength * (float)i / (float)(numPoints - 1), position, (float[])null);
            this.mX[i] = position[0];
            this.mY[i] = position[1];
        }

    }

    PathInterpolatorFallback(float controlX1, float controlY1, float controlX2, float controlY2) {
        this(createCubicPath(controlX1, controlY1, controlX2, controlY2));
    }

    public float getInterpolation(float input) {
        if (input <= 0.0F) {
            return 0.0F;
        } else if (input >= 1.0F) {
            return 1.0F;
        } else {
            int startIndex = 0;
            int endIndex = this.mX.length - 1;

            // binary search for the sampled segment that contains the input
            while (endIndex - startIndex > 1) {
                // Keeps mX[start] <= input < mX[end] for ascending mX, and ends with the two
                // indices adjacent.
                int midIndex = (startIndex + endIndex) / 2;
                if (input < this.mX[midIndex]) {
                    endIndex = midIndex;
                } else {
                    startIndex = midIndex;
                }
            }

            float xRange = this.mX[endIndex] - this.mX[startIndex];
            // A vertical segment has no x width, so its start y is returned instead of dividing by
            // zero.
            if (xRange == 0.0F) {
                return this.mY[startIndex];
            } else {
                float fraction = (input - this.mX[startIndex]) / xRange;
                float startY = this.mY[startIndex];
                return startY + fraction * (this.mY[endIndex] - startY);
            }
        }
    }

    private static Path createCubicPath(float controlX1, float controlY1, float controlX2, float controlY2) {
        Path path = new Path();
        path.moveTo(0.0F, 0.0F);
        path.cubicTo(controlX1, controlY1, controlX2, controlY2, 1.0F, 1.0F);
        return path;
    }
}
