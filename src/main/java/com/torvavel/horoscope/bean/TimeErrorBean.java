/*
 * Marks a list row that carries no data beyond its item type, which stays 0 until setItemType
 * changes it.
 */
package com.torvavel.horoscope.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class TimeErrorBean implements MultiItemEntity {
    @Override
    public int getItemType() {
        return mItemType;
    }

    private int mItemType = 0;

    public void setItemType(int itemType) {
        this.mItemType = itemType;
    }
}
