/*
 * Supplies PageFragmentAdapter with a HoroscopeItemFragment for the position fixed by create,
 * which is the only place the position gets set.
 */
package com.torvavel.horoscope.ui.main.horoscope;

import android.support.v4.app.Fragment;

import com.mirerel.facesecret.adapter.PageFragmentAdapter;

public class PageFragmentProvider implements PageFragmentAdapter.FragmentProvider {

    private int position;
    private HoroscopeItemFragment fragment;

    /**
     * The constructor is left as the default, so position stays 0 unless it is set here.
     */
    public static PageFragmentProvider create(int position) {
        PageFragmentProvider provider = new PageFragmentProvider();
        provider.position = position;
        return provider;
    }

    @Override
    public Fragment getFragment() {
        // Created on first request and reused afterwards
        if (fragment == null) {
            fragment = HoroscopeItemFragment.newInstance(position);
        }

        return fragment;
    }

}
