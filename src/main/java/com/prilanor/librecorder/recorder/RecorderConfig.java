/*
 * Groups the recording settings in one mutable object: video and audio encoder settings, output
 * file and muxer. Its toString nests each encoder config's own string.
 */
package com.prilanor.librecorder.recorder;

import android.opengl.EGLContext;

import java.io.File;

public class RecorderConfig {
    /**
     * Fields are public and unchecked, so zero, negative or null values pass through as set.
     */
    public VideoEncoderConfig videoEncoderConfig;
    public AudioEncoderConfig audioEncoderConfig;
    public File outputFile;
    public Muxer muxer;

    @Override
    public String toString() {
        return "RecorderConfig{" +
                "videoEncoderConfig=" + videoEncoderConfig +
                ", audioEncoderConfig=" + audioEncoderConfig +
                ", mOutputFile=" + outputFile +
                ", muxer=" + muxer +
                '}';
    }

    /**
     * Unset ints stay at Java's default of zero, since no constructor assigns them.
     */
    public static class AudioEncoderConfig{
        public int numChannels;
        public int bitRate;
        public int sampleRate;

        @Override
        public String toString() {
            return "AudioEncoderConfig{" +
                    "numChannels=" + numChannels +
                    ", bitRate=" + bitRate +
                    ", sampleRate=" + sampleRate +
                    '}';
        }
    }

    /**
     * width, height and bitRate default to zero; eglContext defaults to null, which toString
     * prints as null.
     */
    public static class VideoEncoderConfig {
        public int width;
        public int height;
        public int bitRate;
        public EGLContext eglContext;

        @Override
        public String toString() {
            return "VideoEncoderConfig{" +
                    "mWidth=" + width +
                    ", mHeight=" + height +
                    ", mBitRate=" + bitRate +
                    ", mEglContext=" + eglContext +
                    '}';
        }
    }

    public enum SCREEN_ROTATION {LANDSCAPE,VERTICAL}

}
