/*
 * Runs reportReferrer for one referrer string off the broadcast thread, and discards any exception
 * it throws so the pool thread is not affected.
 */
package com.app.receiver;

class ReferrerTask implements Runnable {

    final MultipleInstallBroadcastReceiver receiver;

    final String referrer;

    ReferrerTask(MultipleInstallBroadcastReceiver receiver, String referrer) {
        this.receiver = receiver;
        this.referrer = referrer;
    }

    @Override
    public void run() {
        try {
            MultipleInstallBroadcastReceiver.reportReferrer(referrer);
        } catch (Exception e) {

        }
    }

}
