package com.mirerel.facesecret.adapter;

import android.util.SparseIntArray;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * Adapter whose rows take their layout from the item's type: each type is registered with
 * {@link #addItemType}, and the row's view type is the item type. A type with no layout gets an
 * empty view and binds nothing visible.
 */
public abstract class BaseQuickAdapter<T extends MultiItemEntity, VH extends BaseViewHolder> extends BaseAdapterHost<T, VH> {

    private final SparseIntArray layouts = new SparseIntArray();

    public BaseQuickAdapter(List<T> data) {
        super(data);
    }

    protected void addItemType(int type, int layoutResId) {
        layouts.put(type, layoutResId);
    }

    @Override
    protected int getDefItemViewType(int position) {
        T item = mData.get(position);
        return item != null ? item.getItemType() : 0;
    }

    @Override
    protected int getLayoutId(int viewType) {
        return layouts.get(viewType, 0);
    }
}
