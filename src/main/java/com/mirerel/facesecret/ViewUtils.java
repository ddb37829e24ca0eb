package com.mirerel.facesecret;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.os.Environment;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.mirerel.facesecret.ContextHolder.AppContext;
import com.mirerel.facesecret.compress.FileUtils;
import com.mirerel.facesecret.net2.DeviceInfo;

import java.io.File;
import java.util.UUID;

/**
 * Small helpers for screen metrics, debug state, processes, device ids and image folders.
 */
public class ViewUtils {

    /** Pixel sizes from dp and sp, and the screen size, from the application's display metrics. */
    public static class DensityUtils {

        private static DisplayMetrics metrics(Context context) {
            return (context != null ? context.getResources() : Resources.getSystem()).getDisplayMetrics();
        }

        public static int dpToPx(Context context, float dp) {
            return (int) (dp * metrics(context).density + 0.5f);
        }

        public static int dpToPx(float dp) {
            return dpToPx(AppContext.getContext(), dp);
        }

        public static int dp(float dp) {
            return dpToPx(dp);
        }

        public static int dp2px(float dp) {
            return dpToPx(dp);
        }

        public static int dp2px(Context context, float dp) {
            return dpToPx(context, dp);
        }

        public static float spToPx(float sp) {
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics(AppContext.getContext()));
        }

        public static float sp(float sp) {
            return spToPx(sp);
        }

        public static float sp2px(float sp) {
            return spToPx(sp);
        }

        public static int getScreenWidth(Context context) {
            return metrics(context).widthPixels;
        }

        public static int getScreenWidth() {
            return getScreenWidth(AppContext.getContext());
        }

        public static int getDisplayWidth() {
            return getScreenWidth();
        }

        public static int screenWidth() {
            return getScreenWidth();
        }

        public static int getScreenHeight() {
            return metrics(AppContext.getContext()).heightPixels;
        }

        /** True when the screen is longer than 16:9 (in either orientation). */
        public static boolean isTallScreen(Context context) {
            DisplayMetrics dm = metrics(context);
            int shorter = Math.min(dm.widthPixels, dm.heightPixels);
            int longer = Math.max(dm.widthPixels, dm.heightPixels);
            return shorter > 0 && longer * 9 > shorter * 16;
        }

        /** How far the width/height ratio falls below 9:16; positive on tall screens. */
        public static float getAspectRatioOffset(Context context) {
            DisplayMetrics dm = metrics(context);
            int shorter = Math.min(dm.widthPixels, dm.heightPixels);
            int longer = Math.max(dm.widthPixels, dm.heightPixels);
            if (longer == 0) {
                return 0f;
            }
            return 0.5625f - (float) shorter / longer;
        }
    }

    /** Debug state: on only in a debuggable build of the app. */
    public static class DebugFlags {

        public static boolean isDebugMode(Context context) {
            return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }

        public static boolean isDebugMode() {
            return isDebugMode(AppContext.getContext());
        }

        public static boolean isDebug() {
            return isDebugMode();
        }

        public static boolean isEnabled() {
            return isDebugMode();
        }
    }

    public static class AppUtils {

        /** Name of the current process, or null if the system does not list it. */
        public static String getProcessName(Context context) {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (manager != null && manager.getRunningAppProcesses() != null) {
                int pid = Process.myPid();
                for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                    if (info.pid == pid) {
                        return info.processName;
                    }
                }
            }
            return null;
        }

        /** The main process is the one named after the package; an unlisted process counts as main. */
        public static boolean isMainProcess(Context context) {
            String name = getProcessName(context);
            return name == null || name.equals(context.getPackageName());
        }

        /** Events are reported from the main process only, so other processes do not double them. */
        public static boolean isReportEnabled(Context context) {
            return context != null && isMainProcess(context);
        }
    }

    public static class DeviceIdProvider {
        private static final String PREFS = "device_id";
        private static final String KEY_ID = "id";

        /** The Android id; where it is missing, a random id made once and kept in the app's prefs. */
        public static String getDeviceId(Context context) {
            String id = DeviceInfo.getAndroidId(context);
            if (!TextUtils.isEmpty(id)) {
                return id;
            }
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            id = prefs.getString(KEY_ID, null);
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString();
                prefs.edit().putString(KEY_ID, id).apply();
            }
            return id;
        }

        /** The SIM's phone number, empty when there is none or it may not be read. */
        public static String getSimPhoneNumber(Context context) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String number = tm != null ? tm.getLine1Number() : null;
                return number != null ? number : "";
            } catch (Throwable e) {
                return "";
            }
        }
    }

    public static class ImageUtils {

        public static boolean isSdCardAvailable() {
            return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        }

        /** Path of the named folder in the app's external files directory, or null without one. */
        public static String getExternalDirPath(Context context, String name, boolean create) {
            File base = context.getExternalFilesDir(null);
            if (base == null) {
                return null;
            }
            File dir = new File(base, name);
            if (create && !dir.exists()) {
                dir.mkdirs();
            }
            return dir.getAbsolutePath();
        }

        /**
         * Path of the named folder, created if missing: in external storage when asked for and
         * available, else in the app's files directory.
         */
        public static String getFolder(Context context, String name, boolean external) {
            if (external && isSdCardAvailable()) {
                String path = getExternalDirPath(context, name, true);
                if (path != null) {
                    return path;
                }
            }
            File dir = new File(context.getFilesDir(), name);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            return dir.getAbsolutePath();
        }

        /** Copies the image file; an existing target is replaced only when overwrite is set. */
        public static boolean copyImage(String fromPath, String toPath, boolean overwrite) {
            File to = new File(toPath);
            if (to.exists() && to.length() > 0 && !overwrite) {
                return false;
            }
            return FileUtils.copyFile(new File(fromPath), to);
        }
    }
}
