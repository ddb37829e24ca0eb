/*
 * Holds the Facing enum with values BACKGROUND and FRONT.
 */
package com.prilanor.librecorder.recorder;

public class PreviewState {

    public enum Facing {BACKGROUND,FRONT}

}
