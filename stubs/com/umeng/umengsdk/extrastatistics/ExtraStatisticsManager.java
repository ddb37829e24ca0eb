// Stand-in for the Umeng SDK's ExtraStatisticsManager (outside code no registry serves): follows
// the resumed activity once registered with the Application, so crash reports can name it.
package com.umeng.umengsdk.extrastatistics;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class ExtraStatisticsManager implements Application.ActivityLifecycleCallbacks {
    private static final ExtraStatisticsManager instance = new ExtraStatisticsManager();
    private volatile String curActivity = "";
    private Application registeredWith;

    public static ExtraStatisticsManager getInstance() {
        return instance;
    }

    public synchronized void init(Application application) {
        if (registeredWith != application) {
            application.registerActivityLifecycleCallbacks(this);
            registeredWith = application;
        }
    }

    /** Class name of the activity resumed last, empty before any (or before init). */
    public String getCurActivityInfo() {
        return curActivity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        curActivity = activity.getClass().getName();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
