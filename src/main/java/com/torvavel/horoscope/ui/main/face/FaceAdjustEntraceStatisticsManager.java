/*
 * Holds which entrance, shooting or album, led to photo adjustment, in one static field shared by
 * every caller; getEntrance returns the tag of that entrance, "shoot" until setCurrentEntrance
 * changes it.
 */
package com.torvavel.horoscope.ui.main.face;

public class FaceAdjustEntraceStatisticsManager {

    public static final FaceAdjustEntraceStatisticsManager INSTANCE = new FaceAdjustEntraceStatisticsManager();

    public static AdjustEntrance currentEntrance = AdjustEntrance.ENTRANCE_SHOOT;

    public enum AdjustEntrance{
        ENTRANCE_SHOOT("shoot"),ENTRACE_ALBUM("album");
        private String value;
        AdjustEntrance(String value){
            this.value = value;
        }
        String getValue(){
            return value;
        }
    }

    public static void setCurrentEntrance(AdjustEntrance adjustEntrance) {
        currentEntrance = adjustEntrance;
    }

    public String getEntrance() {
        return currentEntrance.getValue();
    }


}
