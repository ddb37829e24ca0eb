/*
 * Shows a vertical list of feature cards chosen by the tab id passed to newInstance, appends up to
 * five articles on the home tab and always ends the list with a bottom-line item. The items list
 * is handed to the adapter through setNewData and is also changed afterwards, so the adapter and
 * this fragment work on the same entries. A scroll listener estimates the on-screen positions from
 * the total scroll distance and a fixed card height, and logs a show event once per item id. The
 * same listener hides or shows a header through EventBus events. Clicking a card opens a feature
 * screen and records click stats. A one-time shake animation highlights a configured card.
 */
package com.torvavel.horoscope.ui.main.face;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.widget.CircularProgressDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.torvavel.horoscope.R;
import com.torvavel.horoscope.app.RegionManager;
import com.torvavel.horoscope.app.VisibilityFragment;
import com.torvavel.horoscope.bean.ArticleBean;
import com.torvavel.horoscope.bean.ArticleListBean;
import com.torvavel.horoscope.bean.BottomLineBean;
import com.torvavel.horoscope.bean.MultiItemIndexEntity;
import com.torvavel.horoscope.bean.face.DailyFaceResultBean;
import com.torvavel.horoscope.bean.face.ScanInfo;
import com.torvavel.horoscope.ui.crystalBall.CrystalBallActivity;
import com.torvavel.horoscope.ui.futureBaby.FutureBabyActivity2;
import com.torvavel.horoscope.ui.luck.LuckActivity;
import com.torvavel.horoscope.ui.main.MainActivity;
import com.torvavel.horoscope.ui.main.article.ArticleRepository;
import com.torvavel.horoscope.ui.main.compatibility.CompatibilityActivity;
import com.torvavel.horoscope.ui.main.face.report.FaceReportActivity;
import com.torvavel.horoscope.ui.main.face.report.FaceReportAdapter;
import com.torvavel.horoscope.ui.main.horoscope.HoroscopeRequestDataManager;
import com.mirerel.facesecret.adapter.BaseAdapterHost;
import com.mirerel.facesecret.billing2.PurchaseEntitlements;
import com.mirerel.facesecret.billing2.SubscribeNavigator;
import com.mirerel.facesecret.billing2.SubscribeStats;
import com.mirerel.facesecret.config.IndexConfig;
import com.mirerel.facesecret.event.HeaderVisibilityEvent;
import com.mirerel.facesecret.event.TabShowEvent;
import com.mirerel.facesecret.home.HomeItemFactory;
import com.mirerel.facesecret.logging.LogFacade;
import com.mirerel.facesecret.monitor.AppMonitor;
import com.mirerel.facesecret.settings.AppSettings;
import com.mirerel.facesecret.settings.PrefsHelper;
import com.mirerel.facesecret.analytics.EventTracker;
import com.mirerel.facesecret.ViewUtils.DensityUtils;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.ox.component.utils.thread.ThreadPool;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FacePredictionFragment extends VisibilityFragment implements ArticleRepository.ArticleListener,
        BaseAdapterHost.ItemClickListener {
    public static final String TAG = "bO";

    /**
     * Kept after onDestroyView, so a later onCreateView returns the same view and skips the whole
     * setup block.
     */
    View rootView;

    /**
     * Sentinel footer that setupItems always adds last; onItemClick ignores the last position and
     * the item decoration pads it, so it must stay at the end.
     */
    private BottomLineBean bottomLine;
    private RecyclerView recyclerView;
    private FaceReportAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Same instance passed to adapter.setNewData, then changed with add and remove in onSuccess2
     * and setupItems.
     */
    private List<com.chad.library.adapter.base.entity.MultiItemEntity> items;

    private PredictionScrollListener scrollListener;
    /**
     * Stays 0 until measureHeightTask runs after layout; visibility reporting waits until it is
     * non-zero.
     */
    private int recyclerHeight;

    /**
     * Non-null once the first usable article response arrives, and later responses are then
     * ignored; holds at most five entries.
     */
    private List<ArticleBean.ArticleDataBean> articles;
    private ImageView progressImage;
    private CircularProgressDrawable progressDrawable;

    /**
     * 0 selects the home items and article loading, 1 the feature items, 2 the secondary items;
     * any other value adds no feature cards.
     */
    private int fromTabId;
    private IndexConfig.IndexSettings indexSettings;

    /**
     * Added to FaceReportAdapter.viewHeight to give the per-row stride that the scroll listener's
     * index arithmetic divides by.
     */
    private static final int ITEM_SPACE = DensityUtils.dp(20.0F);
    private static final int ITEM_GAP = DensityUtils.dp(10.0F);

    /**
     * Supplies the touch slop that a scroll must exceed before the header toggles; set at the end
     * of every onCreateView.
     */
    private ViewConfiguration viewConfig;

    /**
     * The tab id is read back in onCreateView under the same key, with 0 as the default.
     */
    public static FacePredictionFragment newInstance(int fromTabId) {
        FacePredictionFragment fragment = new FacePredictionFragment();
        Bundle args = new Bundle();
        args.putInt("BUNDLE_KEY_FROM_TAB_ID", fromTabId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered for the whole attached period, so onTabStateEvent can keep headerVisible in
        // sync; balanced by the unregister in onDetach.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onItemClick(BaseAdapterHost adapter, View view, int position) {
        // The last position holds the bottom line, so it is not clickable; every other position
        // passes the adapter's item id, cast to int, as the feature id for handleItemClick.
        if (position != adapter.getData().size() - 1) {
            handleItemClick((int) this.adapter.getItemId(position), position);
        }
    }

    /**
     * Posted to the RecyclerView so it runs after a layout pass, when the measured height is no
     * longer 0.
     */
    private Runnable measureHeightTask = new Runnable() {
        @Override
        public void run() {
            recyclerHeight = recyclerView.getMeasuredHeight();
        }
    };

    @Override
    public void onSuccess2(Response<ArticleBean> response) {
        // Only the first usable response is applied; the listener is also removed after it, so a
        // second arrival returns here.
        if (articles != null) {
            return;
        }
        ArticleBean body = response.body();
        if (body != null && body.isSuccess() && body.getData() != null) {
            List<ArticleBean.ArticleDataBean> data = body.getData();
            if (data != null && data.size() > 0) {
                articles = new ArrayList<>();
                // Keeps the first five items: 8 articles give 5, 3 give 3.
                int size = data.size() < 5 ? data.size() : 5;
                for (int i = 0; i < size; i++) {
                    articles.add(data.get(i));
                }
                // Without an adapter the trimmed list is only stored, and setupItems adds it
                // later.
                if (adapter != null) {
                    adapter.loadTodayLuckNumber();
                    // The article entry is added to items after it is handed over; the bottom line
                    // is then removed and re-added so it stays behind the articles.
                    adapter.setNewData(items);
                    items.add(new ArticleListBean(articles));
                    if (items.contains(bottomLine)) {
                        items.remove(bottomLine);
                        items.add(bottomLine);
                    }
                }
                // Once articles are stored no further callbacks are needed; the removal is done on
                // the UI thread.
                ThreadPool.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ArticleRepository.getInstance().removeListener(FacePredictionFragment.this);
                    }
                });
            }
        }
    }

    /**
     * Errors leave articles null, so a later successful response can still fill the list.
     */
    @Override
    public void onError2(Response<ArticleBean> response) {

    }

    @Override
    public void onStart2(Request<ArticleBean, ? extends Request> request) {

    }

    @Override
    public void onFinish2() {

    }

    /**
     * Tracks total vertical scroll to work out which positions are on screen, reports each shown
     * item id once, and moves the header by scroll direction.
     */
    class PredictionScrollListener extends RecyclerView.OnScrollListener {

        /**
         * Computed lazily on the first report after the card height is known, then kept.
         */
        private int visibleCount;
        /**
         * Running sum of dy since the listener was created; refresh and resetState do not clear
         * it.
         */
        private int scrolledDistance;
        /**
         * Last reported range, inclusive; starting at 0..3 means a first computed range of 0..3 is
         * not reported by reportVisibleItems, only by reportLastRange.
         */
        private int lastFirstIndex = 0;
        private int lastLastIndex  = 3;
        /**
         * Holds adapter item ids, not positions, so two positions with the same id log only one
         * show event.
         */
        private ArrayList<Integer> reportedIds = new ArrayList<>();


        private String getItemTag(int position) {
            // Position 0 is handled before any id lookup: "no_zodiac" when no horoscope is
            // selected, otherwise "star".
            if (position == 0) {
                if (!AppSettings.isHoroscopeSelected()) {
                    return "no_zodiac";
                }

                if (AppSettings.isHoroscopeSelected() || HoroscopeRequestDataManager.getInstance().getResult() != null) {
                    return "star";
                }
            }

            // Ids without a case, such as 15, 16 and 18, give null and are never tracked.
            int itemId = (int) adapter.getItemId(position);

            switch (itemId) {
                case 25:
                    return "gender";

                case 22:
                    return "faceCons";

                case 24:
                    return "exotic";

                case 11:
                    return "aging";

                case 14:
                    return "beauty";

                case 10:
                    return "baby";

                case 12:
                    return "ethnicity";

                case 13:
                    return "predictor";

                case 17:
                    return "crystalBall1";

                default:
                    break;
            }

            return null;
        }
        //初始会计算需要渲染几个item;
        //每个item都有一个id；
        //根据滑动的距离进而看目前需要显示哪些view，以达到和刚进去展示的时候效果一样；
        //已经报告过的item放进数组中，防止重复报告；
        private void reportItemsInRange(int start, int end){
            // The id is recorded even when its tag is null, so untracked items are not looked up
            // again. The end index is inclusive.
            if (reportedIds == null){
                return;
            }
            for (int i = start; i <= end; i++) {
                if (adapter == null){
                    return;
                }
                int itemId = (int) adapter.getItemId(i);
                String itemTag = getItemTag(i);
                if (!reportedIds.contains(itemId)){
                    reportedIds.add(itemId);
                    if (!TextUtils.isEmpty(itemTag)) {
                        LogFacade.info(MainActivity.TAG, "item show: " + itemTag);
                        EventTracker.trackShow("mainpage", itemTag, "show");
                    }
                }
            }
        }


        public void reportVisibleItems() {
            // Card height is unknown until the adapter sets it; the index math divides by it, so
            // nothing is reported before that.
            if (FaceReportAdapter.viewHeight == 0){
                return;
            }
            if (visibleCount == 0){
                visibleCount = computeVisibleCount();
            }

            // Example with recyclerHeight 1800 and a stride of 440: visibleCount is 4; a
            // scrolledDistance of 1000 gives first 2 and last 5.
            int firstIndex = computeFirstIndex();
            // computeFirstIndex can return -1 (scroll of 340 with stride 440 gives 0.77, so 0 -
            // 1), hence the clamp.
            if (firstIndex < 0){
                firstIndex = 0;
            }
            int lastIndex = computeLastIndex(firstIndex);
            // Reports only when the range moves, which keeps repeated idle events from re-scanning
            // the same range.
            if (firstIndex != lastFirstIndex  || lastIndex != lastLastIndex) {
                reportItemsInRange(firstIndex, lastIndex);
                lastFirstIndex = firstIndex;
                lastLastIndex = lastIndex;
            }
        }

        /**
         * Re-runs the last range; after clearReported this logs those show events again.
         */
        public void reportLastRange(){
            reportItemsInRange(lastFirstIndex, lastLastIndex);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Works only once scrolling stops: the highlight is scheduled, then either the height
            // is measured, with reporting skipped this time, or the visible range is reported.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                scheduleHighlight();
                if (recyclerHeight == 0) {
                    FacePredictionFragment.this.recyclerView.post(measureHeightTask);
                } else {
                    reportVisibleItems();
                }
            }
        }

        private int computeVisibleCount() {
            // Rounds up when the partial row is more than a third of a stride: 2000 / 440 = 4.55
            // gives 5, while 1800 / 440 = 4.09 gives 4.
            float count = recyclerHeight * 1.0F / (FaceReportAdapter.viewHeight + ITEM_SPACE);
            int h = (int) (recyclerHeight * 1.0F / (FaceReportAdapter.viewHeight + ITEM_SPACE));
            if (count - h > 0.33f){
                return h += 1;
            }
            return h;
        }

        private int computeFirstIndex(){
            // When the scroll lands more than three quarters into a row, one is subtracted: 1220 /
            // 440 = 2.77 gives 1, while 1000 / 440 = 2.27 gives 2.
            float count = scrolledDistance * 1.0F / (FaceReportAdapter.viewHeight + ITEM_SPACE);
            int h = (int) (scrolledDistance * 1.0F / (FaceReportAdapter.viewHeight + ITEM_SPACE));
            if (count - h > 0.75){
                return h -= 1;
            }
            return h;
        }

        private int computeLastIndex(int firstIndex) {
            // Inclusive end: first 2 with visibleCount 4 gives 5.
            return firstIndex + visibleCount - 1;
        }

        /**
         * Lets every item log its show event again; called from onResume.
         */
        private void clearReported() {
            reportedIds.clear();
        }

        /**
         * Sets the range to 0..0 so the next differing range is reported; scheduleHighlight also
         * reads these bounds.
         */
        private void resetState() {
            lastFirstIndex = 0;
            lastLastIndex = 0;
        }

        public int getLastFirstIndex() {
            return lastFirstIndex;
        }

        public int getLastLastIndex() {
            return lastLastIndex;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // dy is positive when the content scrolls down.
            scrolledDistance += dy;
            // Toggle the header once the scroll accumulated in one direction passes the touch slop
            if (scrollDelta < -viewConfig.getScaledTouchSlop() && !headerVisible) {
                showHeader();
            } else if (scrollDelta > viewConfig.getScaledTouchSlop() && headerVisible) {
                // Does the same as showHeader, but for hiding.
                EventBus.getDefault().post(new HeaderVisibilityEvent(false));
                scrollDelta = 0;
                headerVisible = false;
            }
            // Accumulates only movement that works against the current state (down while shown, up
            // while hidden), so scrolling that matches the state never toggles it.
            if ((dy > 0 && headerVisible) || (dy < 0 && !headerVisible)) {
                scrollDelta += dy;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new footer object is made on every call, even when the cached view is returned.
        bottomLine = new BottomLineBean();
        // Everything up to the end of this block runs once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_face_prediction, container, false);
            fromTabId = getArguments().getInt("BUNDLE_KEY_FROM_TAB_ID", 0);
            recyclerView = rootView.findViewById(R.id.list_face_prediction);
            progressImage = rootView.findViewById(R.id.img_progress);
            adapter = new FaceReportAdapter(getContext());
            adapter.setOnItemClickListener(this);
            layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            // A negative top offset of 12 dp pulls each card up over the one before; the first
            // card gets 4 dp on top and the last (the bottom line) also gets 3 dp below.
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    int position = ((LinearLayoutManager) parent.getLayoutManager()).getPosition(view);
                    if (position == adapter.getItemCount() - 1) {
                        outRect.set(0, -DensityUtils.dp(12.0F), 0, DensityUtils.dp(3.0F));
                    } else if (position == 0) {
                        outRect.set(0, DensityUtils.dp(4.0F), 0, 0);
                    } else {
                        outRect.set(0, -DensityUtils.dp(12.0F), 0, 0);
                    }
                }
            });
            if (scrollListener == null) {
                scrollListener = new PredictionScrollListener();
            }
            recyclerView.addOnScrollListener(scrollListener);
            // Measures the list after its first layout so reporting can start.
            recyclerView.post(measureHeightTask);
            // Settings fetched under the same key reloadData uses; they decide the home items and
            // which card may be highlighted.
            indexSettings = (IndexConfig.IndexSettings) com.mirerel.facesecret.strategy.EventBus.getInstance()
                    .getConfig(98, IndexConfig.class);
            setupItems(indexSettings);

            initAds();

            // Consumes every touch on the root while the spinner is visible, blocking the list
            // during loading.
            rootView.findViewById(R.id.rl_root).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return progressImage != null && progressImage.getVisibility() == View.VISIBLE;
                }
            });

            progressDrawable = new CircularProgressDrawable(getContext());
            progressDrawable.setStrokeWidth((float) DensityUtils.dp(2.0F));
            progressDrawable.setColorSchemeColors(new int[]{getResources().getColor(R.color.progress_stroke_color)});
            progressImage.setImageDrawable(progressDrawable);

            // Only the home tab loads articles; the listener is added before the load starts so
            // the response reaches onSuccess2.
            if (fromTabId == 0) {
                ArticleRepository.getInstance().addListener(this);
                ArticleRepository.getInstance().loadArticles(1);
            }
        }
        // Outside the once-only block, so it is taken from the current activity on each call;
        // needs getActivity to be non-null here.
        viewConfig = ViewConfiguration.get(getActivity());
        return rootView;
    }

    private void initAds() {

    }

    private void refreshAds(){

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Re-reports the last range when the page is shown; reportedIds keeps ids that are already
        // logged from repeating.
        if (scrollListener != null && isShownToUser()){
            scrollListener.reportLastRange();
        }
        if (isVisibleToUser) {
            scheduleHighlight();
        }
    }

    private boolean shouldSkipAnim() {
        // With no settings there is no highlight target, so the animation is treated as already
        // shown.
        if (indexSettings == null) {
            return true;
        }
        return AppSettings.isAnimShowed(indexSettings.getHighture());
    }

    private boolean isCurrentFeatureUsed() {
        // Without settings the feature counts as used, which also suppresses the highlight.
        if (indexSettings == null) {
            return true;
        }
        return AppSettings.isFeatureUsed(indexSettings.getHighture());
    }

    private void scheduleHighlight() {
        // The highlight only runs for a feature that has not been used and whose animation has not
        // been shown.
        if (isCurrentFeatureUsed() || shouldSkipAnim()) {
            return;
        }
        // Runs after a 1000 ms delay and gives up while SubscribeNavigator is enabled, when the
        // target lies outside the last reported range, or when its view is not laid out.
        ThreadPool.postOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (SubscribeNavigator.getEnabled()) {
                    return;
                }
                int findItemPosition = findItemPosition();
                int lastFirstIndex = scrollListener.getLastFirstIndex();
                int lastLastIndex = scrollListener.getLastLastIndex();
                if (findItemPosition < lastFirstIndex || findItemPosition > lastLastIndex) {
                    return;
                }
                View pos = layoutManager.findViewByPosition(findItemPosition);
                if (pos == null) {
                    return;
                }
                // Moves the card 10 px to the right and back; CycleInterpolator(7) gives seven
                // swings within the 1000 ms.
                TranslateAnimation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
                translateAnimation.setInterpolator(new CycleInterpolator(7));
                translateAnimation.setDuration(1000);
                translateAnimation.setRepeatMode(Animation.REVERSE);
                pos.startAnimation(translateAnimation);
                // Marks the animation as shown, so later calls stop at shouldSkipAnim.
                AppSettings.markAnimShowed(HomeItemFactory.getInstance().getSelectedName(indexSettings));
            }
        }, 1000);
    }

    private int findItemPosition() {
        // A selected index of 0 or less means no card is chosen.
        int selectedIndex = HomeItemFactory.getInstance().getSelectedIndex(indexSettings);
        if (selectedIndex <= 0) {
            return -1;
        }
        if (items == null || items.isEmpty()) {
            return -1;
        }
        int pos = -1;
        // Returns the first items position whose MultiItemIndexEntity index matches, or -1;
        // handleItemClick compares it with the clicked position.
        for (int i = 0; i < items.size(); i++) {
            com.chad.library.adapter.base.entity.MultiItemEntity multiItemEntity = items.get(i);
            if (multiItemEntity instanceof MultiItemIndexEntity) {
                int index = ((MultiItemIndexEntity) multiItemEntity).getIndex();
                if (index == selectedIndex) {
                    pos = i;
                    break;
                }
            }
        }
        return pos;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshHeader();
        if (PurchaseEntitlements.hasAdFree()) {
            refreshAds();
        }
        // A pending permission-guide flag is used up here, and show events are not reset for this
        // one resume.
        if (AppSettings.isPermissionGuideShown()) {
            AppSettings.setPermissionGuideShown(false);
        } else {
            if (scrollListener != null){
                // Otherwise every resume clears the logged ids and, when visible, logs the last
                // range again.
                scrollListener.clearReported();
                if (isShownToUser()) {
                    scrollListener.reportLastRange();
                }
            }
        }
        ThreadPool.runInBackground(new Runnable() {
            @Override
            public void run() {
                // The "hottag" show stat repeats until the "fun_13" preference is set by the first
                // predictor click in handleItemClick.
                if (!PrefsHelper.getDefault().getBoolean("fun_13")) {
                    SubscribeStats.reportParts("hottag", "future", "show");
                }
            }
        });
        scheduleHighlight();
    }

    private void refreshHeader(){
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        refreshAds();
        // Stops article callbacks once the view is gone; rootView itself is kept.
        ArticleRepository.getInstance().removeListener(this);
    }

    public void refresh() {
        // Rebuilds from the cached settings and resets the reported range so reporting and
        // highlight bounds start from 0..0.
        setupItems(indexSettings);
        if (scrollListener != null){
            scrollListener.resetState();
        }
    }

    public void reloadData() {
        // Only the list uses the fresh settings; the indexSettings field, used by the highlight
        // and click logic, keeps its earlier value.
        setupItems((IndexConfig.IndexSettings) com.mirerel.facesecret.strategy.EventBus.getInstance()
                .getConfig(98, IndexConfig.class));
    }

    /**
     * The parameter hides the field of the same name, so only the list contents depend on it.
     */
    public void setupItems(IndexConfig.IndexSettings indexSettings) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        this.items.clear();

        switch (fromTabId) {
            case 0:
                this.items.addAll(HomeItemFactory.getInstance().buildHomeItems(indexSettings));
                break;
            case 1:
                this.items.addAll(HomeItemFactory.getInstance().getFeatureItems());
                break;
            case 2:
                this.items.addAll(HomeItemFactory.getInstance().getSecondaryItems());
                break;
            default:
                break;
        }

        // Before onCreateView creates the adapter, items holds only feature cards, with no article
        // entry or footer.
        if (adapter != null) {
            adapter.loadTodayLuckNumber();
            if (articles != null && articles.size() > 0) {
                items.add(new ArticleListBean(articles));
            }
            // Added last because onItemClick and the item decoration both treat the last position
            // as the footer.
            items.add(bottomLine);
            adapter.setNewData(items);
        }
    }

    private void handleItemClick(int id, int position) {
        // Gives "_buy" or "_unbuy", appended to every click event name.
        String premiumCall = "_" + (PurchaseEntitlements.hasVipAccess() ? "buy" : "unbuy");
        String btnType = null;
        TrackingSource.setReferrer("mainpage");

        // Clicking the highlighted card marks its feature as used, which stops any later
        // highlight.
        if (position == findItemPosition()) {
            AppSettings.markFeatureUsed(
                    HomeItemFactory.getInstance().getSelectedName(indexSettings));
        }
        // Ids without a case do nothing here, and btnType stays null so the source stat below is
        // skipped.
        switch (id) {
            case 25:
                FaceScanActivity.startAction(getActivity(), "ACTION_GENDER_SWITCH");
                btnType = "clickpay";
                EventTracker.trackEvent("fun_FaceSecretM", "face",
                        "mainpage_gender_click" + premiumCall);
                // Each feature's first open adds one to the shared first-use count, guarded by a
                // per-feature flag so it counts once.
                if (AppSettings.isFirstOpenedExoticGenderSwitch()) {
                    AppSettings.setOpenFunCountFirstUsed(
                            AppSettings.getOpenFunCountFirstUsed() + 1);
                    AppSettings.setFirstOpenedExoticGenderSwitch(false);
                }
                break;

            case 22:
                DailyFaceResultBean dbean = HomeItemFactory.getInstance().getDailyFaceResult();
                // With a stored daily result the report opens directly on its single image;
                // otherwise a new scan starts.
                if (dbean != null) {
                    ScanInfo scanInfo = new ScanInfo();
                    List<String> faceImageList = new ArrayList<>();
                    faceImageList.add(dbean.getImgPath());
                    scanInfo.setImgList(faceImageList);

                    FaceReportActivity.start(getActivity(), dbean, scanInfo, 15, 99);
                } else {
                    FaceScanActivity.startAction(getActivity(), "ACTION_DAILY_FACE");
                }
                btnType = "clickpay";
                EventTracker.trackEvent("fun_FaceSecretM", "face",
                        "mainpage_faceCons_click" + premiumCall);
                if (AppSettings.isFirstOpenedFaceReport()) {
                    AppSettings.setOpenFunCountFirstUsed(
                            AppSettings.getOpenFunCountFirstUsed() + 1);
                    AppSettings.setFirstOpenedFaceReport(false);
                }
                break;

            case 24:
                FaceScanActivity.startAction(getActivity(), "ACTION_EXOTIC_BLEND");
                btnType = "clickpay";
                EventTracker.trackEvent("fun_FaceSecretM", "face",
                        "mainpage_exotic_click" + premiumCall);
                if (AppSettings.isFirstOpenedExoticBlendScanner()) {
                    AppSettings.setOpenFunCountFirstUsed(
                            AppSettings.getOpenFunCountFirstUsed() + 1);
                    AppSettings.setFirstOpenedExoticBlendScanner(false);
                }
                break;

            case 11:
                FaceScanActivity.startAction(getActivity(), "ACTION_AGE_CAMERA");
                btnType = "clickpay";
                EventTracker.trackEvent("fun_FaceSecretM", "face",
                        "mainpage_aging_click" + premiumCall);
                if (AppSettings.isFirstOpenedTimeMachine()) {
                    AppSettings.setOpenFunCountFirstUsed(
                            AppSettings.getOpenFunCountFirstUsed() + 1);
                    AppSettings.setFirstOpenedTimeMachine(false);
                }
                break;

            case 14:
                FutureBabyActivity2.start2(getActivity(), "ACTION_BEAUTY_CONTEST_YOU");
                btnType = "clickpay";
                EventTracker.trackEvent("fun_FaceSecretM", "face",
                        "mainpage_beauty_click" + premiumCall);
                AppSettings.markPageVisited(14);
                break;

            case 10:
                FutureBabyActivity2.start2(getActivity(), "ACTION_PREDICT_BABY_YOU");
                btnType = "clickpay";
                EventTracker.trackEvent("fun_FaceSecretM", "face",
                        "mainpage_baby_click" + premiumCall);
                if (AppSettings.isFirstOpenedFutureBaby()) {
                    AppSettings.setOpenFunCountFirstUsed(
                            AppSettings.getOpenFunCountFirstUsed() + 1);
                    AppSettings.setFirstOpenedFutureBaby(false);
                }
                break;

            case 12:
                btnType = "clickpay";
                EventTracker.trackEvent("fun_FaceSecretM", "face",
                        "mainpage_ethnicity_click" + premiumCall);
                // The first open shows the introduction screen instead of the scanner; later opens
                // go straight to the scanner.
                if (AppSettings.isFirstOpenedEthnicityScanner()) {
                    AppSettings.setOpenFunCountFirstUsed(
                            AppSettings.getOpenFunCountFirstUsed() + 1);
                    AppSettings.setFirstOpenedEthnicityScanner(false);
                    EthnicityIntroductionActivity.start(getActivity());
                } else {
                    FaceScanActivity.startAction(getActivity(), "ACTION_ETHNIC");
                }
                break;

            case 13:
                FaceScanActivity.startAction(getActivity(), "ACTION_PREDICT_FUTURE");
                btnType = "clickpay";
                EventTracker.trackEvent("fun_FaceSecretM", "face",
                        "mainpage_predictor_click" + premiumCall);
                // The first predictor click sets "fun_13", refreshes the adapter and reports the
                // "hottag" click once; onResume then stops the show stat.
                if (!PrefsHelper.getDefault().getBoolean("fun_13")) {
                    PrefsHelper.getDefault().putBoolean("fun_13", true);
                    adapter.refresh();
                    SubscribeStats.reportParts("hottag", "future", "click");
                }
                if (AppSettings.isFirstOpenedFuturePredictor()) {
                    AppSettings.setOpenFunCountFirstUsed(
                            AppSettings.getOpenFunCountFirstUsed() + 1);
                    AppSettings.setFirstOpenedFuturePredictor(false);
                }
                break;

            case 17:
                CrystalBallActivity.start(getActivity());
                btnType = "clickfree";
                EventTracker.trackEvent("fun_FaceSecretM", "face",
                        "mainpage_crystalBall1_click" + premiumCall);
                AppSettings.markPageVisited(17);
                if (AppSettings.isFirstOpenedCrystalBall()) {
                    AppSettings.setOpenFunCountFirstUsed(
                            AppSettings.getOpenFunCountFirstUsed() + 1);
                    AppSettings.setFirstOpenedCrystalBall(false);
                }
                break;

            case 18:
                LuckActivity.start(getActivity());
                btnType = "clickfree";
                EventTracker.trackEvent("fun_FaceSecretM", "face",
                        "mainpage_luckyNumsCor_click" + premiumCall);
                AppSettings.markPageVisited(18);
                break;

            case 16:
                CompatibilityActivity.start(getActivity(), 100);
                btnType = "clickfree";
                EventTracker.trackEvent("fun_FaceSecretM", "face",
                        "mainpage_zodiacComp_click" + premiumCall);
                break;

            case 15:
                CompatibilityActivity.start(getActivity(), 101);
                btnType = "clickfree";
                EventTracker.trackEvent("fun_FaceSecretM", "face",
                        "mainpage_loveComp_click" + premiumCall);
                break;
        }
        // A pending fragment source from MainActivity is reported with the button type only when
        // both are non-empty, then cleared so it is sent only once.
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            String fragmentSource = ((MainActivity) getActivity()).getFragmentSource();
            if (!TextUtils.isEmpty(fragmentSource) && !TextUtils.isEmpty(btnType)) {
                SubscribeStats.reportRaw("mainpage_" + fragmentSource + "_" +
                        btnType);
                ((MainActivity) getActivity()).setFragmentSource(null);
            }
        }
    }

    public static boolean isRecommendDisabled() {
        // A loaded config always allows recommendations; otherwise they depend on the region
        // check.
        if (AppMonitor.ConfigLoader.isConfigLoaded()) {
            return false;
        }
        return !RegionManager.getInstance().isAllowed();
    }

    public void loadData(int state) {
        // 0 shows and spins the indicator; 1 and any other value stop and hide it. While it is
        // visible the root swallows touches.
        if (state == 0) {
            progressDrawable.start();
            progressImage.setVisibility(View.VISIBLE);
        } else if (state == 1) {
            progressDrawable.stop();
            progressImage.setVisibility(View.INVISIBLE);
        } else {
            progressDrawable.stop();
            progressImage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Keeps headerVisible matched to the header state reported elsewhere, so scroll toggling
     * starts from the real state; runs on the main thread like onScrolled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTabStateEvent(TabShowEvent e) {
        headerVisible = e.isShown();
    }

    /**
     * Starts true; scrollDelta is the scroll opposing the current state since the last toggle.
     */
    private boolean headerVisible = true;
    private int scrollDelta;

    /**
     * Resets scrollDelta so the next hide needs a fresh slop's worth of downward scroll.
     */
    private void showHeader(){
        EventBus.getDefault().post(new HeaderVisibilityEvent(true));
        scrollDelta = 0;
        headerVisible = true;
    }
}
