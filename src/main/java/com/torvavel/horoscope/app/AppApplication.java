package com.torvavel.horoscope.app;

import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import com.mirerel.facesecret.ViewUtils.DeviceIdProvider;
import com.mirerel.facesecret.account.AccountInfo;
import com.mirerel.facesecret.attribution.Attribution;
import com.mirerel.facesecret.config.ShowRules;
import com.mirerel.facesecret.home.ServerConnector;
import com.mirerel.facesecret.monitor.AppMonitor;
import com.mirerel.facesecret.monitor.ReportConfig;
import com.mirerel.facesecret.net.HttpClient;
import com.mirerel.facesecret.settings.AppSettings;
import com.mirerel.facesecret.update.UpdatePreloader;
import com.ox.component.service.ScheduleJobService;
import com.torvavel.horoscope.R;
import com.torvavel.horoscope.st.PretendActiveManager;
import com.torvavel.horoscope.ui.notification.AgingRecommendJob;
import com.torvavel.horoscope.ui.notification.DailyTipsJob;
import com.torvavel.horoscope.ui.notification.TomorrowPushJob;
import com.umeng.umengsdk.extrastatistics.ExtraStatisticsManager;

/**
 * The application: holds the process-wide flags the activities share and runs the start-up.
 */
public class AppApplication extends Application {
    private static AppApplication instance;

    /** 0 in the main process, 1 in any other process of the app. */
    private int processType;
    /** Set when the app went to the background, consumed by the next resumed activity. */
    private boolean dataReady;
    private boolean cacheEnabled;

    public static AppApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        com.mirerel.facesecret.ContextHolder.AppContext.init(this);
        processType = getPackageName().equals(processName(this)) ? 0 : 1;
        HttpClient.getInstance();
        // AppMonitor tells the processes apart itself. No app key, upload URL or AppsFlyer key
        // is in the tree: they stay empty, so the reporting and attribution calls go nowhere.
        // Nothing here waits for the account login, so no login callback is given.
        AppMonitor.init(this, new ReportConfig.Builder()
                .setDeviceId(DeviceIdProvider.getDeviceId(this))
                .build(), null);
        if (processType != 0) {
            return;
        }
        Attribution.init2(this, "");
        ServerConnector.getInstance();
        UpdatePreloader.getInstance();
        ServerConnector.getInstance().syncStore();
        ShowRules.getInstance().start();
        ScheduleJobService.addJob(new DailyTipsJob());
        ScheduleJobService.addJob(new TomorrowPushJob());
        ScheduleJobService.addJob(new AgingRecommendJob());
        PretendActiveManager.getInstance().registerScreenReceiver();
        RegionManager.getInstance().reportRiskSignals();
        AppSettings.checkFirstStart();
        ExtraStatisticsManager.getInstance().init(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel NotificationHelper builds its notifications on.
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel("FaceSecretMaster",
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    private static String processName(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null && manager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        return context.getPackageName();
    }

    public int getProcessType() {
        return processType;
    }

    public boolean getDataReady() {
        return dataReady;
    }

    public void setDataReady(boolean dataReady) {
        this.dataReady = dataReady;
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    public void addListener(AccountInfo.AccountChangeListener listener) {
        AccountInfo.getInstance().addListener(listener);
    }

    public void removeListener(AccountInfo.AccountChangeListener listener) {
        AccountInfo.getInstance().removeListener(listener);
    }
}
