package com.prilanor.librecorder.player;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.view.View;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.prilanor.librecorder.view.GLTextureView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renderer for the recorder's preview view (a GLSurfaceView or a GLTextureView) showing the
 * player's output. This build draws no video frames: it keeps the viewport matched to the view and
 * clears each frame.
 */
public class PreviewRenderer implements GLSurfaceView.Renderer {

    private final Context context;
    private final View view;
    private final SimpleExoPlayer player;

    public PreviewRenderer(Context context, GLSurfaceView view, SimpleExoPlayer player) {
        this(context, (View) view, player);
    }

    public PreviewRenderer(Context context, GLTextureView view, SimpleExoPlayer player) {
        this(context, (View) view, player);
    }

    private PreviewRenderer(Context context, View view, SimpleExoPlayer player) {
        this.context = context;
        this.view = view;
        this.player = player;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glClearColor(0f, 0f, 0f, 1f);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }
}
