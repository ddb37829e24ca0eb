/*
 * Runnable that dispatchReady posts to the main thread; it calls onReady with the captured object,
 * then onDismissed.
 */
package com.mirerel.facesecret.ads;

class ReadyNotifier implements Runnable {
    final BaseThirdPartyAd owner;
    final Object data;

    ReadyNotifier(BaseThirdPartyAd ad, Object object) {
        this.owner = ad;
        this.data = object;
    }


    @Override
    public void run() {
        this.owner.onReady(this.data);
        this.owner.onDismissed();
    }
}
