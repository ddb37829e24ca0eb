package com.torvavel.horoscope.ui.gallery;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.YO;

import com.torvavel.horoscope.app.VisibilityFragment;

import java.util.ArrayList;
import java.util.List;

public class GalleryPagerAdapter extends YO {
	private List<String> titles;
	private ArrayList<VisibilityFragment> fragments;

	public GalleryPagerAdapter(FragmentManager fm, ArrayList<VisibilityFragment> fragmentList) {
		super(fm);
		this.fragments = fragmentList;
	}

	/**
	 * Returns the fragment at that index, or null when no list was given.
	 */
	@Override
	public Fragment dl(int positon) {
		if (fragments != null) {
			return fragments.get(positon);
		}
		return null;
	}

	/**
	 * Returns the list size, or 0 when no list was given.
	 */
	@Override
	public int Bg() {
		if (fragments != null) {
			return fragments.size();
		}
		return 0;
	}

	@Override
	public int dl(Object object) {
		return super.dl(object);
	}

	@Override
	public CharSequence ia(int position) {
		if (titles != null) {
			return titles.get(position);
		}
		return super.ia(position);
	}
}
