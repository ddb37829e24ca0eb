/*
 * Forecast row carrying content text, an author, a forecast type number and an item name; its
 * adapter item type starts at 0 and can be set, so one class serves several row kinds. It
 * implements Serializable along with the multi-item interface.
 */
package com.torvavel.horoscope.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class ForecastBean implements MultiItemEntity, Serializable{
    private String mContentText;
    private String mAuthor;
    private int mForecastType;
    private String mItemName;
    /**
     * Separate from mForecastType: this one picks the adapter row kind, while the other is plain
     * stored data.
     */
    private int mItemType = 0;

    public String getContentText() {
        return mContentText;
    }

    public void setContentText(String contentText) {
        this.mContentText = contentText;
    }

    public int getForecastType() {
        return mForecastType;
    }

    public void setForecastType(int forecastType) {
        this.mForecastType = forecastType;
    }

    public String getAuthor() {
        return mAuthor;
    }

    public void setAuthor(String author) {
        this.mAuthor = author;
    }

    public String getItemName() {
        return mItemName;
    }

    public void setItemName(String itemName) {
        mItemName = itemName;
    }

    @Override
    public int getItemType() {
        return mItemType;
    }

    public void setItemType(int itemType) {
        mItemType = itemType;
    }
}
