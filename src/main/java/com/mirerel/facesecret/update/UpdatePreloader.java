/*
 * Reacts to PreloadManager refreshes by choosing an update offer for this install and by setting a
 * block flag. A single instance registers itself as the manager's listener. On each refresh that
 * reports a change, onUpdate takes the string the manager returns for "9002", decodes it from
 * Base64 into JSON, and turns each entry of its "update" array into an UpdateInfo. It hands the
 * first entry whose country, language and version rules fit the device to UpdateUtil.saveInfo. It
 * then reads the string for "9999" as a comma list of version codes and stores whether the
 * installed one is listed.
 */
package com.mirerel.facesecret.update;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.torvavel.horoscope.util.LinkOpener;
import com.mirerel.facesecret.ContextHolder.AppContext;
import com.mirerel.facesecret.logging.LogFacade;
import com.mirerel.facesecret.logging.Tracer;
import com.mirerel.facesecret.monitor.AppMonitor;
import com.mirerel.facesecret.net2.RegionHelper;
import com.mirerel.facesecret.settings.PrefsHelper;
import com.mirerel.facesecret.ViewUtils.DebugFlags;
import com.mirerel.facesecret.net2.DeviceInfo;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.store.module.PreloadManager;
import com.store.module.ConfigCacheLoader.UpdateListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class UpdatePreloader implements UpdateListener {

    /**
     * Evaluated once, when the class loads; when true, onUpdate traces its start.
     */
    private final static boolean DEBUG = DebugFlags.isEnabled() ||
            AppMonitor.ConfigLoader.isConfigLoaded();
    private static UpdatePreloader instance = null;

    private String TAG = UpdatePreloader.class.getSimpleName();

    private boolean enabled = true;

    /**
     * Matches a whole rule made of digits followed by one '+', such as "120+". Only rules of this
     * shape yield a numeric threshold in matchesSingleRule and matchesRulePair.
     */
    private Pattern VERSION_PATTERN = Pattern.compile("[0-9]+\\+");

    private final static Object LOCK = new Object();
    private PreloadManager store;

    /**
     * Registration happens here, so the manager can only notify this object after the first
     * getInstance call has created it.
     */
    private UpdatePreloader() {
        store = PreloadManager.getInstance();
        store.addListener(this);
    }

    /**
     * Synchronized so that concurrent first calls create and register only one instance.
     */
    public static synchronized UpdatePreloader getInstance() {
        if (instance == null) {
            instance = new UpdatePreloader();
        }
        return instance;
    }

    /**
     * 预加载
     */
    @Override
    public void onUpdate(boolean isUpdated) {

        // A refresh that changed nothing leaves the saved offer and the block flag as they are.
        if (!isUpdated) return;

        if (DEBUG) Tracer.info(TAG, "start preload...");

        String updateName = store.getModuleName("9002");
        // When there is no update config, the method also returns before applyBlockSetting, so the
        // block flag is only refreshed alongside a non-empty update config.
        if (TextUtils.isEmpty(updateName)) return;

        applyConfig(updateName);

        applyBlockSetting();


    }

    private void applyConfig(String config) {
        // The decoded bytes become a string with the platform default charset; an empty result
        // leaves the previously saved offer untouched.
        String base64 = new String(Base64.decode(config, Base64.CRLF));
        if (TextUtils.isEmpty(base64)) {
            return;
        }
        // Newlines and tabs are stripped before Gson parses the text.
        String jsonConfig = base64.replaceAll("\n", "").replaceAll("\t", "");
        Gson gson = new Gson();
        JsonObject jsonObject = gson.fromJson(jsonConfig, JsonObject.class);
        JsonArray jsonArray = jsonObject.get("update").getAsJsonArray();
        int size = jsonArray.size();
        // An empty "update" array keeps whatever offer was saved earlier.
        if (size == 0) {
            return;
        }

        List<UpdateUtil.UpdateInfo> updateList = new ArrayList<>();


        for (int i = 0; i < size; i++) {
            JsonElement array = jsonArray.get(i);
            // Null entries are skipped, so the list can end up shorter than the array.
            if (array == null || array instanceof JsonNull) continue;
            // Gson reads an untyped Map with every JSON number as a Double, so a version of 42
            // arrives as 42.0.
            Map<String, Object> map = gson.fromJson(array.toString(), Map.class);
            Map<String, String> params = new HashMap<>();
            Iterator<Map.Entry<String, Object>> iterator = map.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> next = iterator.next();
                // Doubles are truncated to int before they become strings, so 42.0 becomes "42"
                // and getIntParam can parse it, and 3.7 becomes "3". Without this, "42.0" would
                // fail Integer.parseInt and fall back to the default.
                if (next.getValue() instanceof Double) {
                    int intValue = 0;
                    Double value = (Double) next.getValue();
                    intValue = value.intValue();
                    params.put(next.getKey(), String.valueOf(intValue));
                } else {
                    params.put(next.getKey(), String.valueOf(next.getValue()));
                }
            }
            UpdateUtil.UpdateInfo.UpdateInfoBuilder builder = new UpdateUtil.UpdateInfo.UpdateInfoBuilder();
            builder.putAllParams(params);
            builder.putParam("version", params.get("version"));
            builder.putParam("frequency", params.get("frequency"));
            builder.putParam("msgid", params.get("msgid"));
            // build derives version, msgId and frequency from the map; frequency is 1 when it is
            // absent or unparsable.
            UpdateUtil.UpdateInfo updateInfo = builder.build();
            updateList.add(updateInfo);
        }

        if (updateList.isEmpty()) {
            return;
        }

        UpdateUtil.UpdateInfo applicableUpdate = null;

        // Array order matters: the first applicable entry wins, and later entries are not checked.
        for (UpdateUtil.UpdateInfo updateInfo : updateList) {
            if (updateInfo == null) {
                continue;
            }
            if (isApplicable(updateInfo)) {
                applicableUpdate = updateInfo;
                break;
            }
        }

        if (applicableUpdate == null) {
            return;
        }

        // saveInfo ignores an offer whose msgid equals the last stored one.
        UpdateUtil.saveInfo(applicableUpdate);


    }

    /**
     * Country and language are checked first, and both failures are logged before returning false.
     * The version rule is only evaluated when both pass.
     */
    private boolean isApplicable(UpdateUtil.UpdateInfo update) {
            /*
            判断
            1，当前国家是否需要升级
            2，当前软件版本是否支持升级
            3, 当前软件语言是否支持升级
             */
        String enableCountries = update.getParam("enableCountries", "");
        String enableLang = update.getParam("enableLanguages", "");
        String enableSoftwareVersion = update.getParam("enableVersion", "");

        Context context = AppContext.getContext();

        String countryCode = RegionHelper.getRegion().toUpperCase();
        // contains is a substring test, so enableCountries "US,IN" admits region "IN", and "ALL"
        // in any case admits every region. An empty list admits a region only if the region code
        // itself is empty.
        boolean countryOK = enableCountries.toUpperCase().contains(countryCode) || TextUtils.equals("ALL", enableCountries.toUpperCase());

        // The language comes from the resource configuration's locale and is uppercased, e.g.
        // "EN", before the same substring test against enableLanguages.
        String language = context.getResources().getConfiguration().locale.getLanguage().toUpperCase();
        boolean langOK = enableLang.toUpperCase().contains(language) || TextUtils.equals("ALL", enableLang.toUpperCase());
        if (!countryOK || !langOK) {
            if (!countryOK) {
                LogFacade.info(TAG, "国家不满足升级要求");
            }
            if (!langOK) {
                LogFacade.info(TAG, "语言不满足升级要求");
            }
            return false;
        }

        String versionName = LinkOpener.getVersionName(context);
        // Only the enableVersion rules are passed; the filter list is always empty on this path.
        boolean versionOK = matchesVersionRule(enableSoftwareVersion, "", versionName);
        if (!versionOK) {
            LogFacade.info(TAG, "当前版本不满足升级要求");
        }

        return versionOK;

    }

    /**
     * Decides whether versionName passes a comma list of allowed versions and a comma list of
     * excluded versions. An exact entry in strRules wins at once, and an exact entry in strFilters
     * then loses. Otherwise the last '+' rule taken from each list decides, through
     * matchesSingleRule or matchesRulePair.
     */
    private boolean matchesVersionRule(String strRules, String strFilters, String versionName) {
        if (TextUtils.isEmpty(versionName)) {
            return false;
        }
        // With both lists empty the result is false, so an offer with no enableVersion is never
        // applicable.
        if (TextUtils.isEmpty(strRules) && TextUtils.isEmpty(strFilters)) {
            return false;
        }

        StringBuffer sbAdapterVersion = new StringBuffer();
        StringBuffer sbBrokenVersion = new StringBuffer();

        if (containsMatch(strRules, versionName, sbAdapterVersion)) {
            return true;
        } else if (containsMatch(strFilters, versionName, sbBrokenVersion)) {
            return false;
        }

        // From here versionName must be a plain decimal integer, because Integer.valueOf throws
        // NumberFormatException for anything else.
        int version = Integer.valueOf(versionName);
        //只有其中一个带"+"的版本规则
        if ((sbAdapterVersion.length() < 1) ^ (sbBrokenVersion.length() < 1)) {
            boolean isAdapter = sbAdapterVersion.length() > 0;
            String rules = isAdapter ? sbAdapterVersion.toString() : sbBrokenVersion.toString();
            return matchesSingleRule(rules, isAdapter, version);
        }

        // Reached when both lists, or neither, produced a '+' rule. With neither, e.g. rules "5,6"
        // and version "7", matchesRulePair gets two empty strings and ends in matchesSingleRule on
        // "", which returns true.
        return matchesRulePair(sbAdapterVersion.toString(), sbBrokenVersion.toString(), version);
    }

    /**
     * Returns true at the first entry without '+' that equals versionName. Each entry containing
     * '+' replaces the contents of matchedRule, so the buffer ends up holding the last such entry
     * seen. Empty entries are skipped.
     */
    private boolean containsMatch(String strRules, String versionName, StringBuffer matchedRule) {
        if (!TextUtils.isEmpty(strRules)) {
            String[] rules = strRules.split(",");
            if (rules != null && rules.length > 0) {
                for (String rule : rules) {
                    if (TextUtils.isEmpty(rule))
                        continue;
                    if (!rule.contains("+")) {
                        if (versionName.equals(rule))
                            return true;
                    } else {
                        matchedRule.delete(0, matchedRule.length());
                        matchedRule.append(rule);
                    }
                }
            }
        }
        return false;
    }

    /**
     * For a rule "10+", an allowed rule passes versions 10 and above, and an excluded rule passes
     * versions below 10. Any rule that is not digits followed by '+' passes.
     */
    private boolean matchesSingleRule(String rule, boolean isAdapter, int version) {
        if (VERSION_PATTERN.matcher(rule).matches()) {
            int value = Integer.valueOf(rule.substring(0, rule.length() - 1));
            // < binds tighter than ^, so this is isAdapter ^ (version < value), which flips the
            // comparison for allowed rules.
            return isAdapter ^ version < value;
        }
        return true;
    }

    //两个适配版本来判断
    private boolean matchesRulePair(String adapterVersion, String brokenVersion, int version) {
        if (!VERSION_PATTERN.matcher(adapterVersion).matches()) {
            return matchesSingleRule(brokenVersion, false, version);
        }

        if (!VERSION_PATTERN.matcher(brokenVersion).matches()) {
            return matchesSingleRule(adapterVersion, true, version);
        }

        int adapter = Integer.valueOf(adapterVersion.substring(0, adapterVersion.length() - 1));
        int broken = Integer.valueOf(brokenVersion.substring(0, brokenVersion.length() - 1));

        if (version == adapter) {
            return true;
        } else if (version == broken) {
            return false;
        }

        // When the allowed threshold is below the excluded one, a version passes only if twice its
        // distance from the allowed threshold equals the gap: with 10+ and 20+, versions 15 and 5
        // pass and 12 fails. Otherwise any version above the allowed threshold passes: with 30+
        // and 20+, 31 passes and 25 fails.
        if (adapter < broken) {
            int diff = (version - adapter);
            return (Math.abs(diff) + Math.abs(diff) == broken - adapter);
        } else {
            return (version > adapter);
        }
    }
    /**
     * Stores under "block_se" whether the installed version code appears in the comma list for
     * "9999". For example, with the list "101,105", code 105 stores true and code 102 stores
     * false. Entries are compared exactly without trimming, and an empty list leaves the stored
     * value untouched.
     */
    private void applyBlockSetting() {
        String configName = PreloadManager.getInstance().getModuleName("9999");
        if (!TextUtils.isEmpty(configName)) {
            String[] blocks = configName.split(",");
            boolean versionInLimit = false;
            for (String itemVersion : blocks) {
                if (itemVersion.equals(String.valueOf(DeviceInfo.getVersionCode(AppContext.getContext())))) {
                    versionInLimit = true;
                    break;
                }
            }
            PrefsHelper.getDefault().putBoolean("block_se", versionInLimit);
        }
    }
}
