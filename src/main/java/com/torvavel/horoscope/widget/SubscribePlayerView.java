package com.torvavel.horoscope.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.daasuu.epf.EPlayerView;
import com.torvavel.horoscope.subscribe.bean.MovingTextItem;
import com.mirerel.facesecret.analytics.EventTracker;
import com.mirerel.facesecret.extractor.VideoExtractorsFactory;
import com.mirerel.facesecret.filter.MovingTextFilter;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.RawResourceDataSource;
import com.google.android.exoplayer2.video.VideoListener;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

/**
 * Plays one raw-resource video clip from startPosMs to endPosMs in a loop, skipping any excluded
 * periods, with optional subtitles drawn by a MovingTextFilter and a foreground view that covers
 * the player until the first start or after a failure.
 */
public class SubscribePlayerView extends EPlayerView
{
    /**
     * All four codes are sent as empty messages to PlayerHandler. Once sent, MSG_UPDATE_TEXT
     * re-sends itself every 50 ms.
     */
    private static final int MSG_UPDATE_TEXT = 1000;
    private static final int MSG_HIDE_FOREGROUND = 2000;
    private static final int MSG_START_PLAY = 3000;
    private static final int MSG_FAILED_SHOW = 4000;

    private SimpleExoPlayer player;
    private long      startPosMs;
    private long      endPosMs;
    private long[]    excludedPeriods;
    /**
     * -1 means there is no saved position. Any value of 0 or more is used once by the next play()
     * and then reset.
     */
    private long      resumePosMs = -1L;
    private PlayerHandler handler;
    private boolean startPending;

    private List<MovingTextItem> subtitles;
    protected MovingTextFilter subtitleFilter;

    private View    foregroundView;
    private boolean autoPlay = true;
    private int     failedImageResId;
    private int     failedTextResId;

    public SubscribePlayerView(Context context)
    {
        super(context);
    }

    public SubscribePlayerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setOnFailedImgResId(int resId)
    {
        failedImageResId = resId;
    }

    public void setOnFailedTextResId(int resId)
    {
        failedTextResId = resId;
    }

    /**
     * Removing pending messages of the same kind first means a repeated call restarts the delay
     * instead of queuing a duplicate. Before a video resource is set there is no handler, so the
     * call does nothing.
     */
    private void sendDelayedMessage(int what, long delay)
    {
        if (handler == null)
        {
            return;
        }
        handler.removeMessages(what);
        handler.sendEmptyMessageDelayed(what, delay);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Calling onResume() again within 500 ms pushes the start back rather than starting twice.
        sendDelayedMessage(MSG_START_PLAY, 500);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        if (player != null)
        {
            // play() seeks back to this saved value and calls onVideoResume instead of
            // onVideoStart.
            resumePosMs = player.getCurrentPosition();
            if (player.getPlayWhenReady())
            {
                player.setPlayWhenReady(false);
            }
        }
        onVideoPause();
    }

    @Override
    public void releasePlayer()
    {
        release();
        super.releasePlayer();
    }

    /**
     * Removing these messages stops the self-repeating MSG_UPDATE_TEXT loop. Once player is null,
     * play(), seekTo and getCurrentPositionMs do nothing.
     */
    private void release()
    {
        if (handler != null)
        {
            handler.removeMessages(MSG_START_PLAY);
            handler.removeMessages(MSG_UPDATE_TEXT);
            handler.removeMessages(MSG_HIDE_FOREGROUND);
        }

        onVideoStop();
        if (player != null)
        {
            player.stop();
            player.release();
            player = null;
        }
    }

    /**
     * 设置播放的video资源
     * @param videoResId 资源id
     * @param startPos 开始位置(ms)
     * @param endPos 结束位置(ms)
     */
    public void setVideoResource(int videoResId, long startPos, long endPos)
    {
        if (videoResId <= 0)
        {
            throw new IllegalArgumentException("video resource id invalid!");
        }
        // The clip must be at least 1 ms long: for example, 0..0 is rejected.
        if (startPos < 0 || endPos <= startPos)
        {
            throw new IllegalArgumentException("start position and/or end position invalid!");
        }

        this.startPosMs = startPos;
        this.endPosMs = endPos;

        // Handler() binds to the calling thread's Looper, so this must be called on a thread that
        // has one. Until this point sendDelayedMessage does nothing.
        handler = new PlayerHandler(this);

        initPlayer(videoResId, startPos, endPos);

        // initPlayer swallows its errors, so player can still be null here.
        setSimpleExoPlayer(player);
    }

    /**
     * excludePeriods is a flat list of pairs in ms, [start0, end0, start1, end1, ...], in
     * ascending order. For example, 0..10000 with {2000, 3000} jumps from any position in
     * 2000..2999 to 3001.
     */
    public void setVideoResourceWithExclusions(int videoResId, long startPos, long endPos, long... excludePeriods)
    {
        if (excludePeriods == null || excludePeriods.length == 0)
        {
            setVideoResource(videoResId, startPos, endPos);
            return;
        }

        if (videoResId <= 0)
        {
            throw new IllegalArgumentException("video resource id invalid!");
        }
        if (startPos < 0 || endPos <= startPos)
        {
            throw new IllegalArgumentException("start position and/or end position invalid!");
        }
        if (excludePeriods.length % 2 != 0)
        {
            throw new IllegalArgumentException("exclude periods size must be even!");
        }

        // Only the first pair is checked: a first exclusion starting at or after endPos, for
        // example endPos 5000 with {5000, 6000}, is rejected.
        if (endPos <= excludePeriods[0])
        {
            throw new IllegalArgumentException("all excluded, nothinig to play!");
        }

        this.startPosMs = startPos;
        this.endPosMs = endPos;

        this.excludedPeriods = excludePeriods;

        handler = new PlayerHandler(this);

        initPlayer(videoResId, startPos, endPos);

        setSimpleExoPlayer(player);
    }

    /**
     * 设置视频播放窗口的遮罩View,可以是ImageView或者VideoForegroundView。
     * view的显示范围及layout_margin，必须和视频播放窗口一致，
     * 且view摆放的层级应该在该播放view之上
     * @param foreground 遮罩view
     */
    public void setVideoForegroundView(View foreground)
    {
        // The view is hidden 100 ms after onVideoStart and shown again by showFailure.
        this.foregroundView = foreground;
    }

    /**
     * Any Throwable is printed and swallowed. If it happens before newSimpleInstance, player keeps
     * its previous value.
     */
    private void initPlayer(int videoResId, long startPos, long endPos)
    {
        // 1. Create a default TrackSelector
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);

        // 2. Create the player
        try
        {
            DataSpec dataSpec = new DataSpec(RawResourceDataSource.buildRawResourceUri(videoResId));

            final RawResourceDataSource rawResourceDataSource = new RawResourceDataSource(getContext().getApplicationContext());
            // The source is opened here so that getUri() has the resource URI to hand to
            // ProgressiveMediaSource. A missing resource fails here, before any player is created.
            rawResourceDataSource.open(dataSpec);

            ProgressiveMediaSource videoSource = new ProgressiveMediaSource.Factory(
                    new DataSource.Factory()
                    {
                        @Override
                        public DataSource createDataSource()
                        {
                            // Every call returns the same instance, which is already open.
                            return wrapSource(rawResourceDataSource);
                        }
                    }, new VideoExtractorsFactory()).createMediaSource(MediaItem.fromUri(rawResourceDataSource.getUri()));

            player = new SimpleExoPlayer.Builder(getContext().getApplicationContext()).setTrackSelector(trackSelector).setBandwidthMeter(bandwidthMeter).build();
            player.addListener(new Player.EventListener()
            {
                @Override
                public void onTimelineChanged(Timeline timeline, Object manifest, int reason)
                {

                }

                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState)
                {
                    Log.e("player", "==============> state: " + playbackState);

                    if (playWhenReady && playbackState == Player.STATE_READY)
                    {
                        Log.e("player", "playWhenReady && playbackState == Player.STATE_READY");
                    }
                    else if (playWhenReady)
                    {
                        if (player.getPlayerError() != null)
                        {
                            Log.e("player", "play failed!!!!");
                            handler.sendEmptyMessage(MSG_FAILED_SHOW);
                        }

                        Log.e("player", "playWhenReady");
                        startPending = false;
                    }
                    else
                    {
                        Log.e("player", "" + playbackState);
                    }
                }

                @Override
                public void onPlayerError(ExoPlaybackException error)
                {

                }

                @Override
                public void onSeekProcessed()
                {

                }
            });

            player.addVideoListener(new VideoListener()
            {
                @Override
                public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio)
                {

                }

                @Override
                public void onRenderedFirstFrame()
                {
                    Log.e("player", "onRenderedFirstFrame");
                }

                @Override
                public void onSurfaceSizeChanged(int width, int height)
                {

                }
            });

            player.prepare(videoSource);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    private static DataSource wrapSource(RawResourceDataSource rawResourceDataSource)
    {
        return rawResourceDataSource;
    }

    public void play()
    {
        if (player == null)
        {
            return;
        }
        if (resumePosMs >= 0)
        {
            player.seekTo(resumePosMs);
            resumePosMs = -1;

            onVideoResume();
        }
        else
        {
            // For example, startPosMs 0 with excludes {0, 1500} seeks to 1501.
            long startPos = skipExcludedPeriods(startPosMs);//防止排除区间是从头开始
            player.seekTo(startPos);

            onVideoStart();
        }

        if (!player.getPlayWhenReady())
        {
            player.setPlayWhenReady(true);
        }
    }

    /**
     * Returns end + 1 when pos falls in [start, end), and pos unchanged otherwise. For example,
     * with {2000, 3000}: 2500 gives 3001, 3000 gives 3000, and 1999 gives 1999. Only the first
     * pair whose end exceeds pos is applied. If the result lands in a later pair, the next 50 ms
     * tick skips that pair.
     */
    public long skipExcludedPeriods(long pos)
    {
        if (excludedPeriods == null)
            return pos;

        for (int i = 0; i < excludedPeriods.length; i += 2)
        {
            long start = excludedPeriods[i];
            long end = excludedPeriods[i + 1];

            if (pos >= end)
            {
                continue;
            }

            if (pos < start)
            {
                return pos;
            }

            return end + 1;
        }

        return pos;
    }

    /**
     * 设置SimpleExoPlayer
     * @param player SimpleExoPlayer.
     * @return 当前view
     */
    @Override
    public EPlayerView setSimpleExoPlayer(SimpleExoPlayer player)
    {
        super.setSimpleExoPlayer(player);
        return this;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        // window focus changes are ignored
    }

    @Override
    public void onRenderedFirstFrame()
    {
        super.onRenderedFirstFrame();
    }

    public void addSubtitle(CharSequence text, float textSize, int textColor, String typefaceName,
                            long startPosMs, long endPosMs,
                            int left, int right)
    {
        // Subtitles with zero or negative duration are dropped without notice.
        if (endPosMs - startPosMs <= 0)
        {
            return;
        }

        MovingTextItem item = new MovingTextItem(text, textSize, textColor, typefaceName, startPosMs, endPosMs,
                left, right);
        if (subtitles == null)
        {
            subtitles = new LinkedList<>();
        }
        subtitles.add(item);
    }

    public void addScaledSubtitle(CharSequence text, float textSize, int textColor, String typefaceName,
                            long startPosMs, long endPosMs,
                            int left, int right,
                            float scaleFrom, float scaleTo)
    {
        if (endPosMs - startPosMs <= 0)
        {
            return;
        }

        MovingTextItem item = new MovingTextItem(text, textSize, textColor, typefaceName, startPosMs, endPosMs,
                left, right, scaleFrom, scaleTo);
        if (subtitles == null)
        {
            subtitles = new LinkedList<>();
        }
        subtitles.add(item);
    }

    public void addFullSubtitle(CharSequence text, float textSize, int textColor, String typefaceName,
                               long startPosMs, long endPosMs,
                               int left, int right,
                               int alphaFrom, int alphaTo,
                               float scaleFrom, float scaleTo)
    {
        if (endPosMs - startPosMs <= 0)
        {
            return;
        }

        MovingTextItem item = new MovingTextItem(text, textSize, textColor, typefaceName, startPosMs, endPosMs,
                left, right, alphaFrom, alphaTo, scaleFrom, scaleTo);
        if (subtitles == null)
        {
            subtitles = new LinkedList<>();
        }
        subtitles.add(item);
    }

    /**
     * Once subtitleFilter exists, later calls return early. Without subtitles the filter stays
     * null, so every start schedules the tick loop and the foreground hide again. The loop runs
     * even with no subtitles because it also handles looping and exclusions.
     */
    public void onVideoStart()
    {
        Log.e("player", "onVideoStart");
        startPending = false;
        if (subtitleFilter != null)
        {
            return;
        }

        sendDelayedMessage(MSG_UPDATE_TEXT, 50);
        sendDelayedMessage(MSG_HIDE_FOREGROUND, 100);

        if (subtitles == null)
        {
            return;
        }

        subtitleFilter = new MovingTextFilter(player);
        subtitleFilter.setItems(subtitles);
        subtitleFilter.resume();

        setGlFilter(subtitleFilter);
    }

    public void onVideoResume()
    {
        Log.e("player", "onVideoResume");
        if (subtitleFilter != null)
        {
            subtitleFilter.resume();
        }
    }

    public void onVideoPause()
    {
        Log.e("player", "onVideoPause");
        if (subtitleFilter != null)
        {
            subtitleFilter.pause();
        }
    }

    /**
     * subtitleFilter is nulled so that the next onVideoStart rebuilds it and restarts the tick
     * loop.
     */
    public void onVideoStop()
    {
        Log.e("player", "onVideoStop");
        if (subtitleFilter != null)
        {
            subtitleFilter.pause();
        }

        setGlFilter(null);

        subtitleFilter = null;
    }

    /**
     * -1 when there is no player. The tick treats any negative position as "skip this tick".
     */
    public long getCurrentPositionMs()
    {
        if (player == null)
        {
            return -1;
        }

        return player.getCurrentPosition();
    }

    public long getStartPosMs()
    {
        return startPosMs;
    }

    public long getEndPosMs()
    {
        return endPosMs;
    }

    public void seekTo(long posMs)
    {
        if (player == null)
        {
            return;
        }

        player.seekTo(posMs);
    }

    public void hideForeground()
    {
        if (foregroundView != null)
        {
            foregroundView.setVisibility(View.GONE);
        }
    }

    /**
     * Releasing first stops playback and the tick loop. An ImageView gets the failure image only
     * when its id is above 0. A VideoForegroundView receives both ids as they are, 0 if never set.
     * INVISIBLE keeps this view's layout space.
     */
    public void showFailure()
    {
        EventTracker.logEvent("subvideofailed");
        release();
        if (foregroundView instanceof ImageView)
        {
            if (failedImageResId > 0)
                ((ImageView)foregroundView).setImageResource(failedImageResId);
        }
        else if (foregroundView instanceof VideoForegroundView)
        {
            VideoForegroundView view = (VideoForegroundView)foregroundView;
            view.setImageResId(failedImageResId);
            view.setText(failedTextResId);
        }
        if (foregroundView != null)
        {
            foregroundView.setVisibility(View.VISIBLE);
        }
        setVisibility(View.INVISIBLE);
    }

    /**
     * The weak reference keeps queued messages from holding the view in memory. Messages that
     * arrive after the view is collected are dropped.
     */
    private static class PlayerHandler extends Handler
    {

        private WeakReference<SubscribePlayerView> viewRef;

        public PlayerHandler(SubscribePlayerView view)
        {
            viewRef = new WeakReference<SubscribePlayerView>(view);
        }

        @Override
        public void handleMessage(Message msg)
        {
            SubscribePlayerView view = viewRef.get();
            if (view == null)
            {
                return;
            }

            switch (msg.what)
            {
                case MSG_UPDATE_TEXT:
                {
                    // The tick is re-sent before the position check, so it keeps running every 50
                    // ms even without a player. Only removeMessages in release() stops it.
                    sendEmptyMessageDelayed(MSG_UPDATE_TEXT, 50);

                    long pos = view.getCurrentPositionMs();

                    if (pos < 0)
                    {
                        return;
                    }

                    // At or past endPosMs playback loops back to the start, skipping an exclusion
                    // that begins there. With a 50 ms tick it can overrun endPosMs by up to one
                    // tick.
                    if (pos >= view.getEndPosMs())
                    {
                        view.seekTo(view.skipExcludedPeriods(view.getStartPosMs()));
                    }
                    else
                    {
                        long fixedNewPos = view.skipExcludedPeriods(pos);
                        if (fixedNewPos != pos)
                        {
                            view.seekTo(fixedNewPos);
                        }
                    }
                }
                break;

                case MSG_HIDE_FOREGROUND:
                {
                    view.hideForeground();
                    break;
                }

                case MSG_START_PLAY:
                {
                    view.play();
                    break;
                }

                case MSG_FAILED_SHOW:
                {
                    view.showFailure();
                    break;
                }
            }
        }
    }
}
