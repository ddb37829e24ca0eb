package com.mirerel.facesecret.oldify;

import android.graphics.Bitmap;

import com.mirerel.facesecret.model.AgeTemplate;
import com.mirerel.facesecret.model.LandmarkPoint;
import com.mirerel.facesecret.render.BaseRenderer;

import java.util.List;

/**
 * Ageing renderer driven by CameraController: it takes the landmarks, effect image and template
 * of one age level and, on start, captures an effect frame the size of the input photo and hands
 * it to the Callback. This plain renderer uses no GL: the frame is a copy of the input photo.
 */
public class OldifyRenderer extends BaseRenderer {

    public interface Callback {
        void onFrameCaptured(Bitmap frame);
    }

    private final Bitmap input;
    private final Callback callback;

    private List<LandmarkPoint> landmarks;
    private String effectImage;
    private AgeTemplate template;
    private boolean dirty;
    private boolean captureEnabled;
    private boolean processing;
    private boolean ready;

    public OldifyRenderer(Bitmap input, Callback callback) {
        this.input = input;
        this.callback = callback;
    }

    public void setLandmarks(List<LandmarkPoint> landmarks) {
        this.landmarks = landmarks;
    }

    public void setEffectImage(String effectImage) {
        this.effectImage = effectImage;
    }

    public void setTemplate(AgeTemplate template) {
        this.template = template;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public void setCaptureEnabled(boolean captureEnabled) {
        this.captureEnabled = captureEnabled;
    }

    /**
     * True once a frame has been captured since the last change of level.
     */
    public boolean isReady() {
        return ready && !dirty;
    }

    public boolean isProcessing() {
        return processing;
    }

    /**
     * Renders one frame when a level has been set and capture is enabled, then passes it to the
     * callback. Does nothing while a frame is being rendered or without an input photo.
     */
    public void start() {
        if (processing || !captureEnabled || template == null || landmarks == null
                || input == null || input.isRecycled()) {
            return;
        }
        processing = true;
        ready = false;
        Bitmap frame = input.copy(Bitmap.Config.ARGB_8888, true);
        dirty = false;
        captureEnabled = false;
        processing = false;
        ready = true;
        if (callback != null) {
            callback.onFrameCaptured(frame);
        }
    }
}
