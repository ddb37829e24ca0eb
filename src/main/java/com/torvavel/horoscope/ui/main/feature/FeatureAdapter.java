/*
 * Backs a GridView of feature tiles. The list passed to setItems drives the count, the ids and the
 * row views, and a tap on a tile goes to the OnItemClickListener, if one is set, with the item id,
 * position and clicked view. Each recycled row keeps its child views in an ItemViewHolder stored
 * as the row's tag. When the adapter was built with a Fragment and the inflated row is a
 * FeatureItemStatisticLinearLayout, that row is also given the fragment and the item id.
 */
package com.torvavel.horoscope.ui.main.feature;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvavel.horoscope.R;
import com.torvavel.horoscope.ui.FeatureItemStatisticLinearLayout;
import com.torvavel.horoscope.util.FontManager;

import java.util.List;

public class FeatureAdapter extends BaseAdapter {
    /**
     * Null until setItems is first called. Every accessor checks for null except getView, which
     * the grid only calls for positions below getCount.
     */
    private List<FeatureItem> items;
    private OnItemClickListener clickListener;
    /**
     * May be null, in which case rows skip the statistic-layout setup in getView.
     */
    private Fragment fragment;

    public FeatureAdapter(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        if (items == null) {
            return 0;
        } else {
            return items.size();
        }
    }

    public FeatureItem getFeature(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getFeature(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns -1 when there is no list. Otherwise it returns the FeatureItem id, which is also
        // the action value handed to the click listener.
        return items == null ? -1 : items.get(position).getId();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final FeatureItem item = items.get(position);

        ItemViewHolder vh;
        // A null convertView means there is no row to reuse. The row is inflated with attachToRoot
        // false so the parent's layout params apply without adding the view, and the lookups are
        // cached in the tag.
        if (convertView == null) {
            vh = new ItemViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_common_feature, parent, false);
            vh.rootView = convertView;
            vh.icon = convertView.findViewById(R.id.feature_icon);
            vh.titleView = convertView.findViewById(R.id.feature_title);
            convertView.setTag(vh);
        } else {
            vh = (ItemViewHolder) convertView.getTag();
        }

        // This runs on both fresh and recycled rows, so a reused row is retargeted to the current
        // item id.
        if (fragment != null && convertView instanceof FeatureItemStatisticLinearLayout) {
            FeatureItemStatisticLinearLayout ivm = (FeatureItemStatisticLinearLayout) convertView;
            ivm.setFragment(fragment);
            ivm.setType(item.getId());
        }

        vh.icon.setImageResource(item.getIconRes());
        vh.titleView.setText(item.getTitle());

        // The listener is replaced on every bind because a recycled row may now show a different
        // item and position. The captured final values tie the click to this binding.
        vh.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onItemClick(item.getId(), position, view);
                }
            }
        });

        FontManager.applyAvenirMedium(vh.titleView);

        return convertView;
    }

    /**
     * The old list is emptied in place before being dropped, so anyone else holding it sees it
     * empty. Passing the instance already held therefore leaves the adapter showing no items.
     */
    public void setItems(List<FeatureItem> items) {
        if (this.items != null) {
            this.items.clear();
            this.items = null;
        }
        this.items = items;
        notifyDataSetChanged();
    }

    public void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }


    class ItemViewHolder {
        public ImageView icon;
        public TextView titleView;
        public View rootView;
    }

    public interface OnItemClickListener {
        void onItemClick(int action, int position, View view);
    }
}
