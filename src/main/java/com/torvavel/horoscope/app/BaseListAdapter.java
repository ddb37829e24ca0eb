package com.torvavel.horoscope.app;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a plain list. Subclasses create and bind holders; when an
 * ItemClickHelper is set, a tap on any row is passed to it. setItems only swaps the list: call
 * refresh (or another notify) to redraw.
 */
public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected List<T> dataList = new ArrayList<>();
    private ItemClickHelper itemClickHelper;

    protected abstract RecyclerView.ViewHolder createHolder(ViewGroup group, int viewType);

    protected abstract void bindHolder(RecyclerView.ViewHolder holder, int position);

    public void setItems(List<T> items) {
        dataList = items == null ? new ArrayList<T>() : items;
    }

    public List<T> getItems() {
        return dataList;
    }

    public int getSize() {
        return dataList.size();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void setItemClickListener(ItemClickHelper helper) {
        this.itemClickHelper = helper;
    }

    /**
     * The id reported for a row; the position unless a subclass says otherwise.
     */
    public long getItemIdAt(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return getItemIdAt(position);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = createHolder(parent, viewType);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickHelper != null) {
                    itemClickHelper.dispatchItemClick(v);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder(holder, position);
    }
}
