package com.mirerel.facesecret.net2;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.torvavel.horoscope.app.AppApplication;

import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The device's country as seen three ways: by its IP (told by the server through ConfigManager
 * and kept), by its SIM, and the best of them. All lower case, "" when unknown.
 */
public class RegionHelper {
    private static final String PREFS_NAME = "region";
    private static final String KEY_IP_COUNTRY = "ip_country";
    private static final CopyOnWriteArrayList<RegionListener> listeners = new CopyOnWriteArrayList<>();

    public interface RegionListener {
        void onRegionChanged();
    }

    public static void addListener(RegionListener listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    private static SharedPreferences prefs() {
        Context context = AppApplication.getInstance();
        return context == null ? null : context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** The country of the device's IP as the server last told it. */
    public static String getCachedDomain() {
        SharedPreferences prefs = prefs();
        return prefs == null ? "" : prefs.getString(KEY_IP_COUNTRY, "");
    }

    /** Keeps the IP country and tells the listeners when it changed. */
    static void setCachedDomain(String country) {
        SharedPreferences prefs = prefs();
        String value = country == null ? "" : country.trim().toLowerCase(Locale.ENGLISH);
        if (prefs == null || TextUtils.isEmpty(value) || value.equals(getCachedDomain())) {
            return;
        }
        prefs.edit().putString(KEY_IP_COUNTRY, value).apply();
        for (RegionListener listener : listeners) {
            listener.onRegionChanged();
        }
    }

    /** The country of the SIM card. */
    public static String getAppRegion() {
        Context context = AppApplication.getInstance();
        if (context == null) {
            return "";
        }
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String country = manager == null ? null : manager.getSimCountryIso();
            return country == null ? "" : country.toLowerCase(Locale.ENGLISH);
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** The IP country, else the SIM country, else the locale's country. */
    public static String getRegion() {
        String region = getCachedDomain();
        if (TextUtils.isEmpty(region)) {
            region = getAppRegion();
        }
        if (TextUtils.isEmpty(region)) {
            region = Locale.getDefault().getCountry().toLowerCase(Locale.ENGLISH);
        }
        return region;
    }
}
