/*
 * Binds a list of DateTheme entries to banner-style list rows and reports taps through a Handler.
 * The constructor works out one row height and a first-row top margin from
 * MyApplication.phoneInfo. getView inflates a row or reuses one through the ItemView holder kept
 * in the view tag, then applies those sizes, fills the image, count text and badges, and attaches
 * a click listener. notifyDataSetChanged(List) swaps in a new list before redrawing.
 */
package cn.pelderix.meetoftuhao.module.date.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.DateTheme;
import cn.pelderix.meetoftuhao.bean.PhoneInfo;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Tool;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class ThemeListAdapter extends BaseAdapter {

	private Context context;
	private List<DateTheme> list;
	private Handler handler;
	private int hight;
	private int marginTop;
	private PhoneInfo info;

	public ThemeListAdapter(Context context, List<DateTheme> list, Handler handler) {
		super();
		this.context = context;
		// A null list becomes an empty one, so getCount and getView need no null checks.
		this.list = list == null ? new ArrayList<DateTheme>() : list;
		this.handler = handler;
		info = MyApplication.phoneInfo;
		// Keeps a 710:300 width-to-height ratio for a row as wide as the screen minus 20dp. With
		// screenW 1080 and getDensityInt(20) giving 60, this is 1020 * 300 / 710 = 430 after
		// integer division.
		hight = (info.screenW - info.getDensityInt(20)) * 300 / 710;
		marginTop = info.getDensityInt(10);
	}

	public int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds to the nearest pixel: 10dp at density 1.25 gives
		// 12.5 + 0.5 = 13.
		return (int) (dpValue * scale + 0.5f);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int i) {
		// Returns the position, not the DateTheme; the theme itself reaches the handler as the
		// click message's obj.
		return i;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		ItemView item = null;
		final DateTheme dateTheme = list.get(position);
		if (view == null) {
			item = new ItemView();
			view = LayoutInflater.from(context).inflate(R.layout.yh_date_theme_items, null);
			item.item_rl = (RelativeLayout) view.findViewById(R.id.date_theme_item_rl);
			item.bgImg = (SimpleDraweeView) view.findViewById(R.id.date_theme_bg_img);

			item.maxTx = (TextView) view.findViewById(R.id.date_theme_max_tx);
			item.newImg = (ImageView) view.findViewById(R.id.date_theme_new_img);
			item.hotImg = (ImageView) view.findViewById(R.id.date_theme_hot_img);
			item.minTx = (TextView) view.findViewById(R.id.date_theme_min_tx);

			view.setTag(item);
		} else {
			item = (ItemView) view.getTag();
		}
		// New params are built on every bind, so a recycled view that was once row 0 loses its top
		// margin elsewhere.
		LinearLayout.LayoutParams lpl = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, hight);
		if (position == 0) {
			lpl.topMargin = marginTop;
		}
		item.item_rl.setLayoutParams(lpl);

		item.bgImg.setImageURI(Uri.parse(Tool.checkUrl(dateTheme.getImg_url())));
		item.maxTx.setVisibility(View.GONE);
		item.minTx.setText("发布约会人数 " + dateTheme.getHot_num());
		item.newImg.setVisibility(dateTheme.getIs_new() ? View.VISIBLE : View.GONE);
		item.hotImg.setVisibility(dateTheme.getIs_hot() ? View.VISIBLE : View.GONE);

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The message carries what 666, arg1 0, arg2 the row position and obj the bound
				// theme; the handler's owner must match on 666.
				handler.obtainMessage(666, 0, position, dateTheme).sendToTarget();
			}
		});
		return view;
	}

	class ItemView {
		public SimpleDraweeView bgImg;
		public TextView maxTx, minTx;
		public ImageView newImg, hotImg;
		public RelativeLayout item_rl;
	}

	/**
	 * A null argument keeps the current list but still triggers a redraw.
	 */
	public void notifyDataSetChanged(List<DateTheme> list) {
		if (list != null)
			this.list = list;
		this.notifyDataSetChanged();
	}

}
