/*
 * Draws a draggable thumb pinned to the top right of this layout, and the thumb's top margin
 * stands for a progress value from 0 to max. dragTo turns a touch on the thumb into a new margin:
 * it clamps the margin to the track, derives progress, passes it to setProgress and then tells the
 * listener. setProgress on its own moves the thumb without notifying anyone. A side label widens
 * or narrows with a width animation, and a Handler sets its text or hides it once that animation's
 * time has passed, so textVisible changes only when an animation finishes.
 */
package com.torvavel.horoscope.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvavel.horoscope.R;
import com.torvavel.horoscope.util.Dimens;

public class VerticalScrollBar extends RelativeLayout {
    public static abstract class OnScrollBarChangeListener {
        public abstract void onScrollStart(VerticalScrollBar scrollBar);

        public abstract void onScrollEnd(VerticalScrollBar scrollBar);

        public abstract void onProgressChanged(VerticalScrollBar scrollBar, int progress,
                                               boolean fromUser);

        /**
         * VerticalScrollBar never reads or changes this flag; it starts false.
         */
        private boolean enabled = false;

        public boolean getEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }

    private LinearLayout barLayout;
    private OnScrollBarChangeListener listener;
    private TextView label;
    private ImageView thumbImage;
    private int scrollBarPadding;
    /**
     * Raw screen Y of the finger at ACTION_DOWN. Together with startMargin, the thumb's top margin
     * at that moment, it marks where a drag began.
     */
    private float touchStartY;
    private float startMargin;
    private int max = 100;
    private int progress = 0;
    private Handler handler;
    private boolean textVisible = false;
    /**
     * Milliseconds used both for the label width animation and for the delay before the matching
     * show or hide message is handled.
     */
    private final int ANIM_DURATION = 240;
    private final int HIDE_WHAT = 200;
    private final int SHOW_WHAT = 201;

    public VerticalScrollBar(Context context) {
        super(context);
        initViews();
    }

    public VerticalScrollBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // Inflating with attachToRoot true makes the layout's views children of this view, which
        // is why findViewById finds the thumb and label straight after.
        LayoutInflater.from(getContext()).inflate(R.layout.scrollbar_layout, this, true);
        barLayout = (LinearLayout) findViewById(R.id.layout);
        label = (TextView) findViewById(R.id.tv);
        thumbImage = (ImageView) findViewById(R.id.iv);
        textVisible = false;
        label.setVisibility(GONE);

        // Later code changes only the thumb's topMargin; these rules keep its origin at the
        // parent's top right corner.
        LayoutParams params = (LayoutParams) barLayout.getLayoutParams();
        params.addRule(ALIGN_PARENT_RIGHT, TRUE);
        params.addRule(ALIGN_PARENT_TOP, TRUE);

        params.height = getContext().getResources().
                getDimensionPixelSize(R.dimen.gallery_scroll_bar_height);
        barLayout.setLayoutParams(params);

        barLayout.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Raw coordinates are used because the thumb itself moves during the drag,
                        // so coordinates relative to it would shift under the finger.
                        touchStartY = event.getRawY();
                        LayoutParams params = (LayoutParams) barLayout.getLayoutParams();
                        startMargin = params.topMargin;
                        notifyScrollStart();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // Moves shorter than Dimens.DP_3 from the down point are ignored, so a tap
                        // does not nudge the thumb. Past that distance, the new margin is the
                        // start margin plus the whole finger travel.
                        if ((int) Math.abs(event.getRawY() - touchStartY) >= Dimens.DP_3) {
                            dragTo(startMargin + event.getRawY() - touchStartY);
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        notifyScrollEnd();
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        notifyScrollEnd();
                        break;
                }
                // Consuming every event, DOWN included, keeps the following MOVE and UP events
                // coming to this listener.
                return true;
            }
        });

        scrollBarPadding = getContext().getResources().
                getDimensionPixelSize(R.dimen.gallery_scroll_bar_padding);
        initHandler();
    }

    private void initHandler() {
        // The Handler binds to the looper of the thread that builds the view, so delayed label
        // changes run on that thread.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Hiding collapses the width to 0 and clears textVisible. Showing only sets the
                // text, because setLabel has already made the label visible and animated its
                // width; a null obj gives null text.
                if (msg.what == HIDE_WHAT) {
                    label.setWidth(0);
                    label.setVisibility(GONE);
                    textVisible = false;
                } else if (msg.what == SHOW_WHAT) {
                    textVisible = true;
                    label.setText(msg.obj == null ? null : msg.obj.toString());
                }
            }
        };
    }

    private void dragTo(float y) {
        // Track length is this view's height minus the thumb's height. Example: heights 500 and
        // 100 give 400, and y 150 yields 100 * 150 / 400 = 37.5, cut to 37. When the two heights
        // are equal the track is 0, y is clamped to 0, and 0 / 0 gives NaN, which the int cast
        // turns into 0.
        int height = getHeight() - barLayout.getHeight();
        if (y < 0) {
            y = 0;
        }
        if (y > height) {
            y = height;
        }
        int progress = (int) (getMax() * (y * 1.0f / height));
        // setProgress places the thumb from the truncated progress, so the thumb snaps to the
        // value grid rather than staying at the raw finger position. The listener is then told
        // with fromUser true.
        setProgress(progress);
        if (listener != null) {
            listener.onProgressChanged(this, progress, true);
        }
    }

    /**
     * Changing max does not move the thumb; the new max takes effect on the next setProgress or
     * drag.
     */
    public void setMax(int max) {
        this.max = max;
    }

    public int getMax() {
        return this.max;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        int height = getHeight() - barLayout.getHeight();
        // Maps progress back to a margin, rounded to the nearest pixel. Example: progress 37, max
        // 100 and track 400 give 148 + 0.5, so 148. The margin is capped at the track length, so
        // progress above max leaves the thumb at the bottom.
        int marginTop = (int) (progress * 1.0f / max * height + 0.5f);

        LayoutParams params = (LayoutParams) barLayout.getLayoutParams();
        params.topMargin = Math.min(height, marginTop);
        barLayout.setLayoutParams(params);
    }

    public int getProgress() {
        return this.progress;
    }

    /**
     * Called from the touch listener on ACTION_DOWN, and on UP or CANCEL for the end hook; both do
     * nothing when no listener is set.
     */
    void notifyScrollStart() {
        if (listener != null) {
            listener.onScrollStart(this);
        }
    }

    void notifyScrollEnd() {
        if (listener != null) {
            listener.onScrollEnd(this);
        }
    }

    public void setOnScrollBarChangeListener(OnScrollBarChangeListener listener) {
        this.listener = listener;
    }

    public void setLabel(boolean isVisible, final String text) {
        final int labelWidth;
        if (isVisible) {
            // The target width is the measured text width rounded to whole pixels plus
            // scrollBarPadding. It is computed before the text is cleared, so the label can grow
            // from 0 to fit the text.
            labelWidth = (int) (label.getPaint().measureText(text) + 0.5f) + scrollBarPadding;
            label.setText(null);
            label.setWidth(0);
            label.setVisibility(VISIBLE);
            // Posting lets the label, now VISIBLE, be laid out before the animation starts.
            label.post(new Runnable() {

                @Override
                public void run() {
                    // ObjectAnimator drives the label's setWidth from 0 up to the target width.
                    // Removing any pending show and hide messages makes the latest setLabel call
                    // win. The text arrives only once the width animation has had time to finish.
                    ObjectAnimator.ofInt(label, "width", 0, labelWidth).
                            setDuration(ANIM_DURATION).start();
                    handler.removeMessages(SHOW_WHAT);
                    handler.removeMessages(HIDE_WHAT);

                    Message msg = Message.obtain(handler, SHOW_WHAT);
                    msg.obj = text;
                    handler.sendMessageDelayed(msg, ANIM_DURATION);
                }
            });
        } else {
            label.post(new Runnable() {

                @Override
                public void run() {
                    // The width is read inside the posted task, so it is the label's laid-out
                    // width when the collapse begins. The HIDE message then sets GONE and clears
                    // textVisible after the animation time.
                    label.setText(null);
                    int width = label.getWidth();
                    ObjectAnimator.ofInt(label, "width", width, 0).
                            setDuration(ANIM_DURATION).start();
                    handler.removeMessages(SHOW_WHAT);
                    handler.removeMessages(HIDE_WHAT);
                    handler.sendEmptyMessageDelayed(HIDE_WHAT, ANIM_DURATION);
                }
            });
        }
    }

    /**
     * Reflects the last show or hide message handled, not the setLabel call itself, so it lags
     * behind that call by ANIM_DURATION.
     */
    public boolean getTextViewVisible() {
        return textVisible;
    }

    /**
     * Sets the text and width at once, with no animation, and leaves visibility and textVisible as
     * they are.
     */
    public void setText(String text) {
        int labelWidth = (int) (label.getPaint().measureText(text) + 0.5f) + scrollBarPadding;
        label.setText(text);
        label.setWidth(labelWidth);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }
}
