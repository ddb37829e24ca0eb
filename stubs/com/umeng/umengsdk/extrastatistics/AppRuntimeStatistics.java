// Stand-in for the Umeng SDK's AppRuntimeStatistics (outside code no registry serves): a daily
// scheduled job that records how many days have passed since the first launch.
package com.umeng.umengsdk.extrastatistics;

import com.ox.component.service.ScheduleJobService;
import com.umeng.statistics.StatisticsUtils;

public class AppRuntimeStatistics implements ScheduleJobService.Job {
    private static final long DAY_MS = 24L * 60 * 60 * 1000;
    private final long firstLaunchTime;

    public AppRuntimeStatistics(long firstLaunchTime) {
        this.firstLaunchTime = firstLaunchTime;
    }

    @Override
    public void doJob() {
        long days = (System.currentTimeMillis() - firstLaunchTime) / DAY_MS;
        StatisticsUtils.statisics("app", "runtime", new String[]{String.valueOf(days)});
    }

    /** Runs only once a first launch time is known. */
    @Override
    public boolean canRun() {
        return firstLaunchTime > 0;
    }

    @Override
    public long getIntervalTime() {
        return DAY_MS;
    }
}
