/*
 * Shows an article as one RecyclerView list: a header with title and date, the content items, and
 * a footer with source, like button, recommendations and a face-scan entry. initViews inflates the
 * header and footer, assigns the base-class view fields from them, and attaches the adapter,
 * layout manager and scroll listener. setContent later fills the adapter, so initViews must run
 * first. The scroll listener fades the toolbar title in over the first 100 dp of scroll and sends
 * one analytics event each time the list settles on its last item. Time between onResume and
 * onPause is added to MainActivity's reading total.
 */
package com.torvavel.horoscope.ui.main.article;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.torvavel.horoscope.R;
import com.torvavel.horoscope.bean.ActicleDetailBean;
import com.torvavel.horoscope.ui.main.MainActivity;
import com.torvavel.horoscope.util.FontManager;
import com.torvavel.horoscope.widget.FontTextView;
import com.torvavel.horoscope.widget.recommend.RecommentActicleContainer;
import com.mirerel.facesecret.analytics.EventTracker;
import com.mirerel.facesecret.ViewUtils;

import java.util.List;

public class ArticleDetailActivity extends BaseArticleDetailActivity {

    @Bind(R.id.rv)
    RecyclerView mRv;

    private ArticleDetailAdapter adapter;
    private View headerView;

    private OffsetLinearLayoutManager layoutManager;
    /**
     * Anonymous subclass, so the canReport flag and resetPending come from ScrollReportListener,
     * while articleUrl and toolbarTitle come from the activity.
     */
    private ScrollReportListener scrollListener = new ScrollReportListener(){
        private int scrollOffset = 0;
        // 100 dp converted to pixels once, when the listener is created.
        private int threshold = ViewUtils.DensityUtils.dpToPx(100.0F);

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // Report once each time the list comes to rest on its last item
                if ((((LinearLayoutManager)recyclerView.getLayoutManager()).findLastVisibleItemPosition() == recyclerView.getLayoutManager().getItemCount()  - 1)) {
                    // Clearing the flag makes repeated idle states at the bottom send only one
                    // event until the list leaves the end.
                    if (canReport && !TextUtils.isEmpty(articleUrl)) {
                        canReport = false;
                        EventTracker.track("Reading", "likeArticle", "show", ArticleSourceNames.sourceKey(articleUrl));
                    }
                }else {
                    // Coming to rest anywhere but the last item re-arms the report.
                    canReport = true;
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // The absolute offset is read from the RecyclerView instead of summing dy, so the fade
            // does not drift.
            scrollOffset = recyclerView.computeVerticalScrollOffset();
            // With a 300 px threshold, an offset of 150 gives alpha 0.5; any offset of 300 or more
            // keeps the title fully opaque.
            float alpha = Math.abs(scrollOffset) < threshold ? Math.abs(scrollOffset)* 1.0f/threshold : 1.0f;
            toolbarTitle.setAlpha(alpha);
        }
    };

    public static void start(Context context, int id, String type) {
        Intent starter = new Intent(context, ArticleDetailActivity.class);
        starter.putExtra("ACTILE_TYPE", type);
        starter.putExtra("ACTILE_ID", id);
        context.startActivity(starter);
    }

    @Override
    void initViews() {
        adapter = new ArticleDetailAdapter();
        // Inflated without a parent, so the layout gets no parent layout params at this point.
        headerView = LayoutInflater.from(this).inflate(R.layout.head_acticle_detail, null);
        adapter.setHeaderView(headerView);
        headlineText = (TextView) headerView.findViewById(R.id.tv_title_more);
        dateText = (TextView) headerView.findViewById(R.id.tv_date);

        View footerView = LayoutInflater.from(this).inflate(R.layout.footer_acticle_detail, null);
        adapter.addFooterView(footerView);
        sourceText = (TextView) footerView.findViewById(R.id.tv_author);
        likeIcon = (ImageView) footerView.findViewById(R.id.iv_like);
        recommendContainer = footerView.findViewById(R.id.rl_recommend);
        likeIcon.setOnClickListener(likeClickListener);
        likeCountText = (TextView) footerView.findViewById(R.id.tv_like_num);
        recommendList = (RecommentActicleContainer) footerView.findViewById(R.id.recomment_acticle_container);
        bottomView = footerView.findViewById(R.id.divider);
        FontTextView recommentText = (FontTextView) footerView.findViewById(R.id.title_recommend);
        recommentText.setTypeface(FontManager.avenirHeavy);
        faceScanButton = footerView.findViewById(R.id.lly_out_content);

        subtitleText = (TextView) footerView.findViewById(R.id.tv_title);

        // Restores the liked state from the store so the icon matches before any tap.
        if (ArticleLikeStore.isLiked(articleId)) {
            likeIcon.setSelected(true);
        }

        mRv.setAdapter(adapter);
        layoutManager = new OffsetLinearLayoutManager(this);
        mRv.setLayoutManager(layoutManager);
        mRv.addOnScrollListener(scrollListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new visit may report reaching the end again, even if the list was left at the bottom.
        scrollListener.resetPending();
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Adds the time since the matching onResume, e.g. resumed at 10 000 ms and paused at 25
        // 000 ms adds 15 000.
        MainActivity.addReadingTime(System.currentTimeMillis() - startTime);
    }

    @Override
    void setContent(List<ActicleDetailBean.DataBean.ContentBean> contentList) {
        mRv.setVisibility(View.VISIBLE);
        // Content is appended after the header, so calling this twice would add the items twice.
        adapter.addData(contentList);
    }

    @Override
    int getLayoutId() {
        return R.layout.activity_acticle_detail;
    }


    /**
     * Holds the one-shot flag for the end-of-list report; the activity re-arms it through
     * resetPending.
     */
    private static class ScrollReportListener extends RecyclerView.OnScrollListener{
        boolean canReport = true;

        public void resetPending(){
            canReport = true;
        }

    }

    /**
     * Set in onResume and read in onPause.
     */
    private long startTime;
}
