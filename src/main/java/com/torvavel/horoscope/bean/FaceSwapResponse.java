package com.torvavel.horoscope.bean;

/**
 * Reply of the face swap request: {success, message, data{result}} where result is the image URL.
 */
public class FaceSwapResponse {
    private int code;
    private boolean success;
    private String message;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String result;

        public String getResult() {
            return result;
        }
    }
}
