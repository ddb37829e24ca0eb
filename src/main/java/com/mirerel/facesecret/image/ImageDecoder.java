package com.mirerel.facesecret.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Turns an image reference into a Bitmap, and scales bitmaps. Blocking: call decode off the main
 * thread when the source is a web address.
 */
public final class ImageDecoder {

    private static final int TIMEOUT_MS = 15000;

    private ImageDecoder() {
    }

    /**
     * Decodes source, which may be an http(s) address, a data: URI, a file:// URI, a file path or
     * bare Base64 image data. Returns null when it cannot be read or decoded.
     */
    public static Bitmap decode(String source) {
        if (TextUtils.isEmpty(source)) {
            return null;
        }
        try {
            if (source.startsWith("http://") || source.startsWith("https://")) {
                return download(source);
            }
            if (source.startsWith("data:")) {
                int comma = source.indexOf(',');
                return comma < 0 ? null : decodeBase64(source.substring(comma + 1));
            }
            String path = source.startsWith("file://") ? source.substring("file://".length()) : source;
            if (new File(path).isFile()) {
                return BitmapFactory.decodeFile(path);
            }
            return decodeBase64(source);
        } catch (IOException | IllegalArgumentException | OutOfMemoryError e) {
            return null;
        }
    }

    private static Bitmap decodeBase64(String data) {
        byte[] bytes = Base64.decode(data, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    private static Bitmap download(String address) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        try {
            if (connection.getResponseCode() / 100 != 2) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } finally {
            connection.disconnect();
        }
    }

    /**
     * A copy of bitmap scaled to width x height (at least 1 x 1), filtered; null gives null.
     */
    public static Bitmap resize(Bitmap bitmap, int width, int height) {
        if (bitmap == null) {
            return null;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, width), Math.max(1, height), true);
    }
}
