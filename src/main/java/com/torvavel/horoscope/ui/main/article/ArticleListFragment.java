/*
 * Shows a paged list of articles with a loading spinner and an error panel, and asks the shared
 * ArticleRepository for pages. Results come back through the listener callbacks onStart2,
 * onSuccess2, onError2 and onFinish2. The page counter advances only after a successful page, so
 * after a failure the next load-more or retry asks for the same page again. Scrolling posts
 * HeaderVisibilityEvent to hide or show the tab bar, and TabShowEvent keeps tabVisible in step.
 * Visibility changes and pause/resume time how long the list stays on screen and add that time to
 * MainActivity's reading total.
 */
package com.torvavel.horoscope.ui.main.article;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.CircularProgressDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.torvavel.horoscope.R;
import com.torvavel.horoscope.bean.ArticleBean;
import com.torvavel.horoscope.ui.main.MainActivity;
import com.torvavel.horoscope.ui.rateGuide.RateGuideEvent;
import com.mirerel.facesecret.adapter.BaseAdapterHost;
import com.mirerel.facesecret.analytics.EventTracker;
import com.mirerel.facesecret.event.HeaderVisibilityEvent;
import com.mirerel.facesecret.event.TabShowEvent;
import com.mirerel.facesecret.net.HttpClient;
import com.mirerel.facesecret.settings.PrefsHelper;
import com.mirerel.facesecret.ViewUtils.DensityUtils;
import com.gyf.barlibrary.ImmersionBar;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.ox.component.app.BaseFragment;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Event bus registration spans onAttach to onDetach, while repository registration spans
 * onActivityCreated to onDestroyView.
 */
public class ArticleListFragment extends BaseFragment implements ArticleRepository.ArticleListener, BaseAdapterHost.ItemClickListener {

    @Bind(R.id.rv)
    RecyclerView mRv;
    @Bind(R.id.img_progress)
    ImageView mProgressView;
    @Bind(R.id.lly_error)
    LinearLayout mLlyError;
    @Bind(R.id.lly_content)
    RelativeLayout mTitleContentLayout;
    @Bind(R.id.img_title_bg)
    ImageView mTitleBgImageView;
    @Bind(R.id.iv_setting_red_dot)
    ImageView mIvRedDotSetting;
    private CircularProgressDrawable progressDrawable;
    /**
     * Null until onActivityCreated, which is why the event and visibility handlers check it before
     * use.
     */
    ArticleAdapter adapter;

    // Marks the reading feature as used once the list has stayed visible long enough.
    private Runnable readingFunRunnable = new Runnable() {
        @Override
        public void run() {
            // Once this flag is true, setUserVisibleHint no longer schedules the task.
            PrefsHelper.getDefault().putBoolean("USR_READING_FUN", true);
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registering at attach means events can arrive before the view or adapter exists, so the
        // subscribers must tolerate null views.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void onRateItemClickMessage(RateGuideEvent event) {
        if (adapter != null) {
            adapter.reapplyPosition();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_article_list, container, false);
        ButterKnife.bind(this, view);
        return view;

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        progressDrawable = new CircularProgressDrawable(getContext());
        // The 2 dp stroke is converted to pixels for the current screen density.
        progressDrawable.setStrokeWidth((float) DensityUtils.dpToPx(2.0F));
        progressDrawable.setColorSchemeColors(new int[]{getResources().getColor(R.color.progress_stroke_color)});
        mProgressView.setImageDrawable(progressDrawable);

        adapter = new ArticleAdapter();
        // A new adapter is empty, so loading starts again from the first page.
        page = 1;

        mRv.setAdapter(adapter);
        mRv.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter.setOnItemClickListener(ArticleListFragment.this);
        // Load-more reuses requestPage, so it requests whatever page the counter holds at that
        // moment.
        adapter.setOnLoadMoreListener(new BaseAdapterHost.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                requestPage();
            }
        }, mRv);
        adapter.setEnableLoadMore(true);

        // The listener is added before the first request so that the request's callbacks reach
        // this fragment.
        ArticleRepository.getInstance().addListener(this);
        requestPage();

        final ViewConfiguration config = ViewConfiguration.get(getActivity());
        mRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                verticalOffset -= dy;
                // Hide or show the tab bar once the scroll against its current state passes the touch slop.
                if (scrollDistance < -config.getScaledTouchSlop() && !tabVisible) {
                    resetTabState();
                } else if (scrollDistance > config.getScaledTouchSlop() && tabVisible) {
                    // Hiding resets the accumulator and the flag, just as resetTabState does when
                    // showing.
                    EventBus.getDefault().post(new HeaderVisibilityEvent(false));
                    scrollDistance = 0;
                    tabVisible = false;
                }

                // Only scrolling against the current tab state is accumulated: downward while the
                // tab is shown, upward while it is hidden. The threshold is checked before the
                // move is added. For example, with a touch slop of 8 and the tab shown, moves of
                // dy 5 then 6 bring scrollDistance to 11, and the next callback hides the tab and
                // resets the distance to 0.
                if ((dy > 0 && tabVisible) || (dy < 0 && !tabVisible)) {
                    scrollDistance += dy;
                }

            }
        });


        // Makes the status bar transparent with dark icons. onDestroy releases this same
        // ImmersionBar.
        ImmersionBar.with(this)
                .transparentStatusBar()
                .statusBarDarkFont(true)
                .init();

    }

    @OnClick(R.id.rl_menu)
    public void onMenuClick(View view) {
        // Settings open only when the host is MainActivity. Any other host ignores the click.
        if(getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).openSettings();
        }
    }

    public void showLoading(boolean visible) {
        // Returns early when views are unbound. The drawable is null before onActivityCreated, so
        // both branches do nothing then.
        if (mProgressView == null) return;

        if (visible && progressDrawable != null) {
            mProgressView.setVisibility(View.VISIBLE);
            progressDrawable.start();
        } else if (progressDrawable != null) {
            // INVISIBLE, unlike GONE, keeps the spinner's space in the layout.
            mProgressView.setVisibility(View.INVISIBLE);

            progressDrawable.stop();
        }
    }

    @Override
    public void onDestroyView() {
        // Detaching here stops repository callbacks, which touch mLlyError and the adapter, once
        // the view is being torn down.
        HttpClient.getInstance().cancelRequests(this);
        ArticleRepository.getInstance().removeListener(this);
        super.onDestroyView();
    }

    /**
     * Next page to request, starting at 1. It rises only in onSuccess2, and onActivityCreated
     * resets it to 1 with each new adapter.
     */
    private int page = 1;

    private void requestPage() {
        ArticleRepository.getInstance().loadArticles(page);
    }

    @Override
    public void onItemClick(BaseAdapterHost adapter, View view, int position) {
        // The item comes from the adapter field, not the parameter that shadows it.
        MultiItemEntity item = (MultiItemEntity) this.adapter.getItem(position);
        if (item instanceof ArticleBean.ArticleDataBean) {
            ArticleBean.ArticleDataBean data = ((ArticleBean.ArticleDataBean) item);
            // Item type 1 opens the plain detail screen, and every other type opens the style-more
            // screen.
            if (item.getItemType() == 1) {
                ArticleDetailActivity.start(getActivity(), data.getId(), data.getType());
            } else {
                ArticleDetailStyleMoreActivity.start(getActivity(), data.getId(), data.getType());
            }
            EventTracker.logEvent("Reading", "article", "click", ArticleSourceNames.sourceKey(data.getUrl()));
        }
    }

    @OnClick(R.id.btn_retry)
    public void onRetryClicked() {
        requestPage();
    }


    /**
     * Start of the current on-screen interval in milliseconds. A value of 0 means no interval is
     * open, which keeps time from being counted twice.
     */
    private long visibleStartTime;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (!PrefsHelper.getDefault().getBoolean("USR_READING_FUN")) {
                // The task fires after 5000 ms on screen. Leaving the page removes it, so only an
                // uninterrupted five-second view sets the flag.
                runDelayed(readingFunRunnable, 5000L);
            }
            // The adapter is null if the visible hint is set before the activity is created.
            if (adapter != null) {
                adapter.flushPendingReports();
            }
            visibleStartTime = System.currentTimeMillis();
        } else {
            handler.removeCallbacks(readingFunRunnable);

            if (visibleStartTime != 0) {
                // For example, an interval opened at 10000 ms and closed at 25000 ms adds 15000
                // ms, then the interval is marked closed.
                MainActivity.addReadingTime(System.currentTimeMillis() - visibleStartTime);
                visibleStartTime = 0;
            }
        }



    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming reopens an interval only when this page is the visible one.
        if (getUserVisibleHint()) {
            visibleStartTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing closes the interval so background time is not counted. The zero check skips it
        // if setUserVisibleHint(false) already closed it.
        if (getUserVisibleHint() && visibleStartTime != 0) {
            MainActivity.addReadingTime(System.currentTimeMillis() - visibleStartTime);
            visibleStartTime = 0;
        }
    }

    @Override
    public void onDestroy() {
        ImmersionBar.with(this).destroy();
        super.onDestroy();
    }

    @Override
    public void onStart2(Request<ArticleBean, ? extends Request> request) {
        // The full spinner appears only for the first page. Later pages show no spinner here.
        if (page == 1) {
            showLoading(true);
        }
        mLlyError.setVisibility(View.GONE);
    }

    @Override
    public void onSuccess2(Response<ArticleBean> response) {
        ArticleBean body = response.body();
        // A missing body, an unsuccessful result or null data all end load-more instead of
        // advancing the page.
        if (body != null && body.isSuccess() && body.getData() != null) {
            List<ArticleBean.ArticleDataBean> beanList = body.getData();
            adapter.addData(beanList);
            adapter.loadMoreComplete();
            // The counter moves on only after the page's items are added.
            this.page++;
        } else {
            adapter.loadMoreEnd();
        }
    }

    @Override
    public void onError2(Response<ArticleBean> response) {
        adapter.loadMoreFail();
        // The error panel is shown only when no page has loaded yet. Later failures surface only
        // through loadMoreFail.
        if (page == 1) {
            mLlyError.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFinish2() {
        // Runs after both success and error, so the spinner is hidden either way.
        showLoading(false);
    }

    private int scrollDistance;
    private boolean tabVisible = true;

    @Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void onTabStateEvent(TabShowEvent event) {
        // Keeps the flag matched to tab bar changes made elsewhere, so scroll handling compares
        // against the real state.
        tabVisible = event.isShown();
    }

    private int verticalOffset;

    private void resetTabState() {
        // Showing the tab also clears the accumulated scroll, so hiding needs a fresh run of
        // downward movement.
        EventBus.getDefault().post(new HeaderVisibilityEvent(true));
        scrollDistance = 0;
        tabVisible = true;
    }

}
