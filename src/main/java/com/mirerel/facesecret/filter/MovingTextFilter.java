package com.mirerel.facesecret.filter;

import com.daasuu.epf.filter.GlFilter;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.torvavel.horoscope.subscribe.bean.MovingTextItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Video filter that carries the subtitle items to show over the player's video, timed by the
 * player's position. resume and pause follow playback. The player view it is set on does no GL
 * drawing, so the items are held here but not drawn.
 */
public class MovingTextFilter extends GlFilter {

    private final SimpleExoPlayer player;
    private final List<MovingTextItem> items = new ArrayList<>();
    private boolean running;

    public MovingTextFilter(SimpleExoPlayer player) {
        this.player = player;
    }

    /** Replaces the items with a copy of the given list. */
    public void setItems(List<MovingTextItem> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
    }

    public void resume() {
        running = true;
    }

    public void pause() {
        running = false;
    }
}
