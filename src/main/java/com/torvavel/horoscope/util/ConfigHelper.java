package com.torvavel.horoscope.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.mirerel.facesecret.ContextHolder;

/**
 * Watches the app's screens to tell when the user leaves the app. isEnabled() is true once the app
 * is no longer in the foreground. Listeners set just before a screen closes learn whether the
 * app is left (onExit / onTriggered) or another of its screens is shown (onShown / onCancelled).
 */
public class ConfigHelper implements Application.ActivityLifecycleCallbacks {

    public interface ExitListener {
        void onShown();

        void onExit();
    }

    public interface Listener {
        void onTriggered();

        void onCancelled();
    }

    public interface ConfigCallback {
        void onEnter();

        void onLeave();
    }

    private static ConfigHelper instance;

    private ExitListener exitListener;
    private Listener listener;
    private ConfigCallback callback;
    /** A screen paused and no other screen of the app has resumed since. */
    private boolean pausePending;
    /** The app was left and has not come back yet. */
    private boolean left;

    public static synchronized ConfigHelper getInstance() {
        if (instance == null) {
            instance = new ConfigHelper();
            Context context = ContextHolder.AppContext.get();
            if (context instanceof Application) {
                ((Application) context).registerActivityLifecycleCallbacks(instance);
            }
        }
        return instance;
    }

    private ConfigHelper() {
    }

    /**
     * True when the app is not in the foreground, such as in onStop after the user left it.
     */
    public boolean isEnabled() {
        return !LinkOpener.isAppInForeground(ContextHolder.AppContext.get());
    }

    public void setExitListener(ExitListener exitListener) {
        this.exitListener = exitListener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void registerCallback(ConfigCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        boolean wasPending = pausePending;
        pausePending = false;
        if (left) {
            left = false;
            if (callback != null) {
                callback.onEnter();
            }
        } else if (wasPending) {
            // Another screen of the app took over from the one that paused.
            ExitListener e = exitListener;
            Listener l = listener;
            exitListener = null;
            listener = null;
            if (e != null) {
                e.onShown();
            }
            if (l != null) {
                l.onCancelled();
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        pausePending = true;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (!pausePending) {
            return;
        }
        // No screen of the app came up after the pause: the app has been left.
        pausePending = false;
        left = true;
        ExitListener e = exitListener;
        Listener l = listener;
        exitListener = null;
        listener = null;
        if (callback != null) {
            callback.onLeave();
        }
        if (e != null) {
            e.onExit();
        }
        if (l != null) {
            l.onTriggered();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
