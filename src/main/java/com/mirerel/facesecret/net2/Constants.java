/*
 * Shared static values: a key from StringDecoder plus mutable userId and token, which both start
 * empty.
 */
package com.mirerel.facesecret.net2;

import com.b1.b2.b3.StringDecoder;

public class Constants {
    private static String key = StringDecoder.decode("");
    public static String userId = "";
    public static String token = "";
}
