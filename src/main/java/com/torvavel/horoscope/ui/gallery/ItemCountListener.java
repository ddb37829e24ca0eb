/*
 * Receives selection-mode changes and the current item count with its mode.
 */
package com.torvavel.horoscope.ui.gallery;

public interface ItemCountListener {
	public void onStateChanged(boolean selectionMode);

	public void onCountChanged(boolean selectionMode, int count);
}
