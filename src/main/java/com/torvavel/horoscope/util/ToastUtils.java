/*
 * Shows messages through one shared Toast and reuses it on later calls, so new text replaces what
 * is on screen rather than stacking another toast.
 */
package com.torvavel.horoscope.util;

import android.content.Context;
import android.widget.Toast;

import com.mirerel.facesecret.ContextHolder;

public class ToastUtils {


    protected static Toast toast;
    private static String lastMessage;
    private static long previousShowTime;
    private static long showTime;



    public static void showToast(int stringResId) {
        showToast(ContextHolder.AppContext.getContext(),ContextHolder.AppContext.getContext().getString(stringResId));
    }

    public static void showToast(String string) {
        showToast(ContextHolder.AppContext.getContext(),string);
    }

    public static void showToast(Context context, String string) {
        // The context argument is not used; the toast is always built on the application context.
        // The first call creates and shows it. A later call with text different from lastMessage
        // sets that text and shows it. A repeated message is shown again only when showTime is
        // later than previousShowTime.
        if (toast == null) {
            toast = Toast.makeText(ContextHolder.AppContext.getContext(), "", Toast.LENGTH_SHORT);
            toast.setText(string);
            toast.show();
            previousShowTime = System.currentTimeMillis();
        } else {
            showTime = System.currentTimeMillis();
            if (string.equals(lastMessage)) {
                if (showTime - previousShowTime > 0) {
                    toast.show();
                }
            } else {
                lastMessage = string;
                toast.setText(string);
                toast.show();
            }
        }
        previousShowTime = showTime;
    }

}
