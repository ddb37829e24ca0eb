/*
 * Mixed helpers: a platform version check, saving a Bitmap as a JPEG file, and reading the app's
 * language and layout direction. It also extracts a single number from free text with regular
 * expressions.
 */
package com.torvavel.horoscope.util;

import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.mirerel.facesecret.ContextHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NumberUtils {

    /**
     * One or more digits. FLOAT_PATTERN needs digits on both sides of a dot.
     */
    private static final Pattern INTEGER_PATTERN = Pattern.compile("(\\d+)");
    private static final Pattern FLOAT_PATTERN = Pattern.compile("(\\d+\\.\\d+)");


    public static boolean isHoneycombOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * Creates missing parent folders and the file, then writes at JPEG quality 100. The finally
     * block closes the stream even if compress or flush throws. Any IOException returns false;
     * otherwise the result is true.
     */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        try {
            File f = new File(path);
            if (!f.exists()) {
                f.getParentFile().mkdirs();
                f.createNewFile();
            }
            FileOutputStream out = new FileOutputStream(f);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            } finally {
                out.close();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取精确的当前语言环境
     */
    public static String getLanguage() {
        // Returns only the language code from the app context's configuration, without the
        // country.
        Locale locale = ContextHolder.AppContext.getContext().getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        return language;
    }


    /**
     * 判断当前字符串中是否包含数字
     */
    public static boolean containsDigit(String s) {
        // True if s has at least one digit anywhere, since find stops at the first run of digits.
        Matcher m = INTEGER_PATTERN.matcher(s);
        boolean b = m.find();
        return b;
    }

    /**
     * 当前字符串中只包含一个数字返回整数否则返回null
     */
    public static Integer parseInteger(String s) {
        // Collects each separate run of digits. "a12b" gives 12, while "1 and 2" gives null, and
        // so does "3.5", which has two runs. A run too long for an int makes Integer.valueOf
        // throw, and the method returns null.
        List<Integer> numbers = new ArrayList<Integer>();
        Matcher m = INTEGER_PATTERN.matcher(s);
        while (m.find()) {
            try {
                numbers.add(Integer.valueOf(m.group()));
            } catch (NumberFormatException e) {
                return null;
            }
        }
        if (numbers.size() == 1 && numbers.get(0) != null) {
            return new Integer(numbers.get(0));
        }
        return null;
    }

    /**
     * 当前字符串中只包含一个数字返回浮点数否则返回null
     */
    public static Float parseFloat(String s) {
        // "3.5kg" gives 3.5. A bare "7" has no dot and gives null, as does text with two decimals
        // such as "1.2 to 3.4".
        List<Float> numbers = new ArrayList<Float>();
        Matcher m = FLOAT_PATTERN.matcher(s);
        while (m.find()) {
            numbers.add(Float.valueOf(m.group()));
        }
        if (numbers.size() == 1 && numbers.get(0) != null) {
            return new Float(numbers.get(0));
        }
        return null;
    }

    public static boolean isRtlLayout() {
        // Uses the default locale, not the app configuration that getLanguage reads.
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

}
