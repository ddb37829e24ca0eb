package com.mirerel.facesecret.net2;

import com.b1.b2.b3.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads one event with its time span and the device info. An upload the server does not
 * confirm is stored by ResponseCallback and sent again later.
 */
final class ReportTask implements Runnable {
    final String eventId;
    final String extra;
    final String startTime;
    final String endTime;

    ReportTask(String eventId, String extra, String startTime, String endTime) {
        this.eventId = eventId;
        this.extra = extra;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    public void run() {
        JSONObject jo = new JSONObject();
        Reporter.putDeviceInfo(jo);
        try {
            jo.put("event", eventId);
            jo.put("extra", extra);
            jo.put("start_time", startTime);
            jo.put("end_time", endTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Reporter.uploadJson(jo.toString(), StringDecoder.decode(""));
    }
}
