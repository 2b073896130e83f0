/*
 * Creates the fragment for each tab position 0 to 2 on first request and caches it, so later
 * requests for a position return the same instance.
 */
package com.ixmerex.charger.fragment;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.HashMap;
import java.util.Map;

public class FragmentFactory {
	@SuppressLint("UseSparseArrays")
	private Map<Integer, Fragment> mFragmentMap = new HashMap<Integer, Fragment>();
	private FragmentManager fragmentManager = null;

	public FragmentFactory(FragmentManager fragmentManager) {
		this.fragmentManager = fragmentManager;
	}

	public Fragment getFragment(int position) {
		Fragment currentFragment = null;

		if (mFragmentMap != null && mFragmentMap.size() >0 && mFragmentMap.get(position) != null) {
			currentFragment = mFragmentMap.get(position);
		}

		// For any position other than 0, 1 or 2, the result stays null. A null entry is stored, so
		// the next call for that position tries again and again gets null.
		if (currentFragment == null) {
			switch (position) {
			case 0:
				currentFragment = new HomeParentFragment();
				break;

			case 1:
				currentFragment = new ChargerFragment();
				break;

			case 2:
				currentFragment = new PersonalFragment();
				break;
			}
			mFragmentMap.put(position, currentFragment);
		}
		return currentFragment;
	}

}
