/*
 * A five-star rating row whose star images are child views looked up by ID once inflation
 * finishes. setRatingStar highlights the first count stars and resets the others to the plain
 * star, so each call repaints all five.
 */
package com.torvavel.horoscope.ui.main.horoscope;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torvavel.horoscope.R;

public class RatingStarView extends LinearLayout {
    /**
     * All five stay null until onFinishInflate finds them, so setRatingStar needs an instance
     * inflated with the img_star1 to img_star5 children.
     */
    private ImageView firstStar;
    private ImageView secondStar;
    private ImageView thirdStar;
    private ImageView fourthStar;
    private ImageView fifthStar;

    public RatingStarView(Context context) {
        super(context);
    }

    public RatingStarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RatingStarView(Context context, AttributeSet attrs, int defStyleAttr) {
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
     * Example: count 3 highlights stars one to three and resets four and five to the plain star; a
     * count of 0 or less resets all five. The drawables are loaded from resources again on every
     * call.
     */
    public void setRatingStar(int count) {
        if (count >= 1) {
            firstStar.setImageDrawable(getResources().getDrawable(R.drawable.ic_rating_star_highlighted));
        } else {
            firstStar.setImageDrawable(getResources().getDrawable(R.drawable.ic_rating_star));
        }

        if (count >= 2) {
            secondStar.setImageDrawable(getResources().getDrawable(R.drawable.ic_rating_star_highlighted));
        } else {
            secondStar.setImageDrawable(getResources().getDrawable(R.drawable.ic_rating_star));
        }

        if (count >= 3) {
            thirdStar.setImageDrawable(getResources().getDrawable(R.drawable.ic_rating_star_highlighted));
        } else {
            thirdStar.setImageDrawable(getResources().getDrawable(R.drawable.ic_rating_star));
        }

        if (count >= 4) {
            fourthStar.setImageDrawable(getResources().getDrawable(R.drawable.ic_rating_star_highlighted));
        } else {
            fourthStar.setImageDrawable(getResources().getDrawable(R.drawable.ic_rating_star));
        }

        if (count == 5) {
            fifthStar.setImageDrawable(getResources().getDrawable(R.drawable.ic_rating_star_highlighted));
        } else {
            fifthStar.setImageDrawable(getResources().getDrawable(R.drawable.ic_rating_star));
        }
    }

}
