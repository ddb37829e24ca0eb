/*
 * Shows an article as a swipeable image pager above one text panel. Each content item supplies an
 * image, an h2 heading and a list of paragraphs. initViews looks up the base-class views directly
 * in the activity layout and hooks the pager and the scroll view. setContent stores contentList,
 * sizes the pager from the items' image ratios, installs an ImagePagerAdapter and shows the first
 * item. Swipes and the arrow buttons both route through showPage, which rewrites the index,
 * heading and text for the selected item.
 */
package com.torvavel.horoscope.ui.main.article;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.torvavel.horoscope.R;
import com.torvavel.horoscope.bean.ActicleDetailBean;
import com.torvavel.horoscope.imageloader.GlideHelper;
import com.torvavel.horoscope.widget.FontTextView;
import com.torvavel.horoscope.widget.MyScrollView;
import com.torvavel.horoscope.widget.recommend.RecommentActicleContainer;
import com.mirerel.facesecret.analytics.EventTracker;
import com.mirerel.facesecret.ViewUtils;

import java.util.List;

public class ArticleDetailStyleMoreActivity extends BaseArticleDetailActivity {

    @Bind(R.id.tv_index)
    FontTextView mTvIndex;
    @Bind(R.id.tv_h2_title)
    FontTextView mTvH2Title;
    @Bind(R.id.tv_content)
    FontTextView mTvContent;
    @Bind(R.id.scroll_view)
    MyScrollView mScrollView;

    /**
     * Looked up with findViewById in initViews rather than bound by ButterKnife.
     */
    private ViewPager viewPager;

    public static void start(Context context, int id, String type) {
        Intent starter = new Intent(context, ArticleDetailStyleMoreActivity.class);
        starter.putExtra("ACTILE_TYPE", type);
        starter.putExtra("ACTILE_ID", id);
        context.startActivity(starter);
    }

    @Override
    void initViews() {
        headlineText = (TextView) findViewById(R.id.tv_title_more);
        dateText = (TextView) findViewById(R.id.tv_date);
        sourceText = (TextView) findViewById(R.id.tv_author);
        likeIcon = (ImageView) findViewById(R.id.iv_like);
        likeIcon.setOnClickListener(likeClickListener);
        likeCountText = (TextView) findViewById(R.id.tv_like_num);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Swipes land here. It uses contentList, which is only set in setContent.
                showPage(contentList.get(position));
            }
        });
        recommendList = (RecommentActicleContainer) findViewById(R.id.recomment_acticle_container);
        bottomView = findViewById(R.id.divider);
        recommendContainer = findViewById(R.id.rl_recommend);
        faceScanButton = findViewById(R.id.lly_out_content);
        subtitleText = (TextView) findViewById(R.id.tv_title);


        if (ArticleLikeStore.isLiked(articleId)) {
            likeIcon.setSelected(true);
        }
        mScrollView.setOnScrollListener(new MyScrollView.OnScrollListener() {
            private int threshold = ViewUtils.DensityUtils.dpToPx(100.0F);

            @Override
            public void onScrolled(int y) {
                // y is the offset reported by MyScrollView. With a 300 px threshold, y = 75 gives
                // alpha 0.25.
                float alpha = y < threshold ? y * 1.0f/threshold : 1.0f;
                toolbarTitle.setAlpha(alpha);
            }
        });
    }


    @Override
    void setContent(List<ActicleDetailBean.DataBean.ContentBean> contentBeans) {
        // Kept in the field so the page listener, the arrows and showPage can index into the same
        // list.
        contentList = contentBeans;
        // Pager height follows the tallest image ratio, at least half the width
        float prop = 0.5f;
        for (ActicleDetailBean.DataBean.ContentBean contentBean : contentList) {
            // Expected as "width,height". For example "600,900" gives a ratio of 1.5, which beats
            // the 0.5 floor.
            String imgSize = contentBean.getImg_size();
            if (!TextUtils.isEmpty(imgSize)) {
                String[] wh = imgSize.split(",");
                int w = Integer.parseInt(wh[0]);
                int h = Integer.parseInt(wh[1]);
                float tempProp = h * 1.0f / w;
                if (tempProp > prop) {
                    prop = tempProp;
                }
            }
        }
        int width = ViewUtils.DensityUtils.getScreenWidth();
        ViewGroup.LayoutParams params = viewPager.getLayoutParams();
        // The height is the screen width times the largest ratio, e.g. 1080 × 1.5 = 1620 px.
        params.height = (int) (width * prop);

        ImagePagerAdapter adapter = new ImagePagerAdapter(contentList);
        viewPager.setAdapter(adapter);
        // Fills the text panel for the first page straight away.
        showPage(contentList.get(0));
    }

    @Override
    protected void onShareShown() {
        // Sends the same analytics event that the list-style screen sends when its list reaches
        // the end.
        EventTracker.track("Reading", "likeArticle", "show", ArticleSourceNames.sourceKey(articleUrl));
    }

    @OnClick(R.id.iv_prev)
    public void onPrevClick(View view) {
        int position = viewPager.getCurrentItem();
        // On the first page there is nothing before it, so the tap is ignored.
        if (position == 0) {
            return;
        }
        position --;
        // showPage reads getCurrentItem for the index text, so the pager has to move before it is
        // called.
        viewPager.setCurrentItem(position);
        showPage(contentList.get(position));
    }

    @OnClick(R.id.iv_next)
    public void onNextClick(View view) {
        int position = viewPager.getCurrentItem();
        // On the last page the tap is ignored.
        if (position == contentList.size() - 1) {
            return;
        }
        position ++;
        viewPager.setCurrentItem(position);
        showPage(contentList.get(position));
    }

    public void showPage(ActicleDetailBean.DataBean.ContentBean contentBean) {
        // The index is shown 1-based, e.g. item 0 of 5 reads "1/5".
        mTvIndex.setText((viewPager.getCurrentItem() + 1) + "/" + contentList.size());
        mTvH2Title.setText(contentBean.getH2());
        mScrollView.setVisibility(View.VISIBLE);
        List<String> p = contentBean.getContent();
        StringBuilder sb = new StringBuilder();
        // Each paragraph is followed by a newline, and trim then drops the trailing one.
        for (String i : p) {
            sb.append(i).append("\n");
        }
        mTvContent.setText(sb.toString().trim());
    }

    @Override
    int getLayoutId() {
        return R.layout.activity_acticle_detail_more;
    }

    /**
     * Builds one image page per content item from the list passed in.
     */
    private static class ImagePagerAdapter extends PagerAdapter {

        private List<ActicleDetailBean.DataBean.ContentBean> articles;

        public ImagePagerAdapter(List<ActicleDetailBean.DataBean.ContentBean> articles) {
            this.articles = articles;
        }

        @Override
        public int getCount() {
            return articles.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Each page's ImageView is its own key object, as instantiateItem returns it.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new ImageView is made for each page. The default_image background shows until
            // Glide's load arrives.
            ImageView imageView = new ImageView(container.getContext());
            imageView.setBackgroundResource(R.drawable.default_image);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            GlideHelper.withView(container).load(articles.get(position).getImg()).centerCrop().into(imageView);

            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view that instantiateItem added for this position.
            container.removeView((View) object);
        }

    }

}
