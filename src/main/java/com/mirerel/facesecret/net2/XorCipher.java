/*
 * Reversible text scrambling: every byte is XORed with each key byte in turn, and the result is
 * wrapped in Base64 so it is printable text. encrypt and decrypt return null instead of throwing.
 */
package com.mirerel.facesecret.net2;

import android.util.Base64;

import com.b1.b2.b3.StringDecoder;

import java.nio.charset.StandardCharsets;

public class XorCipher {

    public static final byte[] EMPTY_BYTES = {};

    public static final byte[] EMPTY_DATA = {};

    /**
     * Returns a new array. A null input throws inside the try and yields null.
     */
    public static byte[] xorByte(byte[] params, byte key) {

        try {
            byte[] res = new byte[params.length];
            for (int i = 0; i < params.length; i++) {
                res[i] = (byte) (params[i] ^ key);
            }
            return res;
        } catch (Exception e) {
            return null;
        }
    }

    // XORs the data with every byte of the key in turn
    public static byte[] xorWithKey(byte[] params, byte[] keys) {
        // Applying key bytes in sequence equals one XOR with all of them combined. For example,
        // keys {0x0F, 0xF0} act like 0xFF, and a key {5, 5} leaves the data unchanged. An empty
        // key returns the input array itself.
        byte[] res = params;
        for (int i = 0; i < keys.length; i++) {
            res = xorByte(res, keys[i]);
        }
        return res;
    }

    public static String decrypt(String decryptedString, String key) {
        try {
            byte[] tmp = Base64Util.decodeBase64(decryptedString);
            tmp = xorWithKey(tmp, key.getBytes(StringDecoder.decode("")));
            return new String(tmp, StringDecoder.decode(""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // The reverse of decrypt: XORs the UTF-8 bytes with every byte of the key, then Base64.
    public static String encrypt(String plainString, String key) {
        try {
            byte[] tmp = xorWithKey(plainString.getBytes(StandardCharsets.UTF_8), key.getBytes(StandardCharsets.UTF_8));
            // NO_WRAP keeps the Base64 output on one line without line breaks.
            return Base64.encodeToString(tmp, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
