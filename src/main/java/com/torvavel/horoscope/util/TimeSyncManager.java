/*
 * Watches whether the device clock has been set far from real time. startMonitoring registers
 * receivers for time or date changes and for connectivity, then runs refreshTimeSync; each time
 * change runs it again. When the system's automatic time setting is on, the clock is accepted as
 * correct. Otherwise syncNetworkTime fetches network time once as a baseline; later calls predict
 * the current time from that baseline and the since-boot clock. A gap of one hour or more tracks a
 * "changetime" event and clears autoTimeEnabled.
 */
package com.torvavel.horoscope.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;

import com.app.receiver.NetWorkStateReceiver;
import com.mirerel.facesecret.analytics.EventTracker;
import com.mirerel.facesecret.net2.DeviceChecks;
import com.mirerel.facesecret.net2.DispatchTask;
import com.mirerel.facesecret.ContextHolder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class TimeSyncManager {
    private static TimeSyncManager instance;
    private static String TAG = "tI";
    private NetWorkStateReceiver networkReceiver;
    /**
     * 0 before any check, 1 while a network fetch runs, 2 after a failed fetch, 3 once the time is
     * known.
     */
    private volatile int syncState;
    /**
     * Web hosts whose HTTP Date header serves as a fallback time source.
     */
    private List<String> ntpServers = new ArrayList<>();
    /**
     * True when the clock is judged consistent, and also when nothing could be checked.
     */
    private volatile boolean autoTimeEnabled = true;
    /**
     * Network wall-clock time, paired with the elapsedRealtime reading taken with it. Together the
     * two form the baseline; zero in either means no baseline exists.
     */
    private volatile long syncedTime;
    private volatile long lastSyncElapsed;
    private TimeChangedReceiver timeChangedReceiver;


    private TimeSyncManager() {
        ntpServers.add("https://www.google.com");
        ntpServers.add("https://www.facebook.com/");
        ntpServers.add("https://www.wikipedia.org");
    }

    public static TimeSyncManager getInstance() {
        // Lazily creates the single instance on the first call.
        if (instance == null) {
            instance = new TimeSyncManager();
        }
        return instance;
    }

    public void startMonitoring() {
        // Clearing the baseline and state makes the first refresh fetch network time anew.
        syncedTime = 0;
        lastSyncElapsed = 0;
        syncState = 0;

        timeChangedReceiver = new TimeChangedReceiver();
        timeChangedReceiver.setListener(timeChangedListener);
        IntentFilter timeChangedFilter = new IntentFilter();
        timeChangedFilter.addAction(Intent.ACTION_TIME_CHANGED);
        timeChangedFilter.addAction(Intent.ACTION_DATE_CHANGED);
        ContextHolder.AppContext.getContext().registerReceiver(timeChangedReceiver, timeChangedFilter);

        networkReceiver = new NetWorkStateReceiver();
        networkReceiver.setListener(networkListener);
        IntentFilter networkChangedFilter = new IntentFilter();
        networkChangedFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        ContextHolder.AppContext.getContext().registerReceiver(networkReceiver, networkChangedFilter);


        refreshTimeSync();
    }


    private void refreshTimeSync() {
        // Network sync runs only when automatic time is off.
        boolean autoTime = checkAutoTime();
        if (!autoTime) {//自动获取没开启，手动同步网络时间
            syncNetworkTime();
        }
    }


    private TimeChangedReceiver.TimeChangeListener timeChangedListener =
            new TimeChangedReceiver.TimeChangeListener() {
                @Override
                public void onTimeChanged() {

                    refreshTimeSync();
                }
            };

    private boolean checkAutoTime() {
        int autoTime = 0;
        if (Build.VERSION.SDK_INT >= 17) {
            autoTime = Settings.Global.getInt(ContextHolder.AppContext.getContext().getContentResolver(), Settings.Global.AUTO_TIME, 0);
        } else {
            autoTime = Settings.System.getInt(ContextHolder.AppContext.getContext().getContentResolver(), Settings.System.AUTO_TIME, 0);
        }


        // With automatic time on, the system clock counts as correct. If the device is online and
        // no baseline exists, the current time and elapsedRealtime are stored as one. Later
        // manual-mode checks then have a reference.
        if (autoTime == 1) {
            autoTimeEnabled = true;
            syncState = 3;
            if (DeviceChecks.isNetworkConnected()
                    && (syncedTime == 0 || lastSyncElapsed == 0)) {

                syncedTime = System.currentTimeMillis();
                lastSyncElapsed = SystemClock.elapsedRealtime();
            }
        } else {
            autoTimeEnabled = false;
        }
        return autoTimeEnabled;
    }


    private void syncNetworkTime() {

        // Prevents a second fetch from starting while one is under way.
        if (syncState == 1) {//正在同步时间
            return;
        }

        // With no baseline, time is fetched from the network; otherwise the comparison below is
        // done locally.
        if (syncedTime == 0 || lastSyncElapsed == 0) {

            syncState = 1;
            new DispatchTask(2) {
                // A negative start value, so the ntpTime <= 0 checks below mean "no time
                // obtained".
                private final int initialValue = -10000;

                public void run() {
                    long ntpTime = initialValue;

                    try {
                        // Reflection reaches the platform's hidden NtpTrustedTime class.
                        // forceRefresh must succeed before the cached time is read. Any failure,
                        // including a missing class or method, leaves ntpTime at the start value.
                        Class<?> ntpTrustedTime = Class.forName("android.util.NtpTrustedTime");
                        Method forceRefreshMethod = ntpTrustedTime.getMethod("forceRefresh");

                        Method getInstance = ntpTrustedTime.getMethod("getInstance", Context.class);
                        Object ntpTrustedTimeIns = getInstance.invoke(ntpTrustedTime, ContextHolder.AppContext.getContext());
                        Boolean forceRefreshSuccess = (Boolean) forceRefreshMethod.invoke(ntpTrustedTimeIns);
                        if(forceRefreshSuccess) {
                            Method getCachedNtpTime = ntpTrustedTime.getMethod("getCachedNtpTime");
                            ntpTime = (long) getCachedNtpTime.invoke(ntpTrustedTimeIns);
                            lastSyncElapsed = SystemClock.elapsedRealtime();
                        }
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    } catch (Throwable e) {

                    }

                    // Fallback: each host is connected in order with a 30 s timeout, and its Date
                    // header is read. getDate gives 0 when the header is absent, and then the next
                    // host is tried, as it is after an exception. The first non-zero date ends the
                    // loop.
                    if (ntpTime <= 0 && DeviceChecks.isNetworkConnected()) {
                        for (String host : ntpServers) {
                            URLConnection conn = null;
                            try {
                
                                URL ntpURL = new URL(host);
                                conn = ntpURL.openConnection();
                                conn.setConnectTimeout(30 * 1000);
                                conn.connect();
                                ntpTime = conn.getDate();
                                if (ntpTime == 0) {
                                    continue;
                                }
                                lastSyncElapsed = SystemClock.elapsedRealtime();
                                break;
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            } finally {
                                if (conn instanceof HttpURLConnection) {
                                    ((HttpURLConnection) conn).disconnect();
                                }

                            }
                        }
                    }

                    // On failure the state becomes 2, so the network listener retries when
                    // connectivity returns. lastSyncElapsed is cleared so the next call fetches
                    // again, and the clock is not flagged.
                    if (ntpTime <= 0) {
                        syncState = 2;
                        lastSyncElapsed = 0;
                        autoTimeEnabled = true;
                        return;
                    }

                    long currentTime = System.currentTimeMillis();
                    syncedTime = ntpTime;
                    // Gaps under one hour are accepted. Network time 3,000,000 ms ahead of the
                    // clock passes; 4,000,000 ms ahead is reported.
                    if (Math.abs(ntpTime - currentTime) < 60 * 60 * 1000) {

                        autoTimeEnabled = true;
                    } else {
                        reportTimeChange();
                        autoTimeEnabled = false;
                    }
                    syncState = 3;

                }
            }.start();
        } else {

            long elapsed2 = SystemClock.elapsedRealtime();
            long currentTime = System.currentTimeMillis();
            // The predicted time now is syncedTime + (elapsed2 - lastSyncElapsed). Example: synced
            // 1,000,000 at elapsed 500; now elapsed is 2,500 and the clock reads 1,002,000, giving
            // 0, which passes. Had the clock been moved two hours forward, the result would be
            // -7,200,000, which is reported.
            if (Math.abs(syncedTime - lastSyncElapsed - currentTime + elapsed2) < 60 * 60 * 1000) {
                autoTimeEnabled = true;
            } else {
                reportTimeChange();
                autoTimeEnabled = false;
            }
        }
    }

    private void reportTimeChange() {
        EventTracker.track("changetime");
    }

    private NetWorkStateReceiver.NetworkListener networkListener =
            new NetWorkStateReceiver.NetworkListener() {
                @Override
                public void onNetworkAvailable() {
                    // Retries only after a failed fetch; in other states connectivity changes are
                    // ignored.
                    if (syncState == 2) {
                        refreshTimeSync();
                    }
                }
            };


}
