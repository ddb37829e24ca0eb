/*
 * Runnable that registerViews posts to the main thread; it passes both views and the list
 * unchanged to the owner's onViewsRegistered hook.
 */
package com.mirerel.facesecret.ads;

import android.view.View;

import java.util.List;

class ViewRegistrationTask implements Runnable {
    final BaseThirdPartyAd owner;
    final View view;
    final View secondView;
    /**
     * A raw List, so the element type of the registered views is not checked here.
     */
    final List views;

    ViewRegistrationTask(BaseThirdPartyAd baseThirdPartyAd, View view, View view2, List list) {
        this.owner = baseThirdPartyAd;
        this.view = view;
        this.secondView = view2;
        this.views = list;
    }

    @Override
    public void run() {
        this.owner.onViewsRegistered(this.view, this.secondView, this.views);
    }
}
