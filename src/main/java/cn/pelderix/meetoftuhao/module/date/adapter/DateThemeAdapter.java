/*
 * Binds a paged list of date themes to banner rows whose height keeps a 710:300 ratio to the
 * screen width less 20dp of padding. Each row shows the theme image through Fresco, the number of
 * people who posted dates under it, and new and hot badges. A tap posts message 666 with the theme
 * as obj and the position as arg2. Row height and the first row's top margin are computed once in
 * the constructor.
 */
package cn.pelderix.meetoftuhao.module.date.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.DateTheme;
import cn.pelderix.meetoftuhao.utils.Tool;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.base.bean.PageList;
import frame.base.PageListAdapter;

public class DateThemeAdapter extends PageListAdapter<DateTheme> {

	private Context context;
	private PageList<DateTheme> pageList;
	private Handler handler;
	private int hight;
	private int marginTop;

	public DateThemeAdapter(Context context, PageList<DateTheme> pageList,
			Handler handler, String loadingStr) {
		super(context, pageList, loadingStr);
		this.context = context;
		this.pageList = pageList;
		this.handler = handler;
		int padding = dip2px(context, 20);
		// 宽高 710 * 300
		WindowManager wm = ((Activity) context).getWindowManager();
		// Example: a 1080 px screen at density 3 gives padding 60 and height (1080 − 60) * 300 /
		// 710 = 306000 / 710 = 430 after integer division.
		hight = (wm.getDefaultDisplay().getWidth() - padding) * 300 / 710;
		marginTop = dip2px(context, 10);
	}
	
    /**
     * Multiplies dp by density and adds 0.5 so the int cast rounds to nearest; 20dp at density
     * 2.625 gives 52.5 + 0.5 = 53.
     */
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

	@Override
	public int getCount() {
		// Counts the list passed to the constructor, which getView also reads.
		return pageList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public String getItemKey(DateTheme t) {
		// Key is the theme id as text.
		return t.getTheme_id() + "";
	}

	@Override
	public String getPageFlag() {
		return getPageList().pageFlag;
	}

	@Override
	public String getDefaulePageFlag() {
		return "1";
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final DateTheme dt = pageList.get(position);
		ItemView iv;
		if (convertView == null) {
			iv = new ItemView();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.yh_date_theme_items, null);
			iv.item_rl = (RelativeLayout) convertView
					.findViewById(R.id.date_theme_item_rl);
			iv.bgImg = (SimpleDraweeView) convertView
					.findViewById(R.id.date_theme_bg_img);
			iv.maxTx = (TextView) convertView
					.findViewById(R.id.date_theme_max_tx);
			iv.newImg = (ImageView) convertView
					.findViewById(R.id.date_theme_new_img);
			iv.hotImg = (ImageView) convertView
					.findViewById(R.id.date_theme_hot_img);
			iv.minTx = (TextView) convertView
					.findViewById(R.id.date_theme_min_tx);

			convertView.setTag(iv);
		} else {
			iv = (ItemView) convertView.getTag();
		}

		// 宽高 710 * 300
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, hight);
		// Only the first row gets the top margin; new params on each bind keep it from sticking to
		// a recycled row shown elsewhere.
		if (position == 0) {
			lp.topMargin = marginTop;
		}
		iv.item_rl.setLayoutParams(lp);

		String norImg = Tool.checkUrl(dt.getImg_url());
		iv.bgImg.setImageURI(Uri.parse(norImg));
		// maxTx is always hidden; the post count goes in minTx.
		iv.maxTx.setVisibility(View.GONE);
		iv.minTx.setText("发布约会人数 " + dt.getHot_num());
		iv.newImg.setVisibility(dt.getIs_new() ? View.VISIBLE : View.GONE);
		iv.hotImg.setVisibility(dt.getIs_hot() ? View.VISIBLE : View.GONE);

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// what 666, arg1 0, arg2 the position, obj the theme.
				handler.obtainMessage(666, 0, position, dt).sendToTarget();
			}
		});

		return convertView;
	}

	class ItemView {
		public RelativeLayout item_rl;
		public SimpleDraweeView bgImg;
		public TextView maxTx;
		public ImageView newImg;
		public ImageView hotImg;
		public TextView minTx;
	}
}
