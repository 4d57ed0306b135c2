/*
 * Shows blocked users in a list, building each row through the shared row() helper that the other
 * user adapters here also call, with info() for the age-and-city line. Taps never act directly:
 * the row and its button both post the row's User to the given handler, which decides what to do.
 * notifyDataSetChanged(Vector) swaps in a whole new list.
 */
package cn.pelderix.meetoftuhao.module.user.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.utils.Tool;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;
import java.util.Vector;

/**
 * The blocked users: a row tap hands the user to the handler as message 110 (open), 解除 as
 * message 1111 (unblock).
 */
public class BlackListAdapter extends BaseAdapter {

	private final Context context;
	private final Handler handler;
	public List<User> list;

	public BlackListAdapter(Context context, List<User> list, Handler handler) {
		this.context = context;
		// A null list becomes an empty Vector, so getCount() returns 0 rather than the adapter
		// failing on first layout.
		this.list = list == null ? new Vector<User>() : list;
		this.handler = handler;
	}

	public void notifyDataSetChanged(Vector<User> users) {
		list = users;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		final User user = list.get(position);
		// The button and the row post different message codes with the same User, so the handler
		// tells unblock from open by what alone.
		view = row(context, view, parent, user.getHeadUrl(), user.getName(), info(user), "解除",
				v -> handler.obtainMessage(1111, user).sendToTarget());
		view.setOnClickListener(v -> handler.obtainMessage(110, user).sendToTarget());
		return view;
	}

	/** A user row (yh_user_list_item): picture, name, detail line and, when action is given, its button. */
	static View row(Context context, View view, ViewGroup parent, String img, String name, String info, String action,
			View.OnClickListener onAction) {
		// Views are recycled, so each field and listener below is set on every call; leaving one
		// out would show the previous row's state.
		if (view == null) view = LayoutInflater.from(context).inflate(R.layout.yh_user_list_item, parent, false);
		((SimpleDraweeView) view.findViewById(R.id.user_item_head_iv)).setImageURI(Uri.parse(Tool.checkUrl(img)));
		((TextView) view.findViewById(R.id.user_item_name_tx)).setText(name);
		((TextView) view.findViewById(R.id.user_item_info_tx)).setText(info);
		TextView actionTx = (TextView) view.findViewById(R.id.user_item_action_tx);
		// With no action the button is hidden, and callers pass a null onAction with it, which
		// clears any old listener.
		actionTx.setVisibility(action == null ? View.GONE : View.VISIBLE);
		actionTx.setText(action);
		actionTx.setOnClickListener(onAction);
		return view;
	}

	/** Age, then city, e.g. "25岁 南京市". */
	static String info(User user) {
		// E.g. age 25 and an empty city give "25岁"; age 25 and city 南京市 give "25岁 南京市".
		String age = user.getAge() == null ? "" : user.getAge() + "岁";
		return TextUtils.isEmpty(user.getCity()) ? age : age + " " + user.getCity();
	}
}
