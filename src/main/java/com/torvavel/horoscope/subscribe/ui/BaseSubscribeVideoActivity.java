package com.torvavel.horoscope.subscribe.ui;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.torvavel.horoscope.R;
import com.torvavel.horoscope.widget.SubscribePlayerView;
import com.mirerel.facesecret.ViewUtils.DensityUtils;

import java.util.Locale;

public abstract class BaseSubscribeVideoActivity extends BaseSubscribeActivity {

    private SubscribePlayerView playerView;

    private float videoScale = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getVideoWidth() > 0) {
            if (setupPlayer()) {
                addSubtitleClips();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (getVideoWidth() > 0) {
            if (playerView != null) {
                playerView.onVideoResume();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (getVideoWidth() > 0) {
            if (playerView != null) {
                playerView.onVideoPause();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (getVideoWidth() > 0) {
            if (playerView != null) {
                playerView.releasePlayer();
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (playerView != null) {
            playerView.onWindowFocusChanged(hasFocus);
        }
    }

    private boolean setupPlayer() {
        playerView = getPlayerView();
        if (playerView == null) {
            return false;
        }

        int videoWidth = getVideoWidth();
        if (videoWidth <= 0) {
            return false;
        }

        long[] endTimes = getEndTimes();
        if(endTimes == null || endTimes.length !=2){
            return false;
        }

        long startTime = endTimes[0];
        long endTime = endTimes[1];
        if (startTime < 0) {
            startTime = 0;
        }
        if (endTime <= startTime) {
            return false;
        }

        playerView.setVideoResourceWithExclusions(videoWidth, startTime, endTime, getStartTimes());
        playerView.setVideoForegroundView(getForegroundView());

        videoScale = (float) DensityUtils.getScreenWidth() / getPaddings()[0];

        return true;
    }

    protected abstract View getForegroundView();

    protected abstract SubscribePlayerView getPlayerView();

    protected abstract long[] getStartTimes();

    protected abstract long[] getEndTimes();

    protected abstract int getVideoWidth();

    protected abstract int[] getPaddings();

    protected abstract Rect getVideoRect();

    protected void addSubtitleClips() {
        int size = 35;
        float textSize = scaleFloat(size + 0);
        int startY = scaleY(636);
        int endY = scaleY(400);
        addTimedText(getString(R.string.sub_video_age_camera),
                textSize,
                Color.WHITE,
                "",
                0,
                0,
                0,
                startY,
                endY,
                480,
                960,
                280);
        addTimedText(getString(R.string.sub_video_future_baby),
                textSize,
                Color.WHITE,
                "",
                0,
                0,
                9280,
                startY,
                endY,
                480,
                960,
                280);
        addTimedText(getString(R.string.sub_video_gender_swap),
                textSize,
                Color.WHITE,
                "",
                0,
                0,
                16000,
                startY,
                endY,
                480,
                960,
                280);

        addTimedText(getString(R.string.sub_video_ethnicity_origin),
                textSize,
                Color.WHITE,
                "",
                0,
                0,
                24440,
                startY,
                endY,
                480,
                960,
                280);

        size = 24;
        textSize = scaleFloat(size);
        int color = Color.parseColor("#333333");
        addTimedText(getString(R.string.sub_video_ethnicity_result),
                textSize,
                color,
                "",
                0,
                0,
                31760,
                scaleY(182),
                scaleY(85),
                280,
                1280 + 1280 + 640,
                160
        );

        int offset = isRtlLayout() ? -550 : 60;
        size = 20;
        textSize = scaleFloat(size);
        color = Color.parseColor("#585858");
        addTimedTextAt(getString(R.string.sub_video_caucasian),
                textSize,
                color,
                "",
                31760,
                offset,
                260,
                280,
                1280 + 1280 + 640,
                160
        );

        addTimedTextAt(getString(R.string.sub_video_hispanic),
                textSize,
                color,
                "",
                31760,
                offset,
                344,
                280,
                1280 + 1280 + 640,
                160
        );

        addTimedTextAt(getString(R.string.sub_video_asian),
                textSize,
                color,
                "",
                31760,
                offset,
                428,
                280,
                1280 + 1280 + 640,
                160
        );

        addTimedTextAt(getString(R.string.sub_video_black),
                textSize,
                color,
                "",
                31760,
                offset,
                512,
                280,
                1280 + 1280 + 640,
                160
        );

        addTimedTextAt(getString(R.string.sub_video_middle_eastern),
                textSize,
                color,
                "",
                31760,
                offset,
                596,
                280,
                1280 + 1280 + 640,
                160
        );

        size = 12;
        textSize = scaleFloat(size);
        color = Color.parseColor("#010101");
        addTimedText(getString(R.string.sub_video_you_will_get),
                textSize,
                color,
                "",
                0,
                0,
                35480,
                scaleY(185),
                scaleY(185),
                120,
                1280 + 1280 + 640,
                740 * 2);

        offset = isRtlLayout() ? -680 : 212;
        addTimedTextAt(getString(R.string.sub_video_age_camera_end),
                textSize,
                color,
                "",
                35480,
                offset,
                354,
                120,
                1280 + 1280 + 640,
                740 * 2);

        addTimedTextAt(getString(R.string.sub_video_rejuvenation_shutter_end),
                textSize,
                color,
                "",
                35480,
                offset,
                530,
                120,
                1280 + 1280 + 640,
                740 * 2);

        addTimedTextAt(getString(R.string.sub_video_ethnicity_origin_end),
                textSize,
                color,
                "",
                35480,
                offset,
                680,
                120,
                1280 + 1280 + 640,
                740 * 2);

        offset = isRtlLayout() ? -140 : 736;
        addTimedTextAt(getString(R.string.sub_video_gender_swap_end),
                textSize,
                color,
                "",
                35480,
                offset,
                354,
                120,
                1280 + 1280 + 640,
                740 * 2);
        addTimedTextAt(getString(R.string.sub_video_future_baby_end),
                textSize,
                color,
                "",
                35480,
                offset,
                530,
                120,
                1280 + 1280 + 640,
                740 * 2);
    }

    public int[] measureText(String text, float size, String textTyoeface) {

        if (TextUtils.isEmpty(text)) {
            return new int[]{0, 0};
        }


        int[] result = new int[2];
        Paint textPaint = new Paint();
        textPaint.setTextSize(size);
        textPaint.setTypeface(Typeface.create(textPaint.getTypeface(), Typeface.BOLD));

        if (text.indexOf("\n") < 0) {
            Rect bound = new Rect();
            textPaint.getTextBounds(text, 0, text.length(), bound);
            result[0] = bound.width();
            result[1] = bound.height();
        } else {
            String[] array = text.split("\n");
            int maxw = 0;
            int h = 0;
            for (String line : array) {
                Rect bound = new Rect();
                textPaint.getTextBounds(line, 0, line.length(), bound);
                if (maxw < bound.width()) {
                    maxw = bound.width();
                }
                h += bound.height();
            }
            result[0] = maxw;
            result[1] = h;
        }
        return result;

    }

    private void addTimedText(String text,
                              float size,
                              int color,
                              String typeface,
                              int startTime,
                              int x,
                              long offsetStartTime,
                              int startY,
                              int endY,
                              long scaleTime,
                              long aliveTime,
                              long decayTime) {

        x = computeCenteredX(text, size, startTime, x);

        long scaleEndTime = offsetStartTime + scaleTime;
        playerView.addFullSubtitle(text,
                size,
                color,
                typeface,
                offsetStartTime,
                scaleEndTime,
                x,
                x,
                startY,
                endY,
                0,
                1);

        long aliveEndTime = scaleEndTime + aliveTime;
        playerView.addSubtitle(text,
                size,
                color,
                typeface,
                scaleEndTime,
                aliveEndTime,
                x,
                endY);

        playerView.addScaledSubtitle(
                text,
                size,
                color,
                typeface,
                aliveEndTime,
                aliveEndTime + decayTime,
                x,
                endY,
                1,
                0
        );
    }

    public void addTimedTextAt(String text,
                               float size,
                               int color,
                               String typeface,
                               long startTime,
                               int x,
                               int y,
                               long scaleTime,
                               long aliveTime,
                               long decayTime) {

        long scaleEndTime = startTime + scaleTime;
        x = scaleX(x);
        y = scaleY(y);
        playerView.addScaledSubtitle(text,
                size,
                color,
                typeface,
                startTime,
                scaleEndTime,
                x,
                y,
                0,
                1);

        long aliveEndTime = scaleEndTime + aliveTime;
        playerView.addSubtitle(text,
                size,
                color,
                typeface,

                scaleEndTime,
                aliveEndTime,
                x,
                y);

        playerView.addScaledSubtitle(
                text,
                size,
                color,
                typeface,
                aliveEndTime,
                aliveEndTime + decayTime,
                x,
                y,
                1,
                0
        );
    }

    public static boolean isRtlLayout() {
        int layoutDir = android.text.TextUtils.getLayoutDirectionFromLocale(Locale.getDefault());
        return layoutDir == View.LAYOUT_DIRECTION_RTL;
    }

    protected int scaleX(int x) {
        if (playerView == null) {
            return 0;
        }
        Rect videoRect = getVideoRect();
        if (videoRect == null) {
            return 0;
        }
        x = (int) (x * videoScale);
        return videoRect.left + x;
    }

    protected int scaleY(int y) {
        if (playerView == null) {
            return 0;
        }
        Rect videoRect = getVideoRect();
        if (videoRect == null) {
            return 0;
        }
        y = (int) (y * videoScale);
        return videoRect.top + y;
    }

    protected float scaleFloat(float x) {
        return DensityUtils.dpToPx(x);
    }

    protected int computeCenteredX(String text, float textSize, int offsetX, int offsetX2) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }

        Rect videoRect = getVideoRect();
        if (videoRect == null) {
            return 0;
        }
        int videoW = videoRect.right - videoRect.left;

        int[] wh = measureText(text, textSize, "");
        int diff = videoW - (wh[0] + offsetX + offsetX2);
        if (diff > 0) {
            offsetX += diff / 2;
        }
        if (isRtlLayout()) {
            return -(offsetX);
        }
        return offsetX;
    }
}
