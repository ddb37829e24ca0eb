package com.mirerel.facesecret.event;

/**
 * Asks MainActivity to show (true) or hide (false) the header/tab bar.
 */
public class HeaderVisibilityEvent {
    private final boolean visible;

    public HeaderVisibilityEvent(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }
}
