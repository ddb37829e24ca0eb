/*
 * Sends debug messages to the Android error log, but only while the debugEnabled flag is true.
 */
package com.mirerel.facesecret.compress;

import android.util.Log;

public class CompressLog {
    private static boolean debugEnabled;

    public static void log(String message) {
        if (debugEnabled) {
            Log.e("EasyCompressor", message);
        }
    }
}
