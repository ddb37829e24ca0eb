/*
 * Binds each zodiac item to a grid cell showing its icon, name and date text, and forwards a tap
 * on the cell to the OnZodiacSelectListener with that item's id. Items come in later through
 * setNewData; the constructor starts the adapter with an empty list.
 */
package com.torvavel.horoscope.ui.main.zodiacselect;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.torvavel.horoscope.R;
import com.torvavel.horoscope.bean.ZodiacBean;
import com.torvavel.horoscope.util.FontManager;
import com.mirerel.facesecret.adapter.BaseQuickAdapter;
import com.mirerel.facesecret.adapter.BaseViewHolder;

import java.util.ArrayList;

public class ZodiacSelectAdapter extends BaseQuickAdapter<MultiItemEntity, BaseViewHolder> {
    private OnZodiacSelectListener listener;
    private Context context;



    public ZodiacSelectAdapter(Context context, OnZodiacSelectListener listener) {
        super(new ArrayList<>());
        this.context = context;
        this.listener = listener;
        // Only view type 0 is registered, and convert handles no other type, so cells of any other
        // type are left unbound.
        addItemType((0), R.layout.item_zodiac_select);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, final MultiItemEntity bg) {
        switch (baseViewHolder.getItemViewType()) {
            case 0:
                final ZodiacBean zodiacBean = (ZodiacBean) bg;
                // The click listener is set again on every bind, so a recycled cell reports the id
                // of the item it now shows rather than an earlier one.
                baseViewHolder.getView(R.id.lly_content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onZodiacSelected(zodiacBean.getId());
                    }
                });
                ((ImageView) baseViewHolder.getView(R.id.item_zodiac_img)).setImageDrawable(context.getResources().getDrawable(zodiacBean.getIconSelect()));
                TextView nameTxv = baseViewHolder.getView(R.id.item_zodiac_name);
                nameTxv.setText(zodiacBean.getName());
                TextView dateTxv = baseViewHolder.getView(R.id.item_zodiac_date);
                dateTxv.setText(zodiacBean.getDate());

                // The font is applied on each bind, because a recycled view may come from any
                // earlier item.
                FontManager.applyAvenirMediumAll(nameTxv,dateTxv);
                break;
        }
    }
}
