/*
 * A broadcast receiver that passes the incoming intent to StrategyReceiver and to the AppsFlyer
 * SingleInstallBroadcastReceiver. On the first run, according to a stored preference flag, it
 * sends two statistics events. It then looks up the other receivers in this app package registered
 * for installAction, instantiates each by reflection and calls onReceive with the same intent. The
 * referrer extra is then reported on a ThreadPool through ReferrerTask. reportReferrer splits that
 * referrer into key/value entries and replaces the values of keys found in PresetStringSet.
 */
package com.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.appsflyer.SingleInstallBroadcastReceiver;
import com.b1.b2.b3.StringDecoder;
import com.mirerel.facesecret.account.AccountInfo;
import com.mirerel.facesecret.ContextHolder.AppContext;
import com.mirerel.facesecret.ViewUtils.DebugFlags;
import com.mirerel.facesecret.logging.Tracer;
import com.mirerel.facesecret.monitor.AppMonitor;
import com.mirerel.facesecret.net2.Prefs;
import com.ox.component.utils.thread.ThreadPool;
import com.strategy.sdk.StrategyReceiver;
import com.strategy.sdk.StrategySdk;
import com.umeng.statistics.StatisticsUtils;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class MultipleInstallBroadcastReceiver extends BroadcastReceiver {

    private static final String referrerExtraKey = StringDecoder.decode(
            ""
    );

    private static final String installAction = StringDecoder.decode(
            ""
    );

    private static final String TAG = MultipleInstallBroadcastReceiver.class.getName();

    /**
     * Recomputed at the start of every onReceive and read by processInstall, so the logging
     * decision applies to each broadcast separately.
     */
    private boolean debugLogging = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Null arguments end the call before any forwarding or reporting.
        if (intent == null || context == null) {
            return;
        }
        debugLogging = DebugFlags.isEnabled() || AppMonitor.ConfigLoader.isConfigLoaded();

        String referrer = intent.getStringExtra(referrerExtraKey);
        if (debugLogging) {
            Tracer.debug(TAG, StringDecoder.decode(
                    ""
            ) + referrer);
        }
        // Forwarding runs synchronously on the receiver's thread. Only the referrer report is
        // handed to the thread pool.
        processInstall(context, intent);

        ThreadPool.execute(new ReferrerTask(this, referrer));
    }

    public void processInstall(Context context, Intent intent) {
        new StrategyReceiver().onReceive(context, intent);
        String utmSource = StrategySdk.getInstance(AppContext.get()).getUtmSourceReceiver();

        // An empty UTM source or account id is replaced with a fixed string, so the statistics
        // parameters are never built from an empty value.
        if (TextUtils.isEmpty(utmSource)) {
            utmSource = StringDecoder.decode(
                    ""
            );
        }
        String oxid = AccountInfo.getInstance().getId();
        if (TextUtils.isEmpty(oxid)) {
            oxid = StringDecoder.decode(
                    ""
            );
        }
        // The preference defaults to true and is written false before the events are sent. The two
        // statistics events therefore go out only while that stored flag is still unset or true.
        if (Prefs.openDefault().getBoolean(StringDecoder.decode(
                ""
        ), true)) {
            Prefs.openDefault()
                    .putBoolean3(StringDecoder.decode(
                            ""
                    ), false);
            StatisticsUtils.statisics(StringDecoder.decode(
                    ""
            ), StringDecoder.decode(
                    ""
            ),
                    new String[] {
                            StringDecoder.decode(
                                    ""
                            ), StringDecoder.decode(
                                    ""
                            ) + utmSource +
                                    StringDecoder.decode(
                                            ""
                                    ) + oxid });

            String installReferrerModeFb =
                    StrategySdk.getInstance(AppContext.get())
                            .getInstallReferrer();
            StatisticsUtils.statisics(StringDecoder.decode(
                    ""
            ), StringDecoder.decode(
                    ""
            ),
                    new String[] { StringDecoder.decode(
                            ""
                    ), installReferrerModeFb });
        }
        new SingleInstallBroadcastReceiver().onReceive(context, intent);
        try {
            // Lists every receiver on the device that resolves an intent with installAction,
            // across all packages. The loop below narrows this list.
            List<ResolveInfo> resolvedReceivers = context.getPackageManager()
                    .queryBroadcastReceivers(new Intent(installAction), 0);

            for (ResolveInfo info0 : resolvedReceivers) {
                String action = intent.getAction();
                // A receiver is called only when it belongs to this app's package and the incoming
                // intent's own action is installAction.
                if (info0.activityInfo.packageName.equals(context.getPackageName())
                        && installAction.equals(action)) {

                    // This class is skipped, so the intent is not handed back to the receiver
                    // running now.
                    if (getClass().getName().equals(info0.activityInfo.name)) {
                        continue;
                    }

                    if (debugLogging) {
                        Tracer.debug(TAG, StringDecoder.decode(
                                ""
                        ) +
                                info0.activityInfo.name);
                    }

                    // Each receiver gets its own try, so a class that fails to load, cast or
                    // handle the intent does not stop the remaining receivers. Failures are only
                    // logged when debugLogging is on.
                    try {
                        BroadcastReceiver receiver = (BroadcastReceiver) Class
                                .forName(info0.activityInfo.name).newInstance();
                        receiver.onReceive(context, intent);
                    } catch (Throwable e) {
                        if (debugLogging) {
                            Tracer.debugWithThrowable(TAG, StringDecoder.decode(
                                    ""
                            ) +
                                    info0.activityInfo.name, e);
                        }

                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Adds the key's bytes in the platform default charset and takes the remainder modulo
     * bucketCount. For example, "ab" gives 97 + 98 = 195, and 195 % 10 = 5. Java bytes above 127
     * are negative and % keeps the sign, so the result can be negative.
     */
    private static int hashBucket(String key, int bucketCount) {
        byte[] bytes = key.getBytes();
        int hashCode = 0;
        for (byte b : bytes) {
            hashCode += b;
        }
        return hashCode % bucketCount;
    }

    /**
     * Builds a flat parameter list for a single statistics event. For each entry with exactly two
     * parts it adds two items: the key's bucket number, then the key joined to the value.
     */
    static void reportReferrer(String referrer) {
        List<String> eventParams = new ArrayList<String>();
        if (!TextUtils.isEmpty(referrer)) {
            try {
                // If URL decoding fails, the raw referrer is used as it stands.
                referrer = URLDecoder.decode(referrer,
                        StringDecoder.decode(
                                ""
                        ));
            } catch (Exception e) {
                // Do nothing
            }

            Set<String> preset = new PresetStringSet();
            if (!TextUtils.isEmpty(referrer)) {
                String[] kvPairs = referrer
                        .split(StringDecoder.decode(
                                ""
                        ));
                if (kvPairs != null && kvPairs.length > 0) {
                    for (String kv : kvPairs) {
                        String[] parts = kv.split(StringDecoder.decode(
                                ""
                        ));
                        // Entries that do not split into exactly two parts add nothing to the
                        // list.
                        if (parts != null && parts.length == 2) {
                            eventParams.add(String.valueOf(hashBucket(parts[0], 10)));
                            // For keys in the preset set, the value is swapped for a fixed string
                            // before being added.
                            if (preset.contains(parts[0])) {
                                parts[1] = StringDecoder.decode(
                                        ""
                                );
                            }
                            eventParams.add(parts[0] + StringDecoder.decode(
                                    ""
                            ) + parts[1]);
                        }
                    }
                }
            }
        } else {
            // With no referrer, a single fixed key's bucket and a fixed parameter are reported, so
            // the event is still sent.
            String defaultKey = StringDecoder.decode(
                    ""
            );
            eventParams.add(String.valueOf(hashBucket(defaultKey, 10)));
            eventParams.add(StringDecoder.decode(
                    ""
            ));
        }

        StatisticsUtils.statisics(StringDecoder.decode(
                ""
        ), StringDecoder.decode(
                ""
        ),
                eventParams.toArray(new String[eventParams.size()]));
    }

}
