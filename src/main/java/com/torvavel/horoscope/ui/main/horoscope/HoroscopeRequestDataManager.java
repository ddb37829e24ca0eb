/*
 * Fetches today's horoscope for the user's chosen zodiac sign through one shared instance, and
 * keeps the latest response and load state for screens to read. requestHoroscope builds a signed
 * JSON body from the sign's English name, the current date and the language, then posts it. The
 * callback moves loadState through loading, success or error and posts an ItemType event on
 * EventBus at each step so listeners can refresh. The requesting flag allows only one request at a
 * time. notifyPending remembers that a caller asked for the notification jobs, which run in
 * onFinish once the outcome is known. Failures and timings go to EventTracker.
 */
package com.torvavel.horoscope.ui.main.horoscope;

import com.torvavel.horoscope.bean.HoroscopeResultBean;
import com.torvavel.horoscope.ui.notification.DailyTipsJob;
import com.torvavel.horoscope.ui.notification.TomorrowPushJob;
import com.torvavel.horoscope.util.JsonCallback;
import com.torvavel.horoscope.util.NetworkUtils;
import com.torvavel.horoscope.util.NumberUtils;
import com.torvavel.horoscope.util.SignUtils;
import com.torvavel.horoscope.util.ToastUtils;
import com.mirerel.facesecret.analytics.EventTracker;
import com.mirerel.facesecret.home.HomeItemFactory;
import com.mirerel.facesecret.net.HttpClient;
import com.mirerel.facesecret.settings.AppSettings;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.ox.component.service.ScheduleJobService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class HoroscopeRequestDataManager {

    private static HoroscopeRequestDataManager instance;

    public static final int LOAD_NETWORK = 1;
    public static final int LOAD_ERROR = 2;
    public static final int LOAD_SUCCESS = 3;

    /**
     * Starts as LOAD_ERROR, so before any request the manager reports an error state rather than
     * loading; reset restores this value.
     */
    public int loadState = LOAD_ERROR;
    /**
     * Holds the last response body even when onSuccess rejects it, so a non-null result does not
     * by itself mean success; check loadState.
     */
    public HoroscopeResultBean result;
    /**
     * Set in onStart and read by getRequestDurationBucket to time the request.
     */
    private long requestStartTime;
    /**
     * Time of the last successful load in epoch milliseconds; reset and clearResult leave it
     * unchanged.
     */
    private long successTime;
    /**
     * True from the start of requestHoroscope until onFinish or cancelRequest; while it is true,
     * further calls return early.
     */
    private boolean requesting;
    /**
     * Once set it stays set until some onFinish runs, so a call that ends on the no-network path
     * leaves it for the next request's onFinish.
     */
    private boolean notifyPending;

    /**
     * Creates the instance on the first call and returns that same one afterwards, so all callers
     * share result and loadState.
     */
    public static HoroscopeRequestDataManager getInstance() {
        if (instance == null) {
            instance = new HoroscopeRequestDataManager();
        }
        return instance;
    }

    public int getLoadState() {
        return loadState;
    }

    public HoroscopeResultBean getResult() {
        return result;
    }

    public void clearResult() {
        result = null;
    }

    public long getSuccessTime() {
        return successTime;
    }

    /**
     * Clears requesting directly so a new request can start; the tag matches the one set on the
     * request below.
     */
    public void cancelRequest() {
        requesting = false;
        HttpClient.getInstance().cancelTag((Object) "HoroscopeRequestDataManager");
    }

    public void requestHoroscope(boolean notifyWhenSuccess) {
        if (!AppSettings.isHoroscopeSelected()) {
            return;
        }

        // Recorded before the requesting check, so a caller that asks for notification while a
        // request is already running still gets the jobs when that request finishes.
        if (notifyWhenSuccess) {
            notifyPending = true;
        }

        if (requesting) {
            return;
        }
        requesting = true;
        // Looks up the sign's English name from the stored zodiac id; it becomes the horoscope
        // field of the body.
        String enName = HomeItemFactory.getInstance().getZodiacBean(AppSettings.getZodiacId()).getEnName();
        // Without a connection nothing is sent, so the state and error event are set here; no
        // callback runs and notifyPending is left as it is.
        if (!NetworkUtils.isNetworkConnected()) {
            requesting = false;
            reportLoadFail("network");
            loadState = LOAD_ERROR;
            EventBus.getDefault().post(new ItemType(2));
            return;
        }
        try {
            JSONObject keys = new JSONObject();
            Date date = new Date(System.currentTimeMillis());
            // Locale.US keeps the digits in ASCII whatever the device language; the date uses the
            // device's default time zone.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            keys.put("horoscope", enName);
            keys.put("date", format.format(date));
            keys.put("language", NumberUtils.getLanguage());
            SignUtils.addLegacySignedParams(keys);
            // No retries; if the request fails, the cached response may be read instead, and the
            // tag lets cancelRequest find this call.
            HttpClient.<HoroscopeResultBean>post("http://api.horoscope.example/horoscope/fortune")
                    .retryCount(0)
                    .cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE)
                    .upJson(keys)
                    .tag("HoroscopeRequestDataManager")
                    .execute(new JsonCallback<HoroscopeResultBean>() {
                        @Override
                        public void onStart(Request<HoroscopeResultBean, ? extends Request> request) {
                            loadState = LOAD_NETWORK;
                            // Event codes: 0 loading, 1 success, 2 error
                            EventBus.getDefault().post(new ItemType(0));
                            EventTracker.track("horoscope_load_request");
                            requestStartTime = System.currentTimeMillis();
                        }

                        @Override
                        public void onSuccess(Response<HoroscopeResultBean> response) {
                            HoroscopeResultBean body = response.body();
                            result = body;
                            // Success needs a body, its success flag and non-null data; anything
                            // else is reported as a failure with a reason.
                            if (body != null && body.isSuccess() && body.getData() != null) {
                                loadState = LOAD_SUCCESS;
                                successTime = System.currentTimeMillis();
                                EventBus.getDefault().post(new ItemType(1));
                                EventTracker.track("horoscope_loadSuccess_request_"
                                        + getRequestDurationBucket());
                            } else {
                                // A body with no data is reported as error; a null body, or an
                                // unsuccessful body that still has data, is reported as other.
                                if (body != null && body.getData() == null) {
                                    reportLoadFail("error");
                                } else {
                                    reportLoadFail("other");
                                }
                                loadState = LOAD_ERROR;
                                EventBus.getDefault().post(new ItemType(2));
                            }
                        }

                        @Override
                        public void onError(Response<HoroscopeResultBean> response) {
                            loadState = LOAD_ERROR;
                            EventBus.getDefault().post(new ItemType(2));
                            reportLoadFail("other");
                        }

                        @Override
                        public void onFinish() {
                            // Each job gets true when the request ended in error, and each runs
                            // only if its canRun allows.
                            if (notifyPending) {
                                runJob(new DailyTipsJob(loadState == LOAD_ERROR));
                                runJob(new TomorrowPushJob(loadState == LOAD_ERROR));
                            }
                            requesting = false;
                            notifyPending = false;
                        }
                    });

        } catch (JSONException e) {
            // The user sees a toast and the error event is posted, as on the other failure paths.
            e.printStackTrace();
            ToastUtils.showToast("network anomaly");
            loadState = LOAD_ERROR;
            EventBus.getDefault().post(new ItemType(2));
        }
    }

    private void reportLoadFail(String error) {
        EventTracker.track("horoscope_loadFail_request_" + error);
    }

    /**
     * Whole seconds are truncated, so 4.9 s gives 4 and the label [2.5). Under 2 s gives [0.2).
     * Ten seconds or more, or a negative difference of a second or more, falls through to [10.).
     */
    private String getRequestDurationBucket() {
        long timeCost = System.currentTimeMillis() - requestStartTime;
        int sec = (int) (timeCost / 1000);
        if (sec < 2 && sec >= 0) {
            return "[0.2)";
        }
        if (sec >= 2 && sec < 5) {
            return "[2.5)";
        }
        if (sec >= 5 && sec < 10) {
            return "[5.10)";
        }
        return "[10.)";
    }

    private void runJob(ScheduleJobService.Job job) {
        if (job.canRun()) {
            job.doJob();
        }
    }

    /**
     * Unlike clearResult, this also returns loadState to LOAD_ERROR; successTime is kept.
     */
    public void reset() {
        result = null;
        loadState = LOAD_ERROR;
    }
}
