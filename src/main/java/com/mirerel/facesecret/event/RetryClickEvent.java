package com.mirerel.facesecret.event;

/**
 * Carries no data. Posted when the user taps retry after a horoscope load error.
 */
public class RetryClickEvent {
}
