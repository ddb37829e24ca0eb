/*
 * Renders one recommended article as a clickable card and opens its detail screen on tap. The
 * constructor stores the article and builds the view at once. Style 1 inflates a one-image layout,
 * and any other style a three-image layout; images load through GlideHelper and the title gets a
 * bold font. A click picks the detail activity by the same style value. When the hosting context
 * is FaceReportActivity, the click first records an analytics event.
 */
package com.torvavel.horoscope.widget.recommend;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvavel.horoscope.R;
import com.torvavel.horoscope.bean.ArticleBean;
import com.torvavel.horoscope.imageloader.GlideHelper;
import com.torvavel.horoscope.ui.main.article.ArticleDetailActivity;
import com.torvavel.horoscope.ui.main.article.ArticleDetailStyleMoreActivity;
import com.torvavel.horoscope.ui.main.face.report.FaceReportActivity;
import com.torvavel.horoscope.util.FontManager;
import com.mirerel.facesecret.analytics.EventTracker;

import java.util.List;

public class RecommentActicleView extends FrameLayout implements View.OnClickListener {
    private ArticleBean.ArticleDataBean article;

    public RecommentActicleView(Context context, ArticleBean.ArticleDataBean article) {
        super(context);
        this.article = article;
        initView();
    }


    private void initView() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        // isDestroyed exists only from API 17, hence the version check. For a destroyed activity
        // the card stays empty and never gets a click listener.
        if (context instanceof Activity && Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (((Activity) context).isDestroyed()) {
                return;
            }
        }

        View root;
        ImageView iv1, iv2, iv3;
        TextView tv;
        // The image list must hold at least one entry for style 1 and at least three for other
        // styles, because indexes 0 to 2 are read without checks.
        List<ArticleBean.ArticleDataBean.ImgBean> imgBeans = article.getImg();
        if (article.getStyle() == 1) {
            root = inflate(context, R.layout.item_article, this);
            tv = (TextView) root.findViewById(R.id.tv_content);
            iv1 = (ImageView) root.findViewById(R.id.iv);
        } else {
            root = inflate(context, R.layout.item_article_more, this);
            tv = (TextView) root.findViewById(R.id.tv_content);
            iv1 = (ImageView) root.findViewById(R.id.iv1);
            iv2 = (ImageView) root.findViewById(R.id.iv2);
            iv3 = (ImageView) root.findViewById(R.id.iv3);
            GlideHelper.withAppContext(context).load(imgBeans.get(1).getUrl()).into(iv2);
            GlideHelper.withAppContext(context).load(imgBeans.get(2).getUrl()).centerCrop().into(iv3);
        }
        GlideHelper.withAppContext(context).load(imgBeans.get(0).getUrl()).centerCrop().into(iv1);
        tv.setText(article.getTitle());
        setBackgroundColor(0xffffffff);

        setOnClickListener(this);

        FontManager.applyMerriweatherBold(tv);
    }

    @Override
    public void onClick(View v) {
        if (getContext() instanceof FaceReportActivity) {
            reportClick(article.getId());
        }

        if (article.getStyle() == 1) {
            // The style value must match the one used in initView, so each layout opens its
            // matching detail screen.
            ArticleDetailActivity.start(getContext(), article.getId(), article.getType());
        } else {
            ArticleDetailStyleMoreActivity.start(getContext(), article.getId(), article.getType());
        }
    }

    private void reportClick(int index) {
        // The article id is passed in and mapped to a label: 0 gives "zodiac", 1 gives "hottest",
        // and any other id, for example 7, gives "love/sex".
        EventTracker.track("report", "recomArticle", "click", "free", index == 0 ? "zodiac" : (index == 1 ? "hottest" : "love/sex"));
    }
}
