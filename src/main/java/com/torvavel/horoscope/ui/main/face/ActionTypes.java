/*
 * Maps feature actions and numeric report ids to short report-type tags, and picks a page type
 * from a remote switch. The methods are independent static lookups with no shared state. Where
 * both lookups know a feature, they return the same tag: for example, ACTION_DAILY_FACE and id 22
 * both yield "faceCons".
 */
package com.torvavel.horoscope.ui.main.face;

import android.text.TextUtils;

import com.torvavel.horoscope.ui.main.face.report.reportlogic.AgeCameraReportLogic;

public class ActionTypes {
    /**
     * TextUtils.equals is null-safe, so a null or unknown action falls through every branch and
     * returns "other". Paired actions share a tag: both baby actions give "baby", and both
     * beauty-contest actions give "beauty".
     */
    public static String getReportTypeByAction(String action) {
        if (TextUtils.equals(action, "ACTION_PREDICT_BABY_YOU") || TextUtils.equals(action, "ACTION_PREDICT_BABY_PARTNER")) {
            return "baby";
        } else if (TextUtils.equals(action, "ACTION_BEAUTY_CONTEST_YOU") || TextUtils.equals(action, "ACTION_BEAUTY_CONTEST_RIVAL")) {
            return "beauty";
        } else if (TextUtils.equals(action, "ACTION_ETHNIC")) {
            return "ethnicity";
        } else if (TextUtils.equals(action, "ACTION_AGE_CAMERA")) {
            return "aging";
        } else if (TextUtils.equals(action, "ACTION_PREDICT_FUTURE")) {
            return "predictor";
        } else if (TextUtils.equals(action, "ACTION_DAILY_FACE")) {
            return "faceCons";
        } else if (TextUtils.equals(action, "ACTION_EXOTIC_BLEND")) {
            return "exotic";
        } else if (TextUtils.equals(action, "ACTION_GENDER_SWITCH")) {
            return "gender";
        } else if (TextUtils.equals(action, "ACTION_PREVIOUS_LIFE")) {
            return "past";
        } else if (TextUtils.equals(action, "ACTION_REJUVENATION_SHUTTER")) {
            return "young";
        }
        return "other";
    }

    public static String getReportPageType() {
        // The result depends only on AgeCameraReportLogic.isRemoteEnabled(): true gives
        // "interface" and false gives "vision".
        return AgeCameraReportLogic.isRemoteEnabled() ? "interface" : "vision";
    }

    /**
     * Ids 10–18 and 22–27 have explicit tags. The ids 19–21 and 23 are not listed, so they reach
     * default, as does any other int.
     */
    public static String getReportTypeById(int reportID) {
        String tag;
        switch (reportID) {
            case 10:
                tag = "baby";
                break;
            case 11:
                tag = "aging";
                break;
            case 12:
                tag = "ethnicity";
                break;
            case 13:
                // Id 13 is mapped explicitly, yet it yields the same "other" tag as the default
                // branch.
                tag = "other";
                break;
            case 14:
                tag = "beauty";
                break;
            case 15:
                tag = "loveComp";
                break;
            case 16:
                tag = "zodiacComp";
                break;
            case 17:
                tag = "crystalBall1";
                break;
            case 18:
                tag = "luckyNumsCor";
                break;
            case 22:
                tag = "faceCons";
                break;
            case 24:
                tag = "exotic";
                break;
            case 25:
                tag = "gender";
                break;
            case 26:
                tag = "past";
                break;
            case 27:
                tag = "young";
                break;
            default:
                tag = "other";

        }
        return tag;
    }
}
