/*
 * Acts as a ParamsProvider, building a fresh map on each getParams call. The map combines device
 * info, the strategy config and values read from default preferences, including install age in
 * days and a version comparison.
 */
package com.mirerel.facesecret.stats;

import android.content.Context;

import com.mirerel.facesecret.net2.DeviceInfo;
import com.mirerel.facesecret.settings.PrefsHelper;
import com.strategy.base.http.ParamsProvider;
import com.strategy.sdk.StrategyCfg;

import java.util.HashMap;
import java.util.Map;

public class StatsParams implements ParamsProvider {
    private Context context;
    private StrategyCfg strategyCfg;

    public StatsParams(Context context, StrategyCfg strategyCfg) {
        this.context = context;
        this.strategyCfg = strategyCfg;
    }

    public Map<String, Object> getParams() {
        Map params = new HashMap();
        int versionCode = DeviceInfo.getVersionCode(this.context);
        params.put("z", 0);
        params.put("pkg", DeviceInfo.getPackageName(this.context));
        params.put("xd", this.strategyCfg.getFunIds());
        params.put("appkey", this.strategyCfg.getAppkey());
        params.put("cv", versionCode);
        params.put("loc", DeviceInfo.getLocale(this.context));
        String utmSource = PrefsHelper.getDefault().getStringOrDefault("sp_key_install_utm_source", "");
        params.put("ut", utmSource);
        params.put("e", this.strategyCfg.getEntranceId());
        long installTime = PrefsHelper.getDefault().getLongOrDefault("sp_key_install_time", 0L);
        long elapsed = 0L;
        // With no stored install time, elapsed stays 0, so d is 0.
        if (installTime > 0L) {
            elapsed = System.currentTimeMillis() - installTime;
        }

        // days since install, a started day counts as a whole one
        long days = elapsed / 86400000L + (long)(elapsed % 86400000L > 0L ? 1 : 0);
        params.put("d", (int)days);
        int previousVersion = PrefsHelper.getDefault().getIntOrDefault("sp_key_app_previous_version", 0);
        // u is 1 only when a previous version is stored and the current version code is higher. A
        // missing value (0), or an equal or lower code, gives 2.
        if (previousVersion > 0 && versionCode > previousVersion) {
            params.put("u", 1);
        } else {
            params.put("u", 2);
        }

        params.put("aid", DeviceInfo.getAndroidId(this.context));
        params.put("st", this.strategyCfg.isOpenedStats() ? 1 : 0);
        params.put("pv", 1);
        return params;
    }
}
