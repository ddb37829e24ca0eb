/*
 * Handles broadcasts fired by the app's notifications, keyed by the intent action. Dismissals of
 * the daily, tomorrow, luck, face-report, recommendation and article pushes are only logged as
 * "close" events, while recommendation taps open a screen. Every broadcast first collapses the
 * notification shade. Where a tap opens a screen, PurchaseEntitlements decides the destination:
 * users with VIP access go straight to the feature, others are sent to the subscribe flow with the
 * action and push action.
 */
package com.torvavel.horoscope.ui.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.text.TextUtils;

import com.torvavel.horoscope.ui.crystalBall.CrystalBallActivity;
import com.torvavel.horoscope.ui.futureBaby.FutureBabyActivity2;
import com.torvavel.horoscope.ui.luck.LuckActivity;
import com.torvavel.horoscope.ui.main.MainActivity;
import com.torvavel.horoscope.ui.main.face.FaceScanActivity;
import com.torvavel.horoscope.ui.main.face.TrackingSource;
import com.mirerel.facesecret.analytics.EventTracker;
import com.mirerel.facesecret.billing2.PurchaseEntitlements;
import com.mirerel.facesecret.billing2.SubscribeNavigator;
import com.mirerel.facesecret.settings.AppSettings;

import java.lang.reflect.Method;

public class NotificationClickReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Collapsing runs before the switch, so the shade closes for dismissals as well as taps.
        collapseStatusBar(context);
        switch (action) {
            case "com.mirerel.facesecret.ACTION_CANCLE_DAILY":
                EventTracker.logEvent("push", "todayPred", "close");
                break;
            case "com.mirerel.facesecret.ACTION_CANCLE_TOMORROW":
                EventTracker.logEvent("push", "tomorrowPred", "close");
                break;
            case "com.mirerel.facesecret.ACTION_CANCLE_LUCK":
                EventTracker.logEvent("push", "luckyNumsCor", "close");
                break;
            case "com.mirerel.facesecret.ACTION_CANCLE_FACE_REPORT":
                EventTracker.logEvent("push", "faceReportNumsCor", "close");
                break;
            // The tap is marked and the referrer set before routing; the click is logged with
            // EXTRA_STATISTICS after the screen is started.
            case "com.mirerel.facesecret.ACTION_RECOMMEND":
                AppSettings.markRecommendationClicked();
                TrackingSource.setReferrer("push");
                routeRecommendAction(context, action, intent.getStringExtra("EXTRA_ACTION"));
                EventTracker.logEvent("push", "feature", "click", intent.getStringExtra("EXTRA_STATISTICS"));
                break;
            // The luck and crystal ball recommendations are routed without any click event logged.
            case "com.mirerel.facesecret.ACTION_RECOMMEND_LUCK":
                routeRecommendAction(context, action, null);
                break;
            case "com.mirerel.facesecret.ACTION_RECOMMEND_CRYSTAL_BALL":
                routeRecommendAction(context, action, null);
                break;
            case "com.mirerel.facesecret.ACTION_CANCLE_RECOMMEND":
                EventTracker.logEvent("push", "feature", "close", intent.getStringExtra("EXTRA_STATISTICS"));
                break;
            case "com.mirerel.facesecret.ACTION_CANCLE_ARTICLE":
                EventTracker.logEvent("push", "article", "close", intent.getStringExtra("EXTRA_STATISTICS"));
                break;
            // These three bare action names all log the same feature "close" event.
            case "ACTION_REJUVENATION_SHUTTER":
            case "ACTION_GENDER_SWITCH":
            case "ACTION_PREVIOUS_LIFE":
                EventTracker.logEvent("push", "feature", "close", intent.getStringExtra("EXTRA_STATISTICS"));
                break;
        }
    }

    /**
     * pushAction is the EXTRA_ACTION extra for ACTION_RECOMMEND and null for the luck and crystal
     * ball actions.
     */
    private void routeRecommendAction(Context receiverContext, String action, String pushAction) {
        // A receiver's context has no task, so each screen started from here needs a new one.
        Context context = new ContextWrapper(receiverContext) {
            @Override
            public void startActivity(Intent intent) {
                super.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        };
        if (PurchaseEntitlements.hasVipAccess()) {
            switch (action) {
                // The main screen is started first, then the feature screen chosen by pushAction.
                case "com.mirerel.facesecret.ACTION_RECOMMEND":
                    TrackingSource.setReferrer("push");
                    MainActivity.startWithoutSubscribe(context);
                    // An empty or null pushAction opens the crystal ball; the two baby and beauty
                    // contest actions open FutureBabyActivity2; any other value goes to
                    // FaceScanActivity with 3.
                    if (TextUtils.isEmpty(pushAction)) {
                        CrystalBallActivity.start(context);
                    } else if ("ACTION_PREDICT_BABY_YOU".equals(pushAction) || "ACTION_BEAUTY_CONTEST_YOU".equals(pushAction)) {
                        FutureBabyActivity2.start2(context, pushAction);
                    } else {
                        FaceScanActivity.startFrom(context, pushAction, 3);                    }
                    break;
                case "com.mirerel.facesecret.ACTION_RECOMMEND_LUCK":
                    LuckActivity.startFromNotification(context);
                    break;
                case "com.mirerel.facesecret.ACTION_RECOMMEND_CRYSTAL_BALL":
                    CrystalBallActivity.startFromNotification(context);
                    break;
            }
        } else {
            // Without VIP access, ACTION_RECOMMEND still opens the main screen, and all three
            // actions then open the subscribe flow with 114, the action and pushAction; this call
            // gets no context.
            if ("com.mirerel.facesecret.ACTION_RECOMMEND".equals(action)) {
                MainActivity.startWithoutSubscribe(context);
            }
            SubscribeNavigator.launchSubscribeWithTexts(114, action, pushAction);
        }
    }

    /**
     * Calls collapsePanels on the hidden android.app.StatusBarManager class through reflection, as
     * the public SDK exposes neither. A missing "statusbar" service returns at once, and any
     * exception is printed and swallowed, so a failed collapse never stops the caller.
     */
    public static void collapseStatusBar(Context context) {
        Object statusBarService = context.getSystemService("statusbar");
        if (statusBarService == null) {
            return;
        }
        try {
            Class<?> statusBarManager = Class.forName("android.app.StatusBarManager");
            Method collapse = statusBarManager.getMethod("collapsePanels");
            collapse.setAccessible(true);
            collapse.invoke(statusBarService);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
