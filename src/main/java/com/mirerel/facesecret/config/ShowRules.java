/*
 * Singleton that answers paywall questions for numbered events. It decides which page key to show,
 * whether to show a page or tips at all, how many times the quota entry may pass per day, and the
 * blur choices. A SparseArray of built-in PaywallSettings, keyed by event number, is created
 * lazily by populateDefaults. start() subscribes to event 92 on EventBus, so each broadcast pulls
 * the remote PaywallConfig list and merges every entry into every default. Per-day counters,
 * last-show times, one-time flags and a used-feature list are stored in PrefsHelper default
 * preferences.
 */
package com.mirerel.facesecret.config;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;

import com.torvavel.horoscope.app.RegionManager;
import com.mirerel.facesecret.ContextHolder;
import com.mirerel.facesecret.ViewUtils.DeviceIdProvider;
import com.mirerel.facesecret.billing2.PurchaseEntitlements;
import com.mirerel.facesecret.billing2.TrackingEvents;
import com.mirerel.facesecret.settings.AppSettings;
import com.mirerel.facesecret.settings.PrefsHelper;
import com.mirerel.facesecret.strategy.EventBus;
import com.mirerel.facesecret.config.RemoteConfig;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ShowRules {
    private List<PaywallConfig.PaywallSettings> settingsList;
    /**
     * Built once and never replaced. refreshSettings changes these same objects, so merged values
     * build up across refreshes.
     */
    private SparseArray<PaywallConfig.PaywallSettings> settingsByKey;
    private int eventId;

    private ShowRules() {
    }

    private static class Holder {
        private static ShowRules INSTANCE = new ShowRules();
    }

    public static ShowRules getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Defaults exist before the listener is added. The immediate refresh applies remote values
     * already available without waiting for a broadcast.
     */
    public void start() {
        populateDefaults();
        RemoteConfig.init();
        this.eventId = 92;
        EventBus.getInstance().addListener(eventId, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshSettings();
            }
        });
        refreshSettings();
    }

    /**
     * A null or empty list leaves the current settings as they are. Each remote object is merged
     * into all nine defaults, so a remote ent_id of 20 sets entId to 20 for every key. Where
     * several list entries carry positive values, later entries overwrite earlier ones.
     */
    private void refreshSettings() {
        settingsList = EventBus.getInstance().getConfigList(eventId, PaywallConfig.class);
        if (settingsList == null || settingsList.isEmpty()) {
            return;
        }
        populateDefaults();
        for (PaywallConfig.PaywallSettings newSettings : settingsList) {
            for (int n = 0, size = settingsByKey.size(); n < size; n++) {
                int key = settingsByKey.keyAt(n);
                PaywallConfig.PaywallSettings settings = settingsByKey.get(key);
                settings.merge(newSettings);
            }
        }

    }

    /**
     * Each reader calls this first, so reads work even if start() has not run.
     */
    private void populateDefaults() {
        if (settingsByKey != null) {
            return;
        }
        settingsByKey = new SparseArray<>();
        // The constructors take their arguments in different orders. For 115 the order is entId,
        // vipOpen, showKey, showCountToday, showTipsOn, which gives that entry a daily limit of 3.
        settingsByKey.put(100, new PaywallConfig.PaywallSettings(
                true, 1, 100, true));
        settingsByKey.put(110, new PaywallConfig.PaywallSettings(
                false, 2, 100));
        settingsByKey.put(111, new PaywallConfig.PaywallSettings(
                false, 3, 100, 3));
        settingsByKey.put(112, new PaywallConfig.PaywallSettings(
                false, 4, 100, true));
        settingsByKey.put(113, new PaywallConfig.PaywallSettings(
                false, 5, 100));
        settingsByKey.put(115, new PaywallConfig.PaywallSettings(
                6, true, 125, 3, true));
        settingsByKey.put(116, new PaywallConfig.PaywallSettings(
                true, 7, 201, true));
        settingsByKey.put(118, new PaywallConfig.PaywallSettings(
                true, 8, 4));
        settingsByKey.put(122, new PaywallConfig.PaywallSettings(
                true, 9, 201, true));
    }

    /**
     * Resolves the page key in this order: a positive remote test_page_id, then a split by device
     * id for tracked or trial events, then the entry's showKey. Plan events share entry 118, and
     * unknown keys fall back to entry 100.
     */
    public int getShowCount(int eventKey) {
        populateDefaults();
        if (TrackingEvents.isPlanEvent(eventKey)) {
            eventKey = 118;
        }
        PaywallConfig.PaywallSettings settings = settingsByKey.get(eventKey);
        if (settings == null) {
            settings = settingsByKey.get(100);
        }
        if (settings != null && settings.getTestPageId() > 0) {
            return settings.getTestPageId();
        }
        // Split users into two groups by device id
        String deviceId = DeviceIdProvider.getDeviceId(ContextHolder.AppContext.get());
        if (!TextUtils.isEmpty(deviceId)) {
            // hashCode can be negative, but Math.abs of the remainder keeps r at 0 or 1. For
            // example, a hash of -7 gives -1, which becomes 1.
            int r = Math.abs(deviceId.hashCode() % 2);
            if (TrackingEvents.shouldTrack(eventKey)) {
                if (r == 0) {
                    return 100;
                }
                if (r == 1) {
                    return 101;
                }
            } else if(TrackingEvents.isTrialEvent(eventKey)){
                if(r == 0){
                    return 200;
                }
                if(r == 1){
                    return 201;
                }
            }
        }
        // Reached when there is no device id, or when the event is neither tracked nor trial.
        if (settings == null) {
            if (TrackingEvents.shouldTrack(eventKey)) {
                return 100;
            }
            if(TrackingEvents.isTrialEvent(eventKey)){
                return 201;
            }
        }
        return settings.getShowKey();
    }

    /**
     * Only the 100 entry's remote first_sub counts. Without a positive one, 2003 is returned.
     */
    public int getShowTime() {
        populateDefaults();
        PaywallConfig.PaywallSettings settings = settingsByKey.get(100);
        if (settings != null && settings.getFirstSub() > 0) {
            return settings.getFirstSub();
        }
        return 2003;
    }

    /**
     * Checks run in this order. A VIP entitlement blocks, and a limit_country flag in the event 98
     * index config blocks. When there is no index config and the region is not allowed, the page
     * shows without further checks. After that, unknown keys show, and vipOpen false hides. Event
     * 111 shows only when the usage count equals its showTime, so a showTime of 3 shows on the
     * third usage only.
     */
    public boolean canShow(int eventKey) {
        if (PurchaseEntitlements.hasVipAccess()) {
            return false;
        }
        IndexConfig.IndexSettings indexSettings = (IndexConfig.IndexSettings) EventBus.getInstance()
                .getConfig(98, IndexConfig.class);
        if(indexSettings != null && indexSettings.isLimitCountry()){
            return false;
        }
        if (indexSettings == null && !RegionManager.getInstance().isAllowed()) {
            return true;
        }

        populateDefaults();

        PaywallConfig.PaywallSettings settings = null;
        if (TrackingEvents.isPlanEvent(eventKey)) {
            eventKey = 118;
            settings = settingsByKey.get(eventKey);
        } else {
            settings = settingsByKey.get(eventKey);
        }
        if (settings == null) {
            return true;
        }
        if (!settings.isVipOpen()) {
            return false;
        }
        if (eventKey == 111) {
            return AppSettings.getUsageTimes() == settings.getShowTime();
        }
        return true;
    }
    /**
     * Daily quota for entry 115: returns true and uses up one show, or false when blocked. While
     * the retain flag is set, the call clears it and passes without counting. Otherwise, with
     * showCountToday at 3, the first three calls of a day return true and the fourth returns
     * false. On a new day the count restarts, so the saved count becomes 1.
     */
    public boolean tryConsumeQuota() {
        if (PurchaseEntitlements.hasVipAccess()) {
            return false;
        }

        populateDefaults();
        PaywallConfig.PaywallSettings settings = settingsByKey.get(115);
        if (settings == null) {
            return false;
        }

        if (!settings.isVipOpen()) {
            return false;
        }

        if (AppSettings.isFirstShowRetain()) {
            AppSettings.setFirstShowRetain(false);
            return true;
        }
        int scto = 0;
        long lst = getLastShowTime(115);
        if (isToday(lst)) {
            scto = loadShowCount(115);
            if (scto >= settings.getShowCountToday()) {
                return false;
            }
        } else {
            saveShowCount(115, 0);
        }
        recordShowTime(115);
        saveShowCount(115, scto + 1);
        return true;
    }


    /**
     * Only a blur_type of 1 or more on entry 116 counts. An absent -1 or a constructed 0 falls
     * back to 2.
     */
    public int getBlurType() {
        populateDefaults();
        PaywallConfig.PaywallSettings settings = settingsByKey.get(116);
        if (settings != null && settings.getBlurType() >= 1){
            return settings.getBlurType();
        }
        return 2;
    }

    /**
     * Blur stays off unless entry 116 has a babyinfoafterblur of 1 or more.
     */
    public boolean isBabyInfoBlurOff() {
        populateDefaults();
        PaywallConfig.PaywallSettings settings = settingsByKey.get(116);
        return settings == null || settings.getBabyInfoAfterBlur() < 1;
    }

    public boolean isVipOpen(){
        populateDefaults();
        PaywallConfig.PaywallSettings settings = settingsByKey.get(116);
        if (settings == null){
            return true;
        }
        return settings.isVipOpen();
    }

    /**
     * Plan events use entry 118. For an unknown key, tips show only when the region is not
     * allowed.
     */
    public boolean isShowTips(int eventKey) {
        if (PurchaseEntitlements.hasVipAccess()) {
            return false;
        }
        populateDefaults();
        PaywallConfig.PaywallSettings settings = null;
        if (TrackingEvents.isPlanEvent(eventKey)) {
            settings = settingsByKey.get(118);
        } else {
            settings = settingsByKey.get(eventKey);
        }
        if (settings == null) {
            return !RegionManager.getInstance().isAllowed();
        }
        return settings.isShowTipsOn();
    }

    /**
     * Each key is the event code plus a suffix: "_lst" for the last show time and "_scto" for the
     * count. This gives every event its own pair.
     */
    private void recordShowTime(int eventKey){
        String rtKey = TrackingEvents.getEventCode(eventKey) + "_lst";
        PrefsHelper.getDefault().putLong(rtKey, System.currentTimeMillis());
    }

    private long getLastShowTime(int eventKey){
        String rtKey = TrackingEvents.getEventCode(eventKey) + "_lst";
        return PrefsHelper.getDefault().getLongOrDefault(rtKey, 0L);
    }

    private void saveShowCount(int eventKey, int value) {
        String ctKey = TrackingEvents.getEventCode(eventKey) + "_scto";
        PrefsHelper.getDefault().putInt(ctKey, value);
    }

    private int loadShowCount(int eventKey) {
        String ctKey = TrackingEvents.getEventCode(eventKey) + "_scto";
        return PrefsHelper.getDefault().getIntOrDefault(ctKey, 0);
    }

    private static final String SP_HOME_SMART_MATCH_ABS = "h_s_m_a_s";
    private static final String SP_HOME_LOCK_FACE_SHOWN = "h_l_f_s";
    private static final String SP_RETENTION_SHOWN = "h_s_re_o";
    private static final String SP_USED_FEATURES = "us_ft";

    public static boolean isSmartMatchDone() {
        return PrefsHelper.getDefault().getBooleanOrDefault(SP_HOME_SMART_MATCH_ABS, false);
    }

    public static void markSmartMatchDone() {
        PrefsHelper.getDefault().putBoolean(SP_HOME_SMART_MATCH_ABS, true);
    }

    public static boolean isLockFaceDone() {
        return PrefsHelper.getDefault().getBooleanOrDefault(SP_HOME_LOCK_FACE_SHOWN, false);
    }

    public static void markLockFaceDone() {
        PrefsHelper.getDefault().putBoolean(SP_HOME_LOCK_FACE_SHOWN, true);
    }

    public static boolean isRetentionShown() {
        return PrefsHelper.getDefault().getBooleanOrDefault(SP_RETENTION_SHOWN, false);
    }

    public static void markRetentionShown() {
        PrefsHelper.getDefault().putBoolean(SP_RETENTION_SHOWN, true);
    }

    /**
     * Features are stored as one "_"-joined string. A stored value made only of underscores counts
     * as empty and is replaced. A feature is appended only if the stored string does not already
     * contain it.
     */
    public static void addUsedFeature(String feature) {
        String old = getUsedFeatures();
        if (TextUtils.isEmpty(old) || TextUtils.isEmpty(old.replace("_", ""))) {
            PrefsHelper.getDefault().putString(SP_USED_FEATURES, feature);
            return;
        }

        if (!old.contains(feature)) {
            String ft = old + "_" + feature;
            PrefsHelper.getDefault().putString(SP_USED_FEATURES, ft);
        }
    }

    private static String getUsedFeatures() {
        return PrefsHelper.getDefault().getStringOrDefault(SP_USED_FEATURES, "");
    }

    /**
     * Counts distinct non-empty names after splitting on "_". For example, "a__b_a" splits into a,
     * "", b and a, and dropping the empty name leaves 2. An empty store gives 0.
     */
    public static int getUsedFeatureCount() {
        String[] features = getUsedFeatures().split("_");
        Set<String> set = new HashSet<>(Arrays.asList(features));
        for (Iterator<String> i = set.iterator(); i.hasNext(); ) {
            String tmp = i.next();
            if (TextUtils.isEmpty(tmp)) {
                i.remove();
            }
        }
        return set.size();
    }

    /**
     * True only for times strictly after local midnight today and before the next midnight. A
     * stored 0, meaning never shown, is always false.
     */
    private static boolean isToday(long time) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        long today = c.getTimeInMillis();
        return time > today && time < today + 24 * 3600 * 1000;
    }
}
