// Stand-in for ExoPlayerFilter's EPlayerView (outside code no registry serves): a SurfaceView
// that ExoPlayer renders into directly, keeping the video's aspect ratio. It does no GL work: a
// GlFilter set on it draws on the view's canvas, over the video, on every frame. onResume/onPause
// follow the surface's life, and the player reference is released when the view leaves its window.
package com.daasuu.epf;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.daasuu.epf.filter.GlFilter;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.video.VideoListener;
import com.google.android.exoplayer2.video.VideoSize;

public class EPlayerView extends SurfaceView implements VideoListener {

    private SimpleExoPlayer player;
    private GlFilter glFilter;
    /** Width / height of the video; 0 until the first size is known. */
    private float videoAspect;

    public EPlayerView(Context context) {
        this(context, null);
    }

    public EPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                onResume();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                onPause();
            }
        });
    }

    public EPlayerView setSimpleExoPlayer(SimpleExoPlayer player) {
        if (this.player != null) {
            this.player.removeVideoListener(this);
            this.player.clearVideoSurfaceHolder(getHolder());
        }
        this.player = player;
        if (player != null) {
            player.addVideoListener(this);
            player.setVideoSurfaceHolder(getHolder());
        }
        return this;
    }

    public void setGlFilter(GlFilter filter) {
        glFilter = filter;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (glFilter != null) {
            glFilter.draw(canvas);
            postInvalidateOnAnimation();
        }
    }

    /** The surface exists: keep the screen on while it shows video. */
    public void onResume() {
        setKeepScreenOn(true);
    }

    /** The surface is gone. */
    public void onPause() {
        setKeepScreenOn(false);
    }

    /** Forgets the player and filter; the caller releases the player itself. */
    public void releasePlayer() {
        player = null;
        glFilter = null;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releasePlayer();
    }

    @Override
    public void onVideoSizeChanged(VideoSize videoSize) {
        if (videoSize.height > 0) {
            videoAspect = videoSize.width * videoSize.pixelWidthHeightRatio / videoSize.height;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (videoAspect <= 0f) {
            return;
        }
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // Fit inside the measured box while keeping the video's shape.
        if (width > height * videoAspect) {
            width = (int) (height * videoAspect);
        } else {
            height = (int) (width / videoAspect);
        }
        setMeasuredDimension(width, height);
    }
}
