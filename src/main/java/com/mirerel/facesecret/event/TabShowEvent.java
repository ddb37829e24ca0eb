package com.mirerel.facesecret.event;

/**
 * Tells the pages whether the header/tab bar is now shown.
 */
public class TabShowEvent {
    private final boolean shown;

    public TabShowEvent(boolean shown) {
        this.shown = shown;
    }

    public boolean isShown() {
        return shown;
    }
}
