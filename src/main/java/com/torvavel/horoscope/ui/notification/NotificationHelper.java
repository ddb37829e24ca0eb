/*
 * Shared pieces for the app's push notifications: a once-per-day reset of the push bookkeeping
 * kept in preferences, and a builder for the custom recommend layout that individual pushes fill
 * and post. buildNoClear is the last step, taking a fully configured builder.
 */
package com.torvavel.horoscope.ui.notification;

import android.app.Notification;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.torvavel.horoscope.R;
import com.mirerel.facesecret.ContextHolder.AppContext;
import com.mirerel.facesecret.settings.PrefsHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class NotificationHelper {
    // 重置计数器Util
    public static void resetDailyPushState() {
        // The date uses the device's default time zone, so "today" follows the local calendar.
        String time = new SimpleDateFormat("yyyy-MM-dd")
                .format(new Date());
        String lastUpdateTime = PrefsHelper.getDefault().getString("LAST_UPDATE_PUSH_TIME");

        // Only the first call on a new date resets: the push count goes to 0, LAST_PUSH_HOUR to
        // -1, which matches no hour 0–23, and IS_PUSH_ACTICLE to false. Further calls on the same
        // date change nothing.
        if (!TextUtils.equals(time, lastUpdateTime)) {
            PrefsHelper.getDefault().putString("LAST_UPDATE_PUSH_TIME", time);
            PrefsHelper.getDefault().putInt("TODAY_PUSH_TIEM", 0);
            PrefsHelper.getDefault().putInt("LAST_PUSH_HOUR",-1);

            PrefsHelper.getDefault().putBoolean("IS_PUSH_ACTICLE", false);
        }
    }

    public static NotificationCompat.Builder buildRecommendNotification(String title , String content) {
        NotificationCompat.Builder builder;

        // From Android O on, the builder is tied to a channel id; earlier versions use the
        // constructor without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(AppContext.getContext(), "FaceSecretMaster");
        } else {
            builder = new NotificationCompat.Builder(AppContext.getContext());
        }

        RemoteViews bigView = new RemoteViews(AppContext.getPackageName(), R.layout.notification_recommend);
        bigView.setTextViewText(R.id.tv_title, title);

        bigView.setTextViewText(R.id.tv_content, content);

        // nextInt(4) gives 0–3; 1, 2 and 3 pick backgrounds 1–3 and 0 picks background 4, each
        // with equal chance.
        int rand = new Random().nextInt(4);

        int resId = rand == 1 ? R.drawable.notification_bg_1 : rand == 2 ? R.drawable.notification_bg_2 : rand == 3 ? R.drawable.notification_bg_3 : R.drawable.notification_bg_4;
        bigView.setImageViewResource(R.id.bg, resId);

        // The same RemoteViews serves as both the collapsed and the expanded layout.
        builder.setCustomContentView(bigView);
        builder.setCustomBigContentView(bigView);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        // Defaults of 0 apply none of the system's default sound, vibration or lights.
        builder.setDefaults(0);
        builder.setVibrate(new long[]{-1});
        // Not ongoing, but buildNoClear can still keep it from "clear all".
        builder.setOngoing(false);
        return builder;
    }

    // FLAG_NO_CLEAR keeps the notification from being removed by "clear all". The builder has no
    // setter for it, so it is set on the notification that is shown.
    public static Notification buildNoClear(NotificationCompat.Builder builder) {
        Notification notification = builder.build();
        notification.flags |= Notification.FLAG_NO_CLEAR;
        return notification;
    }
}
