/*
 * Builds one stats payload from a caller's parameter map. Identifiers and tokens are stored
 * through Reporter as they are added, and the signed JSON is then uploaded. A null or empty map
 * sends nothing.
 */
package com.mirerel.facesecret.net2;

import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.b1.b2.b3.StringDecoder;
import com.mirerel.facesecret.ContextHolder.AppContext;
import com.mirerel.facesecret.monitor.AppMonitor;
import com.torvavel.horoscope.util.SignUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class StatsUploadTask
	implements Runnable {
	final Map params;
	
	StatsUploadTask(Map params) {
		this.params=params;
	}
	
	public void run() {
		if (params==null||params.isEmpty()) {
			return;
		}
		JSONObject jo=new JSONObject();
		Reporter.putDeviceInfo(jo);
		try {
			String deviceId=((String)params.get(StringDecoder.decode("")));
			// A missing or empty device ID is replaced by a decoded fallback before it is stored
			// and sent.
			if (TextUtils.isEmpty(deviceId)) {
				deviceId=StringDecoder.decode("");
			}
			// Stored before the upload, so later payloads read this value even if the request
			// fails.
			Reporter.setStoredDeviceId(deviceId);
			jo.put(StringDecoder.decode(""),deviceId);
			jo.put(StringDecoder.decode(""),AppsFlyerLib.getInstance().getAppsFlyerUID(AppContext.getContext()));
			String installId=((String)params.get(StringDecoder.decode("")));
			Reporter.setStoredInstallId(installId);
			// A missing map entry gives null, and JSONObject.put with a null value removes that
			// key instead of adding it.
			jo.put(StringDecoder.decode(""),installId);
			String installChannel=((String)params.get(StringDecoder.decode("")));
			Reporter.setStoredChannel(installChannel);
			jo.put(StringDecoder.decode(""),installChannel);
			String token=((String)params.get(StringDecoder.decode("")));
			Reporter.setStoredSessionKey(token);
			jo.put(StringDecoder.decode(""),token);
			String userToken=((String)params.get(StringDecoder.decode("")));
			Reporter.setStoredUserKey(userToken);
			jo.put(StringDecoder.decode(""),userToken);
			String extraValue=((String)params.get(StringDecoder.decode("")));
			jo.put(StringDecoder.decode(""),extraValue);
			long firstRunTime=AppMonitor.getInstance().getFirstLaunchTime();
			jo.put(StringDecoder.decode(""),firstRunTime);
			// Signing comes last so that it covers every field added above.
			SignUtils.sign(jo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Reporter.uploadJson(jo.toString(),StringDecoder.decode(""));
	}
}
