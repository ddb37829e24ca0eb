/*
 * Multi-item entry with the fixed type 104 that carries a title, a description, an item id and up
 * to two icon resource ids. Three constructors set a growing number of these fields, and any icon
 * id not passed stays 0. Ordering comes from the inherited index.
 */
package com.torvavel.horoscope.bean;

public class FaceScanBeanNew extends MultiItemIndexEntity {
    private String mTitle;
    private String mDescription;
    private int mItemId;
    private int mIconResId;
    private int mIconResId2;

    /**
     * Both icon ids stay 0 here.
     */
    public FaceScanBeanNew(String title , String description , int itemId) {
        mTitle = title;
        mDescription = description;
        mItemId = itemId;
    }

    /**
     * The second icon id stays 0 here.
     */
    public FaceScanBeanNew(String title , String description , int itemId ,int iconResId) {
        mTitle = title;
        mDescription = description;
        mItemId = itemId;
        mIconResId = iconResId;
    }

    public FaceScanBeanNew(String title , String description , int itemId ,int iconResId ,int iconResId2) {
        mTitle = title;
        mDescription = description;
        mItemId = itemId;
        mIconResId = iconResId;
        mIconResId2 = iconResId2;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public int getItemId() {
        return mItemId;
    }

    @Override
    public int getItemType() {
        return 104;
    }

    public int getIconResId() {
        return mIconResId;
    }

    public int getIconResId2() {
        return mIconResId2;
    }

    public void setIconResId(int iconResId) {
        mIconResId = iconResId;
    }

    /**
     * Despite the argument name, this sets the second icon id.
     */
    public void setIconResId2(int iconResId) {
        mIconResId2 = iconResId;
    }

    @Override
    public String toString() {
        return "FaceScanBeanNew{" +
                "mTitle='" + mTitle + '\'' +
                ", mDescription='" + mDescription + '\'' +
                ", mItemId=" + mItemId +
                ", mIconResId=" + mIconResId +
                ", mIconResId2=" + mIconResId2 +
                '}';
    }
}
