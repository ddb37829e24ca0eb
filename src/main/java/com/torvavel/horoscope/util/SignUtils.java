package com.torvavel.horoscope.util;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.TreeSet;

/**
 * Signs JSON request bodies. Call it after every other field is put: the signature covers the
 * fields present at that moment, as key=value pairs sorted by key and joined with '&'.
 */
public class SignUtils {
    private static final String TIMESTAMP = "timestamp";
    private static final String SIGN = "sign";

    /** The older scheme most requests use: a timestamp in seconds and an MD5 signature. */
    public static void addLegacySignedParams(JSONObject params) {
        put(params, TIMESTAMP, System.currentTimeMillis() / 1000);
        put(params, SIGN, digest("MD5", canonical(params)));
    }

    /** The newer scheme: a timestamp in milliseconds and a SHA-256 signature. */
    public static void addSignedParams(JSONObject params) {
        put(params, TIMESTAMP, System.currentTimeMillis());
        sign(params);
    }

    /** Puts the SHA-256 signature of the fields already in params. */
    public static void sign(JSONObject params) {
        put(params, SIGN, digest("SHA-256", canonical(params)));
    }

    private static String canonical(JSONObject params) {
        TreeSet<String> keys = new TreeSet<>();
        for (Iterator<String> it = params.keys(); it.hasNext(); ) {
            keys.add(it.next());
        }
        keys.remove(SIGN);
        StringBuilder text = new StringBuilder();
        for (String key : keys) {
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(key).append('=').append(params.opt(key));
        }
        return text.toString();
    }

    private static String digest(String algorithm, String text) {
        try {
            byte[] hash = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void put(JSONObject params, String key, Object value) {
        try {
            params.put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
