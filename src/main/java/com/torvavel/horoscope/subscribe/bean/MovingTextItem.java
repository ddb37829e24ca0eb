package com.torvavel.horoscope.subscribe.bean;

import android.graphics.PointF;

public class MovingTextItem {
    private CharSequence text;
    private float textSize;
    private int size;
    private PointF position;
    private String tag;

    private long startTime;
    private long endTime = -1;

    private int startX;
    private int deltaX;
    private int startY;
    private int deltaY;
    private int endX;
    private int endY;

    public boolean positionSet;

    private float startScale;
    private float deltaScale;
    private float endScale;
    private boolean scaleSet;
    private boolean scaleEnabled;

    private float startAlpha;
    private float deltaAlpha;
    private float startAlphaValue = 1;
    private float endAlphaValue = 1;


    public MovingTextItem(CharSequence text,
                          float textSize,
                          int size,
                          String tag,
                          long startTime,
                          long endTime,
                          int startX,
                          int startY) {
        init(text, textSize, size, tag, startTime, endTime);
        position = new PointF(startX, startY);
    }

    public MovingTextItem(CharSequence text,
                          float textSize,
                          int size,
                          String tag,
                          long startTime,
                          long endTime,
                          int startX,
                          int startY,
                          float startScale,
                          float endScale) {
        init(text, textSize, size, tag, startTime, endTime);
        position = new PointF(startX, startY);
        initAlpha(startScale, endScale);
    }


    public MovingTextItem(CharSequence text,
                          float textSize,
                          int size,
                          String tag,
                          long startTime,
                          long endTime,
                          int startX,
                          int endX,
                          int startY,
                          int endY,
                          float scaleStart,
                          float scaleEnd) {
        init(text, textSize, size, tag, startTime, endTime);
        initPosition(startX, endX, startY, endY);
        initAlpha(scaleStart, scaleEnd);
    }

    private void init(CharSequence text, float textSize, int size, String tag, long startTime, long endTime) {
        this.text = text;
        this.textSize = textSize;
        this.size = size;
        this.tag = tag;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    private void initPosition(int startX, int endX, int startY, int endY) {
        this.startX = startX;
        this.endX = endX;
        this.startY = startY;
        this.endY = endY;
        deltaX = endX - startX;
        deltaY = endY - startY;
        position = new PointF(startX, startY);
        positionSet = true;
    }

    private void initAlpha(float startScale, float endScale) {
        this.startScale = startScale;
        this.endScale = endScale;
        this.deltaScale = endScale - startScale;
        this.startAlphaValue = startScale;
        this.scaleSet = true;
        this.scaleEnabled = true;
    }


    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public CharSequence getText() {
        return text;
    }

    public float getTextSize() {
        return textSize;
    }

    public int getSize() {
        return size;
    }

    public PointF computePosition(long startTime, long endTime) {
        if (!positionSet) {
            return position;
        }

        if (endTime == 0) {
            return position;
        }

        float percent = (float) (startTime - this.startTime) / (float) (this.endTime - this.startTime);
        float x = startX + deltaX * percent;
        float y = startY + deltaY * percent;
        position = new PointF(x, y);
        return position;
    }

    public float computeScale(long startTime, long endTime) {
        if (!scaleEnabled) {
            return endAlphaValue;
        }

        if (endTime == 0) {
            return endAlphaValue;
        }

        float percent = (float) (startTime - this.startTime) / (float) (this.endTime - this.startTime);
        return startScale + deltaScale * percent;
    }
}
