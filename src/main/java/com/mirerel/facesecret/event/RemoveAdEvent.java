package com.mirerel.facesecret.event;

/**
 * Carries no data. Posted when the remove-ads entry is tapped; the feature page starts the purchase.
 */
public class RemoveAdEvent {
}
