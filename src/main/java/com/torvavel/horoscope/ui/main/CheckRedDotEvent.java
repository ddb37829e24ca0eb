/*
 * Carries no data; MainActivity subscribes to it with an empty handler.
 */
package com.torvavel.horoscope.ui.main;

public class CheckRedDotEvent {
}
