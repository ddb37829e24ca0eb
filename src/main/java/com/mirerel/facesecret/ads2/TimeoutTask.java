/*
 * Runs once the wait times out: if the dialog is still showing, it closes it and ends the wait
 * through onAdFinished.
 */
package com.mirerel.facesecret.ads2;

class TimeoutTask implements Runnable {
    final RewardAdController host;
    TimeoutTask(RewardAdController ctrl) {
        host = ctrl;
    }

    @Override
    public void run() {
        if (host.progressDialog != null && host.progressDialog.isShowing()) {
            host.progressDialog.dismiss();
            host.onAdFinished();
        }
    }
}
