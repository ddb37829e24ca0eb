package com.mirerel.facesecret.event;

/**
 * Carries no data. It asks the future-baby screen to show the baby info input dialog.
 */
public class BabyInputEvent {
}
