/*
 * Holds paywall options for one event, built either from constants through the constructors or
 * from a remote JSON object. analysis reads most integers with a -1 default, so merge can tell a
 * missing key from a real value. merge copies positive numbers onto an existing object, but always
 * copies vipOpen, the template URL and the two subClose values. ShowRules builds the defaults with
 * the constructors, parses remote objects with fromJson and merges each one into every default.
 */
package com.mirerel.facesecret.config;

import com.mirerel.facesecret.base.BaseConfig;

import org.json.JSONObject;

public class PaywallConfig extends BaseConfig {

    @Override
    protected BaseSettings makeConfig(JSONObject jObject) {
        return parseSettings(jObject);
    }

    protected PaywallSettings parseSettings(JSONObject jObject) {
        return PaywallSettings.fromJson(jObject);
    }

    /**
     * Fields that no constructor or analysis sets stay at the Java defaults of 0 or false. showKey
     * is never read from JSON, so it keeps its constructor value through any merge.
     */
    public static class PaywallSettings extends BaseConfig.BaseSettings {
        private int entId;
        private int showTime;
        private int showCountToday;
        private boolean showTipsOn;
        private boolean vipOpen;
        private int showKey;
        private int showTipsText;
        private int firstSub;
        private int testPageId;
        private int blurType;
        private int babyInfoAfterBlur;
        private String exoticTemplateUrl;
        private int subClosePosition;
        private int subCloseColor;
        /**
         * This is the showTipsText value that turns tips on in merge. Any other non-negative value
         * turns them off.
         */
        private final int enabledValue = 1;
        private final int disabledValue = 0;

        public PaywallSettings() {
            super();
        }

        public PaywallSettings(boolean vipOpen, int entId, int showKey) {
            this.vipOpen = vipOpen;
            this.entId = entId;
            this.showKey = showKey;
        }

        public PaywallSettings(boolean vipOpen, int entId, int showKey, boolean showTipsOn) {
            this.vipOpen = vipOpen;
            this.entId = entId;
            this.showKey = showKey;
            this.showTipsOn = showTipsOn;
        }


        public PaywallSettings(int entId, boolean vipOpen, int showKey, int showCountToday, boolean showTipsOn) {
            this.vipOpen = vipOpen;
            this.entId = entId;
            this.showKey = showKey;
            this.showCountToday = showCountToday;
            this.showTipsOn = showTipsOn;
        }


        public PaywallSettings(boolean vipOpen, int entId, int showKey, int showTime) {
            this.vipOpen = vipOpen;
            this.entId = entId;
            this.showKey = showKey;
            this.showTime = showTime;
        }

        /**
         * Only strictly positive numbers override, so a parsed -1 (key absent) or a 0 keeps the
         * current value. For example, showTime 3 merged with show_time absent stays 3, and merged
         * with show_time 5 becomes 5.
         */
        public void merge(PaywallSettings otherSettings) {
            if (otherSettings.entId > 0) {
                this.entId = otherSettings.entId;
            }
            if (otherSettings.showTime > 0) {
                this.showTime = otherSettings.showTime;
            }
            if (otherSettings.showCountToday > 0) {
                this.showCountToday = otherSettings.showCountToday;
            }
            // -1 leaves showTipsOn as it is, while 0 or any value other than 1 switches it off.
            // This lets a remote object turn tips off explicitly.
            if (otherSettings.showTipsText >= 0) {
                this.showTipsOn = (otherSettings.showTipsText == enabledValue);
            }
            if(otherSettings.firstSub > 0){
                this.firstSub = otherSettings.firstSub;
            }
            if(otherSettings.testPageId > 0){
                this.testPageId = otherSettings.testPageId;
            }
            if (otherSettings.blurType > 0) {
                this.blurType = otherSettings.blurType;
            }
            if (otherSettings.babyInfoAfterBlur > 0) {
                this.babyInfoAfterBlur = otherSettings.babyInfoAfterBlur;
            }
            // These four are copied without a check. A parsed object missing their keys therefore
            // sets them to "", true, 0 and 1.
            this.exoticTemplateUrl = otherSettings.exoticTemplateUrl;
            this.vipOpen = otherSettings.vipOpen;
            this.subClosePosition = otherSettings.subClosePosition;
            this.subCloseColor = otherSettings.subCloseColor;
        }

        @Override
        protected void analysis(JSONObject json) {
            super.analysis(json);
            // -1 marks an absent key, which merge skips. The sub_close defaults below are written
            // as they are, because merge copies those fields unconditionally.
            this.entId = json.optInt("ent_id", -1);
            // Because the default is true, a remote object without vip_open turns vipOpen on for a
            // default that was built with false, once merged.
            this.vipOpen = json.optBoolean("vip_open", true);
            this.showTime = json.optInt("show_time", -1);
            this.showCountToday = json.optInt("show_count_today", -1);
            this.showTipsText = json.optInt("show_tips_text", -1);
            this.firstSub = json.optInt("first_sub", -1);
            this.testPageId = json.optInt("test_page_id", -1);
            this.blurType = json.optInt("blur_type", -1);
            this.babyInfoAfterBlur = json.optInt("babyinfoafterblur", -1);
            this.exoticTemplateUrl = json.optString("exotic_template_url");
            this.subClosePosition = json.optInt("sub_close_position", 0);
            this.subCloseColor = json.optInt("sub_close_color", 1);
        }


        public boolean isVipOpen() {
            return vipOpen;
        }

        public int getShowKey() {
            return showKey;
        }

        public int getShowTime() {
            return showTime;
        }

        public int getShowCountToday() {
            return showCountToday;
        }

        public boolean isShowTipsOn() {
            return showTipsOn;
        }

        public int getFirstSub() {
            return firstSub;
        }

        public int getTestPageId() {
            return testPageId;
        }

        public int getBlurType() {
            return blurType;
        }

        public int getBabyInfoAfterBlur() {
            return babyInfoAfterBlur;
        }

        public int getSubClosePosition() {
            return subClosePosition;
        }

        public int getSubCloseColor() {
            return subCloseColor;
        }

        public static PaywallSettings fromJson(JSONObject json) {
            PaywallSettings settings = new PaywallSettings();
            settings.analysis(json);
            return settings;
        }
    }
}
