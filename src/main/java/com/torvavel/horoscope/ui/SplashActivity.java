/*
 * Launch screen that plays a one-shot Lottie animation and, when it ends, routes to the
 * subscription screen or the home screen and closes itself. While the animation runs, a background
 * task updates per-day launch counters and sends launch analytics events, using one-time
 * first-launch flags kept in preferences. The same task requests horoscope data and regenerates
 * the day's lucky numbers when the stored date differs from today. The lucky numbers are saved as
 * one underscore-joined string, together with the date they were made for.
 */
package com.torvavel.horoscope.ui;

import android.animation.Animator;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.torvavel.horoscope.R;
import com.torvavel.horoscope.ui.main.MainActivity;
import com.torvavel.horoscope.ui.main.horoscope.HoroscopeRequestDataManager;
import com.torvavel.horoscope.util.DateUtils2;
import com.mirerel.facesecret.analytics.EventTracker;
import com.mirerel.facesecret.billing2.SubscribeNavigator;
import com.mirerel.facesecret.settings.AppSettings;
import com.mirerel.facesecret.settings.PrefsHelper;
import com.ox.component.utils.thread.ThreadPool;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class SplashActivity extends Activity {

    private LottieAnimationView loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        loadingView = (LottieAnimationView) findViewById(R.id.Loading_activity_splash);
        // Image assets for the animation load from the "images" folder, and loop(false) makes the
        // animation end once so onAnimationEnd can trigger navigation.
        loadingView.setImageAssetsFolder("images" );
        loadingView.setAnimation("landing_page.json");
        loadingView.loop(false);
        loadingView.playAnimation();
        loadingView.addAnimatorListener(
                new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        navigateToMain();
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });

        ThreadPool.runInBackground(new Runnable() {
            @Override
            public void run() {
                refreshDailyState();//app启动次数/每日重置
                // 闪屏页埋点
                EventTracker.logEvent("flashscreen");
                EventTracker.sendEvent("flashscreen");
                // The preference flag defaults to true, so the event goes out on the first launch;
                // the flag is then set to false.
                if (PrefsHelper.getDefault().getBooleanOrDefault(
                        "KEY_NEW_FLASH_SCREEN", true)) {
                    EventTracker.logEvent("newflashscreen");
                    EventTracker.sendEvent("newflashscreen");

                    PrefsHelper.getDefault().putBoolean(
                            "KEY_NEW_FLASH_SCREEN", false);
                }
                EventTracker.logEvent("retention", "all", "open" );
                //首次启动时上报一次
                if(PrefsHelper.getDefault().getBooleanOrDefault("fi_in", true)){
                    EventTracker.sendEvent("flash", "show");
                    PrefsHelper.getDefault().putBoolean("fi_in", false);
                }
                HoroscopeRequestDataManager.getInstance().requestHoroscope(false);
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd");
                String date = dateFormat.format(new Date());
                // Uses the same key and yyyy_MM_dd format that generateLuckyNumbers stores, so
                // numbers are regenerated once a new calendar day begins.
                if (!TextUtils.equals(date,PrefsHelper
                        .getDefault().getString("LSAT_USED_LUCK_DATE"))){
                    generateLuckyNumbers();
                }
            }
        });
    }

    /**
     * 刷新小于天级别的状态(启动用量/启动次数)
     */
    private void refreshDailyState() {
        //重置启动使用次数
        String openAppDate = AppSettings.getOpenAppDate();
        String currentDate = DateUtils2.getCurrentDate();
        // On the same day as the last recorded launch, today's launch count goes up by one. On a
        // new day, the code records today, restarts the count at 1, and clears the daily usage,
        // reading time, reading flag, function count and rated-today state.
        if (currentDate.equals(openAppDate)) {
            int openAppCountPerDay = AppSettings.getOpenAppCountPerDay();
            AppSettings.setOpenAppCountPerDay(++openAppCountPerDay);
        } else {
            AppSettings.saveOpenAppDate();
            AppSettings.setOpenAppCountPerDay(1);
            AppSettings.resetDailyUsage();
            PrefsHelper.getDefault().putInt("TODAY_READING_TIME",0);
            PrefsHelper.getDefault().putBoolean("TODAY_READING_ITEM",false);
            AppSettings.resetUseFunCount();
            AppSettings.resetHasRatedToday();
        }
        // Runs on every launch, whichever branch was taken.
        AppSettings.resetHoroscopeBeforeFreeFun();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Holds the activity through a WeakReference so a queued message does not keep a finished
     * activity alive. Message 111 navigates onward if the activity still exists.
     */
    private static class SplashHandler extends Handler {

        private final WeakReference<SplashActivity> activityRef;

        private SplashHandler(SplashActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            SplashActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 111:
                    activity.navigateToMain();
                    break;
            }
        }

    }


    private SplashHandler handler = new SplashHandler(this);

    private void navigateToMain() {
            // When launchSubscribeForActivity (request code 100) returns false, the home screen
            // opens instead; the splash finishes in both cases.
            if (!SubscribeNavigator.launchSubscribeForActivity(this, 100)){
                MainActivity.startHome(this);
            }
            finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Drops any queued 111 message so navigation cannot fire after the activity is
            // destroyed.
            handler.removeMessages(111);
        }
    }

    /**
     * Orders numbers ascending: returns 1 when the first number is larger and -1 otherwise.
     */
    static Comparator<Integer> numberComparator = new Comparator<Integer>(){
        public int compare(Integer s1, Integer s2) {
            return 1==compareNumbers(s1,s2)? 1:-1;
        }

        public  int compareNumbers(Integer m, Integer n)
        {
            if(m>n)
                return 1;

            return -1;

        }
    };

    //生成当天幸运数字
    public static void generateLuckyNumbers() {
        // Draws six distinct numbers in 0..50, re-drawing any repeat, sorts them ascending, and
        // prefixes a lucky animal index in 0..10. For example, animal 3 with numbers 4, 9, 17, 22,
        // 38, 50 is stored as "3_4_9_17_22_38_50_", with a trailing underscore. The scratch flag
        // is reset to false for the new numbers.
        List<Integer> luckyNumbers = new ArrayList<>();
        Random rand = new Random();
        int randomNumber = -1;
        for (int j = 0; j < 6; j++) {
            do {
                randomNumber = rand.nextInt(51);
            }
            while (randomNumber < 0 || luckyNumbers.contains(randomNumber));
            luckyNumbers.add(randomNumber);

        }

        Collections.sort(luckyNumbers, numberComparator);

        StringBuilder luckNumberSb = new StringBuilder();
        Random r = new Random();
        int luckyAnimal = r.nextInt(11);
        luckNumberSb.append(luckyAnimal);
        luckNumberSb.append("_");
        for (Integer item : luckyNumbers){
            luckNumberSb.append(item).append("_");
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd");
        String date = dateFormat.format(new Date());
        PrefsHelper.getDefault().putString("LSAT_USED_LUCK_DATE", date);
        PrefsHelper.getDefault().putString("TODAY_LUCK_NUMBER", luckNumberSb.toString());
        PrefsHelper.getDefault().putBoolean("TODAY_LUCK_NUMBER_SCRATCH", false);
    }
}
