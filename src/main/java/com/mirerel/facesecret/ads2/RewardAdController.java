/*
 * Picks between a rewarded ad and an interstitial for one Activity, and shows a spinner dialog
 * while the user waits for a load. show() plays a loaded reward ad, or else a ready interstitial,
 * or else opens the dialog and starts or waits for the reward load. Both managers report to
 * adListener, an AdStateAdapter that retries show() or ends the wait while the dialog is up.
 * TimeoutTask ends the wait after timeoutMillis, and RewardCallback receives the outcome.
 */
package com.mirerel.facesecret.ads2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.b1.b2.b3.R;
import com.b1.b2.b3.StringDecoder;
import com.app.material.widget.ProgressView;
import com.mirerel.facesecret.ViewUtils.DebugFlags;
import com.mirerel.facesecret.logging.LogFacade;
import com.mirerel.facesecret.monitor.AppMonitor.ConfigLoader;
import com.mirerel.facesecret.statistics.EventReporter;

public class RewardAdController {

    private static final String logTag = StringDecoder.decode("");
    private Activity activity;
    private RewardedAdManager rewardAd;
    private String rewardUnitId;
    private String interstitialUnitId;
    private UnityAdsManager interstitialAd;
    private RewardCallback callback;
    /**
     * Package-private so AdStateAdapter and TimeoutTask can check and dismiss it; while it is
     * showing, it marks that show() is waiting.
     */
    ProgressDialog progressDialog;
    private ProgressView progressView;
    /**
     * Static, so every controller shares this one main-thread handler.
     */
    static Handler mainHandler = new Handler(Looper.getMainLooper());

    private boolean progressShown = false;
    /**
     * 10,000 ms by default. It is read when the dialog opens, so setTimeoutMillis affects only
     * later waits.
     */
    private long timeoutMillis = 10 * 1_000;

    Runnable timeoutRunnable = new TimeoutTask(this);

    public RewardAdController(Activity activity, String rewardUnitId, String interstitialUnitId) {
        this.activity = activity;
        this.rewardUnitId = rewardUnitId;
        this.interstitialUnitId = interstitialUnitId;
        loadAds();
    }

    /**
     * The reward manager is initialized on every call and the interstitial manager only once; each
     * is skipped when its unit id is empty.
     */
    private void loadAds() {
        if (!TextUtils.isEmpty(rewardUnitId)) {
            if (rewardAd == null)
                rewardAd = RewardedAdManager.getInstance();
            rewardAd.initialize(activity);
        }
        if (!TextUtils.isEmpty(interstitialUnitId) && interstitialAd == null) {
            interstitialAd = UnityAdsManager.getInstance();
            interstitialAd.initialize(activity, interstitialUnitId, adListener,
                    ConfigLoader.isConfigLoaded() || DebugFlags.isDebugMode());
        }
    }

    /**
     * Field initializers run before the constructor body, so this is already set when the
     * constructor calls loadAds.
     */
    private AdStateListener adListener = new AdStateAdapter(this);

    /**
     * Re-runs loadAds first if the manager is missing or uninitialized; with no reward unit id,
     * only the event is reported.
     */
    public void showRewardAd() {
        if (!TextUtils.isEmpty(rewardUnitId)) {
            if (rewardAd == null || !rewardAd.isInitialized()) {
                loadAds();
            }
            rewardAd.loadAd(activity, rewardUnitId, adListener,
                    ConfigLoader.isConfigLoaded() || DebugFlags.isDebugMode());
        }
        EventReporter.reportEvent(StringDecoder.decode(""));
    }


    /**
     * With a reward unit id but no manager, this only logs and returns, so the callback is not
     * cancelled.
     */
    final void notifyAdUnavailable() {
        if (!TextUtils.isEmpty(rewardUnitId)) {
            if (rewardAd == null) {
                LogFacade.debug(logTag, StringDecoder.decode(""));
                return;
            }
            rewardAd.destroy(activity);
        }
        if (callback != null) {
            callback.onCancelled();
        } else {
            LogFacade.debug(logTag, StringDecoder.decode(""));
        }
    }

    public void show() {
        // Relies on the constructor's loadAds having assigned rewardAd whenever rewardUnitId is
        // non-empty.
        if (!TextUtils.isEmpty(rewardUnitId) && rewardAd.isLoaded()) {
            rewardAd.setListener(adListener);
            rewardAd.show();
            dismissProgressDialog();
        } else if (interstitialAd != null && interstitialAd.isReady()) {
            interstitialAd.show(activity);
        } else {
            if (!TextUtils.isEmpty(rewardUnitId)) {
                if (rewardAd == null || !rewardAd.isInitialized()) {
                    showRewardAd();
                }
                if (rewardAd.isLoading()) {
                    // a load is already running, only wait for it
                    showProgressDialog();
                    return;
                }
            }
            // Opens the dialog so that a completed load makes AdStateAdapter call show() again,
            // then starts the load.
            showProgressDialog();
            showRewardAd();
        }
    }

    /**
     * Reached on a load error or a timeout during a wait; it closes the dialog and cancels the
     * timeout before reporting onFinished.
     */
    final void onAdFinished() {
        dismissProgressDialog();
        if (callback != null) {
            callback.onFinished();
        }
    }


    private void showProgressDialog() {
        progressShown = true;
        // Skipped while the dialog is already showing, so repeated show() calls post no extra
        // timeouts.
        if (progressDialog == null || !progressDialog.isShowing()) {
            if (progressDialog == null) {
                View dialogView = activity.getLayoutInflater().inflate(R.layout.commecialize_dialog_progress, null, false);
                progressView = (ProgressView) dialogView.findViewById(R.id.save_progress);
                progressDialog = new ProgressDialog(activity, ProgressDialog.THEME_TRADITIONAL);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setCancelable(true);
                progressDialog.setCanceledOnTouchOutside(false);
                WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
                windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                windowParams.gravity = Gravity.CENTER;
                progressDialog.show();
                progressDialog.setContentView(dialogView, windowParams);
                progressDialog.setOnDismissListener(new DismissListener(this));
            } else {
                progressDialog.show();
            }
            progressView.startAnimation();
            mainHandler.postDelayed(timeoutRunnable, timeoutMillis);
        }
    }

    public void setTimeoutMillis(long millis) {
        timeoutMillis = millis;
    }

    /**
     * Cancels the pending timeout even when the dialog is already closed.
     */
    private void dismissProgressDialog() {
        progressShown = false;
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressView.stopAnimation();
        }
        mainHandler.removeCallbacks(timeoutRunnable);
    }

    public void setCallback(RewardCallback callback) {
        this.callback = callback;
    }

    public void onResume() {
        if (this.rewardAd != null) {
            this.rewardAd.onResume(activity);
        }
    }

    public void onPause() {
        if (this.rewardAd != null) {
            this.rewardAd.onPause(activity);
        }
    }

    public void onDestroy() {
        if (this.rewardAd != null) {
            this.rewardAd.unregister(activity);
        }
        if (this.progressView != null) {
            this.progressView.stopAnimation();
        }
        // Clears every task on the shared static handler, including other controllers' timeouts.
        // Since activity is null afterwards, later calls pass null to the managers.
        mainHandler.removeCallbacksAndMessages(null);
        this.callback = null;
        this.activity = null;
    }

    /**
     * onFinished follows an error or a timeout during a wait; onCancelled follows
     * notifyAdUnavailable.
     */
    public interface RewardCallback {

        void onFinished();

        void onCancelled();
    }

    /**
     * Events from both ad managers, implemented by AdStateAdapter.
     */
    interface AdStateListener {
        void onAdCompleted();
        void onAdFailed();
        void onAdClosed();
        void onAdError(String errMsg);
        void onAdLeftApp();
    }
}
