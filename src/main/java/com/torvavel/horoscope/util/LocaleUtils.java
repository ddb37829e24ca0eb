package com.torvavel.horoscope.util;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Reads resources in a language other than the device's.
 */
public class LocaleUtils {

    /**
     * The string resource as translated for the language code (for example "en").
     */
    public static String getStringForLocale(Context context, int resId, String language) {
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(new Locale(language));
        return context.createConfigurationContext(config).getResources().getString(resId);
    }
}
