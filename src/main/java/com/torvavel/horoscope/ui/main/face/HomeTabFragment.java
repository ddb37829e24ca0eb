/*
 * Hosts the home screen's three-tab pager of FacePredictionFragment pages and keeps the tab strip,
 * the title and swiping in step with RegionManager. onCreateView binds the views.
 * onActivityCreated builds the pages, wires the pager and tab strip, applies the region state and
 * registers with RegionManager and EventBus, and onDestroy undoes those registrations. Region
 * refreshes and purchase events re-run updateTabVisibility. Zodiac, item-type and daily-data
 * events go to the first page, the only one the fragment keeps a reference to.
 */
package com.torvavel.horoscope.ui.main.face;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torvavel.horoscope.R;
import com.torvavel.horoscope.app.RegionManager;
import com.torvavel.horoscope.app.VisibilityFragment;
import com.torvavel.horoscope.ui.main.face.report.FaceReportPagerAdapter;
import com.torvavel.horoscope.ui.main.horoscope.ItemType;
import com.torvavel.horoscope.ui.main.setting.SettingActivity;
import com.torvavel.horoscope.util.ToastUtils;
import com.torvavel.horoscope.widget.FontTextView;
import com.torvavel.horoscope.widget.ViewPagerSlideForbid;
import com.torvavel.horoscope.widget.slidingTabLayout.SlidingTabLayout;
import com.mirerel.facesecret.billing2.SubscribeStats;
import com.mirerel.facesecret.event.DailyFaceDataSaveEvent;
import com.mirerel.facesecret.event.SubscribeSuccessEvent;
import com.mirerel.facesecret.event.ZodiacSelectEvent;
import com.gyf.barlibrary.ImmersionBar;
import com.ox.component.utils.thread.ThreadPool;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeTabFragment extends VisibilityFragment implements ViewPager.OnPageChangeListener, RegionManager.RefreshListener {
    public static final String TAG = "HomeTabFragment";
    @Bind(R.id.tv_title)
    FontTextView mTvTitle;

    @Bind(R.id.stl_home)
    SlidingTabLayout mSTLHome;

    @Bind(R.id.vp_home)
    ViewPagerSlideForbid mViewPagerHome;

    /**
     * Same instance as tabFragments[0], and every refresh and reload call goes to this page only.
     * It stays null until onActivityCreated, which is why each handler checks it.
     */
    private FacePredictionFragment featureFragment;
    private Fragment[] tabFragments;
    private FaceReportPagerAdapter pagerAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        tabFragments = new Fragment[3];
        featureFragment = FacePredictionFragment.newInstance(0);
        tabFragments[0] = featureFragment;
        tabFragments[1] = FacePredictionFragment.newInstance(1);
        tabFragments[2] = FacePredictionFragment.newInstance(2);
        String[] titles = {
                getResources().getString(R.string.tab_title_feature),
                getResources().getString(R.string.tab_title_hot),
                getResources().getString(R.string.tab_title_fun)

        };

        pagerAdapter = new FaceReportPagerAdapter(getChildFragmentManager(), tabFragments, titles);
        mViewPagerHome.setAdapter(pagerAdapter);
        // A limit equal to the page count keeps all three pages alive instead of recreating them
        // when the user moves away.
        mViewPagerHome.setOffscreenPageLimit(pagerAdapter.getCount());
        mViewPagerHome.addOnPageChangeListener(this);
        mSTLHome.setViewPager(mViewPagerHome);
        mSTLHome.setIndicatorMargin(0, 0, 0, 14.0f);
        // Applies the current region state before the listeners are added, so the first layout
        // already matches it.
        updateTabVisibility();
        // Both registrations are undone in onDestroy; without that, the singleton and the bus
        // would keep calling a destroyed fragment.
        RegionManager.getInstance().addListener(this);
        EventBus.getDefault().register(this);
        ImmersionBar.with(this).transparentStatusBar().statusBarDarkFont(true).init();
    }

    @Override
    public void onDestroy() {
        RegionManager.getInstance().removeListener(this);
        EventBus.getDefault().unregister(this);
        ImmersionBar.with(this).destroy();
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        refreshTabs();
    }

    private void refreshTabs() {
        // onRefresh may arrive on any thread. Off the main looper the view work is posted to the
        // UI thread, otherwise it runs at once, and both branches take the same steps.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            ThreadPool.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateTabVisibility();
                    if (null != featureFragment) {
                        featureFragment.refresh();
                    }
                }
            });
        } else {
            updateTabVisibility();
            if (null != featureFragment) {
                featureFragment.refresh();
            }
        }
    }

    @OnClick(R.id.menu)
    public void onClickSetting(View v) {
        // Reached through the @OnClick binding on the menu view; it opens settings and reports the
        // click as a raw stat event.
        SettingActivity.start(getActivity());
        SubscribeStats.reportRaw("mainpage_clicksetting");
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    private void updateTabVisibility() {
        // When the region is not allowed, the tab strip is hidden, the plain title is shown and
        // swiping is disabled, so only the first page can be reached. Both branches reset the
        // strip to tab 0.
        if (!RegionManager.getInstance().isAllowed()) {
            mSTLHome.setVisibility(View.GONE);
            mSTLHome.setCurrentTab(0);
            mTvTitle.setVisibility(View.VISIBLE);
            mViewPagerHome.setSlide(false);
        } else {
            mSTLHome.setVisibility(View.VISIBLE);
            mSTLHome.setCurrentTab(0);
            mTvTitle.setVisibility(View.GONE);
            mViewPagerHome.setSlide(true);
        }
    }


    /**
     * ThreadMode.MAIN delivers these handlers on the main thread, so they can touch the page and
     * views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onZodiacSelect(ZodiacSelectEvent event) {
        if (null != featureFragment) {
            featureFragment.reloadData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadMessageEvent(ItemType event) {
        if (null != featureFragment) {
            // Example: type 0 only calls loadData(0); type 1 also reloads; type 2 reloads and
            // shows the network error toast.
            featureFragment.loadData(event.getType());
            if (event.getType() != 0) {
                featureFragment.reloadData();
            }
            if (event.getType() == 2) {
                ToastUtils.showToast(R.string.net_connect_error);
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDailyFaceDataSaveEvent(DailyFaceDataSaveEvent event) {
        if (null != featureFragment) {
            featureFragment.reloadData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPurchaseSuccessEvent(SubscribeSuccessEvent event) {
        // Purchase success only re-checks tab visibility, which picks up whatever RegionManager
        // now reports.
        updateTabVisibility();
    }

}
