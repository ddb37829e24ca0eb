/*
 * Node of a two-level ethnicity list: type 1 for parents and 2 for children, each with a name, an
 * id and flags for expanded, selectable and has-child state. It implements both the adapter's
 * multi-item interface and Serializable.
 */
package com.torvavel.horoscope.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class EthnicityBean implements MultiItemEntity, Serializable {
    public static final int ETHNICITY_TYPE_PARENT = 1;
    public static final int ETHNICITY_TYPE_CHILD = 2;
    /**
     * The only constructor always overwrites this default with its itemType argument.
     */
    private int mItemType = ETHNICITY_TYPE_PARENT;
    private String mItemName;
    private String mItemId;
    /**
     * A new node starts collapsed and selectable.
     */
    private boolean mExpand = false;
    private boolean mSelAble = true;
    /**
     * 是否有子节点，默认true
     */
    private boolean mHasChild = true;

    public EthnicityBean(int itemType, String itemName, String itemId) {
        mItemType = itemType;
        mItemName = itemName;
        mItemId = itemId;
    }

    @Override
    public int getItemType() {
        return mItemType;
    }

    public String getItemName() {
        return mItemName;
    }

    public String getItemId() {
        return mItemId;
    }

    public boolean isExpand() {
        return mExpand;
    }

    public void setExpand(boolean expand) {
        mExpand = expand;
    }

    public boolean isSelAble() {
        return mSelAble;
    }

    public void setSelAble(boolean selAble) {
        mSelAble = selAble;
    }

    public boolean isHasChild() {
        return mHasChild;
    }

    public void setHasChild(boolean hasChild) {
        mHasChild = hasChild;
    }
}
