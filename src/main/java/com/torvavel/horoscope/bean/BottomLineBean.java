/*
 * Multi-item entry with no data of its own; its only content is the fixed item type 105.
 */
package com.torvavel.horoscope.bean;

public class BottomLineBean extends MultiItemIndexEntity {
    @Override
    public int getItemType() {
        return 105;
    }
}
