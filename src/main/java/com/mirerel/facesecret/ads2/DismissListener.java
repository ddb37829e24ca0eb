/*
 * When a dialog is dismissed, removes the controller's pending timeout runnable from the shared
 * main handler, so the timeout no longer fires.
 */
package com.mirerel.facesecret.ads2;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnDismissListener {
    final RewardAdController owner;

    DismissListener(RewardAdController owner) {
        this.owner = owner;

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        RewardAdController.mainHandler.removeCallbacks(owner.timeoutRunnable);

    }

}
