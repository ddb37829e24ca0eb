/*
 * Receives install conversion data, either from AppsFlyer or synthetic data from
 * ConversionDataTask, reduces it to a conversion value and numeric type, and stores both through
 * AccountInfo. One pass over the map copies recognized keys into locals, then a chain of exclusive
 * branches picks type 1, 2, 99 or 0, while an absent map records -1. After storing, it may save
 * one value to default prefs, may pass the map to Reporter, and always queues a StatisticsReporter
 * with a copy. The failure callbacks only log, and install failure also sends a statistic.
 */
package com.mirerel.facesecret.attribution;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.b1.b2.b3.StringDecoder;
import com.mirerel.facesecret.account.AccountInfo;
import com.mirerel.facesecret.net2.Prefs;
import com.mirerel.facesecret.net2.Reporter;
import com.mirerel.facesecret.logging.Tracer;
import com.ox.component.utils.thread.ThreadPool;
import com.umeng.statistics.StatisticsUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

final class InstallConversionListener implements AppsFlyerConversionListener {
    /**
     * Used only for the AccountInfo calls, so the listener carries no per-callback state.
     */
    final Context context;

    InstallConversionListener(Context context) {
        this.context = context;
    }

    @Override
    public void onInstallConversionDataLoaded(Map<String, String> map) {
        // A null or empty map records type -1 with a fixed value and skips all storing and
        // reporting.
        if (map == null || map.isEmpty()) {
            AccountInfo.getInstance().updateConversion(this.context, StringDecoder.decode(""), -1);
        } else {
            String storedValue = "";
            String conversionValue = "";
            String checkedValue = "";
            String primaryDetail = "";
            String secondaryDetail = "";
            String reportValue = "";
            boolean reportMatched = false;
            String primaryLookup = "";
            String secondaryLookup = "";
            boolean flagged = false;
            // Locals default to "" or false, so a missing key leaves a defined value and later
            // comparisons never meet null.
            Iterator<String> iterator = map.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = "";
                // Empty keys are skipped and null values become "" before logging and matching.
                if (!TextUtils.isEmpty(key)) {
                    value = map.get(key);
                    if (TextUtils.isEmpty(value)) value = "";
                    String logTag = StringDecoder.decode("");
                    String logLine = StringDecoder.decode("") + key + StringDecoder.decode("") + value;
                    Tracer.debug(logTag, logLine);

                    // In this if-chain the first matching branch wins, so each key fills at most
                    // one local.
                    if (key.equals(StringDecoder.decode(""))) {
                        // Only a case-insensitive "true" sets the flag.
                        flagged = Boolean.TRUE.toString().equalsIgnoreCase(value);
                    } else if (key.equals(StringDecoder.decode(""))) {
                        storedValue = value;
                    } else if (key.equals(StringDecoder.decode(""))) {
                        secondaryLookup = value;
                    } else if (key.equals(StringDecoder.decode(""))) {
                        primaryLookup = value;
                    } else if (key.equals(StringDecoder.decode(""))) {
                        conversionValue = value;
                    } else if (key.equals(StringDecoder.decode(""))) {
                        // One specific value is treated as absent.
                        if (StringDecoder.decode("").equalsIgnoreCase(value)) {
                            value = "";
                        }
                        checkedValue = value;
                    } else if (!key.equals(StringDecoder.decode(""))) {
                        if (key.equals(StringDecoder.decode(""))) {
                            primaryDetail = value;
                        } else if (key.equals(StringDecoder.decode(""))) {
                            secondaryDetail = value;
                        } else if (key.equals(StringDecoder.decode(""))) {
                            // Exact, case-sensitive comparison, unlike the equalsIgnoreCase checks
                            // elsewhere.
                            reportMatched = TextUtils.equals(value, StringDecoder.decode(""));
                        } else if (key.equals(StringDecoder.decode(""))) {
                            reportValue = value;
                        }
                    }
                }
            }
            StringDecoder.decode("");
            if (TextUtils.isEmpty(primaryDetail)) {
                TextUtils.isEmpty(secondaryDetail);
            }
            if (TextUtils.isEmpty(primaryDetail) && TextUtils.isEmpty(storedValue)) {
                TextUtils.isEmpty(secondaryDetail);
            }

            // decide the value and type handed to AccountInfo
            int conversionType = 1;
            // The flag is also raised when the conversion value equals a specific token, ignoring
            // case.
            if (flagged || StringDecoder.decode("").equalsIgnoreCase(conversionValue)) {
                flagged = true;
            }
            // A checked value counts only when present and not equal to a particular token.
            boolean hasChecked = !TextUtils.isEmpty(checkedValue)
                    && !StringDecoder.decode("").equalsIgnoreCase(checkedValue);
            // Because && binds tighter than ||, matched holds for either of two tokens, or for a
            // checked value with an empty conversion value, and never when flagged.
            boolean matched = !flagged && (StringDecoder.decode("").equalsIgnoreCase(conversionValue)
                    || StringDecoder.decode("").equalsIgnoreCase(conversionValue)
                    || hasChecked && TextUtils.isEmpty(conversionValue));
            if (TextUtils.isEmpty(primaryLookup)) {
                map.get(StringDecoder.decode(""));
            }
            if (TextUtils.isEmpty(secondaryLookup)) {
                map.get(StringDecoder.decode(""));
            }
            // Branch order gives flagged priority over matched.
            if (flagged) {
                if ((!StringDecoder.decode("").equalsIgnoreCase(conversionValue)
                        || !storedValue.toLowerCase().startsWith(StringDecoder.decode("")))
                        && StringDecoder.decode("").equalsIgnoreCase(conversionValue)) {
                    storedValue.toLowerCase().startsWith(StringDecoder.decode(""));
                }
                // Flagged data keeps the default type 1 with a fixed value.
                conversionValue = StringDecoder.decode("");
            } else if (matched) {
                if (!StringDecoder.decode("").equalsIgnoreCase(conversionValue)
                        && !StringDecoder.decode("").equalsIgnoreCase(conversionValue) && hasChecked) {
                    TextUtils.isEmpty(conversionValue);
                }
                // Matched data is stored as type 2 with a fixed value.
                conversionValue = StringDecoder.decode("");
                conversionType = 2;
            } else if (!TextUtils.isEmpty(conversionValue)
                    && !conversionValue.equalsIgnoreCase(StringDecoder.decode(""))
                    && !conversionValue.equalsIgnoreCase(StringDecoder.decode(""))) {
                // Any other non-empty value outside the two tokens is kept as received, with type
                // 99.
                conversionType = 99;
            } else {
                // Everything else falls back to a fixed value with type 0.
                conversionValue = StringDecoder.decode("");
                conversionType = 0;
            }

            // Written only when non-empty, so an earlier saved value survives data that lacks this
            // key.
            if (!TextUtils.isEmpty(storedValue)) {
                Prefs.openDefault().putString(StringDecoder.decode(""), storedValue);
            }

            // Called once per non-empty callback, before any reporting.
            AccountInfo.getInstance().updateConversion(this.context, conversionValue, conversionType);

            // Either signal sends the full map to Reporter on the calling thread.
            if (reportMatched || TextUtils.equals(StringDecoder.decode(""), reportValue)) {
                Reporter.reportStats(map);
            }

            // The copy keeps the background report independent of later changes to the received
            // map.
            HashMap<Object, Object> hashMap = new HashMap<>();
            hashMap.putAll(map);
            ThreadPool.execute(new StatisticsReporter(this, hashMap));
        }
    }

    @Override
    public void onInstallConversionFailure(String message) {
        String tag = StringDecoder.decode("");
        Log.e(tag, StringDecoder.decode("") + message);
        // An empty message is replaced by a fixed placeholder so the event always has a value.
        StatisticsUtils.statisics(StringDecoder.decode(""), StringDecoder.decode(""), new String[]{
                StringDecoder.decode(""), (!TextUtils.isEmpty(message)) ? message : StringDecoder.decode("")
        });
    }

    /**
     * Deep-link attribution is ignored.
     */
    @Override
    public void onAppOpenAttribution(Map<String, String> map) {
    }

    @Override
    public void onAttributionFailure(String message) {
        String tag = StringDecoder.decode("");
        // Attribution failures are only logged at debug level.
        Log.d(tag, StringDecoder.decode("") + message);
    }
}
