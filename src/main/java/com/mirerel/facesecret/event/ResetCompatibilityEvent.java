package com.mirerel.facesecret.event;

/**
 * Carries no data. It returns the compatibility screen to its first-open state.
 */
public class ResetCompatibilityEvent {
}
