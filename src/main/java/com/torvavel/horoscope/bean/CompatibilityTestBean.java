/*
 * Multi-item entry whose type can be set at runtime and starts at 0, so one class can fill several
 * row kinds.
 */
package com.torvavel.horoscope.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class CompatibilityTestBean implements MultiItemEntity {
    private int mItemType = 0;
    @Override
    public int getItemType() {
        return mItemType;
    }

    public void setItemType(int itemType) {
        mItemType = itemType;
    }
}
