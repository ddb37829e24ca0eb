/*
 * Receives ad events for one RewardAdController and reports each one through EventReporter. The
 * host's progress dialog shows whether show() is still waiting for an ad. While the dialog is
 * showing, a completed load dismisses it and calls show() again to play the ad. An error dismisses
 * it and ends the wait through onAdFinished.
 */
package com.mirerel.facesecret.ads2;

import com.b1.b2.b3.StringDecoder;
import com.mirerel.facesecret.statistics.EventReporter;

class AdStateAdapter implements RewardAdController.AdStateListener {
    final RewardAdController host;
    AdStateAdapter(RewardAdController host) {
        this.host = host;
    }

    @Override
    public void onAdCompleted() {
        if (host.progressDialog != null && host.progressDialog.isShowing()) {
            host.progressDialog.dismiss();
            host.show();
        }
        EventReporter.reportEvent(StringDecoder.decode(""));
    }

    @Override
    public void onAdClosed() {
        EventReporter.reportEvent(StringDecoder.decode(""));
    }

    @Override
    public void onAdError(String errMsg) {
        if (host.progressDialog != null && host.progressDialog.isShowing()) {
            host.progressDialog.dismiss();
            host.onAdFinished();
        }
        EventReporter.reportEvent(StringDecoder.decode(""),
                StringDecoder.decode(""),
                errMsg);
    }

    @Override
    public void onAdLeftApp() {
        EventReporter.reportEvent(StringDecoder.decode(""));
    }

    /**
     * Besides reporting, this has the host destroy the reward ad and cancel its callback.
     */
    public void onAdFailed() {
        EventReporter.reportEvent(StringDecoder.decode(""));
        host.notifyAdUnavailable();
    }
}
