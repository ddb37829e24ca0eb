/*
 * Maps the extension of a file path, compared without regard to case, to a numeric media code and
 * a MIME type. getMediaType builds a new MediaType on each call. isVideoCode relies on the codes
 * being ordered with pictures before videos, so new types must keep that order.
 */
package com.torvavel.horoscope.util;

import java.util.Locale;

/**
 * Tells the media kind of a file from its extension. Codes 0..3 are pictures (1 is GIF), codes 4
 * and up are videos.
 */
public class MediaTypeUtils {

    /**
     * Ordered codes: every video constant is at least VIDEO_MP4, which is the bound isVideoCode
     * tests.
     */
    public static final int IMAGE_JPEG = 0;
    public static final int IMAGE_GIF = 1;
    public static final int IMAGE_PNG = 2;
    public static final int IMAGE_WEBP = 3;
    public static final int VIDEO_MP4 = 4;
    public static final int VIDEO_3GPP = 5;
    public static final int VIDEO_WEBM = 6;
    public static final int VIDEO_MKV = 7;

    /**
     * Immutable pair of a code and its MIME text.
     */
    public static class MediaType {
        public final int code;
        public final String mimeType;

        MediaType(int code, String mimeType) {
            this.code = code;
            this.mimeType = mimeType;
        }
    }

    /**
     * Null for a null path or an extension that is not a known picture or video type.
     */
    public static MediaType getMediaType(String path) {
        if (path == null) {
            return null;
        }
        // Only text after the last dot counts, so "clip.tar.mp4" gives "mp4"; a dot in a folder
        // name yields text with a slash, which matches no case.
        int dot = path.lastIndexOf('.');
        // No dot at all, or a trailing dot as in "photo.", leaves no extension.
        if (dot < 0 || dot == path.length() - 1) {
            return null;
        }
        // Locale.US keeps lower-casing the same whatever the device language, so "IMG.JPG" gives
        // "jpg".
        String ext = path.substring(dot + 1).toLowerCase(Locale.US);
        switch (ext) {
            case "jpg":
            case "jpeg":
                return new MediaType(IMAGE_JPEG, "image/jpeg");
            case "gif":
                return new MediaType(IMAGE_GIF, "image/gif");
            case "png":
                return new MediaType(IMAGE_PNG, "image/png");
            case "webp":
                return new MediaType(IMAGE_WEBP, "image/webp");
            case "mp4":
            // m4v shares the mp4 code and MIME type.
            case "m4v":
                return new MediaType(VIDEO_MP4, "video/mp4");
            case "3gp":
            case "3gpp":
                return new MediaType(VIDEO_3GPP, "video/3gpp");
            case "webm":
                return new MediaType(VIDEO_WEBM, "video/webm");
            case "mkv":
                return new MediaType(VIDEO_MKV, "video/x-matroska");
            default:
                return null;
        }
    }

    /**
     * Also true for any number above VIDEO_MKV, and false for negative numbers.
     */
    public static boolean isVideoCode(int code) {
        return code >= VIDEO_MP4;
    }
}
