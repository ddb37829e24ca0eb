/*
 * Holds a baby sex id, an ethnicity string and an item id, with plain getters and setters.
 */
package com.torvavel.horoscope.bean;

public class BabyInputBean {

    /**
     * Starts at 1 unless setBabySex changes it; the getter and setter names drop the Id suffix but
     * read and write this field.
     */
    private int mBabySexId = 1;

    private String mBabyEthnicity;
    private String mItemId;

    public String getBabyEthnicity() {
        return mBabyEthnicity;
    }

    public void setBabyEthnicity(String babyEthnicity) {
        mBabyEthnicity = babyEthnicity;
    }

    public int getBabySex() {
        return mBabySexId;
    }

    public void setBabySex(int babySex) {
        this.mBabySexId = babySex;
    }

    public String getItemId() {
        return mItemId;
    }

    public void setItemId(String itemId) {
        mItemId = itemId;
    }
}
