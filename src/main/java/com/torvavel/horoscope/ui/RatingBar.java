/*
 * Five-star row that pops its stars in one after another and reports which star was tapped. After
 * inflation it looks up the five star ImageViews among its children, hides them and registers
 * itself as their click listener. 400 ms later it starts a scale animation on each star with an 80
 * ms stagger. Taps go through onClick, which turns the star into a rating of 1 to 5 and hands it
 * to the listener set by setOnRatingClickListener.
 */
package com.torvavel.horoscope.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torvavel.horoscope.R;
import com.ox.component.utils.thread.ThreadPool;

public class RatingBar extends LinearLayout implements View.OnClickListener {
    protected ImageView starOne;
    protected ImageView starTwo;
    protected ImageView starThree;
    protected ImageView starFour;
    protected ImageView starFive;
    private RatingClickListener ratingClickListener;

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RatingBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout must contain views with these five ids, and they must be ImageViews. A
        // missing one leaves a null field, and the next call on it throws a NullPointerException.
        starOne = (ImageView) findViewById(R.id.start_one);
        starTwo = (ImageView) findViewById(R.id.start_two);
        starThree = (ImageView) findViewById(R.id.start_three);
        starFour = (ImageView) findViewById(R.id.start_four);
        starFive = (ImageView) findViewById(R.id.start_five);

        starOne.setVisibility(INVISIBLE);
        starTwo.setVisibility(INVISIBLE);
        starThree.setVisibility(INVISIBLE);
        starFour.setVisibility(INVISIBLE);
        starFive.setVisibility(INVISIBLE);

        starOne.setOnClickListener(this);
        starTwo.setOnClickListener(this);
        starThree.setOnClickListener(this);
        starFour.setOnClickListener(this);
        starFive.setOnClickListener(this);

        // 逐个出现的效果
        ThreadPool.postOnUiThread(new Runnable() {
            @Override
            public void run() {
                animateStar(starOne, 0);
                animateStar(starTwo, 80);
                animateStar(starThree, 160);
                animateStar(starFour, 240);
                animateStar(starFive, 320);
            }
        },400);
    }

    /**
     * All eight animators are played together and rely on start delays for their order, giving one
     * timeline per axis. Scale goes from 0.3 to 1.2 over 0 to 240 ms, from 1.2 to 0.97 over 240 to
     * 720 ms, holds until 760 ms, goes from 0.97 to 1.01 until 1240 ms, then from 1.01 to 1.0
     * until 1480 ms. The view stays invisible until its delay passes, so it does not show at full
     * size before scaling starts.
     */
    private void animateStar(final View view, int delay) {
        view.setVisibility(INVISIBLE);

        final ObjectAnimator animatorX1  = ObjectAnimator.ofFloat(view, "scaleX", 0.3F, 1.2F);
        final ObjectAnimator animatorY1 = ObjectAnimator.ofFloat(view, "scaleY", 0.3F, 1.2F);
        animatorX1.setDuration(240);
        animatorY1.setDuration(240);

        final ObjectAnimator animatorX2  = ObjectAnimator.ofFloat(view, "scaleX", 1.2F, 0.97F);
        final ObjectAnimator animatorY2  = ObjectAnimator.ofFloat(view, "scaleY", 1.2F, 0.97F);
        animatorX2.setStartDelay(240);
        animatorX2.setDuration(480);
        animatorY2.setStartDelay(240);
        animatorY2.setDuration(480);

        final ObjectAnimator animatorX3  = ObjectAnimator.ofFloat(view, "scaleX", 0.97F, 1.01F);
        animatorX3.setStartDelay(760);
        animatorX3.setDuration(480);
        final ObjectAnimator animatorY3  = ObjectAnimator.ofFloat(view, "scaleY", 0.97F, 1.01F);
        animatorY3.setStartDelay(760);
        animatorY3.setDuration(480);

        final ObjectAnimator animatorX4  = ObjectAnimator.ofFloat(view, "scaleX", 1.01F, 1.0F);
        animatorX4.setStartDelay(1240);
        animatorX4.setDuration(240);
        final ObjectAnimator animatorY4  = ObjectAnimator.ofFloat(view, "scaleY", 1.01F, 1.0F);
        animatorY4.setStartDelay(1240);
        animatorY4.setDuration(240);

        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorX1, animatorX2, animatorX3, animatorX4,
                animatorY1, animatorY2, animatorY3, animatorY4);

        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(VISIBLE);
                animatorSet.start();
            }
        },delay);
    }

    @Override
    public void onClick(View view) {
        // Stays 0 if the clicked view is none of the five stars, and the listener still receives
        // that 0.
        int rating = 0;
        if (view == starOne) {
            rating = 1;
        } else if (view == starTwo) {
            rating = 2;
        } else if (view == starThree) {
            rating = 3;
        } else if (view == starFour) {
            rating = 4;
        } else if (view == starFive) {
            rating = 5;
        }

        if (ratingClickListener != null) {
            ratingClickListener.onRatingClick(rating);
        }
    }

    public void setOnRatingClickListener(RatingClickListener listener){
        this.ratingClickListener = listener;
    }


    public interface RatingClickListener {
        void onRatingClick(int rating);
    }
}
