/*
 * Generic reply envelope: a subclass binds T, and the payload is reached through
 * getData().getResult(). When the reply has no data object, getData() returns null, so callers
 * check it before reading the result.
 */
package com.torvavel.horoscope.bean;

import java.io.Serializable;

/**
 * Common reply shape {code, success, message, data{result}}; subclasses fix the result type.
 */
public class BaseResponseBean<T> implements Serializable {
    private int code;
    private boolean success;
    private String message;
    private ResponseData<T> data;

    public int getCode() {
        return code;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public ResponseData<T> getData() {
        return data;
    }

    public static class ResponseData<T> implements Serializable {
        private T result;

        public T getResult() {
            return result;
        }
    }
}
