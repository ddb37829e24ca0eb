/*
 * Handles the reply to one upload: mode selects the stored queue (events or records) and target is
 * the payload. If the reply lacks a true success flag, or the request fails, the payload is
 * appended back to its queue for a later retry. A mode matching neither queue is dropped. Replies
 * are traced only after configuration has loaded.
 */
package com.mirerel.facesecret.net2;

import android.text.TextUtils;

import com.b1.b2.b3.StringDecoder;
import com.mirerel.facesecret.logging.Tracer;
import com.mirerel.facesecret.monitor.AppMonitor;
import com.strategy.base.http.HttpUtil;

import org.json.JSONObject;

final class ResponseCallback implements HttpUtil.DataListener {

    final String mode;
    final String target;

    ResponseCallback(String mode, String target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onSuccess(int code, String result) {
        boolean isSucceed = false;

        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject response = new JSONObject(result);
                // optBoolean gives false when the key is missing or not a boolean, and a parse
                // error also leaves false. So an empty or non-JSON body, for example, counts as
                // unconfirmed.
                isSucceed = response.optBoolean(StringDecoder.decode(""));
            } catch (Exception ignored) {
            }
        }
        // Keep the payload for a later retry when the server did not confirm it
        if (!isSucceed) {
            if (TextUtils.equals(mode, StringDecoder.decode(""))) {
                Reporter.appendStoredEvent(target);
            } else if (TextUtils.equals(mode, StringDecoder.decode(""))) {
                Reporter.appendStoredRecord(target);
            }
        }
        if (AppMonitor.ConfigLoader.isConfigLoaded()) {
            Tracer.verbose(StringDecoder.decode(""),
                    StringDecoder.decode("") + result);
        }
    }

    @Override
    public void onFailure(int code, Throwable t) {
        if (TextUtils.equals(mode, StringDecoder.decode(""))) {
            Reporter.appendStoredEvent(target);
        } else if (TextUtils.equals(mode, StringDecoder.decode(""))) {
            Reporter.appendStoredRecord(target);
        }
        if (AppMonitor.ConfigLoader.isConfigLoaded()) {
            Tracer.verbose(StringDecoder.decode(""),
                    StringDecoder.decode(""));
        }
    }
}
