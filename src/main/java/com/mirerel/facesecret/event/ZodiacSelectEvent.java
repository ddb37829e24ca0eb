package com.mirerel.facesecret.event;

/**
 * Posted when the user picks a zodiac sign; zodiacId is the chosen sign's id.
 */
public class ZodiacSelectEvent {
    private final int zodiacId;

    public ZodiacSelectEvent(int zodiacId) {
        this.zodiacId = zodiacId;
    }

    public int getZodiacId() {
        return zodiacId;
    }
}
