/*
 * Gathers device, network, locale and app-version facts through static helpers, each returning a
 * string or number for a caller to report. The Android ID, device model, version name and code,
 * network operator and advertising ID are cached in static fields after the first lookup, so later
 * calls skip the system services. These caches are plain statics with no locking, so concurrent
 * first calls can each run the same lookup. The advertising ID is also kept in a named
 * SharedPreferences file reached through getNamedPrefs, so it survives a process restart.
 */
package com.mirerel.facesecret.net2;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.WindowManager;

import com.b1.b2.b3.StringDecoder;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Locale;

public final class DeviceInfo {
    public static final String wifiType = StringDecoder.decode("");
    public static final String mobileType = StringDecoder.decode("");
    public static final String ethernetType = StringDecoder.decode("");
    public static final String screenSizeText = StringDecoder.decode("");
    public static final String unknownNetwork = StringDecoder.decode("");
    private static final String unknownValue = StringDecoder.decode("");
    private static final String prefKeyOperator = StringDecoder.decode("");
    private static final String advertisingIdKey = StringDecoder.decode("");
    private static final String prefsName = StringDecoder.decode("");
    private static final String className = DeviceInfo.class.getName();
    /**
     * Set once the operator lookup has run, even when there was no context or telephony service,
     * so a failed lookup is not retried.
     */
    private static boolean operatorFetched;
    private static String advertisingId = null;
    /**
     * A negative value means not loaded yet. loadVersionCode stores 0 on failure, which stops
     * further retries.
     */
    private static int versionCode = -2;
    private static String cachedValue = null;
    private static String androidId = null;
    private static String emptyString = "";
    private static String networkOperator = "";
    private static String placeholderString = "";
    private static String deviceModel = "";
    private static String versionName;

    public static String getAndroidId(Context context) {
        // Empty counts as unset, so a null or empty value from Settings is looked up again on the
        // next call.
        if (TextUtils.isEmpty(DeviceInfo.androidId)) {
            DeviceInfo.androidId = Settings.Secure.getString(context.getContentResolver(), StringDecoder.decode(""));
        }
        return DeviceInfo.androidId;
    }

    public static String getSimCountry(Context context) {
        String result = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(StringDecoder.decode(""));
            if (tm != null) {
                // A null ISO throws here. The catch absorbs it and leaves result empty, so the
                // locale fallback below applies.
                result = tm.getSimCountryIso().toUpperCase();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(result)) {
            // Falls back to the default locale's country, e.g. a default locale of en_US gives US.
            return Locale.getDefault().getCountry().toString().toUpperCase();
        }
        return result;
    }

    public static String getDeviceModel() {
        if (TextUtils.isEmpty(deviceModel)) {
            // The reflected property wins over Build.MODEL. If the property and the build model
            // are both empty, the lookup repeats on every call because empty counts as unset.
            deviceModel = readHiddenProperty(StringDecoder.decode(""));
            if (TextUtils.isEmpty(deviceModel)) {
                deviceModel = Build.MODEL;
            }
        }
        return deviceModel;
    }

    // Calls a reflected static (String, String) method with the key and an empty default; "" on failure.
    public static String readHiddenProperty(String key) {
        try {
            // The null receiver means the reflected method must be static. A null return passes
            // through as null rather than "".
            return (String) Class.forName(StringDecoder.decode(""))
                    .getDeclaredMethod(StringDecoder.decode(""), String.class, String.class).invoke(null, key, "");
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return "";
    }

    // Parses the second field of the file's first line and scales it down by 1024.
    public static long getMemoryMb() {
        String path = StringDecoder.decode("");
        long memoryKb = 0L;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(path), 8192);
            // Integer.valueOf limits the value to int range. A null first line, a missing second
            // field or a non-numeric field throws and leaves 0. For example, a second field of
            // 2048000 gives 2048000 / 1024 = 2000.
            memoryKb = Integer.valueOf(reader.readLine().split(StringDecoder.decode(""))[1]).intValue();
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return memoryKb / 1024L;
    }

    public static int getCpuCount() {
        return Runtime.getRuntime().availableProcessors();
    }

    public static String getStorageSizeMb(Context context) {
        String result = "";
        try {
            StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
            // Both factors are widened to long before multiplying to avoid int overflow. For
            // example, 1,000,000 blocks of 4096 bytes is 4,096,000,000 bytes, and dividing by 1024
            // twice gives 3906 MB.
            return "" + ((long) statFs.getBlockCount()) * ((long) statFs.getBlockSize()) / 1024L / 1024L;
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }
    }

    public static String getScreenSize(Context mContext) {
        if (mContext == null) {
            return emptyString;
        }
        WindowManager manager = (WindowManager) mContext.getSystemService(StringDecoder.decode(""));
        // Joins width, then the decoded separator, then height, all in pixels of the default
        // display.
        return manager.getDefaultDisplay().getWidth() + StringDecoder.decode("") + manager.getDefaultDisplay().getHeight();
    }

    public static String getNetworkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(StringDecoder.decode(""));
            if (cm == null) {
                return unknownNetwork;
            }
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            // Only an available, CONNECTED active network is classified. No active network or any
            // other state falls through to unknownNetwork.
            if (networkInfo != null && networkInfo.isAvailable() && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                // Type 0 is ConnectivityManager.TYPE_MOBILE, which is refined by its
                // TelephonyManager subtype; type 1 is TYPE_WIFI.
                switch (networkInfo.getType()) {
                    case 0:
                        // Subtypes 1 through 16 each map to their own label. Subtype 0 and any
                        // value above 16 give unknownNetwork.
                        switch (networkInfo.getSubtype()) {
                            case 0:
                                return unknownNetwork;
                            case 1:
                                return StringDecoder.decode("");
                            case 2:
                                return StringDecoder.decode("");
                            case 3:
                                return StringDecoder.decode("");
                            case 4:
                                return StringDecoder.decode("");
                            case 5:
                                return StringDecoder.decode("");
                            case 6:
                                return StringDecoder.decode("");
                            case 7:
                                return StringDecoder.decode("");
                            case 8:
                                return StringDecoder.decode("");
                            case 9:
                                return StringDecoder.decode("");
                            case 10:
                                return StringDecoder.decode("");
                            case 11:
                                return StringDecoder.decode("");
                            case 12:
                                return StringDecoder.decode("");
                            case 13:
                                return StringDecoder.decode("");
                            case 14:
                                return StringDecoder.decode("");
                            case 15:
                                return StringDecoder.decode("");
                            case 16:
                                return StringDecoder.decode("");
                            default:
                                return unknownNetwork;
                        }
                    case 1:
                        return wifiType;
                    // Types 2 to 6 and any other type end as unknownNetwork. mobileType and
                    // ethernetType are not returned by this method.
                    case 2:
                        return unknownNetwork;
                    case 3:
                        return unknownNetwork;
                    case 4:
                        return unknownNetwork;
                    case 5:
                        return unknownNetwork;
                    case 6:
                        return unknownNetwork;
                }
            }
            return unknownNetwork;
        } catch (Exception e) {
            e.printStackTrace();
            return unknownNetwork;
        }
    }

    public static String getLocale(Context context) {
        Locale locale = Locale.getDefault();
        // Lower-cases both parts before formatting, e.g. language en and country US are passed as
        // en and us.
        return String.format(StringDecoder.decode(""), new Object[]{locale.getLanguage().toLowerCase(), locale.getCountry().toLowerCase()});
    }

    public static String getPackageName(Context context) {
        return context.getApplicationInfo().packageName;
    }

    public static String getSystemProperty(Context context) {
        return System.getProperty(StringDecoder.decode(""));
    }

    public static int isTablet(Context context) {
        // The low four bits are the screen-size class. Values of 3 and above mean large or xlarge
        // and report 1; smaller classes report 0.
        if ((context.getResources().getConfiguration().screenLayout & 15) >= 3) {
            return 1;
        }
        return 0;
    }

    public static String getVersionName(Context context) {
        // null means not loaded. The loader stores a decoded fallback on a null context or a
        // missing package, so the lookup does not repeat.
        if (versionName == null) {
            loadVersionName(context);
        }
        return versionName;
    }

    private static void loadVersionName(Context context) {
        if (context == null) {
            versionName = StringDecoder.decode("");
            return;
        }
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = StringDecoder.decode("");
        }
    }

    public static int getVersionCode(Context context) {
        // Reloads only while negative. A real version code, or the 0 stored on failure, ends the
        // reloads.
        if (DeviceInfo.versionCode < 0) {
            loadVersionCode(context);
        }
        return DeviceInfo.versionCode;
    }

    private static void loadVersionCode(Context context) {
        if (context == null) {
            DeviceInfo.versionCode = 0;
            return;
        }
        try {
            DeviceInfo.versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            DeviceInfo.versionCode = 0;
        }
    }

    public static String getNetworkOperator(Context context) {
        if (!operatorFetched) {
            loadNetworkOperator(context);
        }
        return DeviceInfo.networkOperator;
    }

    private static void loadNetworkOperator(Context context) {
        if (context == null) {
            operatorFetched = true;
            return;
        }
        TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(StringDecoder.decode(""));
        if (mTelephonyManager == null) {
            operatorFetched = true;
            return;
        }
        // getNetworkOperator may return null or empty; both are normalised to "" below.
        DeviceInfo.networkOperator = mTelephonyManager.getNetworkOperator();
        if (TextUtils.isEmpty(DeviceInfo.networkOperator)) {
            DeviceInfo.networkOperator = "";
        }
        operatorFetched = true;
    }

    public static SharedPreferences getNamedPrefs(String name, Context context) {
        if (context == null) {
            return null;
        }
        // Above API 10 it requests mode 4, MODE_MULTI_PROCESS; older versions use private mode 0.
        // A null context returns null, which callers must handle.
        if (Build.VERSION.SDK_INT > 10) {
            return context.getSharedPreferences(name, 4);
        }
        return context.getSharedPreferences(name, 0);
    }

    public static String getAdvertisingId(Context context) {
        // Only null triggers a lookup. A stored value is tried first, and an empty one is replaced
        // by a live Play services query, which blocks and must run off the main thread.
        if (advertisingId == null) {
            try {
                advertisingId = getAdvertisingPrefs(context).getString(advertisingIdKey, emptyString);
                if (TextUtils.isEmpty(advertisingId)) {
                    advertisingId = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
                    SharedPreferences.Editor editor = getAdvertisingPrefs(context).edit();
                    editor.putString(advertisingIdKey, advertisingId);
                    editor.commit();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return advertisingId;
    }

    public static SharedPreferences getAdvertisingPrefs(Context context) {
        return getNamedPrefs(prefsName, context);
    }
}
