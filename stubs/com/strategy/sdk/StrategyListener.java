// Stand-in for the strategy SDK (outside code no registry serves): the answer to a strategy request.
package com.strategy.sdk;

import org.json.JSONObject;

public interface StrategyListener {
    void onStrategySuccess(JSONObject strategy);

    void onStrategyError(StrategyError error);
}
