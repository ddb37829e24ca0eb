/*
 * Inflates the subclass layout, binds its views with ButterKnife and then holds back loadData
 * until the view exists and the fragment is marked visible to the user. onCreateView and
 * setUserVisibleHint both call tryLoadData, so loading happens in whichever of the two arrives
 * second. onDestroyView clears the view flag, so a later visibility change cannot load into a
 * destroyed view.
 */
package com.torvavel.horoscope.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

public abstract class BaseLazyFragment extends VisibilityFragment {
    private View rootView;
    /**
     * Set only after binding, initViews and initListeners have finished, so loadData never runs
     * against unbound views.
     */
    private boolean viewCreated;
    /**
     * Subclasses can set this to false to stop automatic loading from both the view and visibility
     * paths.
     */
    protected boolean lazyLoadEnabled = true;
    private boolean userVisible;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), null);
        ButterKnife.bind(this, rootView);
        initViews();
        initListeners();
        viewCreated = true;
        tryLoadData();
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint())   // fragment可见
        {
            userVisible = true;
            onUserVisible();
        } else    // fragment不可见
        {
            userVisible = false;
            onUserInvisible();
        }
    }

    protected void onUserVisible() {
        tryLoadData();
    }

    protected void onUserInvisible() {
    }

    // 尝试懒加载数据
    protected void tryLoadData() {
        // Nothing records a finished load, so each time the fragment becomes visible again with
        // its view alive, loadData runs again.
        if (viewCreated && userVisible && lazyLoadEnabled) {
            loadData();
        }
    }

    protected abstract void loadData();

    protected abstract void initListeners();


    protected abstract void initViews();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCreated = false;
        ButterKnife.unbind(this);
    }

    protected abstract int getLayoutId();
}
