/*
 * Multi-item entry with the fixed type 103 that carries an item id, a title, an image path and two
 * integer scores. The constructor sets all of them, setters can change them later, and ordering
 * comes from the inherited index.
 */
package com.torvavel.horoscope.bean;

public class DailyFaceBean extends MultiItemIndexEntity {
    private String mImgPath;
    private String mTitle;
    private int mCharmScore;
    private int mItemId;
    private int mSuccessScore;

    /**
     * The arguments come in the order itemId, title, imgPath, charmScore, successScore, which is
     * not the order of the fields, so callers must follow this signature.
     */
    public DailyFaceBean(int itemId ,String title,String imgPath , int charmScore, int successScore) {
        mTitle = title;
        mItemId = itemId;
        mImgPath = imgPath;
        mCharmScore = charmScore;
        mSuccessScore = successScore;
    }

    public void setItemId(int itemId) {
        this.mItemId = itemId;
    }

    public String getImgPath() {
        return mImgPath;
    }

    public void setImgPath(String imgPath) {
        mImgPath = imgPath;
    }

    public int getCharmScore() {
        return mCharmScore;
    }

    public void setCharmScore(int charmScore) {
        mCharmScore = charmScore;
    }

    public int getSuccessScore() {
        return mSuccessScore;
    }

    public void setSuccessScore(int successScore) {
        this.mSuccessScore = successScore;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public int getItemId() {
        return mItemId;
    }

    @Override
    public int getItemType() {
        return 103;
    }
}
