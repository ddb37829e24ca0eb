/*
 * Shows five horoscope periods, today through year, as pages of a view pager driven by a sliding
 * tab layout, and switches tabs in answer to push actions. Views are bound in onViewCreated and
 * tabs are built in onActivityCreated, so an action arriving before binding is kept in
 * pendingAction and replayed at the end of tab setup. Tab setup also asks
 * HoroscopeRequestDataManager for a new request when it holds no successful result.
 */
package com.torvavel.horoscope.ui.main.horoscope;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torvavel.horoscope.R;
import com.torvavel.horoscope.app.VisibilityFragment;
import com.torvavel.horoscope.bean.HoroscopeResultBean;
import com.torvavel.horoscope.ui.main.MainActivity;
import com.torvavel.horoscope.ui.notification.PushTracker;
import com.torvavel.horoscope.util.FontManager;
import com.torvavel.horoscope.widget.slidingTabLayout.SlidingTabLayout;
import com.mirerel.facesecret.adapter.PageFragmentAdapter;
import com.mirerel.facesecret.ContextHolder.AppContext;
import com.mirerel.facesecret.ViewUtils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class HoroscopeFragment extends VisibilityFragment {

    private static final String TAG = "HoroscopeFragment";

    @Bind(R.id.pager)
    ViewPager mViewPager;
    @Bind(R.id.tab_layout)
    SlidingTabLayout mTabLayout;
    private FragmentPagerAdapter pagerAdapter;
    private String[] dayLabels;
    private String pendingAction;
    private List<PageFragmentAdapter.FragmentProvider> fragments;
    /**
     * These English names only feed setViewPager; initTabs then replaces each tab's text with the
     * matching entry of dayLabels, so both arrays must keep the same order and length.
     */
    private String[] tabNames = new String[]{"Today", "Tomorrow", "Week", "Month", "Year"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_horoscope, container, false);
        // Filled here rather than in a field initializer because getString needs the fragment
        // attached to a context.
        dayLabels = new String[]{
                getString(R.string.compat_today),
                getString(R.string.compat_tomorrow),
                getString(R.string.compat_week),
                getString(R.string.compat_month),
                getString(R.string.compat_year),
        };
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initTabs();
    }

    private void initTabs() {
        // Positions 0 to 4 follow the tab order, so position 3 is the month page that
        // PUSH_ACTION_MONTH selects.
        fragments = new ArrayList<>();
        fragments.add(PageFragmentProvider.create(0));
        fragments.add(PageFragmentProvider.create(1));
        fragments.add(PageFragmentProvider.create(2));
        fragments.add(PageFragmentProvider.create(3));
        fragments.add(PageFragmentProvider.create(4));
        // getResources below throws for a detached fragment, so setup stops here; only a
        // MainActivity host is recreated, and any other host is left as it is.
        if (!isAdded()) {
            Activity activity = getActivity();
            if (activity instanceof MainActivity) {
                activity.recreate();
            }
            return;
        }
        pagerAdapter = new PageFragmentAdapter(getChildFragmentManager(), fragments);
        mViewPager.setAdapter(pagerAdapter);

        mTabLayout.setViewPager(mViewPager, tabNames);
        mTabLayout.setTextSelectColor(getResources().getColor(R.color.tab_selected));
        mTabLayout.setTextUnselectColor(getResources().getColor(R.color.tab_normal));
        mTabLayout.setTextsize(18);
        // The expression cancels out to 18 for any width: on a 1080 pixel screen it is 270 - (270
        // - 18) = 18.
        mTabLayout.setIndicatorWidth(DensityUtils.getScreenWidth() / 4 - (DensityUtils.getScreenWidth() / 4 - 18));
        mTabLayout.setIndicatorColor(Color.parseColor("#FFFFFFFF"));
        // Tab 0 is selected before any pending action is replayed, so a stored action can still
        // move to another tab.
        mTabLayout.setCurrentTab(0);

        // dayLabels must hold at least tabNames.length entries, or this loop throws.
        for (int i = 0; i < tabNames.length; i++) {
            FontManager.applyAvenirHeavy(mTabLayout.getTitleView(i));
            mTabLayout.getTitleView(i).setText(dayLabels[i]);
        }
        if (!TextUtils.isEmpty(pendingAction)) {
            handlePushAction(pendingAction);
        }
        // Runs on every tab setup; a missing or unsuccessful result triggers a new request, while
        // a successful one is reused.
        HoroscopeResultBean horoscopeResultBean = HoroscopeRequestDataManager.getInstance().getResult();
        if (horoscopeResultBean == null || !horoscopeResultBean.isSuccess()) {
            HoroscopeRequestDataManager.getInstance().requestHoroscope(false);
        }
    }


    /**
     * The action must not be null, since a switch on a null String throws NullPointerException. It
     * is stored until the views are bound, then applied once and cleared. Unknown actions leave the
     * current tab unchanged.
     */
    public void handlePushAction(String action) {
        // The field is set before the null check and reset after it, so it keeps the action only
        // when the early return is taken.
        this.pendingAction = action;
        if (mViewPager == null) {
            return;
        }
        this.pendingAction = null;
        NotificationManager notificationManager = (NotificationManager) AppContext.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Only the daily and tomorrow cases report a click to PushTracker; the month case just
        // moves to tab 3.
        switch (action) {
            case "PUSH_ACTION_DAILY":
                mTabLayout.setCurrentTab(0);
                PushTracker.track("todayPred", "click");
                break;
            case "PUSH_ACTION_TOMORROW":
                mTabLayout.setCurrentTab(1);
                PushTracker.track("tomorrowPred", "click");
                break;
            case "PUSH_ACTION_MONTH":
                mTabLayout.setCurrentTab(3);
                break;
        }
    }

}
