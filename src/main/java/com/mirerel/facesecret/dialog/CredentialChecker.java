package com.mirerel.facesecret.dialog;

import android.text.TextUtils;

/**
 * Tells whether a share target (package and activity) is one of the apps the share sheet always
 * offers by name, the same apps ShareDialog reports on. Those need not be remembered as a recent
 * share target.
 */
public final class CredentialChecker {

    private static final String[] FIXED_PACKAGES = {
            "com.facebook.katana",
            "com.instagram.android",
            "com.whatsapp",
            "com.twitter.android",
    };

    private CredentialChecker() {
    }

    public static boolean isValid(String packageName, String activityName) {
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(activityName)) {
            return false;
        }
        for (String fixed : FIXED_PACKAGES) {
            if (fixed.equals(packageName)) {
                return true;
            }
        }
        return false;
    }
}
