/*
 * Chooses a raw text resource for the current language and returns its contents, split into lines.
 * currentLanguageCode takes the saved setting or falls back to the device locale. indexOfLanguage
 * maps that code to a row of languageRawIds, and readRawResource reads the chosen resource through
 * readStreamAsString. getLanguages keeps the split lines in a static list, so the resource is read
 * only by a call that finds the list empty.
 */
package com.mirerel.facesecret.locale;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.mirerel.facesecret.R;
import com.mirerel.facesecret.ContextHolder.AppContext;
import com.mirerel.facesecret.logging.LogFacade;
import com.mirerel.facesecret.settings.AppSettings;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class LanguageUtils {
    public static String logTag = "";
    /**
     * One single-element row per language; indexOfLanguage picks the row and only element 0 is
     * read.
     */
    private static final int[][] languageRawIds = {
        {R.raw.h}, {R.raw.i}, {R.raw.n}, {R.raw.q}, {R.raw.o}
    };
    private static String[] languageCodes = {"", "", "", "", "", "", "", "", "", ""};
    private static List<String> languageList = new ArrayList<>();

    /**
     * API 24 and later report a list of locales and the first, preferred one is used; older
     * versions expose a single locale field.
     */
    private static Locale localeOf(Context context) {
        return Build.VERSION.SDK_INT >= 24 ? context.getResources().getConfiguration().getLocales().get(0) : context.getResources().getConfiguration().locale;
    }

    public static String getLanguageContent() {
        int indexOfLanguage = currentLanguageIndex();
        return readRawResource(languageRawIds[indexOfLanguage][0]);
    }

    public static List<String> getLanguages() {
        // The cached list is returned as is, so a language change after the first call does not
        // reload it.
        if (!languageList.isEmpty()) {
            return languageList;
        }
        String languageContent = getLanguageContent();
        // Lines must end in CR LF: "a", CR LF, "b", CR LF gives a and b, since split drops
        // trailing empty strings, while a file using bare LF gives one entry.
        String[] split = languageContent.split("\r\n");
        languageList.addAll(Arrays.asList(split));
        return languageList;
    }

    public static int currentLanguageIndex() {
        String currentLanguageCode = currentLanguageCode();
        return indexOfLanguage(currentLanguageCode);
    }

    public static int indexOfLanguage(String str) {
        int indexOf = Arrays.asList(languageCodes).indexOf(str);
        // An unknown code, or null, falls back to row 0; a code listed twice resolves to its first
        // position.
        if (indexOf < 0) {
            return 0;
        }
        return indexOf;
    }

    public static String currentLanguageCode() {
        // A saved setting wins and is returned as stored; only the locale fallback is lower-cased.
        String language = AppSettings.getLanguage();
        if (TextUtils.isEmpty(language)) {
            Context context = AppContext.getContext();
            language = localeOf(context).getLanguage().toLowerCase();
        }
        LogFacade.info(logTag, "CurrentLanguage: " + language);
        return language;
    }

    public static String readRawResource(int i) {
        InputStream openRawResource = AppContext.getContext().getResources().openRawResource(i);
        return readStreamAsString(openRawResource);
    }

    public static String readStreamAsString(InputStream inputStream) {
        String str = "";
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            byte[] bArr = new byte[4096];
            while (true) {
                int read = inputStream.read(bArr, 0, 4096);
                if (read == -1) {
                    break;
                }
                byteArrayOutputStream.write(bArr, 0, read);
            }
            str = new String(byteArrayOutputStream.toByteArray());
            try {
                inputStream.close();
                byteArrayOutputStream.close();
            } catch (IOException e) {
                LogFacade.verbose(logTag, "InputStreamTOString error = " + e.toString());
            }
        } catch (IOException e2) {
            LogFacade.verbose(logTag, "InputStreamTOString error = " + e2.toString());
            try {
                inputStream.close();
                byteArrayOutputStream.close();
            } catch (IOException e3) {
                LogFacade.verbose(logTag, "InputStreamTOString error = " + e3.toString());
            }
        } catch (Throwable th) {
            try {
                inputStream.close();
                byteArrayOutputStream.close();
            } catch (IOException e4) {
                LogFacade.verbose(logTag, "InputStreamTOString error = " + e4.toString());
            }
            throw th;
        }
        return str;
    }
}
