/*
 * Lists Goods in pages, keyed by id, each shown through BlackListAdapter.row with picture, name
 * and level but no button.
 */
package cn.pelderix.meetoftuhao.module.user.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.pelderix.meetoftuhao.bean.Goods;

import frame.base.PageListAdapter;
import frame.base.bean.PageList;

/**
 * Gifts or package items (GiftFragment, PackageFragment): picture, name and level.
 */
public class PackageAdapter extends PageListAdapter<Goods> {

	public PackageAdapter(Context context, PageList<Goods> pageList) {
		super(context, pageList);
	}

	@Override
	public String getDefaulePageFlag() {
		// Paging for goods starts at flag "1", where the user adapters start at "0".
		return "1";
	}

	@Override
	public String getPageFlag() {
		return getPageList().pageFlag;
	}

	@Override
	public String getItemKey(Goods goods) {
		return String.valueOf(goods.getId());
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		Goods goods = get(position);
		// Level 3 shows as "LV3"; the null action and listener hide the row's button.
		return BlackListAdapter.row(context, view, parent, goods.getImgUrl(), goods.getName(), "LV" + goods.getLevel(), null, null);
	}
}
