package com.torvavel.horoscope.image.model;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import com.torvavel.horoscope.util.MediaTypeUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Bitmap file helpers for the face features: decode, JPEG compression, base64 encoding for the
 * "pic" request field, saving, and the gallery's MediaStore queries.
 */
public class ImageFileUtil {

    private static final int BASE64_QUALITY = 100;

    // ---- decode ----

    /**
     * Decodes a file; null when the path is empty, missing or not a picture.
     */
    public static Bitmap loadBitmap(String path) {
        if (path == null || path.length() == 0 || !new File(path).exists()) {
            return null;
        }
        try {
            return BitmapFactory.decodeFile(path);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    public static Bitmap decodeBitmap(String path) {
        return loadBitmap(path);
    }

    public static Bitmap decodeFile(String path) {
        return loadBitmap(path);
    }

    /**
     * Decodes with the largest power-of-two sample size that keeps the picture at least
     * reqWidth x reqHeight.
     */
    public static Bitmap loadSampledBitmap(String path, int reqWidth, int reqHeight) {
        if (path == null || path.length() == 0 || !new File(path).exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        if (options.outWidth > 0 && options.outHeight > 0) {
            while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
                sample *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        try {
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * Loads an http(s) address over the network (blocking); any other string is decoded as a
     * file path. Null on failure.
     */
    public static Bitmap loadUrlBitmap(String url) {
        if (url == null) {
            return null;
        }
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return loadBitmap(url);
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            InputStream in = connection.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException | RuntimeException | OutOfMemoryError e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    // ---- compress ----

    /**
     * Re-encodes the bitmap as JPEG at the given quality (0..100) and decodes the result, so the
     * returned bitmap carries the compression. Null for a null or recycled bitmap.
     */
    public static Bitmap compressBitmap(Bitmap bitmap, int quality) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        byte[] bytes = out.toByteArray();
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Lowers the JPEG quality in steps of 10 until the encoded picture is at most maxKb
     * kilobytes (or quality 10 is reached), and returns the decoded result.
     */
    public static Bitmap compress(Bitmap bitmap, int maxKb) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() / 1024 > maxKb && quality > 10) {
            out.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return BitmapFactory.decodeStream(new ByteArrayInputStream(out.toByteArray()));
    }

    // ---- base64 ----

    /**
     * The bitmap as a JPEG, base64 without line breaks, as the "pic" request fields expect.
     */
    public static String toBase64(Bitmap bitmap) throws IOException {
        if (bitmap == null || bitmap.isRecycled()) {
            throw new IOException("no bitmap to encode");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, BASE64_QUALITY, out)) {
                throw new IOException("bitmap could not be encoded");
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } finally {
            out.close();
        }
    }

    public static String encode(Bitmap bitmap) throws IOException {
        return toBase64(bitmap);
    }

    public static String encodeBitmap(Bitmap bitmap) throws IOException {
        return toBase64(bitmap);
    }

    public static String encodeBase64(Bitmap bitmap) throws IOException {
        return toBase64(bitmap);
    }

    /**
     * Gives the base64 text the upload takes in place of a temp file.
     */
    public static String saveBitmapToTemp(Bitmap bitmap) throws IOException {
        return toBase64(bitmap);
    }

    /**
     * Gives the base64 text the upload takes in place of a saved file.
     */
    public static String saveToFile(Bitmap bitmap) throws IOException {
        return toBase64(bitmap);
    }

    // ---- save ----

    /**
     * Writes the bitmap to path, as PNG when the name ends in ".png" (keeps transparency) and as
     * JPEG otherwise, creating the parent folder. False on any failure.
     */
    public static boolean saveBitmap(String path, Bitmap bitmap) {
        if (path == null || bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        Bitmap.CompressFormat format = path.toLowerCase(Locale.US).endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            boolean ok = bitmap.compress(format, 100, out);
            out.flush();
            return ok;
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static boolean saveToFile(String path, Bitmap bitmap) {
        return saveBitmap(path, bitmap);
    }

    public static boolean saveBitmapTo(String path, Bitmap bitmap) {
        return saveBitmap(path, bitmap);
    }

    // ---- gallery ----

    /**
     * All pictures (and videos when withVideo) grouped by MediaStore folder, newest first; each
     * set's selected thumbnail is its newest item and its selected index the item count.
     */
    public static ArrayList<ThumbnailSet> getFolders(Context context, boolean withVideo) {
        Map<String, ArrayList<ThumbnailBean>> byFolder = new LinkedHashMap<>();
        for (ThumbnailBean bean : query(context, null, withVideo, false)) {
            String folder = new File(bean.getPath()).getParentFile() != null
                    ? new File(bean.getPath()).getParentFile().getName() : "";
            ArrayList<ThumbnailBean> list = byFolder.get(folder);
            if (list == null) {
                list = new ArrayList<>();
                byFolder.put(folder, list);
            }
            list.add(bean);
        }
        ArrayList<ThumbnailSet> sets = new ArrayList<>();
        for (Map.Entry<String, ArrayList<ThumbnailBean>> entry : byFolder.entrySet()) {
            ThumbnailSet set = new ThumbnailSet();
            ArrayList<ThumbnailBean> list = entry.getValue();
            set.setFolderName(entry.getKey());
            set.setFilePathAndName(list.get(0).getPath());
            set.setThumbnails(list);
            set.setSelectedThumbnail(list.get(0));
            set.setSelectedIndex(list.size());
            sets.add(set);
        }
        return sets;
    }

    /**
     * The items of one MediaStore folder, newest first.
     */
    public static ArrayList<ThumbnailBean> getThumbnails(Context context, String folderName, boolean withVideo) {
        return query(context, folderName, withVideo, false);
    }

    /**
     * All pictures, newest first; a non-empty folderName keeps only that folder.
     */
    public static ArrayList<ThumbnailBean> loadThumbnails(Context context, String folderName) {
        return query(context, folderName, false, false);
    }

    /**
     * The camera album: pictures under DCIM, newest first; a non-empty folderName keeps only that
     * folder.
     */
    public static ArrayList<ThumbnailBean> loadAlbumThumbnails(Context context, String folderName) {
        return query(context, folderName, false, true);
    }

    private static ArrayList<ThumbnailBean> query(Context context, String folderName, boolean withVideo, boolean cameraOnly) {
        ArrayList<ThumbnailBean> result = new ArrayList<>();
        queryInto(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, folderName, cameraOnly, result);
        if (withVideo) {
            queryInto(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, folderName, cameraOnly, result);
            java.util.Collections.sort(result, new java.util.Comparator<ThumbnailBean>() {
                @Override
                public int compare(ThumbnailBean a, ThumbnailBean b) {
                    return Long.compare(b.getModifiedTime(), a.getModifiedTime());
                }
            });
        }
        for (int i = 0; i < result.size(); i++) {
            result.get(i).setIndex(i);
        }
        return result;
    }

    private static void queryInto(Context context, Uri contentUri, String folderName, boolean cameraOnly,
                                  ArrayList<ThumbnailBean> out) {
        if (context == null) {
            return;
        }
        String[] projection = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.DATE_MODIFIED, MediaStore.MediaColumns.SIZE};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(contentUri, projection, null, null,
                    MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
            if (cursor == null) {
                return;
            }
            while (cursor.moveToNext()) {
                String path = cursor.getString(1);
                if (path == null) {
                    continue;
                }
                File file = new File(path);
                File parent = file.getParentFile();
                if (folderName != null && folderName.length() > 0
                        && (parent == null || !folderName.equals(parent.getName()))) {
                    continue;
                }
                if (cameraOnly && !path.contains(File.separator + "DCIM" + File.separator)) {
                    continue;
                }
                MediaTypeUtils.MediaType type = MediaTypeUtils.getMediaType(path);
                ThumbnailBean bean = new ThumbnailBean();
                bean.setPath(path);
                bean.setModifiedTime(cursor.getLong(2) * 1000L);
                bean.setSize(cursor.getLong(3));
                bean.setUri(ContentUris.withAppendedId(contentUri, cursor.getLong(0)));
                bean.setType(type != null ? type.code : MediaTypeUtils.IMAGE_JPEG);
                out.add(bean);
            }
        } catch (RuntimeException e) {
            // No permission or no media provider: the list stays as it is.
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
