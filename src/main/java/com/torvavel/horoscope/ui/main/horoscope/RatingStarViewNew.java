/*
 * A five-star rating row with a configurable filled-star drawable. Once onFinishInflate has found
 * the five child images, setRatingStar shows the first count stars with starResId and the rest
 * with an empty-star drawable, while setRatingStarHideEmpty clears the unlit stars instead. Both
 * setters read starResId when they run, so setmStarResId must be called before them to take
 * effect.
 */
package com.torvavel.horoscope.ui.main.horoscope;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torvavel.horoscope.R;

public class RatingStarViewNew extends LinearLayout {
    private ImageView firstStar;
    private ImageView secondStar;
    private ImageView thirdStar;
    private ImageView fourthStar;
    private ImageView fifthStar;
    /**
     * Defaults to the yellow star. A value of 0 or less makes both setters return without touching
     * any star, so the previous images stay.
     */
    private int starResId = R.drawable.ic_ratings_star_yellow;

    public RatingStarViewNew(Context context) {
        super(context);
    }

    public RatingStarViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RatingStarViewNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        firstStar = (ImageView) findViewById(R.id.img_star1);
        secondStar = (ImageView) findViewById(R.id.img_star2);
        thirdStar = (ImageView) findViewById(R.id.img_star3);
        fourthStar = (ImageView) findViewById(R.id.img_star4);
        fifthStar = (ImageView) findViewById(R.id.img_star5);
    }

    /**
     * Only later setter calls use the new drawable; stars already painted keep the old one.
     */
    public void setmStarResId(int starResId) {
        this.starResId = starResId;
    }

    /**
     * Example: count 4 shows stars one to four with starResId and the fifth with the empty-star
     * drawable; a count of 0 or less shows five empty stars.
     */
    public void setRatingStar(int count) {
        if (starResId <= 0) {
            return;
        }


        if (count >= 1) {
            firstStar.setImageDrawable(getResources().getDrawable(starResId));
        } else {
            firstStar.setImageDrawable(getResources().getDrawable(R.drawable.ic_ratings_star));
        }

        if (count >= 2) {
            secondStar.setImageDrawable(getResources().getDrawable(starResId));
        } else {
            secondStar.setImageDrawable(getResources().getDrawable(R.drawable.ic_ratings_star));
        }

        if (count >= 3) {
            thirdStar.setImageDrawable(getResources().getDrawable(starResId));
        } else {
            thirdStar.setImageDrawable(getResources().getDrawable(R.drawable.ic_ratings_star));
        }

        if (count >= 4) {
            fourthStar.setImageDrawable(getResources().getDrawable(starResId));
        } else {
            fourthStar.setImageDrawable(getResources().getDrawable(R.drawable.ic_ratings_star));
        }

        if (count == 5) {
            fifthStar.setImageDrawable(getResources().getDrawable(starResId));
        } else {
            fifthStar.setImageDrawable(getResources().getDrawable(R.drawable.ic_ratings_star));
        }
    }

    /**
     * Example: count 2 shows stars one and two with starResId and sets no drawable on stars three
     * to five. Their ImageViews stay in the row but show nothing.
     */
    public void setRatingStarHideEmpty(int count) {
        if (starResId <= 0) {
            return;
        }

        if (count >= 1) {
            firstStar.setImageDrawable(getResources().getDrawable(starResId));
        } else {
            firstStar.setImageDrawable(null);
        }

        if (count >= 2) {
            secondStar.setImageDrawable(getResources().getDrawable(starResId));
        } else {
            secondStar.setImageDrawable(null);
        }

        if (count >= 3) {
            thirdStar.setImageDrawable(getResources().getDrawable(starResId));
        } else {
            thirdStar.setImageDrawable(null);
        }

        if (count >= 4) {
            fourthStar.setImageDrawable(getResources().getDrawable(starResId));
        } else {
            fourthStar.setImageDrawable(null);
        }

        if (count == 5) {
            fifthStar.setImageDrawable(getResources().getDrawable(starResId));
        } else {
            fifthStar.setImageDrawable(null);
        }
    }

}
