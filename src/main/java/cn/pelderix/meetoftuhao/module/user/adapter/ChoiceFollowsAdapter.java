package cn.pelderix.meetoftuhao.module.user.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import cn.pelderix.meetoftuhao.bean.User;

import frame.base.PageListAdapter;
import frame.base.bean.PageList;

/**
 * The followed users to choose from (to invite or give a gift to): a tap on a row or its 选择
 * makes that user curUser and hands it to the handler as message 111.
 */
public class ChoiceFollowsAdapter extends PageListAdapter<User> {

	private final Handler handler;
	public User curUser;

	public ChoiceFollowsAdapter(Context context, PageList<User> pageList, Handler handler) {
		super(context, pageList);
		this.handler = handler;
	}

	@Override
	public String getDefaulePageFlag() {
		return "0";
	}

	@Override
	public String getPageFlag() {
		return getPageList().pageFlag;
	}

	@Override
	public String getItemKey(User user) {
		return String.valueOf(user.getUserId());
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		final User user = get(position);
		View.OnClickListener choose = v -> {
			curUser = user;
			handler.obtainMessage(111, user).sendToTarget();
		};
		view = BlackListAdapter.row(context, view, parent, user.getHeadUrl(), user.getName(), BlackListAdapter.info(user),
				"选择", choose);
		view.setOnClickListener(choose);
		return view;
	}
}
