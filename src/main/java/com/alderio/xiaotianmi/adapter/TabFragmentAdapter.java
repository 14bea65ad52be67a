/*
 * Serves a list of fragments as pager tabs, with titles taken from a parallel list at the same
 * index. A null fragment list means zero pages; when titles are given, they need an entry for
 * every fragment position or getPageTitle fails.
 */
package com.alderio.xiaotianmi.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TabFragmentAdapter extends FragmentPagerAdapter {

	List<Fragment> fragments;
	ArrayList<String> titles;

	public TabFragmentAdapter(FragmentManager fm, List<Fragment> fragments, ArrayList<String> titles) {
		super(fm);
		this.fragments = fragments;
		this.titles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments != null ? fragments.size() : 0;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles != null ? titles.get(position) : "";
	}

}
