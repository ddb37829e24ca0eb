package com.torvavel.horoscope.ui.main.face.report;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

public class FaceReportPagerAdapter extends FragmentPagerAdapter {

    private Fragment[] fragments;
    private String[] titles;

    public FaceReportPagerAdapter(FragmentManager fm, Fragment[] fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int i) {
        // A null fragment array yields a null item and, in getCount, a count of 0. Any index must be
        // below fragments.length.
        return fragments == null ? null : fragments[i];
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A null title array yields an empty title. A non-null titles array must be at least as
        // long as fragments.
        return titles == null ? "" : titles[position];
    }
}
