/*
 * Turns a remote JSON config into a set of integer positions, three on/off flags and one optional
 * named extra entry. makeConfig, the BaseConfig hook, builds an IndexSettings through fromJson,
 * which runs analysis. analysis reads the flags once and the indexes twice: first from the
 * top-level object, then again from a campaign object whose key matches the local campaign string.
 * The second pass reapplies every default, so any key the campaign object omits goes back to its
 * default rather than keeping the top-level value.
 */
package com.mirerel.facesecret.config;

import android.text.TextUtils;
import android.util.Log;

import com.torvavel.horoscope.util.CampaignUtils;
import com.mirerel.facesecret.base.BaseConfig;
import com.mirerel.facesecret.ViewUtils.DebugFlags;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class IndexConfig extends BaseConfig {

    public static final String TAG = "dl";

    @Override
    protected BaseSettings makeConfig(JSONObject jObject) {
        return createSettings(jObject);
    }

    protected IndexSettings createSettings(JSONObject jObject) {
        return IndexSettings.fromJson(jObject);
    }

    public static class IndexSettings extends BaseSettings {

        private int limitCountry;
        private int future_index;
        private int age_index;
        private int daily_face_index;
        private int previous_life_index;
        private int gender_switch_index;
        private int horoscope_index;
        private int hide_future;
        private int hide_ethnicity;
        private int ball_index;
        private int adPositionMainPage;
        private int beauty_index;
        private int exotic_blend_index;
        private String highture;
        /**
         * Starts at -1 and is read, with a -1 fallback, only when highture names a non-empty
         * entry, so -1 means no such entry was found.
         */
        private int highture_index = -1;
        private int rejuvention_shutter_index;
        private int ethnic_index;
        private int baby_index;

        @Override
        protected void analysis(JSONObject json) {
            super.analysis(json);
            if (DebugFlags.isDebug()) {
                Log.e("config", "=====> config json:\n" + json.toString());
            }
            // Flags come only from the top-level object, and the campaign override below cannot
            // change them. Only a value of 1 turns a flag on.
            limitCountry = json.optInt("limit_country", 0);
            hide_future = json.optInt("hide_future", 0);
            hide_ethnicity = json.optInt("hide_ethnicity", 0);
            parseIndexes(json);
            // optString gives an empty string when "campaign" is absent, and the isEmpty check
            // below then skips the override.
            String campaignJson = json.optString("campaign");
            String matchedIndexes = null;

            // Campaign-specific index overrides, matched against the local campaign
            if (!TextUtils.isEmpty(campaignJson)) {
                String localCampaign = CampaignUtils.getCampaign();
                if (DebugFlags.isDebug()) {
                    Log.e("config", "=====> local campaign: " + localCampaign);
                }
                if (!TextUtils.isEmpty(localCampaign)) {
                    try {
                        JSONObject campaignObj = new JSONObject(campaignJson);
                        Iterator<String> keys = campaignObj.keys();
                        while (keys.hasNext()) {
                            String campaign = keys.next();
                            // Matching is by substring and stops at the first hit in key iteration
                            // order. With keys "ab" and "abc" and a local campaign of "xabc",
                            // whichever key is yielded first wins.
                            if (localCampaign.contains(campaign)) {
                                matchedIndexes = campaignObj.optString(campaign);
                                break;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Second pass: the matched value must itself be a JSON object string. It replaces
            // every index, using the default for any key it lacks. For example, if the top level
            // sets baby_index to 6 and the match is {"age_index":5}, age_index becomes 5 and
            // baby_index goes back to its default of 1.
            if (!TextUtils.isEmpty(matchedIndexes)) {
                try {
                    parseIndexes(new JSONObject(matchedIndexes));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        private void parseIndexes(JSONObject indexJson) {
            if (indexJson == null) {
                return;
            }
            horoscope_index = indexJson.optInt("horoscope_index", 5);
            gender_switch_index = indexJson.optInt("gender_switch_index", 0);
            previous_life_index = indexJson.optInt("previous_life_index", 11);
            daily_face_index = indexJson.optInt("daily_face_index", 4);
            age_index = indexJson.optInt("age_index", 2);
            baby_index = indexJson.optInt("baby_index", 1);
            ethnic_index = indexJson.optInt("ethnic_index", 3);
            future_index = indexJson.optInt("future_index", 7);
            ball_index = indexJson.optInt("ball_index", 9);
            adPositionMainPage = indexJson.optInt("adpositionmainpage", 99);
            beauty_index = indexJson.optInt("beauty_index", 8);
            exotic_blend_index = indexJson.optInt("exotic_blend_index", 6);
            // highture names another key in the same object, and that key's integer becomes
            // highture_index. For example, {"highture":"x","x":12} gives 12, while a missing "x"
            // gives -1.
            highture = indexJson.optString("highture");
            rejuvention_shutter_index = indexJson.optInt("rejuvention_shutter_index", 10);
            if (!TextUtils.isEmpty(highture)) {
                highture_index = indexJson.optInt(highture, -1);
            }
        }

        /**
         * Values such as 0, 2 or -1 all read as false.
         */
        public boolean isLimitCountry() {
            return limitCountry == 1;
        }

        public boolean isHideFuture() {
            return hide_future == 1;
        }

        public boolean isHideEthnicity() {
            return hide_ethnicity == 1;
        }

        public int getHoroscopeIndex() {
            return horoscope_index;
        }

        public int getGenderSwitchIndex() {
            return gender_switch_index;
        }

        public int getPreviousLifeIndex() {
            return previous_life_index;
        }

        public int getDailyFaceIndex() {
            return daily_face_index;
        }

        public int getAgeIndex() {
            return age_index;
        }

        public int getBabyIndex() {
            return baby_index;
        }

        public int getFutureIndex() {
            return future_index;
        }

        public int getEthnicIndex() {
            return ethnic_index;
        }

        public int getBallIndex() {
            return ball_index;
        }

        public int getRejuvenationShutterIndex() {
            return rejuvention_shutter_index;
        }

        public String getHighture() {
            return highture;
        }

        public int getHightureIndex() {
            return highture_index;
        }

        /**
         * The JSON must be non-null, because analysis calls optInt on it directly.
         */
        public static IndexSettings fromJson(JSONObject json) {
            IndexSettings settings = new IndexSettings();
            settings.analysis(json);
            return settings;
        }

        public int getBeautyIndex() {
            return beauty_index;
        }

        public int getExoticBlendIndex() {
            return exotic_blend_index;
        }
    }

}
