/*
 * Gathers the app's and device's identifying values (package, version, Android ID, model, SDK
 * level, locale, SIM country, network, operator, screen, tablet flag) into one JSON object and
 * returns it as text.
 */
package com.mirerel.facesecret.http;

import android.content.Context;
import android.os.Build;

import com.mirerel.facesecret.net2.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device description sent with a config request, as JSON text.
 */
public class DeviceInfoCollector {

    public static String collectDeviceInfo(Context context) {
        JSONObject json = new JSONObject();
        // A null context gives the empty object "{}" instead of an exception.
        if (context == null) {
            return json.toString();
        }
        // If one lookup throws, filling stops there: keys put before it stay and the rest are
        // missing, so the returned text is valid JSON but may be partial.
        try {
            json.put("pkg", DeviceInfo.getPackageName(context));
            json.put("version_code", DeviceInfo.getVersionCode(context));
            json.put("version_name", DeviceInfo.getVersionName(context));
            json.put("android_id", DeviceInfo.getAndroidId(context));
            json.put("model", DeviceInfo.getDeviceModel());
            json.put("os", Build.VERSION.SDK_INT);
            json.put("locale", DeviceInfo.getLocale(context));
            json.put("country", DeviceInfo.getSimCountry(context));
            json.put("net", DeviceInfo.getNetworkType(context));
            json.put("operator", DeviceInfo.getNetworkOperator(context));
            json.put("screen", DeviceInfo.getScreenSize(context));
            json.put("tablet", DeviceInfo.isTablet(context));
        } catch (JSONException | RuntimeException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
