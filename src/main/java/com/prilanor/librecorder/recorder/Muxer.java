/*
 * Abstract muxer base whose FORMAT enum names MPEG4 and HLS.
 */
package com.prilanor.librecorder.recorder;

public abstract class Muxer {

    public enum FORMAT {MPEG4, HLS}

}
