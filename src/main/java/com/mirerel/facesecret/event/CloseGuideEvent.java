package com.mirerel.facesecret.event;

/**
 * Carries no data. Posted when the senior function guide closes, so the scan screen asks for camera permission again.
 */
public class CloseGuideEvent {
}
