package com.torvavel.horoscope.util;

import android.content.Context;

import com.mirerel.facesecret.ContextHolder;

import java.io.File;

/**
 * Folders for the face features' pictures, inside the app's own files folder: tempPhotoDir for
 * photos of the current scan (cleared when a new scan starts), photoDir for kept photos. Both are
 * null when no application context is set.
 */
public class StorageUtils {

    public static final String tempPhotoDir = dir("temp_photo");
    public static final String TEMP_PHOTO_DIR = tempPhotoDir;
    public static final String photoDir = dir("photo");

    private static String dir(String name) {
        Context context = ContextHolder.AppContext.get();
        if (context == null) {
            return null;
        }
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * Deletes everything inside the folder (files and sub-folders) and keeps the folder itself.
     */
    public static void clearDirectory(String path) {
        if (path == null) {
            return;
        }
        File[] children = new File(path).listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                clearDirectory(child.getAbsolutePath());
            }
            child.delete();
        }
    }
}
