/*
 * Callback through which a tapped zodiac sign reports its list position and screen coordinates.
 */
package com.torvavel.horoscope.ui.main.compatibility;

public interface PositionListener {

    void onZodiacSelected(int position, int x, int y);
}
