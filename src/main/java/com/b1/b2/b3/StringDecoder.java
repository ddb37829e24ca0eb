/*
 * Decodes encoded strings using one shared cipher instance and a fixed key string.
 */
package com.b1.b2.b3;

import com.mirerel.facesecret.cipher.StringCipher;

public final class StringDecoder {
    private static final StringCipher decoder = new StringCipher();
    public static String decode(String encodedString) {
        return decoder.decode(encodedString, "sahH SdOm");
    }
}
