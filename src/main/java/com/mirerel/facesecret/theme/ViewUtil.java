/*
 * Applies part of a style resource to a view at runtime and sets backgrounds on both old and new
 * API levels. A sorted table of attribute ids is built once when the class loads. applyStyle reads
 * the style against that table, and index finds each attribute's slot in the resulting TypedArray
 * by binary search, which only works because the table is sorted. Backgrounds from a style go
 * through setBackground.
 */
package com.mirerel.facesecret.theme;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import java.util.Arrays;

/**
 * Helpers for applying a style or a background to a view in code.
 */
public final class ViewUtil {

    /**
     * Sorted attribute ids; an attribute's position here is its index in the TypedArray that
     * applyStyle reads.
     */
    private static final int[] STYLE_ATTRS;

    static {
        int[] attrs = {
                android.R.attr.background,
                android.R.attr.padding,
                android.R.attr.paddingLeft,
                android.R.attr.paddingTop,
                android.R.attr.paddingRight,
                android.R.attr.paddingBottom,
                android.R.attr.minWidth,
                android.R.attr.minHeight,
                android.R.attr.alpha,
        };
        // obtainStyledAttributes needs the ids in ascending order.
        Arrays.sort(attrs);
        STYLE_ATTRS = attrs;
    }

    private ViewUtil() {
    }

    @SuppressWarnings("deprecation")
    public static void setBackground(View view, Drawable drawable) {
        // View.setBackground exists from API 16; older devices get setBackgroundDrawable, hence
        // the suppressed deprecation warning.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    /**
     * Applies the background, padding, minimum size and alpha that styleRes sets; attributes the
     * style leaves out keep their current values. A styleRes of 0 does nothing.
     */
    public static void applyStyle(View view, int styleRes) {
        if (styleRes == 0) {
            return;
        }
        TypedArray a = view.getContext().obtainStyledAttributes(null, STYLE_ATTRS, 0, styleRes);
        // Starting from the current padding keeps any side the style does not set.
        int left = view.getPaddingLeft();
        int top = view.getPaddingTop();
        int right = view.getPaddingRight();
        int bottom = view.getPaddingBottom();
        int padding = index(android.R.attr.padding);
        if (a.hasValue(padding)) {
            // The padding shorthand fills all four sides first, then the per-side attributes below
            // override single sides, e.g. padding 8 with paddingTop 2 gives 8, 2, 8, 8.
            left = top = right = bottom = a.getDimensionPixelSize(padding, 0);
        }
        left = a.getDimensionPixelSize(index(android.R.attr.paddingLeft), left);
        top = a.getDimensionPixelSize(index(android.R.attr.paddingTop), top);
        right = a.getDimensionPixelSize(index(android.R.attr.paddingRight), right);
        bottom = a.getDimensionPixelSize(index(android.R.attr.paddingBottom), bottom);

        int background = index(android.R.attr.background);
        if (a.hasValue(background)) {
            setBackground(view, a.getDrawable(background));
        }
        int minWidth = index(android.R.attr.minWidth);
        if (a.hasValue(minWidth)) {
            view.setMinimumWidth(a.getDimensionPixelSize(minWidth, 0));
        }
        int minHeight = index(android.R.attr.minHeight);
        if (a.hasValue(minHeight)) {
            view.setMinimumHeight(a.getDimensionPixelSize(minHeight, 0));
        }
        int alpha = index(android.R.attr.alpha);
        if (a.hasValue(alpha)) {
            view.setAlpha(a.getFloat(alpha, 1f));
        }
        a.recycle();
        // After the background, whose own padding would otherwise replace it.
        view.setPadding(left, top, right, bottom);
    }

    /**
     * Slot of attr in STYLE_ATTRS; valid only for ids present in the array, since binarySearch
     * returns a negative value for anything else.
     */
    private static int index(int attr) {
        return Arrays.binarySearch(STYLE_ATTRS, attr);
    }
}
