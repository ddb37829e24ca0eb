/*
 * Sends analytics payloads. The public report methods hand a task to the shared thread pool, and
 * the tasks call uploadJson, which POSTs an encrypted JSON body to baseUrl plus an endpoint.
 * putDeviceInfo fills the common device fields a payload carries. Package-private accessors keep
 * identifiers, tokens and queued event and record strings in the default Prefs store, so values
 * saved during one upload are readable by later ones. baseUrl starts null, so setBaseUrl must run
 * before any upload; otherwise the concatenated URL begins with the text null.
 */
package com.mirerel.facesecret.net2;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v4.os.ConfigurationCompat;
import android.support.v4.os.LocaleListCompat;
import android.text.TextUtils;

import com.b1.b2.b3.StringDecoder;
import com.mirerel.facesecret.account.AccountInfo;
import com.mirerel.facesecret.ContextHolder.AppContext;
import com.mirerel.facesecret.attribution.Attribution;
import com.mirerel.facesecret.ViewUtils.DeviceIdProvider;
import com.mirerel.facesecret.logging.Tracer;
import com.mirerel.facesecret.monitor.AppMonitor;
import com.ox.component.utils.thread.ThreadPool;
import com.strategy.base.http.HttpUtil;

import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Reporter {
    private static final String logTag=StringDecoder.decode("");
    private static final String dataKey=StringDecoder.decode("");
    private static final String prefKey=StringDecoder.decode("");
    private static String baseUrl=null;
    
    public static void setBaseUrl(String baseUrl) { Reporter.baseUrl=baseUrl; }
    
    public static void reportStats(Map<String, String> params) {
        ThreadPool.execute(new StatsUploadTask(params));
    }

    public static void reportEvent(String eventId, String extra, String startTime, String endTime) {
        ReportTask rt=new ReportTask(eventId,extra,startTime,endTime);
        ThreadPool.execute(rt);
    }

    public static void reportSession() {
        ThreadPool.execute(new com.mirerel.facesecret.net2.PendingSyncTask());
    }

    static void uploadJson(String data, final String endpoint) {
        String url=baseUrl+endpoint;
        // Logs the URL and body only once the monitor config has loaded.
        if (AppMonitor.ConfigLoader.isConfigLoaded()) {
            Tracer.verbose(logTag,url+StringDecoder.decode("")+data);
        }
        HttpUtil httpUtil=new HttpUtil(url,HttpUtil.RequestMethod.POST);
        httpUtil.setEncrypt(true);
        httpUtil.setBody(data);
        // The callback receives the endpoint and the original body along with the response.
        httpUtil.setCallback(new ResponseCallback(endpoint,data));
        httpUtil.send(true);
    }
    
    static void putDeviceInfo(JSONObject json) {
        // The advertising-ID call casts this context to Application. A JSONException stops filling
        // at the failing field, leaving earlier fields in place.
        Context ctx=AppContext.getContext();
        try {
            json.put(StringDecoder.decode(""),ctx.getApplicationInfo().packageName);
            json.put(StringDecoder.decode(""),getAppVersion(ctx));
            json.put(StringDecoder.decode(""),DeviceIdProvider.getDeviceId(ctx));
            json.put(StringDecoder.decode(""),getOsVersion());
            json.put(StringDecoder.decode(""),RegionHelper.getRegion());
            json.put(StringDecoder.decode(""),Build.ID);
            json.put(StringDecoder.decode(""),Build.MODEL);
            json.put(StringDecoder.decode(""),getLocaleString());
            // Client timestamp in epoch milliseconds.
            json.put(StringDecoder.decode(""),System.currentTimeMillis());
            json.put(StringDecoder.decode(""),Attribution.getAdvertisingId((Application)ctx));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    private static String getOsVersion() {
        String release=Build.VERSION.RELEASE;
        // Falls back to the SDK level, e.g. an empty release on API 28 yields 28.
        if (TextUtils.isEmpty(release))
            release=Integer.toString(Build.VERSION.SDK_INT);
        return release;
    }
    
    private static String getLocaleString() {
        String localeString="";
        // Prefers the first entry of the system configuration's locale list; if that is absent or
        // empty, the default locale is used.
        LocaleListCompat localeList=ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration());
        if (!localeList.isEmpty()) {
            Locale locale=localeList.get(0);
            if (locale!=null) {
                localeString=locale.toString();
            }
        }
        if (TextUtils.isEmpty(localeString)) {
            localeString=Locale.getDefault().toString();
        }
        return localeString;
    }
    
    static void setStoredInstallId(String installId) {
        Prefs.openDefault().putString(StringDecoder.decode(""),installId);
    }
    
    static String getStoredInstallId() {
        return Prefs.openDefault().getString(StringDecoder.decode(""),"");
    }
    
    static void setStoredDeviceId(String deviceId) {
        Prefs.openDefault().putString(StringDecoder.decode(""),deviceId);
    }
    
    static String getStoredDeviceId() {
        String deviceId=Prefs.openDefault().getString(StringDecoder.decode(""),"");
        // With no stored device ID, the account's user ID is used instead.
        if (TextUtils.isEmpty(deviceId))
            deviceId = AccountInfo.getInstance().getUserId();
        return deviceId;
    }
    
    static void appendStoredEvent(String event) {
        String events=getStoredEvents();
        // Appends with the separator only when the stored text holds more than separators. An
        // empty or separator-only store is overwritten by the new event, so no leading separator
        // appears.
        if ((!TextUtils.isEmpty(events))
            &&(!TextUtils.isEmpty(events.replace(StringDecoder.decode(""),"")))) {
            Prefs.openDefault().putString(StringDecoder.decode(""),events+StringDecoder.decode("")+event);
        } else {
            Prefs.openDefault().putString(StringDecoder.decode(""),event);
        }
    }
    
    static String getStoredEvents() {
        return Prefs.openDefault().getString(StringDecoder.decode(""),"");
    }
    
    static void clearStoredEvents() {
        Prefs.openDefault().putString(StringDecoder.decode(""),"");
    }
    
    static void appendStoredRecord(String record) {
        String events=getStoredRecord();
        // Same rule as appendStoredEvent, applied to the record key.
        if ((!TextUtils.isEmpty(events))
            &&(!TextUtils.isEmpty(events.replace(StringDecoder.decode(""),"")))) {
            Prefs.openDefault().putString(StringDecoder.decode(""),events+StringDecoder.decode("")+record);
        } else {
            Prefs.openDefault().putString(StringDecoder.decode(""),record);
        }
    }
    
    static String getStoredRecord() {
        return Prefs.openDefault().getString(StringDecoder.decode(""),"");
    }

    static void clearStoredRecord() {
        Prefs.openDefault().putString(StringDecoder.decode(""),"");
    }
    
    static void setStoredChannel(String channel) {
        Prefs.openDefault().putString(StringDecoder.decode(""),channel);
    }
    
    static String getStoredChannel() {
        return Prefs.openDefault().getString(StringDecoder.decode(""),"");
    }
    
    static void setStoredSessionKey(String token) {
        Prefs.openDefault().putString(StringDecoder.decode(""),token);
    }
    
    static String getStoredSessionKey() {
        return Prefs.openDefault().getString(StringDecoder.decode(""),"");
    }
    
    static void setStoredUserKey(String token) {
        Prefs.openDefault().putString(StringDecoder.decode(""),token);
    }
    
    static String getStoredUserKey() {
        return Prefs.openDefault().getString(StringDecoder.decode(""),"");
    }
    
    static void clearStoredUserKey() {
        Prefs.openDefault().putString(StringDecoder.decode(""),"");
    }
    
    public static String getAppVersion(Context context) {
        try {
            PackageInfo info=null;
        // Serialises the package lookup on the context object.
        synchronized (context) {
            info=context.getPackageManager().getPackageInfo(context.getPackageName(),0);
        }
            return info.versionName;
        } catch (Exception e) {}
        // Any failure, including a missing package, returns the decoded fallback. A null
        // versionName from a found package is returned as null.
        return StringDecoder.decode("");
    }
    
    public static boolean isNetworkConnected(Context context) {
        if (context == null)
            return false;
        try {
            ConnectivityManager connManager=(ConnectivityManager)context.getSystemService(StringDecoder.decode(""));
            if (connManager!=null) {
                NetworkInfo mNetworkInfo=connManager.getActiveNetworkInfo();
                // Needs an active network that reports connected. A null context, a missing
                // service or any exception gives false.
                if ((mNetworkInfo!=null)&&(mNetworkInfo.isConnected())) {
                    return true;
                }
            }
        } catch (Exception e) {}
        return false;
    }
}
