package com.mirerel.facesecret.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager adapter with one page per provider; each provider supplies the fragment of its page.
 */
public class PageFragmentAdapter extends FragmentPagerAdapter {

    /**
     * Supplies the fragment shown on one page.
     */
    public interface FragmentProvider {
        Fragment getFragment();
    }

    private final List<FragmentProvider> providers;

    public PageFragmentAdapter(FragmentManager fm, List<FragmentProvider> providers) {
        super(fm);
        this.providers = providers;
    }

    @Override
    public Fragment getItem(int position) {
        return providers.get(position).getFragment();
    }

    @Override
    public int getCount() {
        return providers == null ? 0 : providers.size();
    }
}
