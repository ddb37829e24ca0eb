/*
 * Holds only string constants; passed to EventTracker.trackWithParams, one of the three event
 * names becomes the category and the first parameter the action, with any further parameters after
 * it.
 */
package com.mirerel.facesecret.analytics;

/**
 * Names and parameters of the report picture events sent with EventTracker.trackWithParams, and
 * the load duration buckets.
 */
public class EventKeys {
    public static final String GET_PIC_REQUEST = "reportGetPic";
    public static final String GET_PIC_SUCCESS = "reportGetPicSuccess";
    public static final String GET_PIC_FAIL = "reportGetPicFail";

    public static final String PARAM_PAST_LIFE = "past";
    public static final String PARAM_GET_PIC = "request";
    public static final String PARAM_SUCCESS = "success";
    public static final String PARAM_FAIL = "fail";
    /**
     * Same value as PARAM_GET_PIC, so only the event name tells a request from a failure.
     */
    public static final String PARAM_FAIL_REQUEST = "request";

    public static final String DURATION_0_4S = "[0.4)";
    public static final String DURATION_4_6S = "[4.6)";
    public static final String DURATION_6_10S = "[6.10)";
    public static final String DURATION_OVER_10S = "[10.)";
}
