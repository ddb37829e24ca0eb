/*
 * Empty marker event posted on the EventBus once a star is tapped.
 */
package com.torvavel.horoscope.ui.rateGuide;

public class RateGuideEvent {

    public RateGuideEvent() {
    }
}
