/*
 * Process-wide singleton that owns a loader for the "preload" scope, runs its refreshes on a
 * background HandlerThread and turns the loaded tree into lookup tables for the root's direct
 * children. init must come before preload, since it creates the loader, registers this manager as
 * the loader's listener and starts the thread. Each loader result reaches onUpdate, which rebuilds
 * the tables and forwards the result to this manager's own listeners. isMainProcess decides
 * whether failed updates still rebuild the tables.
 */
package com.store.module;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.webkit.DownloadListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class PreloadManager implements ConfigCacheLoader.UpdateListener {

    private static PreloadManager instance;

    private List<ConfigCacheLoader.UpdateListener> listeners;

    private Context context;

    private Handler handler;

    private PreloadLoader loader;

    /**
     * Set to false by the first preload task, which then forces one onUpdate(true) from whatever
     * tree the loader holds.
     */
    private boolean firstLoad = true;

    private Map<String, DownloadListener> downloadListeners = new HashMap<>();
    private String appId = "";
    private String channel = "";
    private String path = "";

    /**
     * Maps leaf children of the root from id to name; parentModules maps root children that have
     * children of their own. onUpdate rebuilds both.
     */
    private Map<String, String> moduleNames = new HashMap<>();
    private Map<String, StoreOnlineBean> parentModules = new HashMap<>();

    public static synchronized PreloadManager getInstance() {
        if (instance == null) {
            instance = new PreloadManager();
        }
        return instance;
    }

    private PreloadManager() {
    }

    public void init(Context context, String appId,
                     String channel, String path) {
        this.context = context;
        this.appId = appId;
        this.channel = channel;
        this.path = path;
        // The loader's constructor reads appId, channel and path through createConfig, so they are
        // assigned first.
        loader = new PreloadLoader(this.context);
        loader.addListener(this);
        HandlerThread thread = new HandlerThread("PreloadHandler");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    /**
     * Tasks run on the PreloadHandler thread in posting order; handler is null until init runs.
     */
    public void preload() {
        handler.post(new Runnable() {
            @Override
            public synchronized void run() {
                loader.refresh();
                if (firstLoad) {
                    firstLoad = false;
                    // Builds the tables from the current tree even when refresh sent no success,
                    // such as when data was still fresh.
                    onUpdate(true);
                }
            }
        });
    }


    @Override
    public synchronized void onUpdate(boolean success) {
        // In the main process a failure keeps the old tables; elsewhere they are rebuilt anyway,
        // while listeners still get the original flag.
        if (success || !isMainProcess(context)) {
            StoreOnlineBean storeOnlineBean = loader.getRootBean();
            // Cleared before the empty check, so a root without children leaves both maps empty
            // and sends no notification.
            moduleNames.clear();
            parentModules.clear();
            if (storeOnlineBean == null ||
                    storeOnlineBean.getChildModules() == null ||
                    storeOnlineBean.getChildModules().size() == 0) {
                return;
            }
            // Example: root children A (no children) and B (two children) give moduleNames {A.id:
            // A.name} and parentModules {B.id: B}.
            for (StoreOnlineBean module : storeOnlineBean.getChildModules()) {
                if (module.getChildModules() == null ||
                        module.getChildModules().size() == 0) {
                    moduleNames.put(module.getId(), module.getName());
                } else {
                    parentModules.put(module.getId(), module);
                }
            }
            notifyListeners(success);
        } else {
            StoreOnlineBean storeOnlineBean = loader.getRootBean();
            if (storeOnlineBean == null ||
                    storeOnlineBean.getChildModules() == null ||
                    storeOnlineBean.getChildModules().size() == 0) {
                return;
            }
            // A failure is passed on only when a tree with children is already loaded.
            notifyListeners(false);
        }
    }

    /**
     * Null for unknown ids and for ids of modules that have children.
     */
    public String getModuleName(String id) {
        return moduleNames.get(id);
    }

    public synchronized void addListener(ConfigCacheLoader.UpdateListener listener) {
        if (listener == null){
            return;
        }
        if (listeners == null){
            // Copy-on-write list: each notification walks a snapshot, so adding listeners from a
            // callback does not disturb it.
            listeners = new CopyOnWriteArrayList<>();
        }
        listeners.add(listener);
    }

    protected synchronized void notifyListeners(boolean update) {
        if (listeners == null) {
            return;
        }
        for (ConfigCacheLoader.UpdateListener listener : listeners) {
            listener.onUpdate(update);
        }
    }

    private volatile static String processName;

    /**
     * Double-checked caching on a volatile field: once set, the name is reused for the rest of the
     * process.
     */
    public static String getProcessName(Context context) {
        if (processName != null) {
            return processName;
        }
        synchronized (PreloadLoader.class) {
            if (processName != null) {
                return processName;
            }
            processName = queryProcessName(context);
            return processName;
        }
    }

    private static String queryProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppsNo = activityManager.getRunningAppProcesses();
        if (runningAppsNo != null && runningAppsNo.size() > 0) {
            for (ActivityManager.RunningAppProcessInfo proInfo : runningAppsNo) {
                if (proInfo == null) {
                    continue;
                }
                if (proInfo.pid == pid) {
                    return proInfo.processName;
                }
            }
        }
        // No entry with this pid gives "unknow", and isMainProcess then returns false.
        return "unknow";
    }

    public static boolean isMainProcess(Context context) {
        String processName = getProcessName(context);
        return processName != null && processName.equals(context.getApplicationInfo().processName);
    }

    /**
     * Non-static, so createConfig can read the manager's appId, channel and path; the config uses
     * scope "preload", and a null path falls back to channel.
     */
    class PreloadLoader extends ConfigCacheLoader{

        public PreloadLoader(Context context) {
            super(context);
        }

        @Override
        protected LoaderConfig createConfig(Context context) {
            return new ConfigBuilder(context, appId,
                    channel, "preload")
                    .withPath(path).build();
        }
    }
}
