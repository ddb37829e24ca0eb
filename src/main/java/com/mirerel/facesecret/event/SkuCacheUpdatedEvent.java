package com.mirerel.facesecret.event;

/**
 * Carries no data. Posted after the SKU details cache has been refilled.
 */
public class SkuCacheUpdatedEvent {
}
