/*
 * Serves a list of fragments to a ViewPager like FragmentListAdapter, but it never detaches a page
 * once created. Fragments and their views stay in the FragmentManager after the user scrolls away.
 */
package com.selsalor.gilgamesh.zlg.patients.adapter;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

public class KeepAliveFragmentAdapter extends FragmentPagerAdapter{
	private ArrayList<Fragment> fragments;

	public KeepAliveFragmentAdapter(FragmentManager manager, ArrayList<Fragment> fragments) {
		super(manager);
		this.fragments = fragments;
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		// Position must lie in 0 to size minus one, or ArrayList.get throws
		// IndexOutOfBoundsException.
		return fragments.get(position);
	}

	/**
	 * Because the superclass method is not called, each fragment that has been created stays
	 * attached. Memory therefore grows with the number of pages visited, not with the pager's
	 * offscreen limit.
	 */
	@Override
	public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
		// Intentionally empty: pages are kept alive instead of being destroyed.
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

}
