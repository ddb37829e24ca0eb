package com.mirerel.facesecret.event;

/**
 * Posted when a share sheet is cancelled; saveMode is the mode the sheet was opened in.
 */
public class ShareCancelEvent {
    private final boolean saveMode;

    public ShareCancelEvent(boolean saveMode) {
        this.saveMode = saveMode;
    }

    public boolean isSaveMode() {
        return saveMode;
    }
}
