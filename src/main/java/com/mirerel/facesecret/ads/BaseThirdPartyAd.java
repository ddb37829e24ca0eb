/*
 * Base for third-party ad wrappers that tracks one load at a time through an integer state, with
 * subclasses supplying performLoad and onAdPrepared. load checks the ad and the placement, marks
 * the state as loading, installs a default SdkListenerAdapter, arms a Timer for timeoutMillis and
 * posts a LoadTask to the main thread. onLoadSuccess and onLoadFailed store the outcome and notify
 * the SDK listener, which relays it to the screen's adListener. If the timer fires first,
 * onTimeout reports a failure and leaves the state at 7, so a later result resets the instance
 * instead. Clicks and impressions are reported once per load through reportEvent, and destroy
 * clears all per-load state.
 */
package com.mirerel.facesecret.ads;

import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.jalnotia.ads.Ad;
import com.jalnotia.ads.AdListener;
import com.jalnotia.ads.IThirdPartySDK;
import com.jalnotia.ads.ThirdPartySDKListener;
import com.b1.b2.b3.StringDecoder;
import com.mirerel.facesecret.account.AccountInfo;
import com.mirerel.facesecret.ViewUtils;
import com.mirerel.facesecret.logging.Tracer;
import com.mirerel.facesecret.monitor.AppMonitor;
import com.ox.component.utils.thread.ThreadPool;
import com.umeng.statistics.StatisticsUtils;

import java.util.List;
import java.util.Locale;
import java.util.Timer;

/**
 * 实现SDK通用逻辑.
 * <pre>
 * 接包时需要实现的抽象方法 {@link #performLoad(Object)}
 *  {@link #onAdPrepared()}
 * </pre>
 */
public abstract class BaseThirdPartyAd implements Ad, IThirdPartySDK {

    /**
     * Appears in every log line and in reportEvent's ad-unit entry; this class never assigns it.
     */
    protected String adUnitKey;
    /**
     * Set by load, returned by getPlacementId and cleared to null by reset.
     */
    protected String placementId;
    /**
     * load installs a SdkListenerAdapter only when this is null, so a listener set beforehand is
     * kept; reset nulls it.
     */
    protected ThirdPartySDKListener sdkListener;
    /**
     * 广告点击展示监听
     */
    protected AdListener adListener;

    /**
     * Fallback answer for isAdEnabled when the remote config does not decide.
     */
    protected boolean enabled = true;

    /**
     * Holds the codes listed on getStatus; it is 0 before the first load.
     */
    protected int loadState;
    /**
     * Time of the last successful load in milliseconds, measured by isAvailable's 30-minute
     * window; 0 after reset.
     */
    protected long lastLoadTime = 0L;
    /**
     * 广告是否已展示
     */
    private boolean impressed = false;

    /**
     * Evaluated once at construction, so config that loads later does not turn on logging for an
     * existing instance.
     */
    protected boolean loggable = ViewUtils.DebugFlags.isDebug() || AppMonitor.ConfigLoader.isConfigLoaded();
    /**
     * The Ad passed to listener callbacks; load defaults it to this instance.
     */
    protected Ad loadedAd;
    private Timer timeoutTimer;
    /**
     * 60000 ms is 60 seconds; a value of zero or less makes load skip the timer.
     */
    protected long timeoutMillis = 60000L;
    /**
     * Result stored by onLoadSuccess; null means nothing is loaded, which isAvailable checks
     * first.
     */
    protected Object loadedObject;
    private boolean clicked = false;

    /**
     * Log tag shared by all Tracer calls in this class.
     */
    protected static final String TAG = StringDecoder.decode("");

    /**
     * Runs the task at once when already on the main looper, so its effects are visible before
     * this returns; from any other thread it goes to ThreadPool.runOnUiThread.
     */
    protected void runOnMainThread(Runnable runnable) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            ThreadPool.runOnUiThread(runnable);
        }
    }

    /**
     * True only when a result is held, the state is not 8 (destroyed) and the last success is
     * under 30 minutes old: 30*60*1000 = 1,800,000 ms, so a load at t passes a check at
     * t+1,799,999 ms and fails one at t+1,800,000.
     */
    public boolean isAvailable() {
        if (loadedObject == null) {
            if (loggable) {
                Tracer.info(TAG, sdkName() + StringDecoder.decode("") + adUnitKey + StringDecoder.decode(""));
            }
            return false;
        }
        if (loadState == 8) {
            if (loggable) {
                Tracer.info(TAG, sdkName() + StringDecoder.decode("") + adUnitKey + StringDecoder.decode(""));
            }
            return false;
        }
        boolean availableFlag = System.currentTimeMillis() - lastLoadTime < 30 * 60 * 1000;
        if (loggable) {
            Tracer.info(TAG, sdkName() + StringDecoder.decode("") + adUnitKey + StringDecoder.decode("") + availableFlag);
        }
        return availableFlag;
    }

    /**
     * Once config has loaded, a value under this SDK's name that equals one of two fixed strings
     * forces false or true; any other value, or no config, falls back to enabled.
     */
    protected boolean isAdEnabled() {
        if (AppMonitor.ConfigLoader.isConfigLoaded()) {
            String configvalue = AppMonitor.ConfigLoader.getValue(this.sdkName());
            if (TextUtils.equals(configvalue, StringDecoder.decode(""))) {
                return false;
            } else if (TextUtils.equals(configvalue, StringDecoder.decode(""))) {
                return true;
            }
        }
        return enabled;
    }

    /**
     * Defaults to true; once config has loaded, the answer is whether an override file exists. No
     * method in this class calls it.
     */
    protected boolean isAllowed() {
        boolean allowed = true;
        if (AppMonitor.ConfigLoader.isConfigLoaded()) {
            allowed = AppMonitor.ConfigLoader.hasOverrideFile();
        }
        return allowed;
    }

    /**
     * Deprecated no-op; loading goes through load(String).
     */
    @Override
    @Deprecated
    public void loadAd() {
    }

    /**
     * Leaves the instance in state 8 and drops the listeners, placement, result, flags and timer,
     * so later success, failure and dismiss paths find no listener to notify.
     */
    private void reset() {
        runOnMainThread(new PerformLoadTask(BaseThirdPartyAd.this, loadedObject));

        loadState = 8;
        sdkListener = null;
        adListener = null;
        placementId = null;
        loadedObject = null;
        impressed = false;
        clicked = false;
        lastLoadTime = 0L;
        loadedAd = null;
        cancelTimeout();
    }

    /**
     * Synchronized because TimeoutTimerTask calls it on the timer's own thread while load
     * callbacks call it from others; nulling the field makes a second call do nothing.
     */
    synchronized void cancelTimeout() {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
    }

    /**
     * Destroys loadedAd only when it is a separate object; when it is this instance, calling
     * destroy on it would re-enter this method without end.
     */
    @Override
    public void destroy() {
        if (loggable) {
            Tracer.info(TAG, sdkName() + StringDecoder.decode("") + adUnitKey + StringDecoder.decode("") + placementId);
        }
        if (loadedAd != null && loadedAd != this) {
            loadedAd.destroy();
            loadedAd = null;
        }
        this.reset();
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    @Override
    public void load(final String placementId) {
        // A disabled ad or an empty or null placement fails at once through onLoadFailed, before
        // any timer is armed or LoadTask posted.
        if (!isAdEnabled()) {
            onLoadFailed(StringDecoder.decode(""));
            return;
        }
        if (TextUtils.isEmpty(placementId)) {
            onLoadFailed(StringDecoder.decode(""));
            return;
        }
        loadState = 1;
        this.placementId = placementId;
        if (loggable) {
            Tracer.info(TAG, sdkName() + StringDecoder.decode("") + adUnitKey + StringDecoder.decode("") + (placementId != null ? placementId : StringDecoder.decode("")));
        }
        if (null == sdkListener) {
            sdkListener = new SdkListenerAdapter(this);
        }
        if (null == loadedAd) {
            loadedAd = this; // 当没有特别指定广告展示时，将自己作为广告展示
        }
        // With timeoutMillis of zero or less no timer is made and the load never times out; if
        // schedule throws, the same holds.
        if (timeoutMillis > 0L) {
            timeoutTimer = new Timer();
            try {
                timeoutTimer.schedule(new TimeoutTimerTask(this), timeoutMillis);
            } catch (Throwable e) {
                // ignored
            }
        }
        // When load is called on the main thread the LoadTask runs inline, so listener callbacks
        // can fire before load returns.
        runOnMainThread(new LoadTask(BaseThirdPartyAd.this));
    }

    /**
     * Logs, reports a statistics event, then calls onAdPrepared(loadedAd) only when the listener
     * is an AdListenerAdapter, the class that declares that method.
     */
    protected void notifyLoadSuccess() {
        if (loggable) {
            Tracer.info(TAG, sdkName() + StringDecoder.decode("") + adUnitKey + StringDecoder.decode("") + placementId);
        }
        this.reportEvent(placementId, StringDecoder.decode(""));
        AdListener listener = this.adListener;
        if (listener != null && listener instanceof AdListenerAdapter) {
            ((AdListenerAdapter) listener).onAdPrepared(loadedAd);
        }
    }

    /**
     * Subclass hook that receives an object; PerformLoadTask runs it and swallows any Exception it
     * throws.
     */
    protected abstract void performLoad(Object object);

    /**
     * Subclass hook that LoadTask calls right after notifyLoadSuccess; an Exception thrown here is
     * turned into onLoadFailed.
     */
    protected abstract void onAdPrepared();

    /**
     * State 7 means the timeout has already reported a failure, so a late result resets the
     * instance instead of being delivered. Otherwise the timer stops, the click and impression
     * guards and the freshness clock restart, and the object is stored before the SDK listener
     * hears of it.
     */
    protected void onLoadSuccess(Object object) {
        if (loadState == 7) {
            reset();
            return;
        }
        cancelTimeout();
        impressed = false;
        clicked = false;
        lastLoadTime = System.currentTimeMillis();
        if (loggable) {
            Tracer.info(TAG, sdkName() + StringDecoder.decode("") + adUnitKey + StringDecoder.decode("") + object.getClass().getName() + "   " + placementId);
        }
        this.reportEvent(placementId, StringDecoder.decode(""));
        loadState = 3;
        loadedObject = object;
        if (sdkListener != null) {
            sdkListener.onSDKSuccess(this);
        }
    }

    /**
     * Same late-result rule as onLoadSuccess; otherwise it stops the timer, reports the message
     * through reportStatus and sets state 2 before telling the SDK listener.
     */
    public void onLoadFailed(String msg) {
        if (loadState == 7) {
            reset();
            return;
        }
        cancelTimeout();
        if (loggable) {
            Tracer.info(TAG, sdkName() + StringDecoder.decode("") + adUnitKey + StringDecoder.decode("") + msg + StringDecoder.decode("") + placementId);
        }
        this.reportStatus(placementId, msg);
        loadState = 2;
        if (sdkListener != null) {
            sdkListener.onSDKFailed(msg);
        }
    }

    /**
     * onLoadFailed runs while the state is not yet 7, so the timeout is still reported as a
     * failure; setting 7 afterwards makes any later result reset the instance.
     */
    protected void onTimeout() {
        cancelTimeout();
        onLoadFailed(StringDecoder.decode(""));
        loadState = 7;
    }

    /**
     * The clicked flag limits reporting to the first click per load; a click when isAvailable is
     * false, such as 30 minutes after the load, sends one extra event.
     */
    public void onClick() {
        if (clicked) {
            if (loggable) {
                Tracer.info(TAG, sdkName() + StringDecoder.decode("") + adUnitKey + StringDecoder.decode("") + placementId);
            }
            return;
        }
        if (loggable) {
            Tracer.info(TAG, sdkName() + StringDecoder.decode("") + adUnitKey + StringDecoder.decode("") + placementId);
        }
        this.reportEvent(placementId, StringDecoder.decode(""));
        if (!isAvailable()) {
            this.reportEvent(placementId, StringDecoder.decode(""));
        }
        loadState = 5;
        if (sdkListener != null) {
            sdkListener.onAdClicked();
        }
        clicked = true;
    }

    /**
     * Synchronized, and impressed is set only after the notifications, so two racing callbacks
     * cannot both pass the check.
     */
    public synchronized void onImpression() {
        if (impressed) {
            if (loggable) {
                Tracer.info(TAG, sdkName() + StringDecoder.decode("") + adUnitKey + StringDecoder.decode("") + placementId);
            }
            return;
        }
        if (loggable) {
            Tracer.info(TAG, sdkName() + StringDecoder.decode("") + adUnitKey + StringDecoder.decode("") + placementId);
        }
        this.reportEvent(placementId, StringDecoder.decode(""));
        loadState = 4;
        if (sdkListener != null) {
            sdkListener.onAdImpression();
        }
        impressed = true;
    }

    public boolean isImpressed() {
        return impressed;
    }

    /** The load state: 1 loading, 2 failed, 3 loaded, 4 shown, 5 clicked, 6 dismissed, 7 timed out, 8 destroyed. */
    public int getStatus() {
        return loadState;
    }

    /** Detaches the screen's click/impression listener; the ad reports nothing more to it. */
    public void unregister() {
        adListener = null;
    }

    /**
     * Ignored once dismissed (6) or destroyed (8), so the listener gets onAdDismissed at most once
     * until the state changes again.
     */
    protected void onDismissed() {
        if (loadState == 6 || loadState == 8) return;
        if (loggable) {
            Tracer.info(TAG, sdkName() + StringDecoder.decode("") + adUnitKey + StringDecoder.decode("") + placementId);
        }
        loadState = 6;
        if (adListener != null && adListener instanceof AdListenerAdapter) {
            ((AdListenerAdapter) adListener).onAdDismissed(loadedAd);
        }
    }

    /**
     * Final so subclasses customise only onViewsRegistered; the views are captured now and handed
     * over on the main thread.
     */
    public final void registerViews(View view, View view2, List<View> list) {
        runOnMainThread(new ViewRegistrationTask(BaseThirdPartyAd.this, view, view2, list));
    }

    /**
     * Captures loadedObject at call time, so a reset before the task runs still passes the earlier
     * object to onReady.
     */
    public final void dispatchReady() {
        runOnMainThread(new ReadyNotifier(BaseThirdPartyAd.this, loadedObject));
    }

    /**
     * Default only logs; subclasses override it to act on the registered views.
     */
    protected void onViewsRegistered(View view, View view2, List<View> list) {
        if (loggable) {
            Tracer.info(TAG, sdkName() + StringDecoder.decode("") + adUnitKey + StringDecoder.decode("") + placementId);
        }
    }

    /**
     * Default only logs; subclasses override it to use the object captured by dispatchReady.
     */
    protected void onReady(Object nativeAdViews) {
        if (loggable) {
            Tracer.info(TAG, sdkName() + StringDecoder.decode("") + adUnitKey + StringDecoder.decode("") + placementId);
        }
    }

    public int getPriority() {
        return 0;
    }

    /**
     * Sends ten strings to StatisticsUtils: fixed strings alternate with the second argument
     * qualified by sdk name and placement, by sdk name alone and by ad unit and sdk name, then the
     * statistics-enabled flag and the version code with channel. Locale.ENGLISH keeps the
     * formatted number the same on every device locale.
     */
    public void reportEvent(String placementId, String abtest) {
        String sdkName = this.sdkName();
        String channel = AccountInfo.getInstance().getChannel();
        int versionCode = AccountInfo.getInstance().getVersionCode();
        final String[] stringArray = new String[]{
                StringDecoder.decode(""),
                sdkName + StringDecoder.decode("") + placementId + StringDecoder.decode("") + abtest,
                StringDecoder.decode(""),
                sdkName + StringDecoder.decode("") + abtest,
                StringDecoder.decode(""),
                adUnitKey + StringDecoder.decode("") + sdkName + StringDecoder.decode("") + abtest,
                StringDecoder.decode(""),
                String.valueOf(AppMonitor.getInstance().isStatisticsEnabled()),
                StringDecoder.decode(""),
                String.format(Locale.ENGLISH, StringDecoder.decode(""), versionCode, channel)
        };
        StatisticsUtils.statisics(StringDecoder.decode(""), StringDecoder.decode(""), stringArray);
    }

    /**
     * Shorter six-string record used for failures; a null or empty message is first replaced by a
     * fixed default.
     */
    public void reportStatus(String placementId, String abtest) {
        String sdkName = this.sdkName();
        if (TextUtils.isEmpty(abtest)) {
            abtest = StringDecoder.decode("");
        }
        String channel = AccountInfo.getInstance().getChannel();
        int versionCode = AccountInfo.getInstance().getVersionCode();
        final String[] stringArray = new String[]{
                StringDecoder.decode(""), sdkName + StringDecoder.decode("") + abtest,
                StringDecoder.decode(""),
                String.valueOf(AppMonitor.getInstance().isStatisticsEnabled()),
                StringDecoder.decode(""),
                String.format(Locale.ENGLISH, StringDecoder.decode(""), versionCode, channel)
        };
        StatisticsUtils.statisics(StringDecoder.decode(""), StringDecoder.decode(""), stringArray);
    }
}
