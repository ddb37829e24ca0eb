package com.mirerel.facesecret.base;

import org.json.JSONObject;

/**
 * One remote config module (a strategy module id in EventBus). Each JSON item of the module is
 * turned into a settings object by makeConfig.
 */
public abstract class BaseConfig<T extends BaseConfig.BaseSettings> {

    protected abstract T makeConfig(JSONObject jObject);

    /** Builds the settings of one item; a null item gives null. */
    public final T parse(JSONObject jObject) {
        return jObject == null ? null : makeConfig(jObject);
    }

    public static class BaseSettings {
        /** The item the settings were read from. */
        protected JSONObject source;

        /** Keeps the item; subclasses call it first, then read their own fields. */
        protected void analysis(JSONObject json) {
            this.source = json;
        }
    }
}
