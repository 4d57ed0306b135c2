/*
 * Turns a list of names into centred text rows, each announcing that the name claimed the phone
 * bill reward. Views are reused through convertView.
 */
package cn.pelderix.meetoftuhao.module.pay.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 话费专享页滚动显示的最近领取者：一行一个名字。
 */
public class BillNameAdapter extends BaseAdapter {

	private final Context context;
	private final List<String> names;

	/**
	 * The handler is not used: the rows take no taps.
	 */
	public BillNameAdapter(Context context, List<String> names, Handler handler) {
		this.context = context;
		this.names = names;
	}

	@Override
	public int getCount() {
		// A null list would fail here, so callers pass at least an empty one.
		return names.size();
	}

	@Override
	public Object getItem(int position) {
		return names.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = (TextView) convertView;
		// New rows are styled once; a recycled view keeps its style and only its text changes.
		if (tv == null) {
			tv = new TextView(context);
			tv.setGravity(Gravity.CENTER);
			// setPadding takes pixels, so the 12 is not scaled by screen density.
			tv.setPadding(0, 12, 0, 12);
			tv.setTextColor(Color.parseColor("#A0751A"));
			// The one-argument setTextSize reads 13 as sp.
			tv.setTextSize(13);
		}
		tv.setText("恭喜 " + names.get(position) + " 领取了20元话费");
		return tv;
	}
}
