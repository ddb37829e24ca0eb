/*
 * Reads a text file from the app's assets into one string, line by line.
 */
package com.torvavel.horoscope.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class AssetUtils {

    /**
     * readLine strips line breaks, so "a\nb" comes back as "ab". On an IOException, such as a
     * missing asset, the trace is printed and whatever was read so far is returned, possibly an
     * empty string.
     */
    public static String readAssetFile(Context context, String file) {
        StringBuilder sb = new StringBuilder();
        try (InputStreamReader streamReader = new InputStreamReader(context.getResources().getAssets().open(file));
             BufferedReader reader = new BufferedReader(streamReader)) {
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return sb.toString();
    }
}
