package com.mirerel.facesecret.account;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.mirerel.facesecret.net2.DeviceInfo;
import com.torvavel.horoscope.app.AppApplication;

import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The install's account: its id, the login state and the install attribution (type and channel)
 * that arrives later from AppsFlyer. Kept in its own preferences file.
 */
public class AccountInfo {
    /** The account type until the install attribution has arrived. */
    public static final String TYPE_PENDING = "pending";
    public static final int STATUS_UNKNOWN = -1;
    public static final int STATUS_ACTIVE = 1;

    private static final String TAG = "AccountInfo";
    private static final String PREFS_NAME = "account_info";
    private static final String KEY_ID = "id";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_USER_NAME = "user_name";
    private static final String KEY_TYPE = "type";
    private static final String KEY_CHANNEL = "channel";
    private static final String KEY_TRACKED = "install_tracked";

    private static final AccountInfo instance = new AccountInfo();
    private static boolean debugMode;

    private final CopyOnWriteArrayList<AccountChangeListener> listeners = new CopyOnWriteArrayList<>();
    private Context context;
    private int accountStatus = STATUS_UNKNOWN;

    public interface Callback {
        void onResult(String errorMessage, int errorCode);
    }

    public interface AccountChangeListener {
        void onAccountChanged(String event, int curAccountType);
    }

    private AccountInfo() {
    }

    public static AccountInfo getInstance() {
        return instance;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    private synchronized SharedPreferences prefs() {
        if (context == null) {
            context = AppApplication.getInstance();
        }
        return context == null ? null : context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private String getString(String key, String def) {
        SharedPreferences prefs = prefs();
        return prefs == null ? def : prefs.getString(key, def);
    }

    /** The id of this install, made once and kept. */
    public synchronized String getId() {
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return "";
        }
        String id = prefs.getString(KEY_ID, "");
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_ID, id).apply();
        }
        return id;
    }

    /** The id the account logged in with; empty before the first login. */
    public String getUserId() {
        return getString(KEY_USER_ID, "");
    }

    /** The app key the account logged in to; empty before the first login. */
    public String getUserName() {
        return getString(KEY_USER_NAME, "");
    }

    /** STATUS_ACTIVE after a login in this process, else STATUS_UNKNOWN. */
    public int getAccountStatus() {
        return accountStatus;
    }

    public boolean isEnabled() {
        return accountStatus == STATUS_ACTIVE;
    }

    /** TYPE_PENDING until updateConversion, then the conversion type as text. */
    public String getAccountType() {
        return getString(KEY_TYPE, TYPE_PENDING);
    }

    /** The attribution value of the install, empty until it arrived. */
    public String getChannel() {
        return getString(KEY_CHANNEL, "");
    }

    public int getVersionCode() {
        prefs();
        return DeviceInfo.getVersionCode(context);
    }

    public boolean isInstallTracked() {
        SharedPreferences prefs = prefs();
        return prefs != null && prefs.getBoolean(KEY_TRACKED, false);
    }

    public void addListener(AccountChangeListener listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    public void removeListener(AccountChangeListener listener) {
        listeners.remove(listener);
    }

    private void notifyListeners(String event) {
        int type;
        try {
            type = Integer.parseInt(getAccountType());
        } catch (NumberFormatException e) {
            type = -1;
        }
        for (AccountChangeListener listener : listeners) {
            listener.onAccountChanged(event, type);
        }
    }

    /** Logs the install's account in to the app key and reports the result to callback. */
    public void login(Application app, String appKey, Callback callback) {
        synchronized (this) {
            if (app != null) {
                context = app;
            }
        }
        SharedPreferences prefs = prefs();
        if (prefs == null || TextUtils.isEmpty(appKey)) {
            if (callback != null) {
                callback.onResult(prefs == null ? "no context" : "no app key", -1);
            }
            return;
        }
        String id = getId();
        prefs.edit().putString(KEY_USER_ID, id).putString(KEY_USER_NAME, appKey).apply();
        accountStatus = STATUS_ACTIVE;
        if (debugMode) {
            Log.d(TAG, "login " + appKey + " as " + id);
        }
        notifyListeners("login");
        if (callback != null) {
            callback.onResult("", 0);
        }
    }

    /**
     * Stores the install attribution: type -1 means none could be read (the account stops being
     * pending, the install is not marked tracked); other types mark it tracked.
     */
    public void updateConversion(Context ctx, String value, int type) {
        synchronized (this) {
            if (context == null && ctx != null) {
                context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
            }
        }
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return;
        }
        prefs.edit()
                .putString(KEY_TYPE, String.valueOf(type))
                .putString(KEY_CHANNEL, value == null ? "" : value)
                .putBoolean(KEY_TRACKED, type != -1 || prefs.getBoolean(KEY_TRACKED, false))
                .apply();
        if (debugMode) {
            Log.d(TAG, "conversion " + value + " type " + type);
        }
        notifyListeners(value == null ? "" : value);
    }
}
