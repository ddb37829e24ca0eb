package com.mirerel.facesecret.filter;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.daasuu.epf.filter.GlFilter;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.torvavel.horoscope.subscribe.bean.MovingTextItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Video filter that draws the subtitle items over the player's video, each while the player's
 * position is inside its time range. resume and pause follow playback.
 */
public class MovingTextFilter extends GlFilter {

    private final SimpleExoPlayer player;
    private final List<MovingTextItem> items = new ArrayList<>();
    private boolean running;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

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

    /** Draws each item whose time range holds the player's position, at its computed place. */
    @Override
    public void draw(Canvas canvas) {
        if (!running || player == null) {
            return;
        }
        long position = player.getCurrentPosition();
        for (MovingTextItem item : items) {
            if (position < item.getStartTime() || position >= item.getEndTime()) {
                continue;
            }
            PointF at = item.computePosition(position, item.getEndTime());
            if (at == null || item.getText() == null) {
                continue;
            }
            float alpha = Math.max(0f, Math.min(1f, item.computeScale(position, item.getEndTime())));
            paint.setTextSize(item.getTextSize());
            paint.setColor(item.getSize());
            paint.setAlpha((int) (255 * alpha));
            canvas.drawText(item.getText(), 0, item.getText().length(), at.x, at.y, paint);
        }
    }
}
