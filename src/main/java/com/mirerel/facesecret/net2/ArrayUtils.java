package com.mirerel.facesecret.net2;

/**
 * String array helpers.
 */
public class ArrayUtils {

    /** True when the array holds an element equal to value (null matches null). */
    public static boolean contains(String[] array, String value) {
        if (array == null) {
            return false;
        }
        for (String item : array) {
            if (item == null ? value == null : item.equals(value)) {
                return true;
            }
        }
        return false;
    }

    /** A new array with the elements of first followed by those of second; null counts as empty. */
    public static String[] concat(String[] first, String[] second) {
        int a = first == null ? 0 : first.length;
        int b = second == null ? 0 : second.length;
        String[] result = new String[a + b];
        if (a > 0) {
            System.arraycopy(first, 0, result, 0, a);
        }
        if (b > 0) {
            System.arraycopy(second, 0, result, a, b);
        }
        return result;
    }
}
