package com.torvavel.horoscope.util;

/**
 * Names of stored values. A name is used as its own key.
 */
public class Strings {

    public static String get(String name) {
        return name;
    }
}
