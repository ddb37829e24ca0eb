/*
 * Plays a single video Uri through a MediaPlayer that renders into this TextureView's surface.
 * Opening needs both a Uri and a live Surface, so openVideo returns early until both exist. It is
 * called again from prepare(), and from start(), setVideoURI and onSurfaceTextureAvailable when
 * prepareRequested is set. The flags startWhenPrepared and pendingSeekMs carry requests made
 * before the asynchronous prepare finishes, and onPrepared applies them. Player events fan out to
 * whichever of the three listener slots declare them, each call carrying the one shared tag. Video
 * size changes feed applyScale, which transforms the texture.
 */
package com.torvavel.horoscope.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

/**
 * Plays one video Uri with a MediaPlayer on a TextureView. prepare() loads it as soon as the
 * surface exists and starts playback once it is ready; start(), pause() and seekTo() drive it
 * afterwards, and release() frees the player. One listener hears of player events, each call
 * carrying the tag given with the listener.
 */
public class TextureVideoView extends TextureView implements TextureView.SurfaceTextureListener {

    /**
     * Player events, for the screens that also need the prepared callback.
     */
    public interface PlaybackListener {
        void onPrepared(MediaPlayer mp, int tag);

        void onBufferingUpdate(MediaPlayer mp, int percent, int tag);

        void onCompletion(MediaPlayer mp, int tag);

        void onInfo(MediaPlayer mp, int what, int extra, int tag);

        boolean onError(MediaPlayer mp, int what, int extra, int tag);

        /**
         * Events the player reports that are neither info nor errors; none are sent today.
         */
        boolean onExtraEvent(MediaPlayer mp, int what, int extra, int tag);
    }

    /**
     * Player events, with the video size and state changes.
     */
    public interface MediaPlayerCallback {
        void onBufferingUpdate(MediaPlayer mp, int percent);

        void onCompletion(MediaPlayer mp, int tag);

        boolean onError(MediaPlayer mp, int what, int extra, int tag);

        /**
         * Called with the new state (one of the STATE_ constants) as what.
         */
        void onStateChanged(MediaPlayer mp, int what, int extra, int tag);

        boolean onInfo(MediaPlayer mp, int what, int extra, int tag);

        void onVideoSizeChanged(MediaPlayer mp, int width, int height);
    }

    /**
     * Player events, with the video size and seek progress.
     */
    public interface Listener {
        void onBufferingUpdate(MediaPlayer mp, int percent);

        boolean onError(MediaPlayer mp, int what, int extra, int tag);

        boolean onInfo(MediaPlayer mp, int what, int extra, int tag);

        void onVideoSizeChanged(MediaPlayer mp, int width, int height);

        /**
         * After a seek completes: percent of the video played, position and duration in ms.
         */
        void onSeekProgress(MediaPlayer mp, int percent, int msec, int totalMs);

        void onCompletion(MediaPlayer mp, int tag);
    }

    /**
     * Values kept in state and passed as what to onStateChanged; releasePlayer puts state back to
     * STATE_IDLE without reporting it.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_COMPLETED = 5;
    public static final int STATE_ERROR = -1;

    private Uri uri;
    private MediaPlayer player;
    private Surface surface;
    private boolean looping;
    /**
     * Set by prepare() and cleared by release(); while set, a new Uri or a newly available surface
     * opens the video at once.
     */
    private boolean prepareRequested;
    /**
     * Whether onPrepared should start playback; start() sets it and pause() clears it, so
     * whichever of the two runs last before preparation finishes decides.
     */
    private boolean startWhenPrepared;
    /**
     * A seek requested before the player is ready, in ms, or -1 for none; onPrepared issues it
     * before starting playback and resets it to -1.
     */
    private int pendingSeekMs = -1;
    private int state = STATE_IDLE;
    private ScaleManager.ScaleType scaleType = ScaleManager.ScaleType.FIT_XY;
    /**
     * Video size from onVideoSizeChanged, 0 until the player reports it; applyScale passes it to
     * ScaleManager together with the view size.
     */
    private int videoWidth;
    private int videoHeight;

    private PlaybackListener playbackListener;
    private MediaPlayerCallback mediaPlayerCallback;
    private Listener listener;
    /**
     * Shared by all three listener slots: each setter overwrites it, so every callback carries the
     * tag from the most recent setter call.
     */
    private int tag;

    public TextureVideoView(Context context) {
        this(context, null);
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextureVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The view listens to its own texture so it learns when a Surface exists to render into
        // and when it is gone.
        setSurfaceTextureListener(this);
    }

    public void setVideoURI(Uri uri) {
        // Any player for the previous Uri is dropped; the new Uri opens right away only if
        // prepare() is in effect and a surface already exists.
        this.uri = uri;
        releasePlayer();
        if (prepareRequested) {
            openVideo();
        }
    }

    public void setPlayLooping(boolean looping) {
        // Stored so openVideo applies it to players created later, and applied to the current
        // player if there is one.
        this.looping = looping;
        if (player != null) {
            player.setLooping(looping);
        }
    }

    public void setScaleType(ScaleManager.ScaleType scaleType) {
        this.scaleType = scaleType;
        applyScale();
    }

    public void setPlaybackListener(PlaybackListener listener, int tag) {
        this.playbackListener = listener;
        this.tag = tag;
    }

    public void setMediaPlayerCallback(MediaPlayerCallback callback, int tag) {
        this.mediaPlayerCallback = callback;
        this.tag = tag;
    }

    public void setListener(Listener listener, int tag) {
        this.listener = listener;
        this.tag = tag;
    }

    /**
     * Loads the video (now, or once the surface is ready) and plays it when it is prepared.
     */
    public void prepare() {
        prepareRequested = true;
        startWhenPrepared = true;
        // If a player already exists only the flags change, so a prepared, paused player is not
        // restarted here.
        if (player == null) {
            openVideo();
        }
    }

    public void start() {
        startWhenPrepared = true;
        // While the player is still preparing, the startWhenPrepared flag set above makes
        // onPrepared start it.
        if (player != null && isReady()) {
            player.start();
            setState(STATE_PLAYING);
        } else if (player == null && prepareRequested) {
            openVideo();
        }
    }

    public void pause() {
        // Cleared even when nothing is playing, so a player that is still preparing does not start
        // once prepared.
        startWhenPrepared = false;
        if (player != null && isReady() && player.isPlaying()) {
            player.pause();
            setState(STATE_PAUSED);
        }
    }

    public void seekTo(int msec) {
        // Seeks now when the player accepts it; otherwise the position waits in pendingSeekMs for
        // onPrepared, replacing any earlier pending seek.
        if (player != null && isReady()) {
            player.seekTo(msec);
        } else {
            pendingSeekMs = msec;
        }
    }

    public boolean isPlaying() {
        return player != null && isReady() && player.isPlaying();
    }

    /**
     * Frees the player; prepare() loads the video again.
     */
    public void release() {
        // Clearing prepareRequested keeps onSurfaceTextureAvailable, setVideoURI and start() from
        // reopening the video until prepare() is called again.
        prepareRequested = false;
        startWhenPrepared = false;
        releasePlayer();
    }

    private boolean isReady() {
        // States in which the player is prepared and accepts start, pause, seekTo and isPlaying;
        // IDLE, PREPARING and ERROR are excluded.
        return state == STATE_PREPARED || state == STATE_PLAYING || state == STATE_PAUSED
                || state == STATE_COMPLETED;
    }

    private void openVideo() {
        if (uri == null || surface == null) {
            // Opened again from onSurfaceTextureAvailable.
            return;
        }
        // An older player is freed first, so the view holds one MediaPlayer at a time.
        releasePlayer();
        MediaPlayer mp = new MediaPlayer();
        player = mp;
        // All listeners are attached before prepareAsync, so no callback from preparation is
        // missed.
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                setState(STATE_PREPARED);
                if (playbackListener != null) {
                    playbackListener.onPrepared(mp, tag);
                }
                // The pending seek is issued before start, so playback begins from that position.
                if (pendingSeekMs >= 0) {
                    mp.seekTo(pendingSeekMs);
                    pendingSeekMs = -1;
                }
                if (startWhenPrepared) {
                    mp.start();
                    setState(STATE_PLAYING);
                }
            }
        });
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                setState(STATE_COMPLETED);
                if (playbackListener != null) {
                    playbackListener.onCompletion(mp, tag);
                }
                if (mediaPlayerCallback != null) {
                    mediaPlayerCallback.onCompletion(mp, tag);
                }
                if (listener != null) {
                    listener.onCompletion(mp, tag);
                }
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                setState(STATE_ERROR);
                // handled is the OR of all three results; when none returns true, MediaPlayer goes
                // on to call the completion listener, which replaces STATE_ERROR with
                // STATE_COMPLETED.
                boolean handled = false;
                if (playbackListener != null) {
                    handled |= playbackListener.onError(mp, what, extra, tag);
                }
                if (mediaPlayerCallback != null) {
                    handled |= mediaPlayerCallback.onError(mp, what, extra, tag);
                }
                if (listener != null) {
                    handled |= listener.onError(mp, what, extra, tag);
                }
                return handled;
            }
        });
        mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // The PlaybackListener's onInfo result is not added in; only MediaPlayerCallback
                // and Listener decide handled.
                boolean handled = false;
                if (playbackListener != null) {
                    playbackListener.onInfo(mp, what, extra, tag);
                }
                if (mediaPlayerCallback != null) {
                    handled |= mediaPlayerCallback.onInfo(mp, what, extra, tag);
                }
                if (listener != null) {
                    handled |= listener.onInfo(mp, what, extra, tag);
                }
                return handled;
            }
        });
        mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                if (playbackListener != null) {
                    playbackListener.onBufferingUpdate(mp, percent, tag);
                }
                if (mediaPlayerCallback != null) {
                    mediaPlayerCallback.onBufferingUpdate(mp, percent);
                }
                if (listener != null) {
                    listener.onBufferingUpdate(mp, percent);
                }
            }
        });
        mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                // The video size is only known from this callback, so the scale transform is
                // redone here with it.
                videoWidth = width;
                videoHeight = height;
                applyScale();
                if (mediaPlayerCallback != null) {
                    mediaPlayerCallback.onVideoSizeChanged(mp, width, height);
                }
                if (listener != null) {
                    listener.onVideoSizeChanged(mp, width, height);
                }
            }
        });
        mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                if (listener != null) {
                    int duration = mp.getDuration();
                    int position = mp.getCurrentPosition();
                    // 100L makes the product long so it cannot overflow int on long positions;
                    // position 30000 of duration 120000 gives 3000000 / 120000 = 25. A duration of
                    // 0 or less gives 0.
                    int percent = duration > 0 ? (int) (100L * position / duration) : 0;
                    listener.onSeekProgress(mp, percent, position, duration);
                }
            }
        });
        try {
            // Data source, surface and looping must be set before prepareAsync; preparation runs
            // in the background and ends in onPrepared or onError.
            mp.setDataSource(getContext(), uri);
            mp.setSurface(surface);
            mp.setLooping(looping);
            setState(STATE_PREPARING);
            mp.prepareAsync();
        } catch (IOException | IllegalArgumentException | IllegalStateException | SecurityException e) {
            // A failure is reported to every listener as MEDIA_ERROR_UNKNOWN with extra 0, passing
            // the player that releasePlayer then frees, which also returns state to STATE_IDLE.
            setState(STATE_ERROR);
            if (playbackListener != null) {
                playbackListener.onError(mp, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0, tag);
            }
            if (mediaPlayerCallback != null) {
                mediaPlayerCallback.onError(mp, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0, tag);
            }
            if (listener != null) {
                listener.onError(mp, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0, tag);
            }
            releasePlayer();
        }
    }

    private void releasePlayer() {
        if (player != null) {
            // reset before release stops playback and drops the data source; state becomes
            // STATE_IDLE even when there was no player.
            player.reset();
            player.release();
            player = null;
        }
        state = STATE_IDLE;
    }

    private void setState(int newState) {
        state = newState;
        // Only MediaPlayerCallback hears state changes, and only while a player exists.
        if (mediaPlayerCallback != null && player != null) {
            mediaPlayerCallback.onStateChanged(player, newState, 0, tag);
        }
    }

    private void applyScale() {
        // The matrix comes from the view and video sizes; when ScaleManager gives none, the
        // previous transform stays.
        Matrix matrix = new ScaleManager(getWidth(), getHeight(), videoWidth, videoHeight).getScaleMatrix(scaleType);
        if (matrix != null) {
            setTransform(matrix);
            invalidate();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyScale();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // Wraps the texture in a Surface the MediaPlayer can draw into; an openVideo that returned
        // early for lack of a surface runs again here.
        surface = new Surface(surfaceTexture);
        if (prepareRequested) {
            openVideo();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        applyScale();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // The player goes with the surface it draws into; if prepareRequested is still set, the
        // next onSurfaceTextureAvailable reopens the video. Returning true lets the TextureView
        // release the SurfaceTexture itself.
        releasePlayer();
        if (surface != null) {
            surface.release();
            surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
