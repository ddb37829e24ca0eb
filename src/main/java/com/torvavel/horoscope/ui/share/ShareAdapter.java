package com.torvavel.horoscope.ui.share;

import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvavel.horoscope.app.BaseListAdapter;

/**
 * Grid of share targets: each cell shows the target's icon above its label.
 */
public class ShareAdapter extends BaseListAdapter<ShareListItem> {

    /**
     * A grid cell for one share target.
     */
    public static class TargetItem implements ShareListItem {
        private ShareImageItem.Target target;

        public ShareImageItem.Target getTarget() {
            return target;
        }

        public void setTarget(ShareImageItem.Target target) {
            this.target = target;
        }
    }

    static class TargetHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView label;

        TargetHolder(LinearLayout cell, ImageView icon, TextView label) {
            super(cell);
            this.icon = icon;
            this.label = label;
        }
    }

    @Override
    protected RecyclerView.ViewHolder createHolder(ViewGroup group, int viewType) {
        // Density turns dp into pixels, and the int casts round down: at density 2.0 the padding
        // is 16px and the icon 96px square, and at 1.5 they are 12px and 72px.
        float density = group.getResources().getDisplayMetrics().density;
        LinearLayout cell = new LinearLayout(group.getContext());
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = (int) (8 * density);
        cell.setPadding(0, padding, 0, padding);
        // The cell goes straight into the RecyclerView, so it needs RecyclerView.LayoutParams;
        // MATCH_PARENT width lets the centered icon and label span the whole column.
        cell.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ImageView icon = new ImageView(group.getContext());
        int size = (int) (48 * density);
        cell.addView(icon, new LinearLayout.LayoutParams(size, size));

        TextView label = new TextView(group.getContext());
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        label.setGravity(Gravity.CENTER);
        // A long label stays on one line instead of wrapping, so its length does not change the
        // cell's height.
        label.setSingleLine(true);
        cell.addView(label, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new TargetHolder(cell, icon, label);
    }

    @Override
    protected void bindHolder(RecyclerView.ViewHolder holder, int position) {
        // This cast holds because createHolder returns a TargetHolder for every viewType.
        TargetHolder cell = (TargetHolder) holder;
        ShareListItem item = dataList.get(position);
        ShareImageItem.Target target = item instanceof TargetItem ? ((TargetItem) item).getTarget() : null;
        // Null is set on purpose when there is no target, so a reused cell does not keep the
        // previous target's icon or text.
        cell.icon.setImageDrawable(target != null ? target.getIcon() : null);
        cell.label.setText(target != null ? target.getLabel() : null);
    }
}
