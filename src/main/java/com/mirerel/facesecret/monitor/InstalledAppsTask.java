/*
 * Counts installed apps whose ApplicationInfo.FLAG_SYSTEM bit is clear and reports that count with
 * a size bucket as one statistics event. The package manager comes from the owning AppMonitor's
 * application.
 */
package com.mirerel.facesecret.monitor;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.mirerel.facesecret.net2.DispatchTask;
import com.b1.b2.b3.StringDecoder;
import com.umeng.statistics.StatisticsUtils;

class InstalledAppsTask extends DispatchTask {
    final AppMonitor owner;

    InstalledAppsTask(AppMonitor appMonitor, int i) {
        super(i);
        this.owner = appMonitor;
    }

    @Override
    public void run() {
        PackageManager packageManager = owner.application.getPackageManager();
        int count = 0;
        // Counts only non-system applications
        for (ApplicationInfo applicationInfo : packageManager.getInstalledApplications(0)) {
            if ((applicationInfo.flags & 1) != 1) {
                count++;
            }
        }
        // Buckets are upper-exclusive: 4 lands in the first, 10 in the third, 37 in the fourth and
        // 250 or more in the last.
        String range = count < 5 ? StringDecoder.decode("") :
                count < 10 ? StringDecoder.decode("") :
                count < 20 ? StringDecoder.decode("") :
                count < 50 ? StringDecoder.decode("") :
                count < 100 ? StringDecoder.decode("") :
                count < 250 ? StringDecoder.decode("") :
                StringDecoder.decode("");
        StatisticsUtils.statisics(StringDecoder.decode(""), StringDecoder.decode(""), 
                new String[]{StringDecoder.decode(""), String.valueOf(count), StringDecoder.decode(""), range});
    }
}
