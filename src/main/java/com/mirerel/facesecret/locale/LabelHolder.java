/*
 * Holds one process-wide label string that setLabel replaces for every caller.
 */
package com.mirerel.facesecret.locale;

public class LabelHolder {
    private static String label = "Cancer";

    public static void setLabel(String value) {
        label = value;
    }
}
