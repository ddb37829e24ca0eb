package com.mirerel.facesecret.event;

/**
 * Carries no data. Posted when the VIP state may have changed.
 */
public class VipChangedEvent {
}
