package com.mirerel.facesecret.animation;

import android.animation.TimeAnimator;
import android.util.Property;
import android.view.View;

/**
 * Moves one float property of a view from a start value to a final value like a mass on a spring
 * (mass 1, no start velocity). Stiffness and damping ratio are set on {@link #getSpring()}; a
 * damping ratio below 1 overshoots and swings back before it settles.
 */
public class SpringAnimator {

    public static final Property<View, Float> SCALE_X = View.SCALE_X;
    public static final Property<View, Float> SCALE_Y = View.SCALE_Y;

    /**
     * Stiffness and damping ratio of the spring.
     */
    public static class Spring {
        private float stiffness = 1500f;
        private float dampingRatio = 0.5f;

        public Spring setStiffness(float stiffness) {
            if (stiffness <= 0) {
                throw new IllegalArgumentException("Spring stiffness must be positive.");
            }
            this.stiffness = stiffness;
            return this;
        }

        public Spring setDampingRatio(float dampingRatio) {
            if (dampingRatio < 0) {
                throw new IllegalArgumentException("Damping ratio must not be negative.");
            }
            this.dampingRatio = dampingRatio;
            return this;
        }

        /**
         * Displacement from the rest position after t seconds, starting at x0 with no velocity.
         */
        double displacement(double x0, double t) {
            double w = Math.sqrt(stiffness);
            double z = dampingRatio;
            if (z < 1) {
                double wd = w * Math.sqrt(1 - z * z);
                return Math.exp(-z * w * t) * (x0 * Math.cos(wd * t) + (z * w * x0 / wd) * Math.sin(wd * t));
            } else if (z == 1) {
                return Math.exp(-w * t) * (x0 + w * x0 * t);
            } else {
                double s = w * Math.sqrt(z * z - 1);
                double r1 = -z * w + s;
                double r2 = -z * w - s;
                double c2 = -r1 * x0 / (r2 - r1);
                double c1 = x0 - c2;
                return c1 * Math.exp(r1 * t) + c2 * Math.exp(r2 * t);
            }
        }
    }

    /**
     * The spring stops once it is this close to rest, measured in units of the property per
     * frame-to-frame step (scale values change by far less than this at rest).
     */
    private static final double REST_THRESHOLD = 0.002;

    private final View view;
    private final Property<View, Float> property;
    private final float finalPosition;
    private final Spring spring = new Spring();
    private Float startValue;
    private TimeAnimator animator;

    public SpringAnimator(View view, Property<View, Float> property, float finalPosition) {
        this.view = view;
        this.property = property;
        this.finalPosition = finalPosition;
    }

    public Spring getSpring() {
        return spring;
    }

    public SpringAnimator setStartValue(float startValue) {
        this.startValue = startValue;
        return this;
    }

    /**
     * Starts from the start value (or the property's current value when none was set) and runs
     * until the spring comes to rest at the final value.
     */
    public void start() {
        cancel();
        final float from = startValue != null ? startValue : property.get(view);
        final double x0 = from - finalPosition;
        property.set(view, from);
        animator = new TimeAnimator();
        animator.setTimeListener(new TimeAnimator.TimeListener() {
            private double last = x0;

            @Override
            public void onTimeUpdate(TimeAnimator animation, long totalTime, long deltaTime) {
                double x = spring.displacement(x0, totalTime / 1000.0);
                boolean atRest = Math.abs(x) < REST_THRESHOLD && Math.abs(x - last) < REST_THRESHOLD;
                last = x;
                if (atRest) {
                    property.set(view, finalPosition);
                    animation.end();
                } else {
                    property.set(view, (float) (finalPosition + x));
                }
            }
        });
        animator.start();
    }

    /**
     * Stops where it is, leaving the property at its current value.
     */
    public void cancel() {
        if (animator != null) {
            animator.setTimeListener(null);
            animator.cancel();
            animator = null;
        }
    }
}
