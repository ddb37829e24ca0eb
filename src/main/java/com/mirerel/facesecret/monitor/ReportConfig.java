/*
 * Holds reporting settings assembled through the nested Builder. Builder creates one ReportConfig
 * when it is constructed and each setter writes straight into that object, so build returns the
 * same instance every time and setters called after build still change it. The Builder writes
 * eight fields; retryCount and timeout can be read but keep their constructor values, and the
 * other fields keep their declared initial values.
 */
package com.mirerel.facesecret.monitor;

public class ReportConfig {
    /**
     * No initializer: getAppKey and getUploadUrl return null until the Builder sets them.
     */
    private String appKey;
    private String uploadUrl;
    private int retryCount;
    private int timeout;
    private String sessionId;
    private String regionCodeValue;
    private String deviceId;
    private String secret;
    private String accessToken;
    private boolean enabled;
    
    private String channel = "";
    private boolean debugMode = true;
    private String label = "";
    private String regionCode = "";
    private String apiHost = "";
    private int batchSize = 0;
    private String buildTag = "";
    private int sampleRate = 0;
    private String ownerName = "";
    private int priority = 0;
    private String versionName = "";
    private int maxFileSize = 0;
    private String platform = "";
    private int threadCount = 0;
    private String proxyHost = "";
    private int proxyPort = 0;
    private String tag = "";
    private int pollInterval = 0;
    private String filePath = "";
    private int flushCount = 0;
    private String userAgent = "";
    private int sendCount = 0;
    private int maxAgeDays = 0;
    private String mode = "";
    private String eventName = "";
    private int level = 0;
    private int batchIntervalSec = 0;
    private boolean compressed = false;
    private int cacheSize = 0;
    private int cacheMaxAge = 0;
    private String serverName = "";

    /**
     * Defaults: one retry, reporting enabled, and empty strings for the session, region, device
     * and credential fields; timeout stays 0.
     */
    public ReportConfig() {
        this.retryCount = 1;
        this.sessionId = "";
        this.regionCodeValue = "";
        this.deviceId = "";
        this.secret = "";
        this.accessToken = "";
        this.enabled = true;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public String getAppKey() {
        return this.appKey;
    }

    public String getUploadUrl() {
        return this.uploadUrl;
    }

    public int getRetryCount() {
        return this.retryCount;
    }

    public int getTimeout() {
        return this.timeout;
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * Reads regionCodeValue, the field Builder.setRegionCode writes, not the separate regionCode
     * field.
     */
    public String getRegionCode() {
        return regionCodeValue;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getSecret() {
        return secret;
    }

    public static class Builder {
        /**
         * Created with the Builder, so each Builder yields exactly one config object.
         */
        ReportConfig config = new ReportConfig();

        public Builder() {
        }

        public Builder setEnabled(boolean enabled) {
            this.config.enabled = enabled;
            return this;
        }

        public Builder setAppKey(String appKey) {
            this.config.appKey = appKey;
            return this;
        }

        public Builder setUploadUrl(String uploadUrl) {
            this.config.uploadUrl = uploadUrl;
            return this;
        }

        public Builder setSessionId(String sessionId) {
            this.config.sessionId = sessionId;
            return this;
        }

        public Builder setRegionCode(String regionCode) {
            this.config.regionCodeValue = regionCode;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            this.config.deviceId = deviceId;
            return this;
        }

        public Builder setSecret(String secret) {
            this.config.secret = secret;
            return this;
        }

        public Builder setAccessToken(String accessToken) {
            this.config.accessToken = accessToken;
            return this;
        }

        /**
         * Returns the shared instance without copying; a second call returns the same object.
         */
        public ReportConfig build() {
            return this.config;
        }
    }
}
