package com.mirerel.facesecret.event;

/**
 * Carries no data. Posted when the compatibility result screen closes.
 */
public class MatchResultClosedEvent {
}
