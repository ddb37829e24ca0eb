/*
 * Keeps the strategy SDK's remote config modules in SharedPreferences, one entry per module id,
 * and parses them on demand into BaseConfig settings objects. setup() stores the request settings
 * and starts a request that is retried after failures. parse() stores each module in an answer;
 * when a module's text changed, it drops that module's cached parses and sends a local broadcast
 * that addListener receivers get. getConfigList() serves parses cached by module and class,
 * filling the cache from disk.
 */
package com.mirerel.facesecret.strategy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.util.SparseBooleanArray;

import com.mirerel.facesecret.account.AccountInfo;
import com.mirerel.facesecret.base.BaseConfig;
import com.mirerel.facesecret.net2.DispatchTask;
import com.strategy.sdk.StrategyCfg;
import com.strategy.sdk.StrategyError;
import com.strategy.sdk.StrategyListener;
import com.strategy.sdk.StrategySdk;
import com.torvavel.horoscope.app.AppApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registry of the remote config modules (98 index, 92 paywall, 23 rate, ...). The strategy SDK
 * answers with {"moduleId": [item, ...], ...}; each module's items are kept on disk, so the last
 * answer outlives the process. A module that never came reads as null and callers use their
 * defaults.
 */
public class EventBus {
    public static final String tag = EventBus.class.getSimpleName();
    private static final String PREFS_NAME = "strategy_modules";
    private static final String KEY_PREFIX = "module_";
    /**
     * The broadcast action is this prefix plus the module id, so each module has an action of its
     * own.
     */
    private static final String ACTION_PREFIX = EventBus.class.getName() + ".MODULE_UPDATED_";
    /** Delay between strategy requests that failed. */
    private static final long RETRY_DELAY_MS = 30000L;
    /** This app asks from a single entrance. */
    private static final int ENTRANCE_ID = 0;

    private static final EventBus instance = new EventBus();

    /** Parsed items by "moduleId/configClass". */
    private final Map<String, List<?>> parsed = new HashMap<>();
    private String appKey;
    private int retries;
    private int[] strategyIds = new int[0];

    private EventBus() {
    }

    public static EventBus getInstance() {
        return instance;
    }

    private static Context context() {
        return AppApplication.getInstance();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** Keeps the request settings and asks the strategy SDK for the modules. */
    public synchronized void setup(String appKey, int retries, int[] strategyIds) {
        this.appKey = appKey;
        this.retries = retries;
        this.strategyIds = strategyIds != null ? strategyIds : new int[0];
        request(0);
    }

    /** A dirty registry asks again, as the request depends on the account state. */
    public synchronized void setDirty(boolean dirty) {
        // Before setup() no app key is known, so marking the registry dirty then sends nothing.
        if (dirty && appKey != null) {
            request(0);
        }
    }

    private void request(final int attempt) {
        Context context = context();
        if (context == null) {
            return;
        }
        // Each attempt reads appKey, strategyIds and the account state anew, so a retry sent after
        // a later setup() uses the new settings.
        StrategyCfg cfg = new StrategyCfg(appKey, strategyIds, ENTRANCE_ID, AccountInfo.getInstance().isEnabled());
        final StrategyCallback callback = new StrategyCallback(this, strategyIds);
        StrategySdk.getInstance(context).requestStrategy(cfg, new StrategyListener() {
            @Override
            public void onStrategySuccess(JSONObject strategy) {
                callback.onStrategySuccess(strategy);
            }

            @Override
            public void onStrategyError(StrategyError error) {
                callback.onStrategyError(error);
                // Attempts are counted from 0: with retries 2 the request is sent at most three
                // times, 30 s apart. Each setup() or setDirty(true) starts a separate chain of
                // attempts.
                if (attempt < retries) {
                    DispatchTask.post(new Runnable() {
                        @Override
                        public void run() {
                            // The delayed retry takes the lock, as setup() does, because request()
                            // reads the fields that setup() writes.
                            synchronized (EventBus.this) {
                                request(attempt + 1);
                            }
                        }
                    }, RETRY_DELAY_MS, 2);
                }
            }
        });
    }

    /** The receiver hears of every new answer for the module, on the main thread. */
    public void addListener(int moduleId, BroadcastReceiver receiver) {
        Context context = context();
        if (context == null || receiver == null) {
            return;
        }
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(ACTION_PREFIX + moduleId));
    }

    /** The first item of the module, or null when the module never came. */
    public BaseConfig.BaseSettings getConfig(int moduleId, Class<?> configClass) {
        List<BaseConfig.BaseSettings> list = getConfigList(moduleId, configClass);
        // An empty list, such as one left when the class could not read the items, also reads as
        // null here.
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    /** All items of the module built by configClass (a BaseConfig), or null when none is stored. */
    @SuppressWarnings("unchecked")
    public synchronized <T> List<T> getConfigList(int moduleId, Class<?> configClass) {
        // The key holds both module and class because the same stored items can be read by
        // different BaseConfig classes.
        String key = moduleId + "/" + configClass.getName();
        List<?> list = parsed.get(key);
        if (list == null) {
            Context context = context();
            String raw = context == null ? null : prefs(context).getString(KEY_PREFIX + moduleId, null);
            // A module that was never stored is not cached, so every call reads the preferences
            // again until the module arrives.
            if (raw == null) {
                return null;
            }
            // Even an empty parse result is cached and served until parse() stores new text for
            // this module.
            list = parseItems(raw, configClass);
            parsed.put(key, list);
        }
        // Each call returns a fresh copy, so callers can change the returned list without touching
        // the cache; the items themselves are shared.
        return new ArrayList<>((List<T>) list);
    }

    private static List<BaseConfig.BaseSettings> parseItems(String raw, Class<?> configClass) {
        List<BaseConfig.BaseSettings> list = new ArrayList<>();
        try {
            // One BaseConfig, made through its no-argument constructor, parses every item.
            BaseConfig<?> config = (BaseConfig<?>) configClass.newInstance();
            JSONArray items = new JSONArray(raw);
            for (int i = 0; i < items.length(); i++) {
                BaseConfig.BaseSettings settings = config.parse(items.optJSONObject(i));
                if (settings != null) {
                    list.add(settings);
                }
            }
        } catch (JSONException | InstantiationException | IllegalAccessException | ClassCastException e) {
            // Text that is not a JSON array, a class that cannot be instantiated, or a class that
            // is not a BaseConfig is logged here. The items read before the failure, if any, are
            // returned.
            Log.w(tag, "module not readable by " + configClass.getName(), e);
        }
        return list;
    }

    /**
     * Stores every module of the answer and marks it in newStrategies; listeners of the modules
     * whose items changed are told.
     */
    public void parse(JSONObject strategy, SparseBooleanArray newStrategies) {
        Context context = context();
        if (context == null || strategy == null) {
            return;
        }
        List<Integer> changed = new ArrayList<>();
        synchronized (this) {
            SharedPreferences.Editor editor = prefs(context).edit();
            // Modules missing from the answer keep their stored items and cached parses.
            Iterator<String> keys = strategy.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                int moduleId;
                try {
                    moduleId = Integer.parseInt(key);
                } catch (NumberFormatException e) {
                    // Only integer keys name modules; other keys are skipped.
                    continue;
                }
                Object value = strategy.opt(key);
                JSONArray items;
                if (value instanceof JSONArray) {
                    items = (JSONArray) value;
                } else if (value instanceof JSONObject) {
                    // A single object is stored as a one-item array. Values of any other type are
                    // skipped, and their module keeps its stored items.
                    items = new JSONArray().put(value);
                } else {
                    continue;
                }
                // Marked for every module in the answer, whether or not its items changed.
                newStrategies.put(moduleId, true);
                String raw = items.toString();
                // The new text is compared with what is on disk. Unchanged items write nothing,
                // keep their parses and send no broadcast.
                if (!raw.equals(prefs(context).getString(KEY_PREFIX + moduleId, null))) {
                    editor.putString(KEY_PREFIX + moduleId, raw);
                    Iterator<String> cached = parsed.keySet().iterator();
                    while (cached.hasNext()) {
                        // The trailing slash keeps module 9 from clearing the entries of module
                        // 98.
                        if (cached.next().startsWith(moduleId + "/")) {
                            cached.remove();
                        }
                    }
                    changed.add(moduleId);
                }
            }
            // apply() updates the in-memory preferences at once, so a receiver of the broadcasts
            // below already gets the new items from getConfigList.
            editor.apply();
        }
        for (int moduleId : changed) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_PREFIX + moduleId));
        }
    }
}
