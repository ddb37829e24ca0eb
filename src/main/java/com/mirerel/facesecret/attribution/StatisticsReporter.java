package com.mirerel.facesecret.attribution;

import java.util.Map;

// Task responsible for reporting conversion metrics in background
class StatisticsReporter implements Runnable {
    final InstallConversionListener listener;
    final Map dataMap;

    StatisticsReporter(InstallConversionListener listener, Map dataMap) {
        this.listener = listener;
        this.dataMap = dataMap;
    }

    // Executes the statistics reporting operation
    @Override
    public void run() {
        try {
            Attribution.reportStats(dataMap);
        } catch (Exception e) {
        }
    }
}
