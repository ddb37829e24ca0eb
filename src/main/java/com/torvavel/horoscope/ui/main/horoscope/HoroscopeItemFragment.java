/*
 * Shows one horoscope page (today, tomorrow, week, month, year or next year, chosen by the
 * page_type argument) as a RecyclerView list that switches between loading, error and content
 * states. HoroscopeRequestDataManager is a shared singleton that holds the load state and result.
 * refreshViews reads that state and, once loaded, calls updateContent, which turns the matching
 * section of the result into list items and hands them to the adapter through submitItems.
 * Refreshes run when the view is first created, when the page becomes visible and when an ItemType
 * event arrives on EventBus. The fragment is registered on EventBus from attach to detach.
 */
package com.torvavel.horoscope.ui.main.horoscope;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.CircularProgressDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.torvavel.horoscope.R;
import com.torvavel.horoscope.app.VisibilityFragment;
import com.torvavel.horoscope.bean.ForecastBean;
import com.torvavel.horoscope.bean.HoroscopeResultBean;
import com.torvavel.horoscope.bean.RatingBean;
import com.torvavel.horoscope.bean.TimeErrorBean;
import com.torvavel.horoscope.util.DateUtils2;
import com.torvavel.horoscope.util.FontManager;
import com.mirerel.facesecret.event.RetryClickEvent;
import com.mirerel.facesecret.event.SubscribeSuccessEvent;
import com.mirerel.facesecret.logging.LogFacade;
import com.mirerel.facesecret.billing2.PurchaseEntitlements;
import com.mirerel.facesecret.settings.AppSettings;
import com.mirerel.facesecret.ViewUtils.DensityUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HoroscopeItemFragment extends VisibilityFragment {

    @Bind(R.id.rv)
    RecyclerView mRecyclerView;
    @Bind(R.id.lly_error)
    LinearLayout mErrorLayout;
    @Bind(R.id.tv_error)
    TextView mErrorTextView;
    @Bind(R.id.img_progress)
    ImageView mProgressView;
    /**
     * Inflated once and kept, so bindings, adapter and list survive when the host recreates this
     * fragment's view. refreshViews also treats a non-null value as "views are ready".
     */
    private View rootView;
    /**
     * Holds the last result passed to updateContent, even when that call returns early.
     */
    private HoroscopeResultBean.ResultBean horoscopeResult;

    /**
     * Read from the "page_type" argument: 0 today, 1 tomorrow, 2 week, 3 month, 4 year, 5 next
     * year. Any other value produces no list items.
     */
    private int pageType;
    private HoroscopeAdapter adapter;
    /**
     * contentItems is rebuilt on every updateContent. displayItems is a single list that is
     * reused, cleared and refilled, and it is the list the adapter receives.
     */
    private List<MultiItemEntity> contentItems;
    private List<MultiItemEntity> displayItems;
    private CircularProgressDrawable progressDrawable;
    /**
     * The manager's success time at the last updateContent call. refreshViews compares it with the
     * current success time so it rebuilds the list only after a newer successful load.
     */
    private long lastDataTime;

    public HoroscopeItemFragment() {
    }

    /**
     * The page type is stored in the arguments Bundle rather than a field, because the system
     * recreates fragments through the no-argument constructor and restores only their arguments.
     */
    public static HoroscopeItemFragment newInstance(int pageType) {
        HoroscopeItemFragment fragment = new HoroscopeItemFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("page_type", pageType);
        fragment.setArguments(bundle);
        return fragment;

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Events keep arriving while the view is destroyed but the fragment is still attached;
        // refreshViews then works on the retained rootView.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so refreshViews may touch the views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadMessageEvent(ItemType status) {
        refreshViews();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubscribeSuccessMessage(SubscribeSuccessEvent msg) {
        // adapter is null before onCreateView. Only the current adapter is changed, and a later
        // updateContent installs a new adapter instance.
        if (adapter != null) {
            adapter.setExpandAll(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only the first call inflates, binds and initialises. Later calls return the same view
        // unchanged.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_horoscope_item, container, false);
            ButterKnife.bind(this, rootView);
            // newInstance always sets arguments, so reaching this throw means the fragment was
            // built with the bare constructor.
            if (getArguments() == null) {
                throw new AssertionError();
            }
            pageType = getArguments().getInt("page_type");
            initViews();
            if (pageType == 0) {
                prepareToday();
            }

            // Renders the manager's current state straight away, because the load may have
            // finished or failed before this page was created.
            refreshViews();
            LogFacade.warn("hrooscope", "initView:" + pageType);
        }
        return rootView;
    }

    private void initViews() {
        adapter = new HoroscopeAdapter(getActivity(), this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Adds 6 dp of spacing below each item, converted to pixels.
        mRecyclerView.addItemDecoration(new BottomSpacingDecoration(DensityUtils.dpToPx(6.0F)));
        mRecyclerView.setAdapter(adapter);
        FontManager.applyAvenirMedium(mErrorTextView);

        // The spinner is drawn inside mProgressView; setLoading starts and stops its animation.
        progressDrawable = new CircularProgressDrawable(getContext());
        progressDrawable.setStrokeWidth(DensityUtils.dpToPx(2.0F));
        progressDrawable.setColorSchemeColors(new int[]{getResources().getColor(R.color.progress_stroke_color)});
        mProgressView.setImageDrawable(progressDrawable);
    }

    public boolean updateContent(HoroscopeResultBean.ResultBean result) {
        // This is recorded before the null checks. A call that returns early therefore still marks
        // this success time as handled, and refreshViews will not call again until the manager
        // reports a different success time.
        lastDataTime = HoroscopeRequestDataManager.getInstance().getSuccessTime();
        horoscopeResult = result;
        // A null adapter means initViews has not run yet, so the views cannot be filled and false
        // is returned.
        if (horoscopeResult == null || adapter == null) {
            return false;
        }
        // A fresh adapter is built and installed on every update instead of the existing one being
        // refilled.
        adapter = new HoroscopeAdapter(getActivity(), this);
        mRecyclerView.setAdapter(adapter);
        contentItems = new ArrayList<>();

        final ForecastBean forecastBean = new ForecastBean();
        long currentTime = System.currentTimeMillis();
        Date today = new Date(currentTime);
        // Tomorrow is now plus 86,400,000 ms (24 h); only its month and day are used, for the
        // label.
        Date tomorrow = new Date(currentTime + 24 * 60 * 60 * 1000L);
        TimeErrorBean errorBean;
        // page types: 0 today, 1 tomorrow, 2 week, 3 month, 4 year, 5 next year
        switch (pageType) {
            case 0:
                if (!TextUtils.isEmpty(horoscopeResult.getToday().getFortune())) {
                    ArrayList<String> ratingList = new ArrayList<>();
                    ArrayList<Double> percentList = new ArrayList<>();

                    // Scores and percents are kept in the same order (love, money, career, health)
                    // in both lists. For example, a love rating of 4 gives the score text "4.0"
                    // and the percent 4 / 5 = 0.8.
                    ratingList.add(horoscopeResult.getRatingslove() + ".0");
                    ratingList.add(horoscopeResult.getRatingsmoney() + ".0");
                    ratingList.add(horoscopeResult.getRatingscareer() + ".0");
                    ratingList.add(horoscopeResult.getRatingshealth() + ".0");
                    percentList.add(Double.valueOf(horoscopeResult.getRatingslove()) / 5);
                    percentList.add(Double.valueOf(horoscopeResult.getRatingsmoney()) / 5);
                    percentList.add(Double.valueOf(horoscopeResult.getRatingscareer()) / 5);
                    percentList.add(Double.valueOf(horoscopeResult.getRatingshealth()) / 5);

                    RatingBean ratingBean = new RatingBean();
                    ratingBean.setPercents(percentList);
                    ratingBean.setScores(ratingList);
                    ratingBean.setScoreOverall(Integer.valueOf(horoscopeResult.getRatingsoverall()));
                    // Item types used here: 0 is the rating card, 1 is today's forecast, 2 is any
                    // other forecast and 4 is the empty-text placeholder.
                    ratingBean.setItemType(0);
                    contentItems.add(ratingBean);

                    HoroscopeResultBean.ResultBean.TodayForecast data = horoscopeResult.getToday();
                    forecastBean.setContentText(data.getFortune());
                    forecastBean.setForecastType(0);
                    // Every "by" and "By" anywhere in the author text is removed before "by " is
                    // prefixed. For example, "By Staff" becomes " Staff" and then "by  Staff",
                    // keeping the inner space.
                    forecastBean.setAuthor("by " + data.getAuthor()
                            .replace("by", "")
                            .replace("By", ""));
                    forecastBean.setItemType(1);
                    // Date.getMonth is zero-based and is passed as is. The label is a month
                    // abbreviation, a space and the day of the month.
                    forecastBean.setItemName(DateUtils2.getMonthAbbreviation(today.getMonth())
                            + " " + today.getDate());

                    contentItems.add(forecastBean);
                } else {
                    errorBean = new TimeErrorBean();
                    errorBean.setItemType(4);
                    contentItems.add(errorBean);
                }
                break;
            case 1:
                if (!TextUtils.isEmpty(horoscopeResult.getTomorrow().getFortune())) {
                    HoroscopeResultBean.ResultBean.TomorrowForecast data
                            = horoscopeResult.getTomorrow();
                    forecastBean.setContentText(data.getFortune());
                    forecastBean.setForecastType(1);
                    forecastBean.setAuthor("by " + data.getAuthor()
                            .replace("by", "")
                            .replace("By", ""));
                    forecastBean.setItemType(2);
                    forecastBean.setItemName(DateUtils2.getMonthAbbreviation(tomorrow.getMonth())
                            + " " + tomorrow.getDate());

                    contentItems.add(forecastBean);
                } else {
                    errorBean = new TimeErrorBean();
                    errorBean.setItemType(4);
                    contentItems.add(errorBean);
                }
                break;
            case 2:
                if (!TextUtils.isEmpty(horoscopeResult.getWeek().getFortune())) {
                    HoroscopeResultBean.ResultBean.WeekForecast data
                            = horoscopeResult.getWeek();
                    forecastBean.setContentText(data.getFortune());
                    forecastBean.setForecastType(2);
                    forecastBean.setAuthor("by " + data.getAuthor()
                            .replace("by", "")
                            .replace("By", ""));
                    forecastBean.setItemType(2);
                    // The week label is the week's start and end text joined by "~".
                    forecastBean.setItemName(DateUtils2.getWeekStartText()
                            + "~" + DateUtils2.getWeekEndText());

                    contentItems.add(forecastBean);
                } else {
                    errorBean = new TimeErrorBean();
                    errorBean.setItemType(4);
                    contentItems.add(errorBean);
                }
                break;

            case 3:
                if (!TextUtils.isEmpty(horoscopeResult.getMonth().getFortune())) {
                    HoroscopeResultBean.ResultBean.MonthForecast data
                            = horoscopeResult.getMonth();
                    forecastBean.setContentText(data.getFortune());
                    forecastBean.setForecastType(3);
                    forecastBean.setAuthor("by " + data.getAuthor()
                            .replace("by", "")
                            .replace("By", ""));
                    forecastBean.setItemType(2);
                    forecastBean.setItemName(DateUtils2.getMonthAbbreviation(today.getMonth()));

                    contentItems.add(forecastBean);
                } else {
                    errorBean = new TimeErrorBean();
                    errorBean.setItemType(4);
                    contentItems.add(errorBean);
                }

                break;
            case 4:
                if (!TextUtils.isEmpty(horoscopeResult.getYear().getFortune())) {
                    HoroscopeResultBean.ResultBean.YearForecast data
                            = horoscopeResult.getYear();
                    forecastBean.setContentText(data.getFortune());
                    forecastBean.setForecastType(4);
                    forecastBean.setAuthor("by " + data.getAuthor()
                            .replace("by", "")
                            .replace("By", ""));
                    forecastBean.setItemType(2);
                    forecastBean.setItemName(DateUtils2.getCurrentYear() + "");

                    contentItems.add(forecastBean);
                } else {
                    errorBean = new TimeErrorBean();
                    errorBean.setItemType(4);
                    contentItems.add(errorBean);
                }

                break;
            case 5:
                if (horoscopeResult.getNext2019() == null
                        || TextUtils.isEmpty(horoscopeResult.getNext2019().getFortune())) {
                    errorBean = new TimeErrorBean();
                    errorBean.setItemType(4);
                    contentItems.add(errorBean);
                } else {
                    HoroscopeResultBean.ResultBean.YearForecast data
                            = horoscopeResult.getNext2019();
                    forecastBean.setContentText(data.getFortune());
                    // Uses the same forecast type, 4, as the current-year page.
                    forecastBean.setForecastType(4);
                    forecastBean.setAuthor("by " + data.getAuthor()
                            .replace("by", "")
                            .replace("By", ""));
                    forecastBean.setItemType(2);
                    forecastBean.setItemName("2019");
                    contentItems.add(forecastBean);
                }
                break;
            default:
                break;
        }

        // Returns false only when no case matched, because every known page type adds one item.
        return submitItems();
    }

    @OnClick(R.id.btn_retry)
    void onRetryClick(View view) {
        // Retry only posts an event; reloading is left to whatever subscribes to RetryClickEvent.
        EventBus.getDefault().post(new RetryClickEvent());
    }

    private boolean submitItems() {
        if (contentItems == null || contentItems.isEmpty()) {
            return false;
        }
        // true is returned whenever items were submitted.
        boolean changed = true;
        if (displayItems == null) {
            displayItems = new ArrayList<>();
        }

        // Clearing and refilling keeps the same list instance rather than replacing it.
        displayItems.clear();
        displayItems.addAll(contentItems);

        adapter.setNewData(displayItems);
        return changed;
    }

    private void prepareToday() {
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeRefresh();
        // When the ad-free entitlement is held, the same releaseResources hook used by
        // onDestroyView runs on every resume.
        if (PurchaseEntitlements.hasAdFree()) {
            releaseResources();
        }
    }

    private void resumeRefresh() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releaseResources();
    }

    private void releaseResources() {
    }

    public void setLoading(boolean isLoading) {
        // progressDrawable is null until initViews has run. In that case neither branch touches
        // the views, because a true isLoading falls through to an else that is also guarded.
        if (isLoading && progressDrawable != null) {
            mProgressView.setVisibility(View.VISIBLE);
            progressDrawable.start();
        } else {
            if (progressDrawable != null) {
                // INVISIBLE rather than GONE, so the spinner keeps its space in the layout.
                mProgressView.setVisibility(View.INVISIBLE);
                progressDrawable.stop();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The pager may call this before onCreateView; in that case refreshViews returns at once
        // and only the page type is recorded, as a string.
        if (isVisibleToUser) {
            AppSettings.recordHoroscopeType(String.valueOf(pageType));
            refreshViews();
        }
        super.setUserVisibleHint(isVisibleToUser);

    }

    private void refreshViews() {
        // Events and visibility hints can arrive before the view exists; nothing is rendered until
        // onCreateView has inflated it.
        if (rootView == null) {
            return;
        }
        HoroscopeRequestDataManager dataManager = HoroscopeRequestDataManager.getInstance();
        // load states: 1 loading, 2 error, 3 loaded
        switch (dataManager.getLoadState()) {
            // Loading state: the list and the error layout are hidden and the spinner is shown.
            case 1:
                mRecyclerView.setVisibility(View.GONE);
                setLoading(true);
                mErrorLayout.setVisibility(View.GONE);
                break;
            // Error state: the spinner stops and the error layout, which holds the retry button,
            // is shown.
            case 2:
                mRecyclerView.setVisibility(View.GONE);
                setLoading(false);
                mErrorLayout.setVisibility(View.VISIBLE);
                break;
            case 3:
                // The list is rebuilt only when the success time has changed, so flipping between
                // pages does not recreate the adapter. In this state getResult() is expected to be
                // non-null.
                if (lastDataTime != HoroscopeRequestDataManager.getInstance().getSuccessTime()) {
                    updateContent(dataManager.getResult().getData());
                }
                mRecyclerView.setVisibility(View.VISIBLE);
                setLoading(false);
                mErrorLayout.setVisibility(View.GONE);
                break;
            // Unknown states leave every view's visibility as it was.
            default:
        }
    }
}
