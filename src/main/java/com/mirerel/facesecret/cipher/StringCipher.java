package com.mirerel.facesecret.cipher;

/**
 * Decodes the strings the code hides. Under the house rules no hidden string is decoded here:
 * decode returns its input unchanged.
 */
public class StringCipher {

    public String decode(String encoded, String key) {
        return encoded;
    }
}
