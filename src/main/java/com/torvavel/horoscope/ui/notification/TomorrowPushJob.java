/*
 * Scheduled job that posts the next day's forecast as a notification. canRun decides whether a
 * push is due: only from 21:00 to 21:59, once per date, inside the daily push budget, and it
 * records the push before returning true. doJob builds the notification, whose tap opens
 * MainActivity with the tomorrow push action and whose dismissal sends ACTION_CANCLE_TOMORROW, an
 * action NotificationClickReceiver logs as a close. getIntervalTime reports five minutes.
 */
package com.torvavel.horoscope.ui.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.torvavel.horoscope.bean.HoroscopeResultBean;
import com.torvavel.horoscope.bean.ZodiacBean;
import com.torvavel.horoscope.ui.main.MainActivity;
import com.torvavel.horoscope.ui.main.horoscope.HoroscopeRequestDataManager;
import com.torvavel.horoscope.util.NetworkUtils;
import com.mirerel.facesecret.ContextHolder.AppContext;
import com.mirerel.facesecret.home.HomeItemFactory;
import com.mirerel.facesecret.settings.AppSettings;
import com.mirerel.facesecret.settings.PrefsHelper;
import com.ox.component.service.ScheduleJobService;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 每晚9点推送明日运势
 */
public class TomorrowPushJob implements ScheduleJobService.Job {


    /**
     * When true, canRun does not hold the push back to fetch horoscope data; the no-argument
     * constructor leaves it false.
     */
    private boolean forceCheck;

    public TomorrowPushJob(boolean forceCheck) {
        this.forceCheck = forceCheck;
    }

    public TomorrowPushJob() {
    }

    @Override
    public void doJob() {
        NotificationCompat.Builder builder = buildTomorrowNotification();

        Intent actionIntent = new Intent(AppContext.getContext(), MainActivity.class);
        actionIntent.putExtra("EXTRA_PUSH_ACTION", "PUSH_ACTION_TOMORROW");
        actionIntent.putExtra("E_S_D_S", true);

        // Request code 3003 is shared by the content and delete intents, which do not collide
        // since one targets an activity and the other a broadcast. FLAG_CANCEL_CURRENT replaces
        // any earlier intent with the same code.
        PendingIntent contentIntent = PendingIntent.getActivity(AppContext.getContext(),
                3003, actionIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        builder.setContentIntent(contentIntent);

        builder.setAutoCancel(true);

        Intent clickIntent = new Intent("com.mirerel.facesecret.ACTION_CANCLE_TOMORROW");
        PendingIntent deleteIntent = PendingIntent.getBroadcast(AppContext.getContext(), 3003, clickIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        builder.setDeleteIntent(deleteIntent);

        NotificationManager notificationManager = (NotificationManager) AppContext.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 3003 means a new tomorrow push replaces the previous one; it resists "clear all" yet
        // auto-cancels on tap.
        notificationManager.notify(3003, NotificationHelper.buildNoClear(builder));
        PushTracker.track("tomorrowPred", "show");

    }

    @Override
    public boolean canRun() {
        // A missing preference counts as on.
        if (!PrefsHelper.getDefault().getBooleanOrDefault("TOMORROW_PUSH_ON", true)) {
            return false;
        }

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        int currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // The daily reset runs before the budget check, so the first check on a new date sees
        // zeroed counters.
        NotificationHelper.resetDailyPushState();

        // Stops when AppSettings rejects the push count or the current hour.
        if (!AppSettings.isPushCountAllowed() || AppSettings.isLastPushHour(currentHour)) {
            return false;
        }

        //今天是否推送过
        String dateString = format.format(new Date());
        // One push per date, and only in hour 21: at 20:59 this is false, and at 21:05 it is false
        // if today's date is already stored.
        if (TextUtils.equals(dateString, PrefsHelper.getDefault().getString("LAST_TOMORROW_PUSH"))
                || currentHour != 21) {
            return false;
        }

        HoroscopeResultBean result = HoroscopeRequestDataManager.getInstance().getResult();
        // With no data and no forceCheck, a chosen sign and a connection start a fetch and defer
        // the push, so a later run in the same hour can push the fortune. Without a sign or
        // network it goes ahead with the generic text.
        if (!forceCheck && result == null) {
            if (AppSettings.isHoroscopeSelected() && NetworkUtils.isNetworkConnected()) {
                HoroscopeRequestDataManager.getInstance().requestHoroscope(true);
                return false;
            }
        }

        // All bookkeeping happens here, before doJob posts, so a later failure in doJob still
        // counts as today's push.
        PrefsHelper.getDefault().putString("LAST_TOMORROW_PUSH", dateString);
        AppSettings.incrementTodayPushCount();
        AppSettings.setLastPushHour(currentHour);
        AppSettings.saveLastUpdatePushTime();
        return true;
    }

    public NotificationCompat.Builder buildTomorrowNotification() {
        int zodiacPosition = AppSettings.getZodiacId();
        String title = "Tomorrow’s Forecast";
        String content = "What you should pay attention to tomorrow ?";
        // Only an id above 0 appends " – " followed by the sign name to the title.
        if (zodiacPosition > 0) {
            // getZodiacBean must return a bean for any id above 0, or getName throws; the title
            // then ends with the sign name and a trailing space.
            ZodiacBean zodiacBean = HomeItemFactory.getInstance().getZodiacBean(zodiacPosition);
            String name = zodiacBean.getName() + " ";
            title = title + " – " + name;
        }



        HoroscopeResultBean result = HoroscopeRequestDataManager.getInstance().getResult();
        // Each level may be null; an empty fortune keeps the generic question.
        if (result != null && result.getData() != null && result.getData().getTomorrow() != null) {
            content = result.getData().getTomorrow().getFortune();
            if (TextUtils.isEmpty(content)) {
                content = "What you should pay attention to tomorrow ?";
            }
        }

        return NotificationHelper.buildRecommendNotification(title, content);
    }

    @Override
    public long getIntervalTime() {
        return DateUtils.MINUTE_IN_MILLIS * 5;
    }

}
