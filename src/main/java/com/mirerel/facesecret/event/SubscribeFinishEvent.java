package com.mirerel.facesecret.event;

/**
 * Carries no data. Every subscribe screen closes when it gets one.
 */
public class SubscribeFinishEvent {
}
