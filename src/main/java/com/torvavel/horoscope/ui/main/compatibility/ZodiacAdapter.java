/*
 * Lists zodiac signs in a recycler. Each row shows the sign's small icon, name and date range.
 * Tapping a row reports the sign's id and the icon's current screen position to the
 * PositionListener given at construction.
 */
package com.torvavel.horoscope.ui.main.compatibility;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.torvavel.horoscope.R;
import com.torvavel.horoscope.bean.ZodiacBean;
import com.mirerel.facesecret.adapter.BaseQuickAdapter;
import com.mirerel.facesecret.adapter.BaseViewHolder;

import java.util.ArrayList;

public class ZodiacAdapter extends BaseQuickAdapter<MultiItemEntity, BaseViewHolder> {

    private Context context;
    private PositionListener clickListener;

    public ZodiacAdapter(Context context, PositionListener clickListener) {
        super(new ArrayList<>());
        this.context = context;
        this.clickListener = clickListener;

        // Only view type 0 is registered, and convert fills only that type.
        addItemType(0, R.layout.item_zodiac_compatibility);
    }

    @Override
    protected void convert(BaseViewHolder helper, final MultiItemEntity item) {
        switch (helper.getViewType()) {
            case 0: {
                // Items of view type 0 are assumed to be ZodiacBean instances. Any other
                // MultiItemEntity under that type would fail this cast.
                final ZodiacBean zodiac = (ZodiacBean) item;

                final ImageView icon = (ImageView) helper.getView(R.id.item_zodiac_img);
                // Rows are recycled, so each bind replaces the row's listener with one that
                // captures the zodiac now shown.
                helper.getView(R.id.lly_content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The icon's position is read when the click happens, so it reflects the
                        // list's current scroll offset.
                        int[] location = new int[2];
                        icon.getLocationOnScreen(location);
                        clickListener.onZodiacSelected(zodiac.getId(), location[0], location[1]);
                    }
                });

                icon.setImageDrawable(context.getResources().getDrawable(zodiac.getIconSmallId()));
                ((TextView) helper.getView(R.id.item_zodiac_name)).setText(zodiac.getName());
                ((TextView) helper.getView(R.id.item_zodiac_date)).setText(zodiac.getDate());
            }
        }
    }
}
