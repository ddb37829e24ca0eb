package com.torvavel.horoscope.bean.face;

/**
 * Reply of the /future request: {code, success, data}.
 */
public class FutureResultBean {
    private int code;
    private boolean success;
    private FuturePredictorResultBean data;

    public int getCode() {
        return code;
    }

    public boolean isSuccess() {
        return success;
    }

    public FuturePredictorResultBean getData() {
        return data;
    }
}
