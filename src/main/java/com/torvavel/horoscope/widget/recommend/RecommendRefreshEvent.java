/*
 * Empty marker event that the container posts on the default EventBus after it adds recommended
 * rows.
 */
package com.torvavel.horoscope.widget.recommend;

public class RecommendRefreshEvent {
}
