/*
 * Renders one article content block per list row: a heading, the block's paragraphs and an
 * optional image. BaseAdapterHost inflates item_article_detail for each row and calls convert with
 * the row's holder and its block. Every view is either filled or hidden on each bind, so a reused
 * row never keeps another block's heading, text or image visible.
 */
package com.torvavel.horoscope.ui.main.article;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvavel.horoscope.R;
import com.torvavel.horoscope.bean.ActicleDetailBean;
import com.torvavel.horoscope.imageloader.GlideHelper;
import com.torvavel.horoscope.util.FontManager;
import com.mirerel.facesecret.adapter.BaseAdapterHost;
import com.mirerel.facesecret.adapter.BaseViewHolder;

import java.util.List;

public class ArticleDetailAdapter extends BaseAdapterHost<ActicleDetailBean.DataBean.ContentBean, BaseViewHolder> {
    public ArticleDetailAdapter() {
        super(R.layout.item_article_detail);
    }

    @Override
    protected void convert(BaseViewHolder helper, ActicleDetailBean.DataBean.ContentBean item) {
        // An empty or null heading hides the title view; otherwise every newline is removed, e.g.
        // "Love\nTips" shows as "LoveTips".
        String title = item.getH2();
        if (TextUtils.isEmpty(title)) {
            helper.setVisible(R.id.tv_title, false);
        } else {
            helper.setVisible(R.id.tv_title, true);
            helper.setText(R.id.tv_title, title.replace("\n", ""));
        }

        List<String> contents = item.getContent();
        if (contents != null) {
            StringBuilder buffer = new StringBuilder();
            // Paragraphs are joined with a blank line between them and none after the last, e.g.
            // [a, b, c] becomes "a\n\nb\n\nc"; an empty list yields an empty but visible text
            // view.
            for (int i = 0; i < contents.size(); i++) {
                String s = contents.get(i);
                buffer.append(s);
                if (i != contents.size() - 1) {
                    buffer.append("\n\n");
                }
            }
            helper.setText(R.id.tv_content, buffer.toString());
            helper.setVisible(R.id.tv_content, true);
        } else {
            helper.setVisible(R.id.tv_content, false);
        }

        String img = item.getImg();
        // The image loads through the app-context Glide helper only when the URL is non-empty and
        // lacks the one excluded host substring; in every other case the image view is hidden.
        if (!TextUtils.isEmpty(img) && !img.contains("giphy.com")) {
            helper.setVisible(R.id.iv, true);
            GlideHelper.withAppContext(mContext)
                    .load(img)
                    .into((ImageView) helper.getView(R.id.iv));
        } else {
            helper.setVisible(R.id.iv, false);
        }
        TextView tvTitle = (TextView) helper.getView(R.id.tv_title);
        TextView tvContent = (TextView) helper.getView(R.id.tv_content);
        // Fonts are applied on every bind, after the visibility and text updates.
        FontManager.applyMerriweatherRegular(tvTitle);
        FontManager.applyMerriweatherLight(tvContent);
    }
}
