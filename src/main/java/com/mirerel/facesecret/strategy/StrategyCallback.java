/*
 * Receives the result of a strategy request for a fixed set of ids and reports one statistics
 * event per id. On success the JSON is logged, and traced only once the config loader reports
 * loaded. It is then handed with an empty boolean map to the manager's parse, and each id's entry
 * is read back from that map. On error, every id is reported with the error details.
 */
package com.mirerel.facesecret.strategy;

import android.util.SparseBooleanArray;

import com.b1.b2.b3.StringDecoder;
import com.mirerel.facesecret.logging.LogFacade;
import com.mirerel.facesecret.logging.Tracer;
import com.mirerel.facesecret.monitor.AppMonitor;
import com.strategy.sdk.StrategyError;
import com.strategy.sdk.StrategyListener;
import com.umeng.statistics.StatisticsUtils;

import org.json.JSONObject;

class StrategyCallback implements StrategyListener {

    final EventBus manager;

    final int[] strategyIds;

    StrategyCallback(final EventBus manager, final int[] strategyIds) {
        this.manager = manager;
        this.strategyIds = strategyIds;
    }

    @Override
    public void onStrategySuccess(final JSONObject strategy) {

        LogFacade.debug(EventBus.tag, strategy != null ? strategy.toString() : StringDecoder.decode(""));

        if (AppMonitor.ConfigLoader.isConfigLoaded()) {
            Tracer.debug(EventBus.tag, StringDecoder.decode("") + (strategy != null ? strategy.toString() : StringDecoder.decode("")));
        }

        final SparseBooleanArray newStrategies = new SparseBooleanArray(strategyIds.length);

        if (strategy != null) {
            manager.parse(strategy, newStrategies);
        }

        for (final int id : strategyIds) {
            // SparseBooleanArray.get returns false for an id with no entry, so ids absent from the
            // parsed strategy, or all ids when the JSON is null, are reported as false rather than
            // null.
            final Boolean value = newStrategies.get(id);

            StatisticsUtils.statisics(StringDecoder.decode(""), StringDecoder.decode(""),
                    new String[] {StringDecoder.decode(""), id + StringDecoder.decode("") + value});
        }
    }

    @Override
    public void onStrategyError(final StrategyError error) {

        LogFacade.debug(EventBus.tag, error.getErrorDetails());

        for (final int id : strategyIds) {
            StatisticsUtils.statisics(StringDecoder.decode(""), StringDecoder.decode(""),
                    new String[] {
                            StringDecoder.decode(""), id + StringDecoder.decode(""), StringDecoder.decode(""), error.getErrorDetails()
                    });
        }
    }
}
