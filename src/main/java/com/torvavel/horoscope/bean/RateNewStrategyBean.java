/*
 * Parses a remote config JSON into a single rate-type setting. makeConfig delegates to make, which
 * builds a fresh RateNewStrategyBeanConfig and runs analysis on it, and analysis lets the parent
 * settings parse before reading rate_type.
 */
package com.torvavel.horoscope.bean;

import com.mirerel.facesecret.base.BaseConfig;

import org.json.JSONObject;

public class RateNewStrategyBean extends BaseConfig<RateNewStrategyBean.RateNewStrategyBeanConfig> {


    @Override
    protected RateNewStrategyBeanConfig makeConfig(JSONObject jsonObject) {
        return RateNewStrategyBeanConfig.make(jsonObject);
    }


    /**
     * These are the allowed rate_type values; ORIGINAL_RATE_GUIDE (0) is also the fallback when
     * the key is absent.
     */
    public static final int ORIGINAL_RATE_GUIDE = 0;
    public static final int ADVANCE_OBTAIN_RESULT = 1;
    public static final int RATE_OBTAIN_ONE_DAY_VIP = 2;

    public static class RateNewStrategyBeanConfig extends BaseConfig.BaseSettings {

        public static final String RATE_TYPE = "rate_type";



        private int mRateType = 0;

        public int getRateType() {

            return mRateType;
        }

        public void setRateType(int rateType) {
            this.mRateType = rateType;
        }

        @Override
        protected void analysis(JSONObject config) {
            super.analysis(config);
            // optInt falls back to ORIGINAL_RATE_GUIDE when rate_type is missing or not numeric,
            // so an empty object yields 0.
            mRateType = config.optInt(RATE_TYPE, ORIGINAL_RATE_GUIDE);
        }

        /**
         * Returns a new instance on every call; the JSON must be non-null because analysis calls
         * optInt on it.
         */
        public static RateNewStrategyBeanConfig make(JSONObject config) {
            RateNewStrategyBeanConfig bean = new RateNewStrategyBeanConfig();
            bean.analysis(config);
            return bean;
        }

    }


}
