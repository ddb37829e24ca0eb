/*
 * Posts a rotating notification that recommends one of six photo features the user has not yet
 * opened, under a schedule that depends on days since first launch, clicks and the evening hours.
 * canRun runs first on each poll: it marks every feature the user has already entered as
 * recommended, then applies the VIP, push-count, same-hour and day-interval rules. doJob picks the
 * first feature in a fixed priority order that is neither entered nor recommended. It stores the
 * choice in currentType and featureKey, which buildNotification and the tap and delete intents
 * then read, so selection must happen before the notification is built. The recommended flags live
 * in AppSettings and are cleared once all six are set, which starts a new cycle.
 */
package com.torvavel.horoscope.ui.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.torvavel.horoscope.R;
import com.torvavel.horoscope.util.DateUtils2;
import com.mirerel.facesecret.analytics.EventTracker;
import com.mirerel.facesecret.ContextHolder.AppContext;
import com.mirerel.facesecret.billing2.PurchaseEntitlements;
import com.mirerel.facesecret.settings.AppSettings;
import com.ox.component.service.ScheduleJobService;

import java.util.Calendar;
import java.util.Date;

/**
 * 老照片和其他功能的轮询推荐通知
 */

public class AgingRecommendJob implements ScheduleJobService.Job {

    /**
     * Used both as the notification id and as the request code of the tap and delete
     * PendingIntents, so each new recommendation replaces the one already shown.
     */
    private final int notificationId = 3001;

    // 类型定义
    private final int typeAging = 0;
    private final int typeBaby = 1;
    private final int typeEthnicity = 2;
    private final int typeThird = 3;
    private final int typeFourth = 4;
    private final int typeSixth = 6;
    private final int typeSeventh = 7;
    private final int typeGender = 8;
    private final int typePastLife = 9;
    private final int typeRejuvenation = 10;  // 返老还童

    /**
     * Written by doJob just before buildNotification reads it, so the switch there sees the
     * feature chosen on this run; before any selection it stays at aging.
     */
    private int currentType = typeAging;  // 当前推送的类型
    /**
     * Null until doJob picks a feature; then sent as EXTRA_STATISTICS on both the tap and delete
     * broadcasts and used as the analytics label.
     */
    private String featureKey;  // 功能标识，用于统计

    /**
     * Called only after canRun returns true, and relies on canRun having already set recommended
     * flags for entered features.
     */
    @Override
    public void doJob() {
        // 如果所有功能都被推荐过，重置推荐标志开始新的周期
        if (AppSettings.isRecommendedOld() && AppSettings.isRecommendedBaby() && 
            AppSettings.isRecommendedEthnicity() && AppSettings.isRecommendedPastLife() && 
            AppSettings.isRecommendedRejuvenationShutter() && AppSettings.isRecommendedGenderSwap()) {
            // Clearing all six flags restarts the rotation from the top. Features the user has
            // entered are still skipped below by their isEntered check, so if all six were entered
            // nothing is chosen and the method returns without posting.
            AppSettings.setRecommendedOld(false);
            AppSettings.setRecommendedBaby(false);
            AppSettings.setRecommendedEthnicity(false);
            AppSettings.setRecommendedPastLife(false);
            AppSettings.setRecommendedGenderSwap(false);
            AppSettings.setRecommendedRejuvenationShutter(false);
        }
        
        // 按优先级顺序查找未使用且未被推荐过的功能
        Intent intent = null;
        
        // 1. ACTION_AGE_CAMERA
        if (!AppSettings.isEnteredOld() && !AppSettings.isRecommendedOld()) {
            // Priority order is aging, rejuvenation, gender, baby, ethnicity, past life; the flag
            // is set here, before the notification is posted, so the same feature is not picked
            // again this cycle.
            currentType = typeAging;
            featureKey = "aging";
            intent = new Intent("com.mirerel.facesecret.ACTION_RECOMMEND");
            intent.putExtra("EXTRA_ACTION", "ACTION_AGE_CAMERA");
            AppSettings.setRecommendedOld(true);
        }
        // 1.5 ACTION_REJUVENATION_SHUTTER (位于老照片之后、换性别之前)
        else if (!AppSettings.isEnteredRejuvenationShutter() && !AppSettings.isRecommendedRejuvenationShutter()) {
            currentType = typeRejuvenation;
            featureKey = "young";
            intent = new Intent("com.mirerel.facesecret.ACTION_RECOMMEND");
            intent.putExtra("EXTRA_ACTION", "ACTION_REJUVENATION_SHUTTER");
            AppSettings.setRecommendedRejuvenationShutter(true);
        }
        // 2. ACTION_GENDER_SWITCH
        else if (!AppSettings.isEnteredGenderSwitch() && !AppSettings.isRecommendedGenderSwap()) {
            currentType = typeGender;
            featureKey = "gender";
            intent = new Intent("com.mirerel.facesecret.ACTION_RECOMMEND");
            intent.putExtra("EXTRA_ACTION", "ACTION_GENDER_SWITCH");
            AppSettings.setRecommendedGenderSwap(true);
        }
        // 3. ACTION_PREDICT_BABY_YOU
        else if (!AppSettings.isEnteredBaby() && !AppSettings.isRecommendedBaby()) {
            currentType = typeBaby;
            featureKey = "baby";
            intent = new Intent("com.mirerel.facesecret.ACTION_RECOMMEND");
            intent.putExtra("EXTRA_ACTION", "ACTION_PREDICT_BABY_YOU");
            AppSettings.setRecommendedBaby(true);
        }
        // 4. ACTION_ETHNIC
        else if (!AppSettings.isEnteredEthnicity() && !AppSettings.isRecommendedEthnicity()) {
            currentType = typeEthnicity;
            featureKey = "ethnicity";
            intent = new Intent("com.mirerel.facesecret.ACTION_RECOMMEND");
            intent.putExtra("EXTRA_ACTION", "ACTION_ETHNIC");
            AppSettings.setRecommendedEthnicity(true);
        }
        // 5. ACTION_PREVIOUS_LIFE
        else if (!AppSettings.isEnteredPastLife() && !AppSettings.isRecommendedPastLife()) {
            currentType = typePastLife;
            featureKey = "past";
            intent = new Intent("com.mirerel.facesecret.ACTION_RECOMMEND");
            intent.putExtra("EXTRA_ACTION", "ACTION_PREVIOUS_LIFE");
            AppSettings.setRecommendedPastLife(true);
        }

        // 如果没有找到合适的功能推荐，则不发送通知
        if (intent == null) {
            // Returning here leaves the first-recommend flag, last recommended time and push
            // counters untouched, so canRun will keep allowing attempts.
            return;
        }

        // Must follow the selection above because buildNotification chooses its strings from
        // currentType.
        NotificationCompat.Builder mBuilder = buildNotification();
        intent.putExtra("EXTRA_STATISTICS", featureKey);
        // FLAG_CANCEL_CURRENT discards any earlier PendingIntent with the same action and request
        // code, so the new EXTRA_ACTION and EXTRA_STATISTICS values take effect.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(AppContext.getContext(), notificationId, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        mBuilder.setContentIntent(pendingIntent);
        mBuilder.setAutoCancel(true);
        // Fires when the user dismisses the notification; its action differs from the tap intent,
        // so the two PendingIntents stay separate even though they share the request code.
        Intent deleteIntent = new Intent("com.mirerel.facesecret.ACTION_CANCLE_RECOMMEND");
        deleteIntent.putExtra("EXTRA_STATISTICS", featureKey);
        PendingIntent deletePendingIntent = PendingIntent.getBroadcast(AppContext.getContext(), notificationId,
                deleteIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        mBuilder.setDeleteIntent(deletePendingIntent);

        NotificationManager notificationManager = (NotificationManager) AppContext.getContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notificationId, NotificationHelper.buildNoClear(mBuilder));

        // 首次推荐
        AppSettings.setFirstRecommend(false);
        // This timestamp feeds lastRecommendDayInterval and the whole-day interval check in
        // canRun.
        AppSettings.saveLastRecommendedTime();

        // 记录今日推送次数与推送时间
        AppSettings.incrementTodayPushCount();
        AppSettings.setLastPushHour(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
        AppSettings.saveLastUpdatePushTime();

        // 统计推送显示事件
        EventTracker.logEvent("push", "feature", "show", featureKey);
    }

    /**
     * 统计各类型剩余未使用的数量
     */
    private int pendingCount = 0;
    
    /**
     * For each of the six features, entering it marks it as recommended, so the rotation in doJob
     * skips it and a cycle can complete. pendingCount ends up as the number of features not yet
     * entered, from 0 to 6.
     */
    private void countPendingTypes() {
        pendingCount = 0;
        if (AppSettings.isEnteredOld()) {
            AppSettings.setRecommendedOld(true);
        } else {
            pendingCount++;
        }
        
        if (AppSettings.isEnteredBaby()) {
            AppSettings.setRecommendedBaby(true);
        } else {
            pendingCount++;
        }
        
        if (AppSettings.isEnteredEthnicity()) {
            AppSettings.setRecommendedEthnicity(true);
        } else {
            pendingCount++;
        }
        
        if (AppSettings.isEnteredPastLife()) {
            AppSettings.setRecommendedPastLife(true);
        } else {
            pendingCount++;
        }
        
        if (AppSettings.isEnteredGenderSwitch()) {
            AppSettings.setRecommendedGenderSwap(true);
        } else {
            pendingCount++;
        }

        if (AppSettings.isEnteredRejuvenationShutter()) {
            AppSettings.setRecommendedRejuvenationShutter(true);
        } else {
            pendingCount++;
        }

    }

    /**
     * 执行条件是， 5分钟轮询一次，只在晚上 PM8:00-PM10:00 推荐。
     * 优先级：
     * 1. 首次推荐：当前日期晚于首次打开app的日期即可推荐
     * 2. 首次打开app 7天内，或推荐项目被点击过，距上次推荐至少1天推荐一次
     * 3. 7天到2周内，无任何点击推荐项目，每3天推荐一次
     * 4. 如果超过2周， 无任何点击推荐项目，在每周六的 PM8:00-PM10:00 推荐
     *
     * @return 执行条件
     */
    @Override
    public boolean canRun() {
        // VIP用户不推送通知
        if (PurchaseEntitlements.hasVipAccess()) {
            // Returning before countPendingTypes means flags are not touched for VIP users.
            return false;
        }
        // 统计未被推荐的各类型
        countPendingTypes();
        
        // A zero first-open time means no launch was recorded, so nothing is scheduled.
        long startTime = AppSettings.getFirstOpenedAppTime();
        if (startTime == 0) {
            return false;
        }
        long currentTime = System.currentTimeMillis();
        // Truncating to the start of the day makes every comparison below day-based rather than
        // hour-based.
        currentTime = DateUtils2.getStartOfDay(currentTime);
        Calendar calendar = Calendar.getInstance();
        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        // 获取当前日期
        Date currentDate = new Date();
        // Reads the weekday from the same Calendar that supplied currentHour, used for the
        // Saturday rule.
        calendar.setTime(currentDate);
        // 获取星期几
        int currentDay = calendar.get(Calendar.DAY_OF_WEEK);

        NotificationHelper.resetDailyPushState();
        if (!AppSettings.isPushCountAllowed()) {
            return false;
        }
        // Skips the poll when AppSettings reports this hour as the one of the last push, so the
        // two jobs never push twice in the same hour.
        if (AppSettings.isLastPushHour(currentHour)) {
            return false;
        }
        final long millsInDay = 24 * 60 * 60 * 1000L;
        // 首次推荐
        if (AppSettings.isFirstRecommend()) {
            // Example: first opened at 15:00 on day D; on day D currentTime is D's midnight, which
            // is not later than startTime, so the job waits until day D+1.
            if (currentTime <= startTime) {
                return false;
            }
            // Allowed only in hours 20 and 21, that is 20:00 to 21:59.
            if (currentHour < 20 || currentHour >= 22) {
                return false;
            }
            return true;
        }

        long lastRecommenedtime = AppSettings.getLastRecommendedTime();

        int firstOpenDayInterval = DateUtils2.daysBetween(startTime, currentTime);
        int lastRecommendDayInterval = DateUtils2.daysBetween(lastRecommenedtime, currentTime);
        // A stored time later than today gives a negative count, and the job refuses to run.
        if (firstOpenDayInterval < 0 || lastRecommendDayInterval < 0) {
            return false;
        }

        // 无点击推荐的项目且首次打开超过7天，则周期为3天或者每周一次
        if (!AppSettings.isRecommendationClicked() && firstOpenDayInterval > 7) {
            // 7天到2周内，距上次推荐至少3天
            if (firstOpenDayInterval > 7 && firstOpenDayInterval <= 14) {
                if (lastRecommendDayInterval >= 3 && currentHour >= 20 && currentHour < 22) {
                    return true;
                }
                return false;
            }
            // 超过两周则每周六推荐
            if (firstOpenDayInterval > 14) {
                if (currentHour >= 20 && currentHour < 22 && currentDay == Calendar.SATURDAY) {
                    return true;
                }
                return false;
            }
            return false;
        }

        // Counts whole 24-hour spans from the stored time to today's midnight. A stored time less
        // than 24 hours before that midnight gives 0, which blocks the push.
        int interval = (int) ((currentTime - lastRecommenedtime) / (millsInDay));
        if (currentTime > lastRecommenedtime && currentHour >= 20 && currentHour < 22 && interval >= 1) {
            return true;
        }

        return false;
    }

    @Override
    public long getIntervalTime() {
        // 5 minutes as 300000 ms.
        long minutes = 5 * 60 * 1000L;
        return minutes;
    }

    /**
     * 构建推送通知
     */
    public NotificationCompat.Builder buildNotification() {
        int titleResId = 0;
        int contentResId = 0;
        
        // Any type without a case here, including the unused constants, falls back to the aging
        // strings.
        switch (currentType) {
            case typeAging:
                titleResId = R.string.notification_recommend_old_title;
                contentResId = R.string.notification_recommend_old_content;
                break;
            case typeBaby:
                titleResId = R.string.notification_recommend_baby_title;
                contentResId = R.string.notification_recommend_baby_content;
                break;
            case typeEthnicity:
                titleResId = R.string.notification_recommend_ethnicity_title;
                contentResId = R.string.notification_recommend_ethnicity_content;
                break;
            case typeGender:
                titleResId = R.string.notification_recommend_gender_swap_title;
                contentResId = R.string.notification_recommend_gender_swap_try;
                break;
            case typePastLife:
                titleResId = R.string.notification_recommend_past_life_title;
                contentResId = R.string.notification_recommend_past_life_try;
                break;
            case typeRejuvenation:
                titleResId = R.string.notification_recommend_rejuvenation_shutter_title;
                contentResId = R.string.notification_recommend_rejuvenation_shutter_try;
                break;
            default:
                titleResId = R.string.notification_recommend_old_title;
                contentResId = R.string.notification_recommend_old_content;
                break;
        }
        
        return NotificationHelper.buildRecommendNotification(AppContext.getContext().getString(titleResId), AppContext.getContext().getString(contentResId));
    }
}
