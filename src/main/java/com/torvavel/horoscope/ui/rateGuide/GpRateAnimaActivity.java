/*
 * Full-screen activity that plays a Lottie animation and closes when the animation ends or when
 * the page, the rate text or the animation is tapped. Every close path goes through
 * finishAndNotify, which finishes the activity and posts a SubscribeSuccessEvent with value 3 on
 * the default EventBus. The static start method launches it from the application context, so it
 * can be opened without an activity at hand.
 */
package com.torvavel.horoscope.ui.rateGuide;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.airbnb.lottie.LottieAnimationView;
import com.torvavel.horoscope.R;
import com.torvavel.horoscope.app.XActivity;
import com.mirerel.facesecret.ContextHolder.AppContext;
import com.mirerel.facesecret.ViewUtils.DensityUtils;
import com.mirerel.facesecret.event.SubscribeSuccessEvent;

public class GpRateAnimaActivity extends XActivity implements View.OnClickListener {
    public static void start() {
        Intent intent = new Intent(AppContext.getContext(), GpRateAnimaActivity.class);
        // NEW_TASK is required when starting from a non-activity context; REORDER_TO_FRONT brings
        // an existing instance forward instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        AppContext.getContext().startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE blocks screenshots and shows the window blank in the recent-apps list.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        setContentView(R.layout.activity_gp_rate_dialog);
        initViews();
    }

    private void initViews() {
        View rlPage = findViewById(R.id.rl_gp_page);
        View tvRate = findViewById(R.id.tv_gp_rate);
        View topViewBg = findViewById(R.id.rl_gp_dialog_bg);

        LottieAnimationView lottieAnimationView = (LottieAnimationView) findViewById(R.id.lottie_gp);
        lottieAnimationView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                finishAndNotify();
            }
        });
        lottieAnimationView.playAnimation();

        ViewGroup.LayoutParams topLayoutParams = topViewBg.getLayoutParams();
        // The background is fixed at 360x238 dp, converted to pixels for the current screen
        // density.
        topLayoutParams.height = DensityUtils.dpToPx(238.0F);
        topLayoutParams.width = DensityUtils.dpToPx(360.0F);
        topViewBg.setLayoutParams(topLayoutParams);

        rlPage.setOnClickListener(this);
        tvRate.setOnClickListener(this);
        lottieAnimationView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        finishAndNotify();
    }

    /**
     * finish() comes before the post, so subscribers handle the event while this screen is already
     * closing.
     */
    private void finishAndNotify() {
        finish();
        org.greenrobot.eventbus.EventBus.getDefault().post(new SubscribeSuccessEvent(3));
    }
}
