/*
 * Callback through which a tapped zodiac item reports its id to the screen hosting the grid.
 */
package com.torvavel.horoscope.ui.main.zodiacselect;

public interface OnZodiacSelectListener {
    void onZodiacSelected(int id);
}
