/*
 * Fetches the device's IP country from the upload server and stores it through RegionHelper.
 * start() does its work once per process: it registers a connectivity receiver whose
 * ReconnectListener is tied to this manager, then launches a RetryTask with three attempts and no
 * delay. Each RetryTask posts the device info encrypted. A failed request, or an answer that is
 * not JSON, schedules the task again.
 */
package com.mirerel.facesecret.net2;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.app.receiver.NetWorkStateReceiver;
import com.mirerel.facesecret.monitor.AppMonitor;
import com.strategy.base.http.HttpUtil;
import com.torvavel.horoscope.app.AppApplication;

import org.json.JSONObject;

/**
 * Asks the report server for the device's region (its IP country) once at start and again when
 * the network comes back, and hands it to RegionHelper.
 */
public class ConfigManager {
    private static final ConfigManager instance = new ConfigManager();
    private boolean started;

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return instance;
    }

    public synchronized void start() {
        if (started) {
            return;
        }
        Context context = AppApplication.getInstance();
        // Without an application context, started stays false, so a later call can still do the
        // setup.
        if (context == null) {
            return;
        }
        started = true;
        NetWorkStateReceiver receiver = new NetWorkStateReceiver();
        receiver.setListener(new ReconnectListener(this));
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        new RetryTask(0L, 3).execute();
    }

    /** One region request on the pool, tried again after the delay up to the given attempts. */
    class RetryTask extends DispatchTask {
        final long delayMs;
        int attemptsLeft;

        RetryTask(long delayMs, int attempts) {
            super(delayMs, 2);
            this.delayMs = delayMs;
            this.attemptsLeft = attempts;
        }

        void execute() {
            start();
        }

        @Override
        public void run() {
            String url = AppMonitor.getInstance().getSettings().getUploadUrl();
            // Returning here uses up no attempt and schedules no retry.
            if (TextUtils.isEmpty(url) || !DeviceChecks.isNetworkConnected()) {
                return;
            }
            // Counted before the send. With three attempts the request goes out at most three
            // times; after the third the count is 0 and retry() stops.
            attemptsLeft--;
            JSONObject body = new JSONObject();
            Reporter.putDeviceInfo(body);
            HttpUtil http = new HttpUtil(url, HttpUtil.RequestMethod.POST);
            http.setEncrypt(true);
            http.setBody(body.toString());
            http.setCallback(new HttpUtil.DataListener() {
                @Override
                public void onSuccess(int code, String result) {
                    try {
                        // A JSON answer without "country" gives "", which setCachedDomain ignores;
                        // only a parse failure leads to a retry.
                        RegionHelper.setCachedDomain(new JSONObject(result).optString("country"));
                    } catch (Exception e) {
                        retry();
                    }
                }

                @Override
                public void onFailure(int code, Throwable t) {
                    retry();
                }
            });
            http.send(false);
        }

        private void retry() {
            if (attemptsLeft > 0) {
                // The first task's delay is 0, so its retries wait the 10 s floor.
                dispatch(Math.max(delayMs, 10000L));
            }
        }
    }
}
