/*
 * Supplies a ViewPager with fragments from the list given at construction, reading that same list
 * rather than a copy. getItem falls back to null and getCount to zero when no list was given. Page
 * titles come from the titles list when set and otherwise from the superclass.
 */
package com.torvavel.horoscope.ui.gallery;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.torvavel.horoscope.app.VisibilityFragment;

import java.util.ArrayList;
import java.util.List;

public class GalleryPagerAdapter extends FragmentPagerAdapter {
	private List<String> titles;
	private ArrayList<VisibilityFragment> fragments;

	public GalleryPagerAdapter(FragmentManager fm, ArrayList<VisibilityFragment> fragmentList) {
		super(fm);
		this.fragments = fragmentList;
	}

	@Override
	public Fragment getItem(int positon) {
		if (fragments != null) {
			return fragments.get(positon);
		}
		return null;
	}

	@Override
	public int getCount() {
		if (fragments != null) {
			return fragments.size();
		}
		return 0;
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		if (titles != null) {
			return titles.get(position);
		}
		return super.getPageTitle(position);
	}
}
