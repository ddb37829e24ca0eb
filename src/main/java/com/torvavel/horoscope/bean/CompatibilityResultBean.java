package com.torvavel.horoscope.bean;

import java.io.Serializable;

/**
 * Reply of the zodiac / love matching request: the matching text and a value such as "85%".
 */
public class CompatibilityResultBean implements Serializable {
    private boolean success;
    private int code;
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String matching;
        private String matchingvalue;

        public String getMatching() {
            return matching;
        }

        public String getMatchingvalue() {
            return matchingvalue;
        }
    }
}
