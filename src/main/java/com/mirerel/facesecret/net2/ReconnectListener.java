/*
 * Network callback that starts a new RetryTask with arguments 10000L and 3 on the shared
 * ConfigManager each time a connection becomes available.
 */
package com.mirerel.facesecret.net2;

import com.app.receiver.NetWorkStateReceiver;

class ReconnectListener implements NetWorkStateReceiver.NetworkListener {
    final ConfigManager configManager;

    ReconnectListener(ConfigManager consumer) {
        configManager = consumer;
    }

    @Override
    public void onNetworkAvailable() {
        configManager.new RetryTask(10000L, 3).execute();
    }
}
