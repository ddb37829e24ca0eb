/*
 * Binds article beans into a list whose only row layout is item_horizontal_article. The adapter
 * base calls convert for each row, which rounds the image corners, sets and styles the title, and
 * loads the article's first image with Glide.
 */
package com.torvavel.horoscope.ui.main.face;

import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrato.ui.view.RoundImageView;
import com.torvavel.horoscope.R;
import com.torvavel.horoscope.bean.ArticleBean;
import com.torvavel.horoscope.imageloader.GlideHelper;
import com.torvavel.horoscope.util.FontManager;
import com.mirerel.facesecret.adapter.BaseQuickAdapter;
import com.mirerel.facesecret.adapter.BaseViewHolder;
import com.mirerel.facesecret.ViewUtils.DensityUtils;

import java.util.List;

public class ArticleAdapter extends BaseQuickAdapter<ArticleBean.ArticleDataBean, BaseViewHolder> {

    public ArticleAdapter(List<ArticleBean.ArticleDataBean> data) {
        super(data);
        // Only view type 1 is registered, so every article row inflates this one layout.
        addItemType(1, R.layout.item_horizontal_article);
    }

    @Override
    protected void convert(BaseViewHolder helper, ArticleBean.ArticleDataBean item) {
        // The row's root view is cast to RelativeLayout, so item_horizontal_article must have a
        // RelativeLayout at its root.
        RelativeLayout rootView = (RelativeLayout) helper.convertView;
        RoundImageView imageView = rootView.findViewById(R.id.iv_content);
        // The radius is converted from dp, so the 9 dp corners look the same size on every screen
        // density.
        imageView.setRadius(DensityUtils.dpToPx(9.0F));

        helper.setText(R.id.tv_title, item.getTitle());
        TextView textView = rootView.findViewById(R.id.tv_title);
        FontManager.applyAvenirMedium(textView);

        // Only the first image is used. getImg() must return a list with at least one entry,
        // because get(0) on an empty list throws.
        GlideHelper.withAppContext(mContext).
                load(item.getImg().get(0).getUrl()).
                centerCrop().into(imageView);
    }
}
