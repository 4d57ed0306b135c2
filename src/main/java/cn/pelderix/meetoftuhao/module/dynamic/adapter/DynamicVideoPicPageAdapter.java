/*
 * Pages through a list of Dynamic items, building one detail fragment per entry. Each fragment
 * records its index and an id, which is the dynamicId when positive and otherwise the linkedId.
 * After notifyDataSetChanged(list) swaps the list, getItemPosition compares each fragment's index
 * and id with the new list to decide whether the fragment is kept or rebuilt.
 */
package cn.pelderix.meetoftuhao.module.dynamic.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;

import cn.pelderix.meetoftuhao.bean.Dynamic;
import cn.pelderix.meetoftuhao.module.dynamic.fragment.DynamicVideoPicDetailFragment;

import frame.util.LogUtils;

import java.util.ArrayList;

public class DynamicVideoPicPageAdapter extends FragmentStatePagerAdapter {

	private ArrayList<Dynamic> list;
	private FragmentActivity activity;   
	public DynamicVideoPicPageAdapter(FragmentActivity a, ArrayList<Dynamic> list) {
		super(a.getSupportFragmentManager());
		// A null list becomes empty so getCount returns 0 instead of failing.
		if(list == null){
			list = new ArrayList<Dynamic>();
		}
		this.activity = a;
		this.list = list;
	}
	public int getCount() {
		return list.size();
	}

	public Fragment getItem(int position) {
		DynamicVideoPicDetailFragment fragment = new DynamicVideoPicDetailFragment(list.get(position));
		fragment.setPosition(position);
		// A null or zero dynamicId falls back to the linkedId; a dynamicId of 7 gives "7".
		if(list.get(position).getDynamicId() != null && list.get(position).getDynamicId() > 0){
			fragment.setVoidPicId(list.get(position).getDynamicId()+"");
		}else{
			fragment.setVoidPicId(list.get(position).getLinkedId()+"");
		}
		return fragment;
	}

	@Override
	public int getItemPosition(Object object) {
		
		DynamicVideoPicDetailFragment de = (DynamicVideoPicDetailFragment)object;
		int inner_position = de.getPosition();
		// A fragment whose stored index is past the end of the current list gets POSITION_NONE.
		if (inner_position > list.size() - 1) {
	        return POSITION_NONE;
        }
		Dynamic dy = list.get(inner_position);
		String videPicId = de.getVoidPicId();
		// The same id at the same index keeps the fragment. Other data at that index returns
		// POSITION_NONE.
		if((dy.getDynamicId() != null && dy.getDynamicId() > 0 && (dy.getDynamicId()+"").equals(videPicId))
				|| (dy.getLinkedId()+"").equals(videPicId)){
			LogUtils.log("相同", "getItemPosition相同");
			return POSITION_UNCHANGED;
		}else{
			LogUtils.log("不同", "getItemPosition不同");
			return POSITION_NONE;
		}
    }

	/**
	 * Replaces the list before calling the superclass notify, so that getItemPosition already sees
	 * the new data.
	 */
	public void notifyDataSetChanged(ArrayList<Dynamic> list) {
		if(list == null){
			list = new ArrayList<Dynamic>();
		}
		this.list = list;
		super.notifyDataSetChanged();
	}
	
}
