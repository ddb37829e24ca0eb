/*
 * Holds the reply of the article like request: a success flag and a numeric code, readable only
 * through getters.
 */
package com.torvavel.horoscope.bean;

import java.io.Serializable;

/**
 * Reply of the article like request.
 */
public class ActicleLikeBean implements Serializable {
    private boolean success;
    private int code;

    public boolean isSuccess() {
        return success;
    }

    public int getCode() {
        return code;
    }
}
