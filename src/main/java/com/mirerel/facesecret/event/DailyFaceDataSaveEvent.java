package com.mirerel.facesecret.event;

/**
 * Carries no data. Posted after a daily face report has been saved.
 */
public class DailyFaceDataSaveEvent {
}
