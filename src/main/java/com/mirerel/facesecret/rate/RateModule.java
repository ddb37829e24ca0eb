package com.mirerel.facesecret.rate;

import com.mirerel.facesecret.base.BaseConfig;

import org.json.JSONObject;

/**
 * Remote module 23: the rating prompt settings.
 */
public class RateModule extends BaseConfig<RateModule.RateConfig> {

    @Override
    protected RateConfig makeConfig(JSONObject jObject) {
        RateConfig config = new RateConfig();
        config.analysis(jObject);
        return config;
    }

    public static class RateConfig extends BaseConfig.BaseSettings {
        /** The least star count that is sent on to the store; 5 when the item has none. */
        private int comStar;

        @Override
        protected void analysis(JSONObject json) {
            super.analysis(json);
            comStar = json.optInt("com_star", 5);
        }

        public int getComStar() {
            return comStar;
        }
    }
}
