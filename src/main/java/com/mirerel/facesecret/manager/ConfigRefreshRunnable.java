/*
 * Posted by ConfigManager.scheduleRefresh; each run calls the owner's refreshIfStale.
 */
package com.mirerel.facesecret.manager;

class ConfigRefreshRunnable implements Runnable {
    final ConfigManager owner;

    @Override
    public void run() {
        this.owner.refreshIfStale();
    }

    ConfigRefreshRunnable(final ConfigManager owner) {
        this.owner = owner;
    }
}
