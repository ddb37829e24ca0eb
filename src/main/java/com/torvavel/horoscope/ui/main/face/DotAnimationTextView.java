/*
 * A text view whose text shows a looping row of dots while animating: once started, it cycles ".",
 * "..", "..." every 500 ms until stopped, then goes back to "...". Control runs through messages
 * on one Handler: startAnimation sends 10, which schedules the first 11; each 11 advances the dots
 * and reschedules itself; 12 cancels the pending 11 and resets the text.
 */
package com.torvavel.horoscope.ui.main.face;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class DotAnimationTextView extends AppCompatTextView {

    private Handler animationHandler;
    /**
     * Current dot string, always one of "...", "." or "..", starting at "...".
     */
    private String dotText;

    public DotAnimationTextView(Context context) {
        this(context, null);
    }

    public DotAnimationTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DotAnimationTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        dotText = "...";
        // The no-argument Handler uses the looper of the thread that builds the view, so the text
        // updates run on that thread.
        animationHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Starting does not change the text at once; the first step comes 500 ms
                    // later.
                    case 10:

                        Message message = animationHandler.obtainMessage(11);
                        animationHandler.sendMessageDelayed(message,500);
                        break;
                    case 11:
                        setDotText(dotText);
                        Message message2 = animationHandler.obtainMessage(11);
                        animationHandler.sendMessageDelayed(message2,500);
                        break;
                    case 12:
                        // Removing the queued 11 breaks the self-rescheduling chain; without it
                        // the dots would keep cycling after a stop.
                        removeMessages(11);
                        dotText = "...";
                        setText(dotText);
                        break;
                    default:
                        break;
                }
            }
        };
        setText(dotText);
    }

    /**
     * Advances one step: "..." becomes ".", "." becomes "..", ".." becomes "...".
     */
    private void setDotText(String dotText) {
        switch (dotText) {
            case "...":
                this.dotText = ".";
                break;
            case ".":
                this.dotText = "..";
                break;
            case "..":
                this.dotText = "...";
                break;
        }
        setText(this.dotText);
    }

    public void startAnimation() {
        animationHandler.sendEmptyMessage(10);
    }

    public void stopAnimation() {
        if (animationHandler != null)
            animationHandler.sendEmptyMessage(12);
    }
}
