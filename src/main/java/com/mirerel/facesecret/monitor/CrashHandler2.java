/*
 * Installs a process-wide uncaught-exception handler and offers helpers that turn throwables into
 * short strings for statistics events. install saves the previous default handler in
 * defaultHandler before replacing it with a CrashHandler built from the given filter.
 * reportUncaught, stackFrameAt and messageOf format a throwable and its thread, and
 * appendActivityInfo extends a throwable's message with the current activity info.
 */
package com.mirerel.facesecret.monitor;

import com.b1.b2.b3.StringDecoder;
import com.umeng.statistics.StatisticsUtils;
import com.umeng.umengsdk.extrastatistics.ExtraStatisticsManager;

import java.lang.reflect.Field;

public class CrashHandler2 {
    static Thread.UncaughtExceptionHandler defaultHandler;

    /**
     * Filter handed to CrashHandler at install time; accept receives the failing thread and
     * throwable.
     */
    public interface ExceptionFilter {
        boolean accept(Thread thread, Throwable th);
    }

    public static void reportUncaught(Thread thread, Throwable th) {
        String str;
        if (th != null) {
            String message = th.getMessage() == null ? "" : th.getMessage();
            str = thread != null ? message + StringDecoder.decode("") + thread.getName() + StringDecoder.decode("") : message + StringDecoder.decode("");
            // Wrapping in a new Throwable makes toString yield the java.lang.Throwable class name,
            // a colon and the built text.
            str = new Throwable(str, th).toString();
        } else {
            str = StringDecoder.decode("");
        }
        StatisticsUtils.statisics(StringDecoder.decode(""), StringDecoder.decode(""), new String[]{StringDecoder.decode(""), str});
    }

    public static String stackFrameAt(Throwable th, int index) {
        String str = "";
        if (th != null) {
            StackTraceElement[] stackTrace = th.getStackTrace();
            // Index 0 is the innermost frame; a null throwable, null trace or out-of-range index
            // gives an empty string.
            if (stackTrace != null && index >= 0 && index < stackTrace.length) {
                str = stackTrace[index].toString().trim();
            }
        }
        return str;
    }

    public static String messageOf(Throwable th) {
        String str = "";
        if (th != null) {
            String message = th.getMessage();
            if (message != null) {
                str = message.trim();
            }
        }
        return str;
    }

    public static synchronized boolean install(ExceptionFilter exceptionFilter) {
        // A non-null saved handler marks installation as done, so repeat calls return false; if no
        // default handler existed, the field stays null and a later call installs again.
        if (defaultHandler != null) {
            return false;
        }
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(exceptionFilter));
        return true;
    }

    static void appendActivityInfo(Throwable th) {
        try {
            String message = th.getMessage();
            // A null message becomes the text null through string concatenation.
            String str2 = message + StringDecoder.decode("") + ExtraStatisticsManager.getInstance().getCurActivityInfo() + StringDecoder.decode("");
            int[] codes = {};
            int length = codes.length;
            String fieldName = "";
            for (int i = 0; i < length; i++) {
                fieldName = fieldName + (char) codes[i];
            }
            // Writes the extended text into a private Throwable field via reflection
            Field declaredField = Throwable.class.getDeclaredField(fieldName);
            declaredField.setAccessible(true);
            declaredField.set(th, str2);
            declaredField.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
