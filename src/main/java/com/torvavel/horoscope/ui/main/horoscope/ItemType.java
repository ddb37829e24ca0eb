/*
 * Holds one integer item type, set only through the constructor.
 */
package com.torvavel.horoscope.ui.main.horoscope;

public class ItemType {
    private int type;

    public int getType() {
        return type;
    }

    public ItemType(int type) {
        this.type = type;
    }
}
