package com.mirerel.facesecret.event;

/**
 * Carries no data. It tells the future-baby screen that the user chose to continue.
 */
public class BabyContinueEvent {
}
