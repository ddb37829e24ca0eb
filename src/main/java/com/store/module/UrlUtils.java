/*
 * Static helpers that join URL segments with single slashes and turn Base64 gzip payloads into
 * text.
 */
package com.store.module;

import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

public class UrlUtils {

    /**
     * 将多段url拼接为一个正确的url字符串,中间保证插入/
     */
    public static String joinUrl(final String... urls) {
        // Null or no arguments gives "".
        if (urls == null || urls.length == 0) {
            return "";
        }
        final StringBuilder url = new StringBuilder();
        for (String u : urls) {
            boolean newHasSlash = false;
            if (!TextUtils.isEmpty(u)) {
                newHasSlash = u.codePointAt(0) == '/';
            }
            if (url.length() > 0
                    && url.codePointAt(url.length() - 1) == '/') {
                if (newHasSlash) {
                    url.append(u, 1, u.length());
                } else {
                    url.append(u);
                }
            } else if (newHasSlash) {
                url.append(u);
            } else {
                if (url.length() > 0) {
                    url.append('/');
                }
                url.append(u);
            }
        }
        return url.toString();
    }

    /** Decodes Base64 input and inflates it as gzip text. */
    public static String decompressGzip(String zipFile) {
        // Null or empty input is returned unchanged.
        if (zipFile == null || zipFile.length() == 0) return zipFile;
        String asciiString = "";
        GZIPInputStream gzipInputStream = null;
        try {
            // Base64 flag 0 is Base64.DEFAULT.
            gzipInputStream = new GZIPInputStream(new ByteArrayInputStream(Base64.decode(zipFile, 0)));
            final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

            int l;
            final byte[] buff = new byte[256];
            // read returns -1 only at the end of the stream.
            while ((l = gzipInputStream.read(buff)) >= 0) {
                outputStream.write(buff, 0, l);
            }
            // Bytes are decoded with the platform default charset.
            asciiString = new String(outputStream.toByteArray());
            outputStream.close();
        } catch (Exception e) {
            // Bad Base64 or gzip data is logged and the method returns an empty string.
            e.printStackTrace();
        } finally {
            if (gzipInputStream != null) {
                try {
                    gzipInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return asciiString;
    }

}
