/*
 * Turns a click on a RecyclerView child view into a callback that carries the child's position and
 * the adapter's item id for that position. The caller must send child clicks to dispatchItemClick,
 * which does nothing until the RecyclerView, adapter and listener are all set.
 */
package com.torvavel.horoscope.app;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ItemClickHelper {

    private OnItemClickListener listener;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;

    public ItemClickHelper(RecyclerView recyclerView, RecyclerView.Adapter adapter) {
        this(recyclerView, adapter, null);
    }

    public ItemClickHelper(RecyclerView recyclerView, RecyclerView.Adapter adapter, OnItemClickListener listener) {
        this.recyclerView = recyclerView;
        this.adapter = adapter;
        this.listener = listener;
    }

    public void setListener(OnItemClickListener listener){
        // A null argument is ignored, so this method cannot clear a listener that is already set.
        if (listener != null){
            this.listener = listener;
        }
    }

    public void dispatchItemClick(View child){
        if (recyclerView == null || adapter == null || listener == null){
            return;
        }
        // The position comes from the child's layout position, not its adapter position, and that
        // value is passed straight to getItemId.
        int position = recyclerView.getChildLayoutPosition(child);
        long id = adapter.getItemId(position);
        listener.onItemClick(recyclerView, child, position, id);
    }

    public interface OnItemClickListener {
        void onItemClick(RecyclerView recyclerView, View itemView, int position, long id);
    }
}
