/*
 * Runnable posted by LockSimpleDateView's constructor so buildViews runs later on the UI thread
 * with the same context.
 */
package com.renrato.ui.view;

import android.content.Context;

class DateViewRefresher implements Runnable {
    final LockSimpleDateView dateView;
    final Context context;

    DateViewRefresher(LockSimpleDateView view, Context ctx) {
        this.dateView = view;
        this.context = ctx;
    }

    @Override
    public void run() {
        this.dateView.buildViews(this.context);
    }
}
