/*
 * Five-star rating row inflated from a layout. Tapping a star selects it and every star to its
 * left, turns the tap into a rating from 1 to 5, and logs whether it counts as good. Then either
 * the rating is marked as submitted with one toast, or a different toast is shown. A
 * RateGuideEvent is posted and a guard flag is set, so each instance accepts only one rating.
 */
package com.torvavel.horoscope.ui.rateGuide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torvavel.horoscope.R;
import com.torvavel.horoscope.ui.RateDialogHelper;
import com.torvavel.horoscope.ui.main.article.ArticleFooterItem;
import com.torvavel.horoscope.util.ToastUtils;
import com.mirerel.facesecret.ContextHolder.AppContext;
import com.mirerel.facesecret.analytics.EventTracker;

public class RateGuideItemView extends RelativeLayout implements View.OnClickListener {
    private ImageView star1;
    private ImageView star2;
    private ImageView star3;
    private ImageView star4;
    private ImageView star5;

    /**
     * Used only as a one-shot flag through isFlagged and setFlagged, to block every tap after the
     * first.
     */
    private ArticleFooterItem clickGuard = new ArticleFooterItem();

    public RateGuideItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Children exist only after inflation finishes; all five ids must be in the layout, or the
        // listener calls below throw.
        star1 = (ImageView) findViewById(R.id.star1);
        star2 = (ImageView) findViewById(R.id.star2);
        star3 = (ImageView) findViewById(R.id.star3);
        star4 = (ImageView) findViewById(R.id.star4);
        star5 = (ImageView) findViewById(R.id.star5);

        star1.setOnClickListener(this);
        star2.setOnClickListener(this);
        star3.setOnClickListener(this);
        star4.setOnClickListener(this);
        star5.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (clickGuard.isFlagged()) {
            return;
        }

        // Each case sets a 0-based index that is turned into 1 to 5 below; star4 gives 3, then 4.
        // An unmatched id would leave -1, which becomes 0.
        int stars = -1;
        switch (v.getId()) {
            case R.id.star1:
                star1.setSelected(true);
                star2.setSelected(false);
                star3.setSelected(false);
                star4.setSelected(false);
                star5.setSelected(false);
                stars = 0;
                break;
            case R.id.star2:
                star1.setSelected(true);
                star2.setSelected(true);
                star3.setSelected(false);
                star4.setSelected(false);
                star5.setSelected(false);
                stars = 1;
                break;
            case R.id.star3:
                star1.setSelected(true);
                star2.setSelected(true);
                star3.setSelected(true);
                star4.setSelected(false);
                star5.setSelected(false);
                stars = 2;
                break;
            case R.id.star4:
                star1.setSelected(true);
                star2.setSelected(true);
                star3.setSelected(true);
                star4.setSelected(true);
                star5.setSelected(false);
                stars = 3;
                break;
            case R.id.star5:
                star1.setSelected(true);
                star2.setSelected(true);
                star3.setSelected(true);
                star4.setSelected(true);
                star5.setSelected(true);
                stars = 4;
                break;
        }
        stars += 1;

        // Four or five stars are logged as good and anything lower as bad.
        EventTracker.trackEvent("feedGudie", stars > 3 ? "goodComm" : "backComm");

        com.mirerel.facesecret.rate.RateModule.RateConfig rateConfig = RateDialogHelper.getRateConfig();
        // Five stars always count; a lower rating counts only when a config exists and the rating
        // reaches its threshold. With a threshold of 4, a rating of 4 is submitted and a rating of
        // 3 is not.
        if (stars == 5 || (rateConfig != null && stars >= rateConfig.getComStar())) {
            RateDialogHelper.onRateSubmitted(AppContext.getAppContext());
            ToastUtils.showToast(R.string.toast_go_gp);
        } else {
            ToastUtils.showToast(R.string.toast_not_go_gp);
        }

        org.greenrobot.eventbus.EventBus.getDefault().post(new RateGuideEvent());

        // The flag is set only after the event is posted, so the first tap runs fully before later
        // taps are ignored.
        clickGuard.setFlagged(true);
    }
}
