/*
 * Callback that passes a mode and an index on selection.
 */
package com.torvavel.horoscope.ui.gallery;

public interface SelectListener {
    public void onSelect(int mode, int index);
}
