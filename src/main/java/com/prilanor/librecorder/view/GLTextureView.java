package com.prilanor.librecorder.view;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * TextureView that a preview renderer is attached to, as an alternative to GLSurfaceView. This
 * build runs no GL thread, so the renderer is held but never called.
 */
public class GLTextureView extends TextureView {

    private GLSurfaceView.Renderer renderer;

    public GLTextureView(Context context) {
        super(context);
    }

    public GLTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRenderer(GLSurfaceView.Renderer renderer) {
        this.renderer = renderer;
    }
}
