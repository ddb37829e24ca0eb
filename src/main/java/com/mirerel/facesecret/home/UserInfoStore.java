/*
 * Singleton front for four AppSettings values that hold two share-target pairs. recordShareTarget
 * is the only writer and shifts slot 1 into slot 2 before storing a new pair. The getters read the
 * values back, and each Alt getter returns the same setting as its plain counterpart.
 */
package com.mirerel.facesecret.home;

import android.text.TextUtils;

import com.mirerel.facesecret.settings.AppSettings;
import com.mirerel.facesecret.dialog.CredentialChecker;

/**
 * Keeps the last two distinct pairs given to recordShareTarget in AppSettings. Slot 1 holds the most
 * recent pair, slot 2 the one before.
 */
public class UserInfoStore {

    public static final String TAG = "dl";

    private static UserInfoStore instance;

    public boolean autoSave = false;

    private UserInfoStore() {
    }

    /**
     * Created lazily under a lock on the class; the object holds no state of its own besides
     * autoSave.
     */
    public static UserInfoStore getInstance() {
        if (instance == null) {
            synchronized (UserInfoStore.class) {
                if (instance == null) {
                    instance = new UserInfoStore();
                }
            }
        }
        return instance;
    }

    /**
     * Does nothing if either string is empty or CredentialChecker.isValid accepts the pair. If
     * slot 1 is partly empty, the pair goes into slot 1 alone and slot 2 is untouched; if the pair
     * equals slot 1, nothing changes. Example: with slot 1 (A, X), recording (B, Y) gives slot 1
     * (B, Y) and slot 2 (A, X); recording (B, Y) again changes nothing.
     */
    public void recordShareTarget(String first, String second) {
        if (!TextUtils.isEmpty(first) && !TextUtils.isEmpty(second)) {
            if (!CredentialChecker.isValid(first, second)) {
                String storedFirst = getStoredFirst();
                String storedSecond = getStoredSecond();
                if (TextUtils.isEmpty(storedFirst) || TextUtils.isEmpty(storedSecond)) {
                    AppSettings.setLastShareImageTool1Pkg(first);
                    AppSettings.setLastShareImageTool1Activity(second);
                } else if (!storedFirst.equals(first) || !storedSecond.equals(second)) {
                    // The old slot 1 values come from the locals read above, so they are kept even
                    // though slot 1 is overwritten next.
                    AppSettings.setLastShareImageTool2Pkg(storedFirst);
                    AppSettings.setLastShareImageTool2Activity(storedSecond);
                    AppSettings.setLastShareImageTool1Pkg(first);
                    AppSettings.setLastShareImageTool1Activity(second);
                }
            }
        }
    }

    /**
     * First part of slot 1; together with getStoredSecond it is the pair recordShareTarget
     * compares against.
     */
    public String getStoredFirst() {
        return AppSettings.getLastShareImageTool1Pkg();
    }

    public String getStoredSecond() {
        return AppSettings.getLastShareImageTool1Activity();
    }

    public String getStoredThird() {
        return AppSettings.getLastShareImageTool2Pkg();
    }

    public String getStoredFourth() {
        return AppSettings.getLastShareImageTool2Activity();
    }

    /**
     * Reads the same setting as getStoredFirst; the four Alt getters mirror the plain ones.
     */
    public String getStoredFirstAlt() {
        return AppSettings.getLastShareImageTool1Pkg();
    }

    public String getStoredSecondAlt() {
        return AppSettings.getLastShareImageTool1Activity();
    }

    public String getStoredThirdAlt() {
        return AppSettings.getLastShareImageTool2Pkg();
    }

    public String getStoredFourthAlt() {
        return AppSettings.getLastShareImageTool2Activity();
    }
}
