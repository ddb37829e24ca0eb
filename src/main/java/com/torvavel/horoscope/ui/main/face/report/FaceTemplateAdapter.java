/*
 * Shows a list of face swap templates, each row with a rounded thumbnail loaded from the item's
 * URL and a name label. Exactly one row can be drawn as selected, and the adapter tracks which one
 * in selectedPosition. Callers set it through setSelectedPosition, which redraws every row so the
 * old highlight clears.
 */
package com.torvavel.horoscope.ui.main.face.report;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torvavel.horoscope.R;
import com.torvavel.horoscope.app.BaseListAdapter;
import com.torvavel.horoscope.bean.SwapItemBean;
import com.torvavel.horoscope.imageloader.ImageLoader;
import com.torvavel.horoscope.widget.FontTextView;
import com.torvavel.horoscope.widget.RoundSketchImageView;
import com.mirerel.facesecret.ViewUtils.DensityUtils;

public class FaceTemplateAdapter extends BaseListAdapter<SwapItemBean> {
    /**
     * A value of -1 matches no adapter position, so no row is highlighted until
     * setSelectedPosition is called.
     */
    private int selectedPosition = -1;

    @Override
    protected RecyclerView.ViewHolder createHolder(ViewGroup group, int viewType) {
        View view = LayoutInflater.from(group.getContext())
                .inflate(R.layout.item_face_template, group, false);
        return new FaceTemplateViewHolder(view);
    }

    @Override
    protected void bindHolder(RecyclerView.ViewHolder holder, int position) {
        FaceTemplateViewHolder viewHolder = (FaceTemplateViewHolder) holder;
        SwapItemBean item = dataList.get(position);
        // A null item returns early and leaves the recycled holder showing whatever it last
        // displayed.
        if (item == null) {
            return;
        }
        // The 5 dp corner radius is converted to pixels for the current screen density before
        // being applied to the thumbnail.
        viewHolder.ivTemplate.setRadius(DensityUtils.dpToPx(5.0F));
        ImageLoader.loadUrlSimple(viewHolder.ivTemplate.getContext(),
                item.getUrl(), viewHolder.ivTemplate);
        // Concatenating with an empty string gives setText a String; a null template name shows as
        // the text "null".
        viewHolder.tvName.setText("" + item.getTemplateName());
        // Each branch sets both the color and the visibility, so a recycled holder never keeps a
        // highlight from the row it showed before.
        if (selectedPosition == position) {
            viewHolder.tvName.setTextColor(Color.parseColor("#FFFF4A9B"));
            viewHolder.tvName.setFontStyle(2);
            viewHolder.selectBg.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvName.setTextColor(Color.parseColor("#FF787993"));
            viewHolder.tvName.setFontStyle(3);
            viewHolder.selectBg.setVisibility(View.GONE);
        }
    }

    /**
     * notifyDataSetChanged rebinds every row, not just the old and new ones, so both highlights
     * update in one call.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public long getItemIdAt(int position) {
        return 0;
    }

    /**
     * The row's subviews are filled by the generated ViewBinder when the constructor runs
     * ButterKnife.bind.
     */
    class FaceTemplateViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.iv_template)
        RoundSketchImageView ivTemplate;
        @Bind(R.id.tv_name)
        FontTextView tvName;
        @Bind(R.id.select_bg)
        ImageView selectBg;

        public FaceTemplateViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


}
