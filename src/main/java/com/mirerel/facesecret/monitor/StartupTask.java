/*
 * Runs the monitoring startup sequence against AppMonitor.instance. It records launch times,
 * points Reporter at the configured upload URL, logs into the account service with the app key,
 * starts configuration and network tracking, reports a session, sets up themes and finally reports
 * the launch.
 */
package com.mirerel.facesecret.monitor;

import android.text.TextUtils;

import com.mirerel.facesecret.account.AccountInfo;
import com.mirerel.facesecret.ContextHolder.AppContext;
import com.mirerel.facesecret.ViewUtils.DebugFlags;
import com.mirerel.facesecret.net2.ConfigManager;
import com.mirerel.facesecret.net2.NetworkMonitor;
import com.mirerel.facesecret.net2.Reporter;
import com.mirerel.facesecret.theme2.ThemeManager;
import com.b1.b2.b3.StringDecoder;

final class StartupTask implements Runnable {
    final AccountInfo.Callback builder;

    StartupTask(AccountInfo.Callback config) {
        this.builder = config;
    }

    @Override
    public void run() {
        AppMonitor.instance.initLaunchTimes();
        String baseUrl = AppMonitor.instance.settings.getUploadUrl();
        // An empty upload URL is an error only once the config is loaded; otherwise the empty
        // value is passed on to Reporter.setBaseUrl.
        if (TextUtils.isEmpty(baseUrl) && AppMonitor.ConfigLoader.isConfigLoaded()) {
            throw new RuntimeException(StringDecoder.decode(""));
        }
        Reporter.setBaseUrl(baseUrl);
        String appKey = AppMonitor.instance.settings.getAppKey();
        AccountInfo.setDebugMode(DebugFlags.isDebug() || AppMonitor.ConfigLoader.isConfigLoaded());
        AccountInfo.getInstance().login(AppMonitor.instance.application, appKey, new StatisticsCallback(this));
        ConfigManager.getInstance().start();
        NetworkMonitor.getInstance().register(AppContext.getContext());
        Reporter.reportSession();
        ThemeManager.init(AppMonitor.instance.application, 2, 0, null);
        AppMonitor.instance.reportLaunch();
    }
}
