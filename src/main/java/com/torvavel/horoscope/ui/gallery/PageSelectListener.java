/*
 * Callback through which a gallery page reports a position to its hosting activity.
 */
package com.torvavel.horoscope.ui.gallery;

public interface PageSelectListener {
    public void onSelected(int position);
}
