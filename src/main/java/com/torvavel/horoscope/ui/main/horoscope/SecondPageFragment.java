/*
 * A fragment page that lists feature entries from HomeItemFactory's cached items in a vertical
 * RecyclerView and opens the matching screen when one is tapped. Scrolling is watched to hide or
 * show the header through HeaderVisibilityEvent, and TabShowEvent from elsewhere keeps isTabShown
 * in step. Show events for the entries are reported once after each resume while the page is
 * visible. Clicks are tracked with a first-or-other flag kept in preferences.
 */
package com.torvavel.horoscope.ui.main.horoscope;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.OnClick;

import com.torvavel.horoscope.R;
import com.torvavel.horoscope.app.BaseLazyFragment;
import com.torvavel.horoscope.ui.crystalBall.CrystalBallActivity;
import com.torvavel.horoscope.ui.luck.LuckActivity;
import com.torvavel.horoscope.ui.main.MainActivity;
import com.torvavel.horoscope.ui.main.compatibility.CompatibilityActivity;
import com.torvavel.horoscope.ui.main.face.report.FaceReportAdapter;
import com.torvavel.horoscope.ui.main.zodiacselect.ZodiacSelectActivity;
import com.mirerel.facesecret.adapter.BaseAdapterHost;
import com.mirerel.facesecret.analytics.EventTracker;
import com.mirerel.facesecret.billing2.PurchaseEntitlements;
import com.mirerel.facesecret.event.HeaderVisibilityEvent;
import com.mirerel.facesecret.event.TabShowEvent;
import com.mirerel.facesecret.home.HomeItemFactory;
import com.mirerel.facesecret.settings.AppSettings;
import com.mirerel.facesecret.settings.PrefsHelper;
import com.mirerel.facesecret.ViewUtils.DensityUtils;
import com.gyf.barlibrary.ImmersionBar;
import com.ox.component.utils.thread.ThreadPool;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SecondPageFragment extends BaseLazyFragment implements BaseAdapterHost.ItemClickListener {

    private int scrollOffset;
    /**
     * Scroll distance in the direction that would toggle the bar, positive while shown and
     * negative while hidden; reset to 0 on each toggle.
     */
    private int accumulatedDy;
    private FaceReportAdapter horoscopeAdapter;
    @Bind(R.id.rv_horoscope)
    RecyclerView mRecyclerView;
    @Bind(R.id.lly_content)
    RelativeLayout mTitleContentLayout;
    @Bind(R.id.iv_setting_red_dot)
    ImageView mIvRedDotSetting;
    /**
     * Set in onResume and cleared by the first trackShowEvents run, so show events go out at most
     * once per resume.
     */
    private boolean reportPending = false;
    /**
     * Local copy of the tab bar state, changed by this class's own toggles and by TabShowEvent.
     */
    private boolean isTabShown = true;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Paired with EventBus.getDefault().unregister(this) in onDetach, so onTabStateEvent only applies while
        // the fragment is attached.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initListeners() {
        // The adapter, scroll listener and decoration are all set up here, with this fragment
        // handling item clicks.
        horoscopeAdapter = new FaceReportAdapter(getContext());
        horoscopeAdapter.setOnItemClickListener(this);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(horoscopeAdapter);
        final ViewConfiguration viewConfiguration = ViewConfiguration.get(getActivity());
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrollOffset = scrollOffset - dy;

                // The check runs before this callback's dy is added, so a toggle fires on the
                // callback after the threshold is passed. With a slop of 24 px and dy of 10 each
                // time while shown, the total reaches 30 on the third callback and the header is
                // hidden on the fourth.
                if (accumulatedDy < -viewConfiguration.getScaledTouchSlop() && !isTabShown) {
                    showBottomBar();
                } else if (accumulatedDy > viewConfiguration.getScaledTouchSlop() && isTabShown) {
                    EventBus.getDefault().post(new HeaderVisibilityEvent(false));
                    accumulatedDy = 0;
                    isTabShown = false;
                }

                // Only count scrolling that continues in the current direction
                if (dy > 0 && isTabShown || dy < 0 && !isTabShown) {
                    // Scrolling back the other way adds nothing, so the total only grows until a
                    // toggle resets it.
                    accumulatedDy += dy;
                }
            }
        });

        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // The cast needs the LinearLayoutManager set above. Items overlap the one above by
                // 12 dp, the first item instead gets 4 dp of space, and the last adds 3 dp below.
                // With a single item, position 0 is also the last, so the last-item branch
                // applies.
                int position = ((LinearLayoutManager) parent.getLayoutManager()).getPosition(view);
                //仅对显示的最后一项
                if (position == horoscopeAdapter.getItemCount() - 1) {
                    outRect.set(0, -DensityUtils.dpToPx(12), 0, DensityUtils.dpToPx(3));
                } else if (position == 0) {
                    outRect.set(0, DensityUtils.dpToPx(4), 0, 0);
                } else {
                    outRect.set(0, -DensityUtils.dpToPx(12), 0, 0);
                }
            }
        });
        // Fills the list from the factory's cached entries; loadData does nothing.
        horoscopeAdapter.setNewData(HomeItemFactory.getInstance().getCachedFaceItems());
    }


    @Override
    protected void loadData() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_second_page;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Transparent status bar with dark icons; torn down in onDestroy.
        ImmersionBar.with(this).transparentStatusBar().statusBarDarkFont(true).init();
    }

    @OnClick(R.id.rl_menu)
    public void onMenuClick(View view) {
        // Settings open only when the host is MainActivity; otherwise the click does nothing.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).openSettings();
        }
    }

    @Override
    public void onItemClick(BaseAdapterHost adapterHost, View view, int position) {
        // The adapter's item id is the entry type matched below; ids not listed do nothing.
        int itemType = (int) horoscopeAdapter.getItemId(position);
        // Whether the user has VIP access, sent with the horoscope and compatibility clicks.
        final String purchase = PurchaseEntitlements.hasVipAccess() ? "buy" : "unbuy";
        switch (itemType) {
            case 21:
                // Without a chosen sign the user picks one first; only opening the horoscope sets
                // the USE_HOROSCOPE_BEFORE_FREE_FUN flag.
                if (!AppSettings.isHoroscopeSelected()) {
                    ZodiacSelectActivity.startWithSource(getActivity(), "");
                } else {
                    HoroscopeActivity.start(getActivity());
                    PrefsHelper.getDefault().putBoolean("USE_HOROSCOPE_BEFORE_FREE_FUN", true);
                }
                // The h_c_h_b preference records that the first click was tracked, so only the
                // first click ever is labelled first.
                if (!PrefsHelper.getDefault().getBoolean("h_c_h_b")) {
                    PrefsHelper.getDefault().putBoolean("h_c_h_b", true);
                    EventTracker.track("mainpage", "horoscope", "click", "first", purchase);
                } else {
                    EventTracker.track("mainpage", "horoscope", "click", "other", purchase);
                }
                AppSettings.markPageVisited(21);
                break;
            case 15:
                // Both compatibility entries open the same activity, with 101 here and 100 below.
                CompatibilityActivity.start(getActivity(), 101);
                EventTracker.track("mainpage", "loveComp", "click", "other", purchase);
                AppSettings.markPageVisited(15);
                break;
            case 16:
                CompatibilityActivity.start(getActivity(), 100);
                EventTracker.track("mainpage", "zodiacComp", "click", "other", purchase);
                AppSettings.markPageVisited(16);
                break;
            case 18:
                LuckActivity.start(getActivity());
                EventTracker.track("mainpage", "luckyNumsCor", "click");
                AppSettings.markPageVisited(18);
                break;
            case 17:
                CrystalBallActivity.start(getActivity());
                EventTracker.track("mainpage", "crystalBall2", "click");
                AppSettings.markPageVisited(17);
                break;
            default:
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Covers the page becoming visible after onResume, such as a tab switch; reportPending
        // still limits reporting to once per resume.
        if (isShownToUser()) {
            trackShowEvents();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Arms reporting for this resume; it is sent now if the page is visible, or later from
        // setUserVisibleHint.
        reportPending = true;
        if (isShownToUser()) {
            trackShowEvents();
        }
    }

    @Override
    public void onDestroy() {
        ImmersionBar.with(this).destroy();
        super.onDestroy();
    }

    private void trackShowEvents() {
        // Runs on a pool thread, so the preference read and write and the tracking calls happen
        // off the main thread.
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                if (!reportPending) {
                    return;
                }
                reportPending = false;
                // h_s_h_b marks that the first show has been tracked, like h_c_h_b does for
                // clicks.
                if (!PrefsHelper.getDefault().getBoolean("h_s_h_b")) {
                    PrefsHelper.getDefault().putBoolean("h_s_h_b", true);
                    EventTracker.track("mainpage", "horoscope", "show", "first");
                } else {
                    EventTracker.track("mainpage", "horoscope", "show", "other");
                }
                EventTracker.track("mainpage", "loveComp", "show", "other");
                EventTracker.track("mainpage", "zodiacComp", "show", "other");
                EventTracker.track("mainpage", "luckyNumsCor", "show", "other");
                EventTracker.track("mainpage", "crystalBall2", "show", "other");
            }
        });
    }

    /**
     * Delivered on the main thread, where the scroll listener also reads and writes isTabShown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTabStateEvent(TabShowEvent event) {
        isTabShown = event.isShown();
    }

    private void showBottomBar() {
        // Mirrors the hide branch in the scroll listener: posts the event, resets the total and
        // flips isTabShown.
        EventBus.getDefault().post(new HeaderVisibilityEvent(true));
        accumulatedDy = 0;
        isTabShown = true;
    }

}
