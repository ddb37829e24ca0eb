/*
 * Picks and opens a subscription page variant for an entry point, and reports page-show
 * statistics. Each launch method asks ShowRules for a variant number keyed by the entrance and
 * switches on it to choose the activity and how to start it: plain, for a result, with two extra
 * texts, or as a retention page. Full-page variants call reportFullPageStats, which sends its
 * counters on ThreadPool and keeps a one-time flag in PrefsHelper. The static enabled flag is only
 * read and written through its accessors.
 */
package com.mirerel.facesecret.billing2;

import android.app.Activity;

import com.torvavel.horoscope.subscribe.ui.SubscribeActivity;
import com.torvavel.horoscope.subscribe.ui.SubscribeBActivity;
import com.torvavel.horoscope.subscribe.ui.SubscribeCDActivity;
import com.torvavel.horoscope.subscribe.ui.SubscribeFGActivity;
import com.torvavel.horoscope.subscribe.ui.SubscribeFortuneActivity;
import com.torvavel.horoscope.subscribe.ui.SubscribeRetainActivity;
import com.torvavel.horoscope.subscribe.ui.SubscribeRetainActivityB;
import com.torvavel.horoscope.subscribe.ui.SubscribeRetainActivityC;
import com.torvavel.horoscope.subscribe.ui.SubscribeRetainActivityDE;
import com.mirerel.facesecret.analytics.EventTracker;
import com.mirerel.facesecret.config.ShowRules;
import com.mirerel.facesecret.settings.PrefsHelper;
import com.ox.component.utils.thread.ThreadPool;

public class SubscribeNavigator {

    private static boolean enabled = false;

    public static boolean getEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        SubscribeNavigator.enabled = enabled;
    }


    /**
     * Returns false, and opens nothing, when ShowRules.canShow rejects the entrance; otherwise
     * opens a page and returns true.
     */
    public static boolean launchSubscribe(int entrance) {

        if (ShowRules.getInstance().canShow(entrance)) {
            // the show rules pick which subscribe page variant to open
            int type = ShowRules.getInstance().getShowCount(entrance);

            // Variants 102, 103 and any unlisted number all open SubscribeCDActivity with the
            // number passed through unchanged, so a variant of 110 reaches that activity as 110.
            // Variant 4 alone skips reportFullPageStats.
            switch (type) {
                case 100:
                    reportFullPageStats();
                    SubscribeActivity.launch(TrackingEvents.getEventName(entrance),null);
                    break;
                case 101:
                    reportFullPageStats();
                    SubscribeBActivity.launch(TrackingEvents.getEventName(entrance),null);
                    break;
                case 102:
                case 103:
                    reportFullPageStats();
                    SubscribeCDActivity.start(TrackingEvents.getEventName(entrance),type,(Callback) null);
                    break;
                case 4:
                    SubscribeFortuneActivity.start(TrackingEvents.getEventName(entrance),null);
                    break;
                case 105:
                case 106:
                    reportFullPageStats();
                    SubscribeFGActivity.launch(TrackingEvents.getEventName(entrance),type,(Callback) null);
                    break;
                default:
                    reportFullPageStats();
                    SubscribeCDActivity.start(TrackingEvents.getEventName(entrance),type,(Callback) null);
                    break;
            }
            return true;
        }

        return false;
    }


    /**
     * Starts the page for a result with request code 100 on the given activity. Only 103 and 106
     * are told apart here. Any other variant opens SubscribeCDActivity as 103, so a variant of 101
     * opens the CD page as 103.
     */
    public static boolean launchSubscribeForActivity(Activity activity, int entrance) {

        if (ShowRules.getInstance().canShow(entrance)) {
            int type = ShowRules.getInstance().getShowCount(entrance);
            switch (type) {
                case 103:
                    reportFullPageStats();
                    SubscribeCDActivity.startForResult(activity, TrackingEvents.getEventName(entrance), type, null, 100, true);
                    break;
                case 106:
                    reportFullPageStats();
                    SubscribeFGActivity.launchForResult(activity, TrackingEvents.getEventName(entrance), type, null, 100, true);
                    break;
                default:
                    reportFullPageStats();
                    SubscribeCDActivity.startForResult(activity, TrackingEvents.getEventName(entrance), 103, null, 100, true);
                    break;
            }
            return true;
        }

        return false;
    }

    /**
     * The only gate is PurchaseEntitlements.hasVipAccess; ShowRules.canShow is not consulted. The
     * first and second texts go to the page's startWithAction or launchWithAction.
     */
    public static boolean launchSubscribeWithTexts(int entrance, String first, String second) {
        if (PurchaseEntitlements.hasVipAccess())
            return false;

        // Same mapping as launchSubscribeForActivity: 103 and 106 are kept, and every other
        // variant becomes 103.
        int type = ShowRules.getInstance().getShowCount(entrance);
        switch (type) {
            case 103:
                reportFullPageStats();
                SubscribeCDActivity.startWithAction(TrackingEvents.getEventName(entrance), type, first, second);
                break;
            case 106:
                reportFullPageStats();
                SubscribeFGActivity.launchWithAction(TrackingEvents.getEventName(entrance), type, first, second);
                break;
            default:
                reportFullPageStats();
                SubscribeCDActivity.startWithAction(TrackingEvents.getEventName(entrance), 103, first, second);
                break;
        }
        return true;
    }

    /**
     * Needs a quota slot from ShowRules.tryConsumeQuota before anything opens. If no slot is
     * granted, it returns false without opening a page.
     */
    public static boolean launchRetainSubscribe(Activity context, String entrance, int requestCode, int showCount) {
        if (!ShowRules.getInstance().tryConsumeQuota()) {
            return false;
        }
        // The incoming showCount is used as the lookup key and is then replaced by the variant
        // that ShowRules returns.
        showCount = ShowRules.getInstance().getShowCount(showCount);
        switch (showCount) {
            case 115:
                SubscribeRetainActivity.start(context, entrance, requestCode, null);
                break;
            case 124:
                SubscribeRetainActivityDE.launch(context, 124, entrance, requestCode);
                break;
            case 125:
                SubscribeRetainActivityDE.launch(context, 125, entrance, requestCode);
                break;
            case 3:
            case 123:
                SubscribeRetainActivityC.start(context, entrance, requestCode, null);
                break;
            case 122:
                SubscribeRetainActivityB.start(context, entrance, requestCode, null);
                break;
            // Unmapped variants open SubscribeRetainActivityDE as 125. For example, a variant of
            // 130 opens it exactly as 125 would.
            default:
                SubscribeRetainActivityDE.launch(context, 125, entrance, requestCode);
                break;
        }
        return true;
    }


    /**
     * Runs on ThreadPool so the caller does not wait on the analytics or preference calls. Every
     * call sends "subfullpage".
     */
    private static void reportFullPageStats() {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                EventTracker.trackEvent("subfullpage");
                EventTracker.countEvent("subfullpage");
                // The flag defaults to true and is cleared after the first send, so
                // "newsubfullpage" goes out only on the first full-page show that finds the flag
                // still set.
                if (PrefsHelper.getDefault().getBooleanOrDefault("KEY_NEW_SUB_FULL_PAGE", true)) {
                    EventTracker.trackEvent("newsubfullpage");
                    EventTracker.countEvent("newsubfullpage");
                    PrefsHelper.getDefault().putBoolean("KEY_NEW_SUB_FULL_PAGE", false);
                }
            }
        });
    }

    /**
     * Completion hook. Every launch here passes null for it.
     */
    public interface Callback {
        void onDone();
    }

}
