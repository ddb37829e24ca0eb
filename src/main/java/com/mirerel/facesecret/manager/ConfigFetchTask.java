/*
 * Runs one configuration fetch for ConfigManager. It saves the server response, or, after a null
 * response, calls dispatch again with a delay until maxRetries is reached.
 */
package com.mirerel.facesecret.manager;

import com.mirerel.facesecret.net2.DispatchTask;

class ConfigFetchTask extends DispatchTask {
    final ConfigManager owner;
    final String url;
    final int maxRetries;
    int retryCount;

    @Override
    public void run() {
        // tryLock does not wait. If another fetch holds ConfigManager.lock, this run ends with no
        // fetch and no retry.
        if (!ConfigManager.lock.tryLock()) {
            return;
        }
        try {
            final String serverResponse = this.owner.fetchFromServer(this.url);
            // A null response, as when there is no network, calls dispatch with 1800000 ms (30
            // minutes) and counts the retry. The finally block still releases the lock on this
            // early return, and any exception is dropped.
            if (serverResponse == null && this.retryCount < this.maxRetries) {
                this.dispatch(1800000L);
                ++this.retryCount;
                return;
            }
            ConfigManager.saveFetchedConfig(this.owner, serverResponse, true);
        }
        catch (Exception ex) {}
        finally {
            ConfigManager.lock.unlock();
        }
    }

    ConfigFetchTask(final ConfigManager configManager, final int n, final String url, final int maxRetries) {
        super(n);
        this.retryCount = 0;
        this.owner = configManager;
        this.url = url;
        this.maxRetries = maxRetries;
    }
}
