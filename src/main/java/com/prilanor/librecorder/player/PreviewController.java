/*
 * Connects an ExoPlayer to an OpenGL preview view by building a PreviewRenderer around the player
 * and installing it on that view. setPreviewView acts only once a player is held, and getPlayer
 * returns that same player.
 */
package com.prilanor.librecorder.player;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.View;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.prilanor.librecorder.view.GLTextureView;

public class PreviewController {

    private PreviewRenderer renderer;

    private SimpleExoPlayer player;
    private Context context;
    private View previewView;


    /**
     * Does nothing while no player is set.
     *
     * @param view GLSurfaceView or GLTextureView
     * @throws Exception if the view is neither a GLSurfaceView nor a GLTextureView
     */
    public void setPreviewView(View view) throws Exception {
        if (player != null) {
            // Stored before the type check, so an unsupported view is still kept here even though
            // the exception follows.
            previewView = view;
            if (view instanceof GLSurfaceView) {
                GLSurfaceView glSurfaceView = (GLSurfaceView) view;
                // A new renderer replaces any earlier one on each call; a GLSurfaceView accepts
                // setRenderer only once, so passing the same view again fails there.
                renderer = new PreviewRenderer(context, glSurfaceView, player);
                glSurfaceView.setRenderer(renderer);
            } else if (view instanceof GLTextureView) {
                GLTextureView glTextureView = (GLTextureView) view;
                renderer = new PreviewRenderer(context, glTextureView, player);
                glTextureView.setRenderer(renderer);
            } else {
                throw new Exception("you should set GlSurfaceView or GlTextureView as preview view");
            }
        }
    }

    public SimpleExoPlayer getPlayer() {
        return player;
    }
}
