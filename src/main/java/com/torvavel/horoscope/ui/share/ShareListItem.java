package com.torvavel.horoscope.ui.share;

/**
 * A row of the share sheet's grid.
 */
public interface ShareListItem {
}
