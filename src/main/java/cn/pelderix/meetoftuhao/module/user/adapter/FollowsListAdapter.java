package cn.pelderix.meetoftuhao.module.user.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.user.activity.OthersHomeActivity;

import frame.base.PageListAdapter;
import frame.base.bean.PageList;
import frame.util.PrefUtil;

/**
 * The own follows or fans (the tag, which is also the list's cache key, says which: it holds
 * "_follows_" for follows). Follows offer 取消关注 (message 226); fans offer 关注 (227) or, when
 * followed back, 取消关注 (228); each hands the user to the handler. A row opens the profile.
 */
public class FollowsListAdapter extends PageListAdapter<User> {

	private final Handler handler;
	private final boolean follows;

	public FollowsListAdapter(Context context, PageList<User> pageList, Handler handler, String tag) {
		super(context, pageList, tag);
		this.handler = handler;
		follows = tag != null && tag.contains("_follows_");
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
		final int what = follows ? 226 : user.getFollowStatus() != 0 ? 228 : 227;
		view = BlackListAdapter.row(context, view, parent, user.getHeadUrl(), user.getName(), BlackListAdapter.info(user),
				what == 227 ? "关注" : "取消关注", v -> handler.obtainMessage(what, user).sendToTarget());
		view.setOnClickListener(v -> {
			PrefUtil.putLong("othersHome_userId", user.getUserId());
			context.startActivity(new Intent(context, OthersHomeActivity.class));
		});
		return view;
	}
}
