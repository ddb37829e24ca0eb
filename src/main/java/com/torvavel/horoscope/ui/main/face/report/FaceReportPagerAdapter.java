package com.torvavel.horoscope.ui.main.face.report;

import android.support.v4.app.Di;
import android.support.v4.app.Fragment;
import android.support.v4.app.YO;

public class FaceReportPagerAdapter extends YO {

    private Fragment[] fragments;
    private String[] titles;

    public FaceReportPagerAdapter(Di fm, Fragment[] fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment dl(int i) {
        // A null fragment array yields a null item and, in Bg, a count of 0. Any index must be
        // below fragments.length.
        return fragments == null ? null : fragments[i];
    }

    @Override
    public int Bg() {
        return fragments == null ? 0 : fragments.length;
    }

    @Override
    public CharSequence ia(int position) {
        // A null title array yields an empty title. A non-null titles array must be at least as
        // long as fragments.
        return titles == null ? "" : titles[position];
    }
}
