/*
 * Base for adapter entries that adds a sort index; compareTo orders entries by ascending index.
 */
package com.torvavel.horoscope.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public abstract class MultiItemIndexEntity implements MultiItemEntity, Comparable<MultiItemIndexEntity> {
    /**
     * Defaults to 99, so entries that are never given an index sort after those with smaller
     * indices.
     */
    private int mIndex = 99;

    public int getIndex() {
        return mIndex;
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    @Override
    public int compareTo(MultiItemIndexEntity o) {
        // For example, index 3 against the default 99 gives -96, so the entry with index 3 sorts
        // first; equal indices compare as 0.
        return this.mIndex - o.mIndex;
    }
}
