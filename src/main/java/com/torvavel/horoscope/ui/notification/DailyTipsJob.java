/*
 * Posts one daily horoscope notification per calendar day, in the 08:00–09:59 window; tapping it
 * opens MainActivity. canRun both decides and records the push (date, daily count, hour), so the
 * record is already made before doJob builds and posts the notification. When no horoscope result
 * is cached, canRun first requests one and defers; forced skips that deferral. The notification
 * text comes from the cached result, with fixed English fallbacks.
 */
package com.torvavel.horoscope.ui.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.torvavel.horoscope.bean.HoroscopeResultBean;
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

public class DailyTipsJob implements ScheduleJobService.Job {
    /**
     * When true, canRun does not defer to fetch the horoscope first; the no-argument constructor
     * leaves it false.
     */
    private boolean forced;

    public DailyTipsJob() {

    }

    public DailyTipsJob(boolean forced) {
        this.forced = forced;
    }

    @Override
    public void doJob() {
        NotificationCompat.Builder mBuilder = buildNotification();
        Intent intent = new Intent(AppContext.getContext(), MainActivity.class);
        // Marks the launch as coming from the daily push.
        intent.putExtra("EXTRA_PUSH_ACTION", "PUSH_ACTION_DAILY");
        intent.putExtra("E_S_D_S", true);
        // Differs from the recommendation id 3001, so both notifications can be shown at once.
        int notificationId = 3002;
        PendingIntent pendingIntent = PendingIntent.getActivity(AppContext.getContext(), notificationId, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        mBuilder.setContentIntent(pendingIntent);
        mBuilder.setAutoCancel(true);
        Intent deleteIntent = new Intent("com.mirerel.facesecret.ACTION_CANCLE_DAILY");
        PendingIntent deletePendingIntent = PendingIntent.getBroadcast(AppContext.getContext(), notificationId,
                deleteIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        mBuilder.setDeleteIntent(deletePendingIntent);

        NotificationManager mNotificationManager = (NotificationManager) AppContext.getContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);

        mNotificationManager.notify(notificationId, NotificationHelper.buildNoClear(mBuilder));
        // Logs the event "push_todayPred_show".
        PushTracker.track("todayPred", "show");
    }

    /**
     * 执行条件：
     * 每天只触发一次，在早上8点-10点之间；如果今日运势尚未获取且有网络，先请求运势并跳过本次。
     *
     * @return 是否可以执行
     */
    @Override
    public boolean canRun() {
        // The switch defaults to on when the preference was never written.
        if (!PrefsHelper.getDefault().getBooleanOrDefault("TODAY_PUSH_ON", true)) {
            return false;
        }
        // The formatted date serves as the once-per-day key stored under LAST_TODAY_PUSH.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        NotificationHelper.resetDailyPushState();
        Calendar calendar = Calendar.getInstance();
        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        String currentDate = format.format(new Date());
        String lastDate = PrefsHelper.getDefault().getString("LAST_TODAY_PUSH");
        NotificationHelper.resetDailyPushState();
        if (!AppSettings.isPushCountAllowed()) {
            return false;
        }
        if (AppSettings.isLastPushHour(currentHour)) {
            return false;
        }
        // On the first run lastDate may be null; TextUtils.equals then returns false, so the push
        // is allowed.
        if (TextUtils.equals(currentDate, lastDate)) {
            return false;
        }
        // Only hours 8 and 9 pass, that is 08:00 to 09:59.
        if (currentHour != 8 && currentHour != 9) {
            return false;
        }
        HoroscopeResultBean result = HoroscopeRequestDataManager.getInstance().getResult();
        // Requests the horoscope and skips this poll, so a later poll five minutes on can show the
        // fetched fortune. Offline, with no sign chosen, or when forced, it continues with
        // whatever is cached.
        if (!forced && result == null && AppSettings.isHoroscopeSelected() && NetworkUtils.isNetworkConnected()) {
            HoroscopeRequestDataManager.getInstance().requestHoroscope(true);
            return false;
        }
        // Recording here means that once canRun returns true, today is used up even if doJob later
        // fails.
        PrefsHelper.getDefault().putString("LAST_TODAY_PUSH", currentDate);
        AppSettings.incrementTodayPushCount();
        AppSettings.setLastPushHour(currentHour);
        AppSettings.saveLastUpdatePushTime();
        return true;
    }

    public NotificationCompat.Builder buildNotification() {
        int zodiacId = AppSettings.getZodiacId();
        StringBuilder titleBuilder = new StringBuilder();
        // Example: zodiacId 0 gives the title "Daily Tips –"; a positive id appends that sign's
        // name followed by a space.
        titleBuilder.append("Daily Tips –");
        if (zodiacId > 0) {
            String zodiacName = HomeItemFactory.getInstance().getZodiacBean(zodiacId).getName();
            titleBuilder.append(zodiacName).append(" ");
        }
        String content = "Come to view your today’s horoscope！";
        HoroscopeResultBean resultBean = HoroscopeRequestDataManager.getInstance().getResult();
        // Falls back to the generic line whenever today's fortune is missing or empty.
        if (resultBean != null && resultBean.getData() != null && resultBean.getData().getToday() != null) {
            content = resultBean.getData().getToday().getFortune();
            if (TextUtils.isEmpty(content)) {
                content = "Come to view your today’s horoscope！";
            }
        }
        return NotificationHelper.buildRecommendNotification(titleBuilder.toString(), content);
    }

    @Override
    public long getIntervalTime() {
        return (long) 5 * 60 * 1000L;
    }

}
