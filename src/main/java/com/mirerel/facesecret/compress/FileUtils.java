/*
 * Small file helpers for the compression code: finding a cache subdirectory on external storage,
 * copying files or streams, and reading or writing whole files as UTF-8 text. Each helper reports
 * failure by returning null or false and logging through CompressLog instead of throwing.
 */
package com.mirerel.facesecret.compress;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public final class FileUtils {
    private static final String TAG = "FileUtils";

    private static boolean isExternalStorageMounted() {
        return "mounted".equals(Environment.getExternalStorageState());
    }

    /**
     * Returns the named subdirectory of the app's external cache, creating it if needed. It
     * returns null when external storage is not mounted, the cache dir is unavailable, or the
     * directory cannot be made.
     */
    public static File getDiskCacheDir(Context context, String dir) {
        if (!isExternalStorageMounted()) {
            return null;
        }

        File cacheDir = context.getExternalCacheDir();
        if (cacheDir != null) {
            File file = new File(cacheDir, dir);
            // mkdirs returns false when the directory already exists, so the exists and
            // isDirectory check keeps an existing directory usable while rejecting a plain file of
            // that name.
            if (file.mkdirs() || (file.exists() && file.isDirectory())) {
                return file;
            }
            return null;
        }
        if (Log.isLoggable(TAG, Log.ERROR)) {
            CompressLog.log("default disk cache dir is null");
        }
        return null;
    }

    public static boolean copyFile(File from, File to) {
        try {
            return copyStream(new FileInputStream(from), new FileOutputStream(to));
        } catch (FileNotFoundException e) {
            CompressLog.log("Error copying file : " + e);
            return false;
        }
    }

    /**
     * 复制文件
     */
    public static boolean copyStream(InputStream in, OutputStream out) {
        // Copies in 1 KB chunks. The loop ends when read returns -1 at end of stream, and then
        // both streams are closed.
        byte[] buffer = new byte[1024];
        int length;
        try {
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }

            in.close();
            out.close();
        } catch (IOException e) {
            CompressLog.log("Error copying file : " + e);
            return false;
        }

        return true;
    }

    /** The whole file as UTF-8 text, or null when it cannot be read. */
    public static String readFile(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            // The buffer is sized from the file length, and the loop stops early if the file
            // yields fewer bytes. Only the offset bytes actually read are decoded.
            byte[] data = new byte[(int) file.length()];
            int offset = 0;
            int n;
            while (offset < data.length && (n = in.read(data, offset, data.length - offset)) > 0) {
                offset += n;
            }
            return new String(data, 0, offset, StandardCharsets.UTF_8);
        } catch (IOException e) {
            CompressLog.log("Error reading file : " + e);
            return null;
        }
    }

    /** Replaces the file's content with the text as UTF-8; false when it cannot be written. */
    public static boolean writeFile(String content, String path) {
        if (content == null) {
            return false;
        }
        // FileOutputStream without append truncates an existing file, and try-with-resources
        // closes the stream on both the success and error paths.
        try (OutputStream out = new FileOutputStream(path)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            CompressLog.log("Error writing file : " + e);
            return false;
        }
    }
}
