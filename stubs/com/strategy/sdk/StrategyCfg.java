// Stand-in for the strategy SDK (outside code no registry serves): what one strategy request asks for.
package com.strategy.sdk;

public class StrategyCfg {
    private final String appkey;
    private final String funIds;
    private final int entranceId;
    private final boolean openedStats;

    public StrategyCfg(String appkey, int[] funIds, int entranceId, boolean openedStats) {
        this.appkey = appkey;
        StringBuilder ids = new StringBuilder();
        for (int i = 0; funIds != null && i < funIds.length; i++) {
            if (i > 0) {
                ids.append(',');
            }
            ids.append(funIds[i]);
        }
        this.funIds = ids.toString();
        this.entranceId = entranceId;
        this.openedStats = openedStats;
    }

    /** The requested strategy ids, comma separated. */
    public String getFunIds() {
        return funIds;
    }

    public String getAppkey() {
        return appkey;
    }

    public int getEntranceId() {
        return entranceId;
    }

    public boolean isOpenedStats() {
        return openedStats;
    }
}
