/*
 * Creates a cubic Bezier easing curve from (0,0) to (1,1). It uses PathInterpolator on API 21 and
 * up, and otherwise PathInterpolatorFallback sampling the same curve.
 */
package com.mirerel.facesecret.animation;

import android.os.Build;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

public final class InterpolatorCompat {
    public static Interpolator create(float controlX1, float controlY1, float controlX2, float controlY2) {
        return (Interpolator)(Build.VERSION.SDK_INT >= 21 ? new PathInterpolator(controlX1, controlY1, controlX2, controlY2) : new PathInterpolatorFallback(controlX1, controlY1, controlX2, controlY2));
    }
}
