package com.mirerel.facesecret.attribution;

import com.appsflyer.AppsFlyerConversionListener;
import com.mirerel.facesecret.account.AccountInfo;
import com.mirerel.facesecret.ContextHolder.AppContext;
import com.b1.b2.b3.StringDecoder;

import java.util.HashMap;
import java.util.Map;

final class ConversionDataTask implements Runnable {
    final String referrer;

    ConversionDataTask(String referrer) {
        this.referrer = referrer;
    }

    @Override
    public void run() {
        // If already tracked, skip processing
        if (AccountInfo.getInstance().isInstallTracked()) return;

        // Create listener with current application context
        AppsFlyerConversionListener listener = Attribution.createListener(AppContext.get());

        // Build attribution data from referrer string
        Map<String, String> campaignData = new HashMap<String, String>();

        // Store raw referrer
        campaignData.put(StringDecoder.decode(""), referrer);

        // Fill nine numbered keys with a fixed value
        for (int i = 0; i < 9; i++) {
            String key = StringDecoder.decode("") + i;
            String value = StringDecoder.decode("");
            campaignData.put(key, value);
        }

        // Propagate to install conversion handler
        listener.onInstallConversionDataLoaded(campaignData);
    }
}
