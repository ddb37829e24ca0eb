package com.torvavel.horoscope.app;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;

import com.mirerel.facesecret.account.AccountInfo;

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
