/*
 * Serves a fixed list of fragments to a ViewPager and forces every page to be rebuilt after
 * notifyDataSetChanged. That call stores the page count in mChildCount. Each later getItemPosition
 * call returns POSITION_NONE and decrements the counter, so the pager drops those pages and asks
 * getItem for them again.
 */
package cn.pelderix.meetoftuhao.module.date.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * ViewPager的Fragment适配器
 * 
 */
public class DateListPagerAdapter extends FragmentStatePagerAdapter {

	private static final int TAB_COUNT = 2;
	private int mChildCount = 0;
	private List<Fragment> mFragmentList;

	public DateListPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
		super(fm);
		mFragmentList = fragmentList;
	}

	@Override
	public int getCount() {
		return mFragmentList == null ? 0 : mFragmentList.size();
	}

	@Override
	public Fragment getItem(int position) {
		// A missing list or a position past its end yields null.
		if (mFragmentList == null || position >= mFragmentList.size()) {
			return null;
		}
		return mFragmentList.get(position);
	}

	@Override
	public int getItemPosition(Object object) {
		if (mChildCount > 0) {
			mChildCount--;
			// POSITION_NONE，强制重建页面
			return POSITION_NONE;
		}
		return super.getItemPosition(object);
	}

	@Override
	public void notifyDataSetChanged() {
		// Set before super so the pager's getItemPosition calls see it; with 2 fragments, the next
		// 2 calls return POSITION_NONE.
		mChildCount = getCount();
		super.notifyDataSetChanged();
	}
}
