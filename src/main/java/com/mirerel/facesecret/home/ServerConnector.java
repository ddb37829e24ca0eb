/*
 * Connects the app to PreloadManager and passes its update callbacks on to registered listeners.
 * Building the single instance from getInstance sets up the manager and subscribes to it.
 * syncStore asks the manager to preload, and an update reported back through onUpdate leads to
 * onRefresh on each Listener. getServerValue reads values through the same manager.
 */
package com.mirerel.facesecret.home;

import com.mirerel.facesecret.ContextHolder.AppContext;
import com.ox.component.utils.thread.ThreadPool;
import com.store.module.PreloadManager;
import com.store.module.ConfigCacheLoader.UpdateListener;

import java.util.concurrent.CopyOnWriteArrayList;

public class ServerConnector implements UpdateListener {


    /**
     * CopyOnWriteArrayList lets the notify loop iterate a snapshot while addListener runs on
     * another thread.
     */
    private CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();

    private String tag = ServerConnector.class.getSimpleName();

    private static volatile ServerConnector instance;

    private PreloadManager storeManager;

    /**
     * init runs before addListener, so the manager is set up with the context and the three
     * strings before this object registers for updates.
     */
    public ServerConnector() {
        storeManager = PreloadManager.getInstance();
        storeManager.init(AppContext.getInstance(), "http://api.horoscope-service.example:8080/", "example-vendor/horoscope", "example-vendor/horoscope/test");
        storeManager.addListener(this);
    }

    /**
     * volatile on instance lets the double-checked creation publish a fully built object to other
     * threads.
     */
    public static ServerConnector getInstance() {
        if (instance == null) {
            synchronized (ServerConnector.class) {
                if (instance == null) {
                    instance = new ServerConnector();
                }
            }
        }
        return instance;
    }

    public void syncStore() {
        storeManager.preload();
    }

    @Override
    public void onUpdate(boolean anyAnyUpdated) {
        // Listeners are notified only when the flag reports a change; the loop is handed to
        // ThreadPool.execute instead of running inside this callback.
        if (anyAnyUpdated) {
            // notify listeners
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    for (Listener l : listeners) {
                        l.onRefresh();
                    }
                }
            });
        }
    }

    /**
     * Duplicates by equals are ignored, so a listener gets one onRefresh per update.
     */
    public void addListener(Listener l) {
        if (!listeners.contains(l)) {
            listeners.add(l);
        }
    }

    public String getServerValue(String url) {
        return storeManager.getModuleName(url);
    }

    public interface Listener {

        void onRefresh();
    }
}
