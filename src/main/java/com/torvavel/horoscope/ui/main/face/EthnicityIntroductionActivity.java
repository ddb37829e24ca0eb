/*
 * An intro screen shown before an ethnicity face scan. It sizes its two background images from the
 * screen width, fades and slides the people image in 800 ms after each resume, and sends both the
 * back and start buttons (and the system back key) to the face scan with "ACTION_ETHNIC". On
 * leaving, it logs an event tagged with how long the user stayed since the last resume.
 */
package com.torvavel.horoscope.ui.main.face;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvavel.horoscope.R;
import com.torvavel.horoscope.app.XActivity;
import com.torvavel.horoscope.util.FontManager;
import com.mirerel.facesecret.analytics.EventTracker;
import com.mirerel.facesecret.ViewUtils.DensityUtils;

public class EthnicityIntroductionActivity extends XActivity implements View.OnClickListener {

    public static void start(Activity activity){
        Intent intent = new Intent(activity,EthnicityIntroductionActivity.class);
        activity.startActivity(intent);
    }

    private ImageView ethnicityBg;
    private ImageView ethnicityPeopleBg;
    private ImageView btnBack;
    private TextView btnStart;
    private TextView tvTab;
    private TextView tvContent;
    private FrameLayout startToEthnicityLayout;

    /**
     * Time of the last onResume in milliseconds; 0 means not set, and getStayDurationTag then
     * treats the stay as zero seconds.
     */
    private long lastResumeTime;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ethnicity_introduction_page);

        initViews();
    }


    private void initViews() {
        btnBack = findViewById(R.id.btn_back);
        btnStart = findViewById(R.id.btn_start);
        ethnicityBg = findViewById(R.id.ethnicity_bg);
        ethnicityPeopleBg = findViewById(R.id.ethnicity_people_bg);
        tvTab = findViewById(R.id.tv_tab);
        tvContent = findViewById(R.id.tv_content);
        startToEthnicityLayout = findViewById(R.id.start_to_ethnicity_layout);
        btnBack.setOnClickListener(this);
        btnStart.setOnClickListener(this);
        FontManager.applyAvenirHeavyAll(tvTab,btnStart);
        FontManager.applyAvenirMedium(tvContent);
        adjustLayoutHeights();
    }

    private void adjustLayoutHeights() {
        // backgrounds take a 9:16 height from the screen width, corrected on tall screens
        ViewGroup.LayoutParams ethnicityLayoutParams = ethnicityBg.getLayoutParams();
        ViewGroup.LayoutParams ethnicityPeopleLayoutParams = ethnicityPeopleBg.getLayoutParams();
        // 0.5625 is 9/16, so a 1080 px wide screen gives 1080 / 0.5625 = 1920 px.
        int mActivityFullHeight = (int) (DensityUtils.getScreenWidth() / 0.5625f);
        if (DensityUtils.isTallScreen(this)){
            // Subtracting the offset shrinks the divisor, so tall screens get a taller image for
            // the same width.
            mActivityFullHeight = (int) (DensityUtils.getScreenWidth() / (0.5625f - DensityUtils.getAspectRatioOffset(this)));
        }
        ethnicityLayoutParams.height = mActivityFullHeight;
        ethnicityPeopleLayoutParams.height = mActivityFullHeight;
        ethnicityBg.setLayoutParams(ethnicityLayoutParams);
        ethnicityPeopleBg.setLayoutParams(ethnicityPeopleLayoutParams);

        ViewGroup.LayoutParams startToEthnicityLayoutParams = startToEthnicityLayout.getLayoutParams();
        startToEthnicityLayoutParams.height = DensityUtils.dpToPx(290f);
        startToEthnicityLayout.setLayoutParams(startToEthnicityLayoutParams);
    }

    @Override
    protected void onResume() {
        super.onResume();
        lastResumeTime = System.currentTimeMillis();
        // Each resume posts the reveal again, so returning to this screen replays it.
        ethnicityPeopleBg.postDelayed(peopleBgAnimation,800);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        lastResumeTime = 0;
    }

    /**
     * Slides the people image up from 30 dp below its place while fading it from transparent to
     * opaque over 1000 ms; AnimationSet(true) makes both parts share one interpolator.
     */
    private Runnable peopleBgAnimation = new Runnable() {
        @Override
        public void run() {
            AnimationSet animationSet = new AnimationSet(true);
            TranslateAnimation translateAnimation = new TranslateAnimation(0,0, DensityUtils.dpToPx(30f),0);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0,1);
            animationSet.addAnimation(translateAnimation);
            animationSet.addAnimation(alphaAnimation);
            animationSet.setDuration(1000);
            ethnicityPeopleBg.setAnimation(animationSet);
            ethnicityPeopleBg.setVisibility(View.VISIBLE);
        }
    };

    @Override
    public void onClick(View v) {
        // Both buttons do the same thing: open the scan, log the stay bucket and close this
        // screen.
        switch (v.getId()) {
            case R.id.btn_back:
                FaceScanActivity.start3(this, "ACTION_ETHNIC");
                EventTracker.logEvent("ethnicity","guide", "show",getStayDurationTag());
                finish();
                break;
            case R.id.btn_start:
                FaceScanActivity.start3(this,"ACTION_ETHNIC");
                EventTracker.logEvent("ethnicity","guide", "show",getStayDurationTag());
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back is routed through the btn_back branch so it also opens the scan and logs the event.
        onClick(btnBack);
    }

    /**
     * Maps the seconds since the last resume to a bucket label, e.g. 4 s gives "[3.5)"; a negative
     * difference falls to the last branch, "[5.)".
     */
    private String getStayDurationTag(){
        if (lastResumeTime == 0)
            lastResumeTime = System.currentTimeMillis();
        int mSeconds = (int) ((System.currentTimeMillis() - lastResumeTime) / 1000);
        if ( mSeconds >=0 && mSeconds < 3 ) {
            return "[0.3)";
        }else if ( mSeconds >= 3 && mSeconds < 5) {
            return "[3.5)";
        }else {
            return "[5.)";
        }
    }

}
