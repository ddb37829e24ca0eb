/*
 * Static helpers that keep app state in the shared "global" preferences file through
 * PrefsHelper.getDefault(), one key per setting, with a default chosen at each read. Most methods
 * are a get/set pair on a single key. Others build on those pairs: the '#'-joined lists of
 * features used today and overall, the daily use and rating counters that decide when to ask for a
 * rating, the one-day VIP timestamp, and a push counter capped at two. Every write goes through
 * apply(), which updates the in-memory copy at once and writes to disk later.
 */
package com.mirerel.facesecret.settings;

import android.text.TextUtils;
import android.text.format.DateUtils;

import com.torvavel.horoscope.util.DateUtils2;
import com.mirerel.facesecret.logging.LogFacade;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Simple class for managing shared preference
 */
public class AppSettings {

    /**
     * Log tag passed to LogFacade when the first entry of a usage list is recorded.
     */
    public static final String TAG = "dl";
    /**
     * Result of the last checkFirstStart call. It is true only for the call that found
     * IS_APP_FIRST_START absent or still true.
     */
    private static boolean firstStartFlag;

    //首次启动
    public static void checkFirstStart() {
        // The read must come before the write below for the flag to be true only once. The key
        // defaults to true when absent and is then set to false, so every later call reads false.
        firstStartFlag = PrefsHelper.getDefault().getBooleanOrDefault("IS_APP_FIRST_START", true);
        PrefsHelper.getDefault().putBoolean("IS_APP_FIRST_START", false);
    }

    public static String getOpenAppDate() {
        // Null until saveOpenAppDate has run.
        return PrefsHelper.getDefault().getStringOrDefault("OPEN_APP_DATE_KEY", null);
    }

    public static void saveOpenAppDate() {
        PrefsHelper.getDefault().putString("OPEN_APP_DATE_KEY", DateUtils2.getCurrentDate());
    }

    public static int getOpenAppCountPerDay() {
        // Zero until a count is stored.
        return PrefsHelper.getDefault().getIntOrDefault("OPEN_APP_CNT_PER_DAY", 0);
    }

    public static void setOpenAppCountPerDay(int appCountOfToday) {
        PrefsHelper.getDefault().putInt("OPEN_APP_CNT_PER_DAY", appCountOfToday);
    }


    /**
     * False until markFunEverRated runs. Once it is true, both rating branches in
     * isRateConditionMet fail.
     */
    public static boolean isFunEverRated() {
        return PrefsHelper.getDefault().getBooleanOrDefault("FUNC_IS_EVER_RATE", false);
    }

    public static void markFunEverRated() {
        PrefsHelper.getDefault().putBoolean("FUNC_IS_EVER_RATE", true);
    }

    public static boolean isRateShowedInReport() {
        return PrefsHelper.getDefault().getBooleanOrDefault("KEY_RATE_SHOWED_IN_REPORT", false);
    }

    public static void setRateShowedInReport(boolean isRateShowedInReport) {
        PrefsHelper.getDefault().putBoolean("KEY_RATE_SHOWED_IN_REPORT", isRateShowedInReport);
    }

    public static boolean isReturnAfterReportShowed() {
        return PrefsHelper.getDefault().getBooleanOrDefault("KEY_RETURN_AFTER_REPORT_SHOWED", false);
    }

    public static void setReturnAfterReportShowed(boolean isReturnAfterReportShowed) {
        PrefsHelper.getDefault().putBoolean("KEY_RETURN_AFTER_REPORT_SHOWED", isReturnAfterReportShowed);
    }

    public static int getReportType() {
        // -1 means no report type has been stored yet.
        return PrefsHelper.getDefault().getIntOrDefault("KEY_REPORT_TYPE", -1);
    }

    public static void setReportType(int type) {
        PrefsHelper.getDefault().putInt("KEY_REPORT_TYPE", type);
    }




    //---------------vip related start--------------------
    //开通会员的dialog是否显示,默认是true
    public static boolean isShowObtainVipDialog() {
        return PrefsHelper.getDefault().getBooleanOrDefault("is_show_obtain_vip_dialog", true);
    }

    public static void setShowObtainVipDialog(boolean isShowVipDialog) {
        PrefsHelper.getDefault().putBoolean("is_show_obtain_vip_dialog", isShowVipDialog);
    }

    public static boolean isShowAdvanceDialog() {
        // Defaults to true, like the obtain-VIP dialog flag, so it reads true until false is
        // stored.
        return PrefsHelper.getDefault().getBooleanOrDefault("is_show_advance_dialog", true);
    }

    public static void setShowAdvanceDialog(boolean isShowAdvanceDialog) {
        PrefsHelper.getDefault().putBoolean("is_show_advance_dialog", isShowAdvanceDialog);
    }

    public static boolean isOneTimeVip() {
        // The key name comes from VipKeys, which resolves it through Strings.get when that class
        // loads.
        return PrefsHelper.getDefault().getBooleanOrDefault(VipKeys.oneTimeVip, false);
    }
    public static void setOneTimeVip(boolean isOneTimeVip) {
        PrefsHelper.getDefault().putBoolean(VipKeys.oneTimeVip, isOneTimeVip);
    }

    /**
     * Calling this again restarts the one-day window from the current time.
     */
    public static void saveOneDayVipTime() {
        //保存的是当前的时间戳
        PrefsHelper.getDefault().putLong(VipKeys.oneDayVip, System.currentTimeMillis());
    }

    /**
     * Returns -1 when no purchase time was saved, which isOneDayVipValid then treats as expired.
     */
    public static long getOneDayVipTime() {
        //获取的是保存时的时间戳
        return PrefsHelper.getDefault().getLongOrDefault(VipKeys.oneDayVip, -1);
    }
    public static boolean isOneDayVipValid() {
        // Valid while no more than DateUtils.DAY_IN_MILLIS (86,400,000 ms) has passed since
        // saveOneDayVipTime. Saved at T and checked at T + 23 h gives 82,800,000, which is at most
        // 86,400,000, so true; at T + 25 h it is false. With nothing saved the -1 makes the
        // difference now + 1, far above a day, so false. A clock set back before T gives a
        // negative difference, which counts as valid.
        return (System.currentTimeMillis() - getOneDayVipTime() <= DateUtils.DAY_IN_MILLIS);
    }
    //---------------vip related end--------------------




    public static boolean isShareSuccess() {
        return PrefsHelper.getDefault().getBooleanOrDefault("KEY_IS_SHARE_SUCCESS", false);
    }

    public static void setShareSuccess(boolean isSharedSuccess) {
        PrefsHelper.getDefault().putBoolean("KEY_IS_SHARE_SUCCESS", isSharedSuccess);
    }

    public static int getShareCount() {
        return PrefsHelper.getDefault().getIntOrDefault("KEY_SHARE_COUNT", 0);
    }

    public static void setShareCount(int count) {
        PrefsHelper.getDefault().putInt("KEY_SHARE_COUNT", count);
    }

    //用于记录存在用户上一次使用的语言
    public static String getUsedLanguage() {
        // Null until setUsedLanguage stores a value.
        return PrefsHelper.getDefault().getStringOrDefault("USED_LANGUAGE", null);
    }

    public static void setUsedLanguage(String language) {
        PrefsHelper.getDefault().putString("USED_LANGUAGE", language);
    }

    /**
     * Only compares and stores nothing. A caller must call setUsedLanguage to make a new language
     * the baseline for later checks.
     */
    public static boolean isLanguageChanged(String newLanguage) {
        String usedLanguage = getUsedLanguage();
        //usedLanguage为空,语言没有改变
        if (usedLanguage == null || usedLanguage.equals("")) {
            return false;
        }
        // newLanguage must be non-null once a language is stored. Stored 'en' with 'fr' returns
        // true; 'en' with 'en' returns false.
        return !newLanguage.equals(usedLanguage);
    }

    //获取用户当天使用的功能名字列表
    private static String getFunTypeToday() {
        // Feature names joined by '#', such as 'AGE_CAMERA#ETHNIC'. It is an empty string when
        // nothing is recorded or after resetDailyUsage.
        return PrefsHelper.getDefault().getStringOrDefault("USE_FUN_TYPE_TODAY", "");
    }
    //获取用户所有使用的功能名字列表
    private static String getUsrFun() {
        // Same '#'-joined format as the daily list, but resetDailyUsage does not clear it, so it
        // grows with every recordFunType or recordUsrFun call.
        return PrefsHelper.getDefault().getStringOrDefault("USR_FUN", "");
    }

    private static String getHoroscopeToday() {
        // Horoscope types seen today, '#'-joined. recordHoroscopeType keeps the entries unique.
        return PrefsHelper.getDefault().getStringOrDefault("USE_HOROSCOPE_TODAY", "");
    }

    /**
     * Clears the daily feature and horoscope lists and sets FIRST_ENTER_PAGE_TODAY. The use
     * counter and the rated-today counter are not touched here; resetUseFunCount and
     * resetHasRatedToday reset them.
     */
    public static void resetDailyUsage() {
        PrefsHelper.getDefault().putString("USE_FUN_TYPE_TODAY", "");
        PrefsHelper.getDefault().putString("USE_HOROSCOPE_TODAY", "");
        PrefsHelper.getDefault().putBoolean("FIRST_ENTER_PAGE_TODAY", true);
    }

    public static void resetHoroscopeBeforeFreeFun() {
        // Clears the flag that shouldShowHoroscopeRate reads.
        PrefsHelper.getDefault().putBoolean("USE_HOROSCOPE_BEFORE_FREE_FUN", false);
    }

    /**
     * Appends to both the all-time list and today's list and keeps duplicates. Using one feature
     * twice therefore counts twice in getFunTypeTodayCount.
     */
    public static void recordFunType(String funcType) {
        //同时记录所有的功能
        recordUsrFun(funcType);
        String usedFunTypes = getFunTypeToday();
        // An empty list gets the bare name, so the list never starts with '#'. Otherwise '#' plus
        // the name is appended: 'AGE_CAMERA' then 'ETHNIC' gives 'AGE_CAMERA#ETHNIC'.
        if (usedFunTypes == null || usedFunTypes.equals("")) {
            PrefsHelper.getDefault().putString("USE_FUN_TYPE_TODAY", funcType);
            LogFacade.info(TAG, "record type: " + funcType);
        } else {
            PrefsHelper.getDefault().putString("USE_FUN_TYPE_TODAY", usedFunTypes + "#" + funcType);
        }
    }

    /**
     * Public, so a direct call records into the all-time list only and leaves today's list alone.
     */
    public static void recordUsrFun(String funcType) {
        String usedFunTypes = getUsrFun();
        if (usedFunTypes == null || usedFunTypes.equals("")) {
            PrefsHelper.getDefault().putString("USR_FUN", funcType);
            LogFacade.info(TAG, "record type: " + funcType);
        } else {
            PrefsHelper.getDefault().putString("USR_FUN", usedFunTypes + "#" + funcType);
        }
    }

    /**
     * Unlike the feature lists, this list does not add a type a second time.
     */
    public static void recordHoroscopeType(String horoscopeType) {
        String usedHoroscopeType = getHoroscopeToday();
        if (usedHoroscopeType == null || usedHoroscopeType.equals("")) {
            PrefsHelper.getDefault().putString("USE_HOROSCOPE_TODAY", horoscopeType);

            LogFacade.info(TAG, "sp horoscope type: " + horoscopeType);
        } else {
            // contains searches the whole joined string for a substring. A type whose text appears
            // inside an existing entry is therefore also treated as present and skipped.
            if (usedHoroscopeType.contains(horoscopeType)) return;
            usedHoroscopeType += "#" + horoscopeType;
            PrefsHelper.getDefault().putString("USE_HOROSCOPE_TODAY", usedHoroscopeType);
            LogFacade.info(TAG, "sp horoscope type: " + usedHoroscopeType);
        }
    }

    //判断当天用户使用功能的次数
    public static int getFunTypeTodayCount() {
        // Counts entries by splitting on '#', so 'AGE_CAMERA#ETHNIC' gives 2. String.split drops
        // trailing empty pieces, so a list that ends in '#' counts one fewer.
        String usedFunTypes = getFunTypeToday();
        if (usedFunTypes == null || usedFunTypes.equals("")) {
            return 0;
        } else {
            String[] arrays = usedFunTypes.split("#");
            if (arrays == null) return 0;
            else return arrays.length;
        }
    }

    //获取用户使用功能总次数
    public static int getUsrFunCount() {
        // Counts the all-time list the same way getFunTypeTodayCount counts today's list.
        String usedFunTypes = getUsrFun();
        if (usedFunTypes == null || usedFunTypes.equals("")) {
            return 0;
        } else {
            String[] arrays = usedFunTypes.split("#");
            if (arrays == null) return 0;
            else return arrays.length;
        }
    }

    //根据功能使用情况是否符合提示评分的基本要求
    public static boolean isRateConditionMet() {
        // Uses the KEY_USE_FUN_COUNT_TODAY counter kept by incrementUseFunCount, not the length of
        // the recorded name list.
        int useFunCount = getUseFunCountToday();
        if (useFunCount == 0) return false;
        // Branches on how many times a rating was shown today, as stored by
        // setHasRatedTodayNumber.
        switch (getHasRatedTodayNumber()) {
            case 0:
                // No rating yet today: any use qualifies unless the user has ever rated.
                return !isFunEverRated();
            case 1:
                // One rating already today: ask again only on odd counts above one. Counts 3, 5
                // and 7 qualify; 1, 2 and 4 do not.
                return !isFunEverRated() && useFunCount > 1 && ((useFunCount % 2) == 1);
            default:
                // Two or more ratings today, or any other stored value such as a negative one,
                // never qualify.
                return false;
        }
    }
    //--------- 使用多少次功能 判断是否符合评分条件 ---------------
    public static int getUseFunCountToday() {
        return PrefsHelper.getDefault().getIntOrDefault("KEY_USE_FUN_COUNT_TODAY", 0);
    }
    public static void incrementUseFunCount() {
        // The stored count becomes the value read just before plus one.
        int count = getUseFunCountToday() + 1;
        PrefsHelper.getDefault().putInt("KEY_USE_FUN_COUNT_TODAY", count);
    }
    public static void resetUseFunCount() {
        PrefsHelper.getDefault().putInt("KEY_USE_FUN_COUNT_TODAY", 0);
    }
    //----------------------------------------------------------------------

    //当天使用功能不少于两次且符合评分条件时弹出评分框
    public static boolean shouldRateNow() {
        // Both gates must pass: at least two feature names recorded today, duplicates included,
        // and the counter rule in isRateConditionMet. For example, today's list
        // 'AGE_CAMERA#AGE_CAMERA' with a use count of 1 and no rating gives true.
        return isCountAtLeastTwo(getFunTypeTodayCount()) && isRateConditionMet();
    }

    //获取当天评分的状态: 0表示没有评过分，1表示才评过一次分
    public static int getHasRatedTodayNumber() {
        // Defaults to 0 when never set.
        return PrefsHelper.getDefault().getIntOrDefault("HAS_RATED_TODAY_NUMBER", 0);
    }

    //设置当天的评分状态
    public static void setHasRatedTodayNumber(int todayNumber) {
        PrefsHelper.getDefault().putInt("HAS_RATED_TODAY_NUMBER", todayNumber);
    }

    public static void resetHasRatedToday() {
        PrefsHelper.getDefault().putInt("HAS_RATED_TODAY_NUMBER", 0);
    }

    public static boolean shouldShowHoroscopeRate() {
        // getBoolean reads false when the key is absent, so this stays false until that flag is
        // stored as true.
        return PrefsHelper.getDefault().getBoolean("USE_HOROSCOPE_BEFORE_FREE_FUN") && isRateConditionMet();
    }


    public static int getOperateAppCountPerDay() {
        return PrefsHelper.getDefault().getIntOrDefault("OPERATE_APP_CNT_PER_DAY", 0);
    }

    public static void setOperateAppCountPerDay(int appCountOfToday) {
        PrefsHelper.getDefault().putInt("OPERATE_APP_CNT_PER_DAY", appCountOfToday);
    }

    public static String getLanguage() {
        // Reads the separate 'language' key, not USED_LANGUAGE, and returns null when it is
        // absent.
        return PrefsHelper.getDefault().getString("language");
    }

    public static int getZodiacId() {
        // Returns 0 when no zodiac has been stored.
        int zodiacId = PrefsHelper.getDefault().getIntOrDefault("ZODIAC_ID", 0);
        return zodiacId;
    }

    public static void setZodiacId(int zodiacId) {
        PrefsHelper.getDefault().putInt("ZODIAC_ID", zodiacId);
    }

    public static void markPageShown(int pageId) {
        // The key is the id as a decimal string, so page 12 writes key '12'. markPageVisited
        // writes the same keys, so the two methods share one namespace.
        PrefsHelper.getDefault().putBoolean(String.valueOf(pageId), true);
    }

    public static void setLastShownFun(int type, String newName) {
        // The key is 'last_show_fun_' plus the type number, so type 3 gives 'last_show_fun_3'.
        // There is one slot per type.
        PrefsHelper.getDefault().putString("last_show_fun_" + String.valueOf(type), newName);
    }

    public static String getLastShareImageTool1Pkg() {
        // Null when no share target was saved. The package and activity for Tool1 and Tool2 are
        // four independent keys that are set separately.
        return PrefsHelper.getDefault().getStringOrDefault("LAST_SHARE_IMAGE_TOOL1_PKGNAME", null);
    }

    public static void setLastShareImageTool1Pkg(String lastShareImageToolPkg) {
        PrefsHelper.getDefault().putString("LAST_SHARE_IMAGE_TOOL1_PKGNAME", lastShareImageToolPkg);
    }

    public static String getLastShareImageTool1Activity() {
        return PrefsHelper.getDefault().getStringOrDefault("LAST_SHARE_IMAGE_TOOL1_ACTIVITY_NAME", null);
    }

    public static void setLastShareImageTool1Activity(String lastShareImageToolActivity) {
        PrefsHelper.getDefault().putString("LAST_SHARE_IMAGE_TOOL1_ACTIVITY_NAME", lastShareImageToolActivity);
    }

    public static String getLastShareImageTool2Pkg() {
        return PrefsHelper.getDefault().getStringOrDefault("LAST_SHARE_IMAGE_TOOL2_PKGNAME", null);
    }

    public static void setLastShareImageTool2Pkg(String lastShareImageTool2Pkg) {
        PrefsHelper.getDefault().putString("LAST_SHARE_IMAGE_TOOL2_PKGNAME", lastShareImageTool2Pkg);
    }

    public static String getLastShareImageTool2Activity() {
        return PrefsHelper.getDefault().getStringOrDefault("LAST_SHARE_IMAGE_TOOL2_ACTIVITY_NAME", null);
    }

    public static void setLastShareImageTool2Activity(String lastShareImageTool2Activity) {
        PrefsHelper.getDefault().putString("LAST_SHARE_IMAGE_TOOL2_ACTIVITY_NAME", lastShareImageTool2Activity);
    }

    public static void setPermissionGuideShown(boolean yes) {
        PrefsHelper.getDefault().putBoolean("IS_PERMISSION_GUIDE_IN_MAIN_PAGE_SHOW", yes);
    }

    public static boolean isPermissionGuideShown() {
        return PrefsHelper.getDefault().getBooleanOrDefault("IS_PERMISSION_GUIDE_IN_MAIN_PAGE_SHOW", false);
    }

    public static void setOpenAgainFunType(int funType) {
        PrefsHelper.getDefault().putInt("OPEN_AGAIN_TO_USE_FUN_TYPE", funType);
    }

    public static int getOpenAgainFunType() {
        // Returns 0 when nothing was saved.
        return PrefsHelper.getDefault().getIntOrDefault("OPEN_AGAIN_TO_USE_FUN_TYPE", 0);
    }

    public static void setEnteredRejuvenationShutter(boolean IsEnteredRejuvenationShutter) {
        PrefsHelper.getDefault().putBoolean("IS_ENTERED_REJUVENATION_SHUTTER", IsEnteredRejuvenationShutter);
    }

    public static boolean isEnteredRejuvenationShutter() {
        return PrefsHelper.getDefault().getBooleanOrDefault("IS_ENTERED_REJUVENATION_SHUTTER", false);
    }

    public static void setEnteredPastLife(boolean IsEnteredPastLife) {
        PrefsHelper.getDefault().putBoolean("IS_ENTERED_PAST_LIFE", IsEnteredPastLife);
    }

    public static boolean isEnteredPastLife() {
        return PrefsHelper.getDefault().getBooleanOrDefault("IS_ENTERED_PAST_LIFE", false);
    }

    public static void setEnteredBaby(boolean IsEnteredBaby) {
        PrefsHelper.getDefault().putBoolean("IS_ENTERED_BABY", IsEnteredBaby);
    }

    public static boolean isEnteredBaby() {
        return PrefsHelper.getDefault().getBooleanOrDefault("IS_ENTERED_BABY", false);
    }

    public static void setEnteredOld(boolean IsEnteredOld) {
        PrefsHelper.getDefault().putBoolean("IS_ENTERED_OLD", IsEnteredOld);
    }

    public static boolean isEnteredOld() {
        return PrefsHelper.getDefault().getBooleanOrDefault("IS_ENTERED_OLD", false);
    }

    public static void setEnteredGenderSwitch(boolean IsEnteredGenderSwitch) {
        PrefsHelper.getDefault().putBoolean("IS_ENTERED_GENDER_SWITCH", IsEnteredGenderSwitch);
    }
    public static boolean isEnteredGenderSwitch() {
        return PrefsHelper.getDefault().getBooleanOrDefault("IS_ENTERED_GENDER_SWITCH", false);
    }
    public static void setEnteredExo(boolean IsEnteredExo) {
        PrefsHelper.getDefault().putBoolean("IS_ENTERED_EXO", IsEnteredExo);
    }

    public static void setEnteredDailyFace(boolean IsEnteredDailyFace) {
        // This key mixes cases, 'IS_ENTERED_daily_face'. Preference keys are case-sensitive, so
        // any reader must use exactly this text.
        PrefsHelper.getDefault().putBoolean("IS_ENTERED_daily_face", IsEnteredDailyFace);
    }

    public static void setEnteredEthnicity(boolean IsEnteredEthnicity) {
        PrefsHelper.getDefault().putBoolean("IS_ENTERED_ETHNICITY", IsEnteredEthnicity);
    }

    public static boolean isEnteredEthnicity() {
        return PrefsHelper.getDefault().getBooleanOrDefault("IS_ENTERED_ETHNICITY", false);
    }

    public static void setEnteredFuture(boolean isEnteredFuture) {
        PrefsHelper.getDefault().putBoolean("IS_ENTERED_FUTURE", isEnteredFuture);
    }

    public static void setEnteredBimei(boolean isEnteredBimei) {
        PrefsHelper.getDefault().putBoolean("IS_ENTERED_BIMEI", isEnteredBimei);
    }





    public static void setRecommendedGenderSwap(boolean isRecommendedGenderSwap) {
        PrefsHelper.getDefault().putBoolean("IS_RECOMMENDED_GENDER_SWAP", isRecommendedGenderSwap);
    }
    public static boolean isRecommendedGenderSwap() {
        return PrefsHelper.getDefault().getBooleanOrDefault("IS_RECOMMENDED_GENDER_SWAP", false);
    }

    public static void setRecommendedPastLife(boolean isShow) {
        PrefsHelper.getDefault().putBoolean("IS_RECOMMENDED_PAST_LIFE", isShow);
    }
    public static boolean isRecommendedPastLife() {
        return PrefsHelper.getDefault().getBooleanOrDefault("IS_RECOMMENDED_PAST_LIFE", false);

    }

    public static void setRecommendedRejuvenationShutter(boolean isRecommended) {
        PrefsHelper.getDefault().putBoolean("IS_RECOMMENDED_REJUVENATION_SHUTTER", isRecommended);
    }
    public static boolean isRecommendedRejuvenationShutter() {
        return PrefsHelper.getDefault().getBooleanOrDefault("IS_RECOMMENDED_REJUVENATION_SHUTTER", false);
    }

    public static void setRecommendedOld(boolean isRecommended) {
        PrefsHelper.getDefault().putBoolean("IS_RECOMMENDED_OLD", isRecommended);
    }
    public static boolean isRecommendedOld() {
        return PrefsHelper.getDefault().getBooleanOrDefault("IS_RECOMMENDED_OLD", false);
    }

    public static void setRecommendedBaby(boolean isRecommended) {
        PrefsHelper.getDefault().putBoolean("IS_RECOMMENDED_BABY", isRecommended);
    }
    public static boolean isRecommendedBaby() {
        return PrefsHelper.getDefault().getBooleanOrDefault("IS_RECOMMENDED_BABY", false);
    }

    public static void setRecommendedEthnicity(boolean isShow) {
        PrefsHelper.getDefault().putBoolean("IS_RECOMMENDED_ETHNICITY", isShow);
    }
    public static boolean isRecommendedEthnicity() {
        return PrefsHelper.getDefault().getBooleanOrDefault("IS_RECOMMENDED_ETHNICITY", false);
    }



    public static void saveLastRecommendedTime() {
        // Stores DateUtils2.getStartOfDay of the current time rather than the raw timestamp.
        PrefsHelper.getDefault().putLong("LAST_RECOMMENDED_TIME", DateUtils2.getStartOfDay(System.currentTimeMillis()));
    }

    public static long getLastRecommendedTime() {
        // Returns 0 when never saved.
        return PrefsHelper.getDefault().getLongOrDefault("LAST_RECOMMENDED_TIME", 0);
    }


    public static void markRecommendationClicked() {
        PrefsHelper.getDefault().putBoolean("HAD_CLICKED_RECOMMENTION", true);
    }

    public static boolean isRecommendationClicked() {
        return PrefsHelper.getDefault().getBooleanOrDefault("HAD_CLICKED_RECOMMENTION", false);
    }



    public static void setFirstRecommend(boolean isFirst) {
        PrefsHelper.getDefault().putBoolean("IS_FIRST_RECOMMEND", isFirst);
    }
    public static boolean isFirstRecommend() {
        // Defaults to true until setFirstRecommend(false) is stored.
        return PrefsHelper.getDefault().getBooleanOrDefault("IS_FIRST_RECOMMEND", true);
    }
    public static void setFirstOpenedApp(boolean isFirstOpenedApp) {
        PrefsHelper.getDefault().putBoolean("IS_FIRST_OPENED_APP", isFirstOpenedApp);
    }
    public static boolean isFirstOpenedApp() {
        return PrefsHelper.getDefault().getBooleanOrDefault("IS_FIRST_OPENED_APP", true);
    }
    public static void saveFirstOpenedAppTime() {
        // Like saveLastRecommendedTime, this stores the start of day rather than the raw time.
        // getFirstOpenedAppTime returns 0 when it is unset.
        PrefsHelper.getDefault().putLong("FIRST_OPENED_APP_TIME", DateUtils2.getStartOfDay(System.currentTimeMillis()));
    }
    public static long getFirstOpenedAppTime() {
        return PrefsHelper.getDefault().getLongOrDefault("FIRST_OPENED_APP_TIME", 0);
    }

    public static void markHoroscopeSelected() {
        PrefsHelper.getDefault().putBoolean("HAD_SELECTED_HOROSCOPE", true);
    }

    public static boolean isHoroscopeSelected() {
        return PrefsHelper.getDefault().getBooleanOrDefault("HAD_SELECTED_HOROSCOPE", false);
    }

    public static int getUsageTimes() {
        // Counter under the key 'U_F_T', 0 when unset, raised by one per incrementUsageTimes call.
        return PrefsHelper.getDefault().getIntOrDefault("U_F_T", 0);
    }

    public static void incrementUsageTimes() {
        int times = getUsageTimes();
        ++times;
        PrefsHelper.getDefault().putInt("U_F_T", times);
    }

    public static boolean isPushCountAllowed() {
        // Allowed while the stored count is 0 or 1. incrementTodayPushCount stops at 2, so after
        // two increments this returns false.
        int pushTime = PrefsHelper.getDefault().getIntOrDefault("TODAY_PUSH_TIEM", 0);
        if (pushTime <= 1) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isLastPushHour(int hour) {
        // An absent key reads as 0, so hour 0 matches before any hour was stored.
        int lastPushHour = PrefsHelper.getDefault().getIntOrDefault("LAST_PUSH_HOUR", 0);
        if (lastPushHour == hour) {
            return true;
        } else {
            return false;
        }
    }

    public static void setLastPushHour(int hour) {
        PrefsHelper.getDefault().putInt("LAST_PUSH_HOUR", hour);
    }

    public static void saveLastUpdatePushTime() {
        // SimpleDateFormat uses the device's default locale and time zone, so the stored
        // year-month-day string follows local time.
        String lastUpdateTime = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        PrefsHelper.getDefault().putString("LAST_UPDATE_PUSH_TIME", lastUpdateTime);
    }

    public static void incrementTodayPushCount() {
        int pushTime = PrefsHelper.getDefault().getIntOrDefault("TODAY_PUSH_TIEM", 0);
        // Caps the count at 2. From 2 on nothing is written, which keeps isPushCountAllowed false.
        if (pushTime < 2) {
            ++pushTime;
            PrefsHelper.getDefault().putInt("TODAY_PUSH_TIEM", pushTime);
        }
    }

    public static void markPageVisited(int pageIndex) {
        // Same key scheme as markPageShown: the id alone, as a string.
        PrefsHelper.getDefault().putBoolean(String.valueOf(pageIndex), true);
    }

    public static void setClickedReadTab(boolean isClickedReadTab) {
        PrefsHelper.getDefault().putBoolean("CLICKED_READ_TAB", isClickedReadTab);
    }

    public static int getOpenFunCountFirstUsed() {
        // Returns 0 when unset.
        return PrefsHelper.getDefault().getIntOrDefault("OPEN_FUN_COUNT_FIRST_USED", 0);
    }

    public static void setOpenFunCountFirstUsed(int openAppCountFirstUsed) {
        PrefsHelper.getDefault().putInt("OPEN_FUN_COUNT_FIRST_USED", openAppCountFirstUsed);
    }

    //首次打开 face report 面板
    public static boolean isFirstOpenedFaceReport() {
        return PrefsHelper.getDefault().getBooleanOrDefault("IS_FIRST_OPENED_FACE_REPORT", true);
    }
    public static void setFirstOpenedFaceReport(boolean isFirstOpenFaceReport) {
        PrefsHelper.getDefault().putBoolean("IS_FIRST_OPENED_FACE_REPORT", isFirstOpenFaceReport);
    }



    //首次打开timemachine 面板
    public static boolean isFirstOpenedTimeMachine() {
        return PrefsHelper.getDefault().getBooleanOrDefault("IS_FIRST_OPENED_TIME_MACHINE", true);
    }
    public static void setFirstOpenedTimeMachine(boolean isFirstOpenTimeMachine) {
        PrefsHelper.getDefault().putBoolean("IS_FIRST_OPENED_TIME_MACHINE", isFirstOpenTimeMachine);
    }


    //首次打开 previous life 面板
    public static boolean isFirstOpenedPreviousLife() {
        return PrefsHelper.getDefault().getBooleanOrDefault("IS_FIRST_OPENED_PREVIOUS_LIFE", true);
    }
    public static void setFirstOpenedPreviousLife(boolean isFirstOpenCrystalBall) {
        PrefsHelper.getDefault().putBoolean("IS_FIRST_OPENED_PREVIOUS_LIFE", isFirstOpenCrystalBall);
    }


    //首次打开 future baby 面板
    public static boolean isFirstOpenedFutureBaby() {
        return PrefsHelper.getDefault().getBooleanOrDefault("IS_FIRST_OPENED_FUTURE_BABY", true);
    }
    public static void setFirstOpenedFutureBaby(boolean isFirstOpenedFutureBaby) {
        PrefsHelper.getDefault().putBoolean("IS_FIRST_OPENED_FUTURE_BABY", isFirstOpenedFutureBaby);
    }

    //首次打开future predictor 面板
    public static boolean isFirstOpenedFuturePredictor() {
        return PrefsHelper.getDefault().getBooleanOrDefault("IS_FIRST_OPENED_FUTURE_PRDICTOR", true);
    }
    public static void setFirstOpenedFuturePredictor(boolean isFirstOpenedFuturePredictor) {
        PrefsHelper.getDefault().putBoolean("IS_FIRST_OPENED_FUTURE_PRDICTOR", isFirstOpenedFuturePredictor);
    }

    //首次打开 ethnicity scanner 面板
    public static boolean isFirstOpenedEthnicityScanner() {
        return PrefsHelper.getDefault().getBooleanOrDefault("IS_FIRST_OPENED_ETHNICITY_SCANNER", true);
    }
    public static void setFirstOpenedEthnicityScanner(boolean isFirstOpenedEthnicityScanner) {
        PrefsHelper.getDefault().putBoolean("IS_FIRST_OPENED_ETHNICITY_SCANNER", isFirstOpenedEthnicityScanner);
    }


    //首次打开 exotic blend 面板
    public static boolean isFirstOpenedExoticBlendScanner() {
        return PrefsHelper.getDefault().getBooleanOrDefault("IS_FIRST_OPENED_EXOTIC_BLEND_SCANNER", true);
    }
    public static void setFirstOpenedExoticBlendScanner(boolean isFirstOpenedExoticBlendScanner) {
        PrefsHelper.getDefault().putBoolean("IS_FIRST_OPENED_EXOTIC_BLEND_SCANNER", isFirstOpenedExoticBlendScanner);
    }


    //首次打开 gender switch 面板
    public static boolean isFirstOpenedExoticGenderSwitch() {
        return PrefsHelper.getDefault().getBooleanOrDefault("IS_FIRST_OPENED_EXOTIC_GENDER_SWITCH", true);
    }
    public static void setFirstOpenedExoticGenderSwitch(boolean isFirstOpenedExoticGenderSwitch) {
        PrefsHelper.getDefault().putBoolean("IS_FIRST_OPENED_EXOTIC_GENDER_SWITCH", isFirstOpenedExoticGenderSwitch);
    }


    public static boolean isFirstShowRetain() {
        return PrefsHelper.getDefault().getBooleanOrDefault("IS_FIRST_SHOW_RETAIN", true);
    }
    public static void setFirstShowRetain(boolean isFirstShowRetain) {
        PrefsHelper.getDefault().putBoolean("IS_FIRST_SHOW_RETAIN", isFirstShowRetain);
    }

    public static boolean isFirstOpenedCrystalBall() {
        return PrefsHelper.getDefault().getBooleanOrDefault("IS_FIRST_OPENED_CRYSTALL_BALL", true);
    }
    public static void setFirstOpenedCrystalBall(boolean isFirstOpenedCrystallBall) {
        PrefsHelper.getDefault().putBoolean("IS_FIRST_OPENED_CRYSTALL_BALL", isFirstOpenedCrystallBall);
    }

    public static boolean isFirstOpenedRejuvenationShutter() {
        // Reads with getBoolean, so an absent key gives false. The other first-opened checks in
        // this class default to true.
        return PrefsHelper.getDefault().getBoolean("IS_FIRST_OPENED_REJUVENATION_SHUTTER");
    }
    public static void setFirstOpenedRejuvenationShutter(boolean isFirstOpenedRejuvenationShutter) {
        PrefsHelper.getDefault().putBoolean("IS_FIRST_OPENED_REJUVENATION_SHUTTER", isFirstOpenedRejuvenationShutter);
    }


    public static boolean isRecommendedShownToday() {
        // An absent key reads as 'no_show'. The result is true only when the stored string equals
        // DateUtils2.getCurrentDate() exactly.
        if (DateUtils2.getCurrentDate().equals(PrefsHelper.getDefault().getStringOrDefault("TODAY_HAS_SHOW_RECOMMENDED", "no_show"))) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isFeatureUsed(String feature) {
        // A null or empty name reports true, meaning already used.
        if (TextUtils.isEmpty(feature)) return true;
        // Per-feature key: 'BABY_PREDICT' becomes 'BABY_PREDICT_used'. markFeatureUsed builds the
        // same key.
        String featureUsedKey = feature + "_used";
        return PrefsHelper.getDefault().getBooleanOrDefault(featureUsedKey, false);
    }

    public static boolean isSvipSwitchOn() {
        return PrefsHelper.getDefault().getBooleanOrDefault("SVIP_SWITCH_ON", false);
    }

    public static void setSvipSwitchOn(boolean isSvipSwitchOn) {
        PrefsHelper.getDefault().putBoolean("SVIP_SWITCH_ON", isSvipSwitchOn);
    }

    /**
     * 该功能的动画是否显示过
     */
    public static boolean isAnimShowed(String feature) {
        // A null or empty name reports true. markAnimShowed also ignores such names, so the two
        // methods agree.
        if (TextUtils.isEmpty(feature)) return true;
        // 'ETHNIC', for example, becomes 'ETHNIC_anim_showed'.
        String animShowedKey = feature + "_anim_showed";
        return PrefsHelper.getDefault().getBooleanOrDefault(animShowedKey, false);
    }

    /**
     * 标记该功能的动画显示过
     */
    public static void markAnimShowed(String feature) {
        if (TextUtils.isEmpty(feature)) return;
        String animShowedKey = feature + "_anim_showed";
        PrefsHelper.getDefault().putBoolean(animShowedKey, true);
    }

    /**
     * 标记该功能已被使用
     */
    public static void markFeatureUsed(String feature) {
        // Ignores null or empty names, which isFeatureUsed already reports as used.
        if (TextUtils.isEmpty(feature)) return;
        String featureUsedKey = feature + "_used";
        PrefsHelper.getDefault().putBoolean(featureUsedKey, true);
    }

    /**
     * Maps a numeric function type to its name string. The cases are not contiguous: 1 to 7, 9,
     * 14, 100 to 102 and 301.
     */
    public static String getFunTypeName(int funType) {
        String  funTypeName = null;
        // 101 gives 'LOVE_COMPABILITY'. A number with no case, such as 8, leaves the result null.
        switch (funType) {
            case 9:
                funTypeName = "FUNC_TYPE_LUCKY";
                break;
            case 2:
                funTypeName = "BABY_PREDICT";
                break;
            case 1:
                funTypeName = "AGE_CAMERA";
                break;
            case 3:
                funTypeName = "BEAUTY_CONTEST";
                break;
            case 4:
                funTypeName = "ETHNIC";
                break;
            case 101:
                funTypeName = "LOVE_COMPABILITY";
                break;
            case 5:
                funTypeName = "PREDICT_FUTURE";
                break;
            case 6:
                funTypeName = "FUNC_TYPE_DAILY_FACE";
                break;
            case 7:
                funTypeName = "EXOTIC_BLEND";
                break;
            case 102:
                funTypeName = "FUNC_TYPE_CRYSTALBALL";
                break;
            case 14:
                funTypeName = "GENDER_SWITCH";
                break;
            case 301:
                funTypeName = "FUNC_TYPE_HOROSCOPE";
                break;
            case 100:
                funTypeName = "ZODIAC_COMPABILITY";
        }
        return funTypeName;
    }

    //次数不小于两次
    public static boolean isCountAtLeastTwo(int count) {
        // shouldRateNow applies this test to the count of features recorded today.
        return count >= 2;
    }

    public static boolean isFirstUseVipFun() {
        // Defaults to true until false is stored.
        return PrefsHelper.getDefault().getBooleanOrDefault("KEY_FIRST_USE_VIP_FUN", true);
    }

    public static void setFirstUseVipFun(boolean isFirstUseVipFun) {
        PrefsHelper.getDefault().putBoolean("KEY_FIRST_USE_VIP_FUN", isFirstUseVipFun);
    }

}
