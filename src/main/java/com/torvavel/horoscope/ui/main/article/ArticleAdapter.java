/*
 * Binds article entries to two card layouts: type 1 shows a title and one image, and type 2 shows
 * a title over three equal-height images whose height is set when the row view is created. Each
 * bind also reports a "show" analytics event keyed by the article's source. Until
 * flushPendingReports() is called, the article URLs are only buffered in pendingUrls. After that
 * call the flag stays off, so binds before the flush are reported together at flush time and later
 * binds are reported at once.
 */
package com.torvavel.horoscope.ui.main.article;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.torvavel.horoscope.R;
import com.torvavel.horoscope.bean.ArticleBean;
import com.torvavel.horoscope.imageloader.GlideHelper;
import com.mirerel.facesecret.analytics.EventTracker;
import com.mirerel.facesecret.ViewUtils.DensityUtils;
import com.mirerel.facesecret.adapter.BaseQuickAdapter;
import com.mirerel.facesecret.adapter.BaseViewHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ArticleAdapter extends BaseQuickAdapter<MultiItemEntity, BaseViewHolder> {
    private int cardHeight = DensityUtils.dp(150.0F);
    private int position;

    /**
     * Items report their type through getItemType(), and the values 1 and 2 registered here must
     * match the case labels in convert().
     */
    public ArticleAdapter() {
        super(new ArrayList<>());
        addItemType(1, R.layout.item_article);
        addItemType(2, R.layout.item_article_more);
    }

    @Override
    public void addData(Collection<? extends MultiItemEntity> newData) {
        super.addData(newData);
    }

    // While collecting, "show" events are buffered and sent later by flushPendingReports()
    private boolean collecting = true;
    private List<String> pendingUrls = new ArrayList<>();

    @Override
    protected View getItemView(int viewType, ViewGroup parent) {
        // The incoming int is compared against the layout registered for type 2. The three image
        // slots share the screen width minus 30dp, so a 1080px screen at density 3 gives (1080 -
        // 90) / 3 = 330px per image. Only the height is set, and the width comes from the layout.
        View view = super.getItemView(viewType, parent);
        if (viewType == R.layout.item_article_more) {
            int width = DensityUtils.screenWidth();
            int h = (width - DensityUtils.dp(30.0F)) / 3;
            ViewGroup.LayoutParams lpi1 = view.findViewById(R.id.iv1).getLayoutParams();
            lpi1.height = h;
            ViewGroup.LayoutParams lpi2 = view.findViewById(R.id.iv2).getLayoutParams();
            lpi2.height = h;
            ViewGroup.LayoutParams lpi3 = view.findViewById(R.id.iv3).getLayoutParams();
            lpi3.height = h;
        }
        return view;
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        switch (item.getItemType()) {
            case 1: {
                ArticleBean.ArticleDataBean bean = (ArticleBean.ArticleDataBean) item;
                // Only adapter position 0 gets the top card background and every other row gets
                // the middle one, so the choice depends on where the row sits when it is bound.
                if (helper.getPosition() == 0) {
                    helper.getView(R.id.rly_bg).setBackground(mContext.getResources().getDrawable(R.drawable.bg_article_card_top));
                } else {
                    helper.getView(R.id.rly_bg).setBackground(mContext.getResources().getDrawable(R.drawable.bg_article_card_mid));
                }
                helper.setText(R.id.tv_content, bean.getTitle());
                // Only the first image is used, and an empty image list throws here.
                GlideHelper.withAppContext(mContext).load(bean.getImg().get(0).getUrl()).centerCrop().into((ImageView) helper.getView(R.id.iv));
                if (!collecting) {
                    EventTracker.track("Reading", "article", "show", ArticleSourceNames.sourceKey(bean.getUrl()));
                } else {
                    // Each bind adds an entry, so a row bound twice while collecting is buffered
                    // twice and later reported twice.
                    pendingUrls.add(bean.getUrl());
                }
                break;
            }
            case 2: {
                ArticleBean.ArticleDataBean bean = (ArticleBean.ArticleDataBean) item;
                helper.setText(R.id.tv_content, bean.getTitle());
                // Type 2 reads indices 0 to 2, so an article with fewer than three images throws
                // IndexOutOfBoundsException.
                List<ArticleBean.ArticleDataBean.ImgBean> pics = bean.getImg();
                GlideHelper.withAppContext(mContext).load(pics.get(0).getUrl()).centerCrop().into((ImageView) helper.getView(R.id.iv1));
                GlideHelper.withAppContext(mContext).load(pics.get(1).getUrl()).centerCrop().into((ImageView) helper.getView(R.id.iv2));
                GlideHelper.withAppContext(mContext).load(pics.get(2).getUrl()).centerCrop().into((ImageView) helper.getView(R.id.iv3));
                if (!collecting) {
                    EventTracker.track("Reading", "article", "show", ArticleSourceNames.sourceKey(bean.getUrl()));
                } else {
                    pendingUrls.add(bean.getUrl());
                }
                break;
            }
        }
    }

    public void reapplyPosition() {
        restorePosition(position);
    }

    /**
     * This does its work once. It turns the flag off, sends every buffered URL in order and then
     * drops the list. Later calls do nothing, and convert() no longer touches the list once the
     * flag is off.
     */
    public void flushPendingReports() {
        if (collecting) {
            collecting = false;
            for (String url : pendingUrls) {
                EventTracker.track("Reading", "article", "show", ArticleSourceNames.sourceKey(url));
            }
            pendingUrls.clear();
            pendingUrls = null;
        }
    }
}
