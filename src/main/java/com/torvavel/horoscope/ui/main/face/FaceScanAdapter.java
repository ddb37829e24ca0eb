/*
 * Adapter for a list of FaceScanBeanNew items, laid out with the resource passed to the
 * constructor; convert copies one item's two icon resource ids, its title and its description into
 * the views of the given holder.
 */
package com.torvavel.horoscope.ui.main.face;

import com.torvavel.horoscope.R;
import com.torvavel.horoscope.bean.FaceScanBeanNew;
import com.mirerel.facesecret.adapter.BaseAdapterHost;
import com.mirerel.facesecret.adapter.BaseViewHolder;

import java.util.List;

public class FaceScanAdapter extends BaseAdapterHost<FaceScanBeanNew, BaseViewHolder> {
    public FaceScanAdapter(int layoutResId, List<FaceScanBeanNew> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FaceScanBeanNew item) {
        helper.setImageResource(R.id.ivIcon1, item.getIconResId());
        helper.setImageResource(R.id.ivIcon2, item.getIconResId2());
        helper.setText(R.id.tvTitle, item.getTitle());
        helper.setText(R.id.tvDescription, item.getDescription());
    }
}
