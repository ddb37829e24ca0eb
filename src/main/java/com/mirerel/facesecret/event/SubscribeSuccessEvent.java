package com.mirerel.facesecret.event;

/**
 * Posted after a successful subscription (1) or when the rate guide closes (3).
 */
public class SubscribeSuccessEvent {
    private final int type;

    public SubscribeSuccessEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
