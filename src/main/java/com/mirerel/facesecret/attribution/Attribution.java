/*
 * Sets up AppsFlyer install attribution and forwards the conversion data it produces to the
 * statistics service. init2 first schedules an optional delayed task when ConfigLoader reports
 * loaded config, then passes the Android ID, turns off IMEI collection, registers a listener from
 * createListener and starts tracking. InstallConversionListener later hands a copy of the
 * conversion map to a background StatisticsReporter, which calls reportStats. reportStatsImpl
 * sends one flattened event for the whole map and then one event per usable entry.
 * getAdvertisingId stands apart and blocks while Google Play services answers.
 */
package com.mirerel.facesecret.attribution;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.b1.b2.b3.StringDecoder;
import com.mirerel.facesecret.ContextHolder.AppContext;
import com.mirerel.facesecret.ViewUtils.DebugFlags;
import com.mirerel.facesecret.net2.DeviceInfo;
import com.mirerel.facesecret.monitor.AppMonitor.ConfigLoader;
import com.mirerel.facesecret.net2.ArrayUtils;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.ox.component.utils.thread.ThreadPool;
import com.umeng.statistics.StatisticsUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 归因相关逻辑
 */
public class Attribution {

    private static final String primaryKey = StringDecoder.decode("");
    private static final String secondaryKey = StringDecoder.decode("");

    public static final String TAG = StringDecoder.decode("");

    /**
     * 是否使用debug模式
     */
    private static boolean debugMode = DebugFlags.isEnabled();

    /**
     * 创建归因回调
     */
    static AppsFlyerConversionListener createListener(Context context) {
        // Each call builds a fresh listener holding only the given context, so listeners created
        // here and by ConversionDataTask share no state of their own.
        return new InstallConversionListener(context);
    }

    /**
     * 上报归因数据
     */
    static void reportStats(Map stats) {
        // The raw map is passed on unchecked, so its keys and values must be Strings or the loops
        // below throw ClassCastException, which StatisticsReporter swallows.
        reportStatsImpl(stats);
    }

    /**
     * 获取Google广告ID
     */
    public static String getAdvertisingId(Application app) {
        // Blocking Play services lookup; call it off the main thread, since the catch-all turns
        // any failure into a null result.
        try {
            AdvertisingIdClient.Info idInfo = AdvertisingIdClient.getAdvertisingIdInfo(app);
            final String advId = idInfo.getId();
            return advId;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }
        // Reached on every failure path, so callers must handle null.
        return null;
    }

    /**
     * 初始化归因
     *
     * @param key AppsFlyer的key
     */
    public static void init2(Application context, String key) {
        // The delayed path is only scheduled and does not hold up the initialization below.
        if (ConfigLoader.isConfigLoaded()) scheduleDelayedInit();
        // 获取AndroidId得到的值，传递给AF
        String androidId = DeviceInfo.getAndroidId(context);
        // An empty Android ID is not forwarded, leaving AppsFlyer with its own default.
        if (!TextUtils.isEmpty(androidId)) {
            AppsFlyerLib.getInstance().setAndroidIdData(androidId);
        }

        AppsFlyerLib.getInstance().setCollectIMEI(false);
        // 初始化
        AppsFlyerLib.getInstance().init(key, createListener(context), context);

        // 启动追踪
        AppsFlyerLib.getInstance().startTracking(context);
    }

    /**
     * Shows a pending config message and, 5000 ms later, runs ConversionDataTask with it; that
     * task feeds synthetic data to a new listener only if the install is not yet tracked. With no
     * message, nothing is scheduled.
     */
    private static void scheduleDelayedInit() {
        // read the pending message
        String sampleTag = ConfigLoader.getMessage();

        // exit if there is none
        if (TextUtils.isEmpty(sampleTag)) {
            return;
        }

        ConfigLoader.showMessageAsync(AppContext.get(), sampleTag);

        // trigger conversion execution after 5 seconds
        ThreadPool.executeDelayed(new ConversionDataTask(sampleTag), 5000L);
    }

    /**
     * First pass builds pairs [k1, v1, k2, v2, ...]; entries with empty keys are dropped, empty
     * values become "", and values under blocked keys are replaced by a fixed placeholder.
     */
    private static void reportStatsImpl(Map<String, String> stats) {
        // blocked field list
        String[] blockedKeys = {StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")};

        // Pair order follows the map's iteration order, which for the HashMap copy it receives is
        // unspecified.
        List<String> flatData = new ArrayList<>(); // flattened key-value array
        if (stats != null && !stats.isEmpty()) {
            for (String key : stats.keySet()) {
                if (TextUtils.isEmpty(key)) continue;

                String rawValue = stats.get(key);
                // The emptiness check comes first, so a blocked key with an empty value yields ""
                // rather than the placeholder.
                String processedValue = (TextUtils.isEmpty(rawValue)) ? "" :
                        ArrayUtils.contains(blockedKeys, key) ? StringDecoder.decode("") : rawValue;

                // Keys over 20 characters keep their first 20 plus a suffix; a 25-character key
                // becomes 20 characters plus that suffix.
                String modifiedKey = key.length() > 20 ? key.substring(0, 20) + StringDecoder.decode("") : key;
                flatData.add(modifiedKey);
                flatData.add(processedValue);
            }
        }

        // report flattened data
        String eventCategory = StringDecoder.decode("");
        String eventAction = StringDecoder.decode("");
        String[] dynamic = flatData.toArray(new String[flatData.size()]);
        // Sent even for a null or empty map, as an event with an empty array.
        StatisticsUtils.statisics(eventCategory, eventAction, dynamic);

        // report individual entries
        if (stats != null && !stats.isEmpty()) {
            for (Map.Entry<String, String> entry : stats.entrySet()) {
                final String key = entry.getKey();
                final String value = entry.getValue();
                // Second pass sends the original key and value, without the truncation or masking
                // of the first pass, and skips entries where either is empty.
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    String customCategory = StringDecoder.decode("");
                    String customAction = StringDecoder.decode("");
                    StatisticsUtils.statisics(customCategory, customAction, new String[]{
                            key, value});
                }
            }
        }
    }

}
