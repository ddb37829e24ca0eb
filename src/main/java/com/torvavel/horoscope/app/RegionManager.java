/*
 * Keeps one process-wide list of weakly held refresh listeners and notifies them when RegionHelper
 * reports a change or when any AccountInfo value changes. isAllowed combines account status,
 * locale country, cached region, SIM phone number, root status and app region into one yes or no.
 * Each region or device check can be switched off by a remote boolean flag that defaults to true.
 * reportRiskSignals looks at the same conditions but only records analytics events; it runs
 * RiskChecker first and starts TimeSyncManager monitoring last.
 */
package com.torvavel.horoscope.app;

import android.text.TextUtils;

import com.torvavel.horoscope.util.RiskChecker;
import com.torvavel.horoscope.util.TimeSyncManager;
import com.mirerel.facesecret.ContextHolder;
import com.mirerel.facesecret.account.AccountInfo;
import com.mirerel.facesecret.ViewUtils.DeviceIdProvider;
import com.mirerel.facesecret.analytics.EventTracker;
import com.mirerel.facesecret.monitor.AppMonitor;
import com.mirerel.facesecret.net2.DeviceChecks;
import com.mirerel.facesecret.net2.RegionHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;

public class RegionManager {
    /**
     * Weak references let registered objects be garbage-collected without unregistering, and
     * cleared entries stay in the list and are skipped during notification.
     */
    private ArrayList<WeakReference<RefreshListener>> listeners = new ArrayList<>();

    public interface RefreshListener {
        void onRefresh();
    }

    /**
     * Holder idiom: the instance, and with it the two listener registrations in the constructor,
     * is created on the first getInstance call, and class initialization makes sure this happens
     * once.
     */
    private static class SingletonHolder {
        private static RegionManager instance = new RegionManager();
    }

    public static RegionManager getInstance() {
        return SingletonHolder.instance;
    }

    private RegionManager() {
        RegionHelper.addListener(() -> {
            // Each RegionHelper notification records a "chinaip" event when the cached domain is
            // exactly "cn", and it then refreshes the listeners.
            String ip = RegionHelper.getCachedDomain();
            if (!TextUtils.isEmpty(ip) && "cn".equals(ip)) {
                EventTracker.trackEvent("chinaip");
            }
            notifyListeners();
        });

        AccountInfo.getInstance().addListener((key, value) -> {
            notifyListeners();
        });
    }

    private void notifyListeners() {
        // The list is iterated directly, so onRefresh must not add or remove listeners.
        for (WeakReference<RefreshListener> listenerWeakReference : listeners) {
            if (listenerWeakReference != null && listenerWeakReference.get() != null) {
                listenerWeakReference.get().onRefresh();
            }
        }
    }

    public void addListener(RefreshListener listener) {
        // There is no duplicate check, so adding the same listener twice makes it get onRefresh
        // twice, and removeListener drops only the first match.
        listeners.add(new WeakReference<>(listener));

    }

    public void removeListener(RefreshListener listener) {
        for (WeakReference<RefreshListener> listenerWeakReference : listeners) {
            // The match is by identity, not equals, and the early return avoids going on with
            // iteration after the list has changed.
            if (listenerWeakReference != null && listenerWeakReference.get() != null && listener == listenerWeakReference.get()) {
                listeners.remove(listenerWeakReference);
                return;
            }
        }
    }

    public boolean isAllowed() {
        int accountState = AccountInfo.getInstance().getAccountStatus();
        // An account status of 0 or -1 is rejected before any region or device check; any other
        // status continues.
        if (accountState == 0) {
            return false;
        } else if (accountState == -1){
            return false;
        }

        // 区域校验
        String language = Locale.getDefault().getCountry().toLowerCase();
        // Despite its name, language holds the lowercased country of the default locale; for
        // example a zh_CN locale gives "cn", which rejects unless "s_s_country" is configured
        // false.
        if (!TextUtils.isEmpty(language) && "cn".equalsIgnoreCase(language)) {
            boolean option = AppMonitor.ConfigLoader.getBoolean("s_s_country", true);
            if (option) {
                return false;
            }
        }

        String ip = RegionHelper.getCachedDomain();
        if (!TextUtils.isEmpty(ip) && "cn".equalsIgnoreCase(ip)) {
            boolean option = AppMonitor.ConfigLoader.getBoolean("s_s_ip_c", true);
            if (option) {
                return false;
            }
        }

        // 是否有sim
        String phoneNumber = DeviceIdProvider.getSimPhoneNumber(ContextHolder.AppContext.getContext());
        // A null or empty SIM phone number counts as having no SIM.
        if (TextUtils.isEmpty(phoneNumber)) {
            boolean option = AppMonitor.ConfigLoader.getBoolean("s_s_sim_phone", true);
            if (option) {
                return false;
            }
        }

        boolean rooted = DeviceChecks.isRooted();
        if (rooted) {
            boolean option = AppMonitor.ConfigLoader.getBoolean("s_s_root", true);
            if (option) {
                return false;
            }
        }

        String simCountry = RegionHelper.getAppRegion();
        if (!TextUtils.isEmpty(simCountry) && "cn".equalsIgnoreCase(simCountry)) {
            boolean option = AppMonitor.ConfigLoader.getBoolean("s_s_sim_c", true);
            if (option) {
                return false;
            }
        }

        // Reached only when every check whose flag is on has passed; for example a rooted device
        // is still allowed when "s_s_root" is false.
        return true;
    }

    public void reportRiskSignals() {
        RiskChecker.getInstance().check();
        String phoneNumber = DeviceIdProvider.getSimPhoneNumber(ContextHolder.AppContext.getContext());
        if (TextUtils.isEmpty(phoneNumber)) {
            EventTracker.trackEvent("nosim");
        }

        boolean rooted = DeviceChecks.isRooted();
        if (rooted) {
            EventTracker.trackEvent("rootphone");
        }

        String language = Locale.getDefault().getCountry().toLowerCase();
        if (!TextUtils.isEmpty(language) && "cn".equalsIgnoreCase(language)) {
            EventTracker.trackEvent("langzh");
        }

        String ip = RegionHelper.getCachedDomain();
        if (!TextUtils.isEmpty(ip) && "cn".equalsIgnoreCase(ip)) {
            EventTracker.trackEvent("chinaip");
        }

        String simCountry = RegionHelper.getAppRegion();
        if (!TextUtils.isEmpty(simCountry) && "cn".equalsIgnoreCase(simCountry)) {
            EventTracker.trackEvent("chinasim");
        }

        TimeSyncManager.getInstance().startMonitoring();
    }
}
