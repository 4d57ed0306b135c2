/*
 * Renders the VIP privileges list, one row per Privileges entry, each with an icon, a bracketed
 * title and its content lines. getView picks the icon from imgList by position, rebuilds the
 * content lines through star, and shows the bottom divider only on the last row. imgList is fixed
 * in the constructor from the global config, so icons match privileges by order alone.
 */
package cn.pelderix.meetoftuhao.module.pay.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.Privileges;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Tool;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class VipPrivilegesAdapter extends BaseAdapter {
	private Context mContext;
	private List<Privileges> list;
	private Handler handler;
	/**
	 * Icon resources indexed by row position. There are three entries, or four with the matchmaker
	 * icon when dataConfig exists and its matchmaker_set is 1.
	 */
	private int[] imgList;

	public VipPrivilegesAdapter(Context context, List<Privileges> list,
			Handler handler) {
		if (MyApplication.dataConfig != null&&MyApplication.dataConfig.getMatchmaker_set()==1) {

			imgList = new int[] { R.drawable.vip_icon_up,
					R.drawable.vip_icon_party, R.drawable.vip_icon_chat,
					R.drawable.member_icon_matchmaker };

		} else {
			imgList = new int[] { R.drawable.vip_icon_up,
					R.drawable.vip_icon_party, R.drawable.vip_icon_chat };
		}
		this.handler = handler;
		mContext = context;
		this.list = list;
	}

	/**
	 * Adds one TextView per string to start_ll, in order. Text between the first full-width （ and
	 * the first full-width ） is colored red, with the brackets excluded. For "ab（cd）", indexA is 2
	 * and indexB is 5, so the span covers indices 3 to 4, which is "cd". If either bracket is
	 * missing, the line stays in the base color.
	 */
	private void star(List<String> strings, ViewGroup start_ll) {
		for (int i = 0; i < strings.size(); i++) {
			String txt = strings.get(i);
			SpannableString msp = new SpannableString(txt);
			int indexA = txt.indexOf("（");
			int indexB = txt.indexOf("）");
			if (indexA != -1 && indexB != -1) {
				ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(
						Color.RED);
				msp.setSpan(colorSpan2, indexA + 1, indexB, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			}

			TextView txt_tx = new TextView(mContext);
			txt_tx.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			txt_tx.setTextColor(Color.parseColor("#3F454B"));
			txt_tx.setTextSize(12);
			txt_tx.setText(msp);
			start_ll.addView(txt_tx);
			// The last line gets a bottom margin of 28 to set it apart from the row edge; the
			// other lines get 10 between them.
			if (i == strings.size() - 1) {
				Tool.setViewMargins(txt_tx, 0, 0, 0, 28);
			} else {
				Tool.setViewMargins(txt_tx, 0, 0, 0, 10);
			}

		}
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewItem item = null;
		if (convertView == null) {
			item = new ViewItem();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.vip_privileges_item, null);
			item.title_tx = (TextView) convertView
					.findViewById(R.id.vip_privileges_title_tx);
			item.icon_img = (SimpleDraweeView) convertView
					.findViewById(R.id.vip_privileges_icon_img);

			item.content_ll = (LinearLayout) convertView
					.findViewById(R.id.vip_privileges_content_ll);

			item.bottom_line = convertView
					.findViewById(R.id.vip_privileges_bottom_line);
			convertView.setTag(item);
		} else {
			item = (ViewItem) convertView.getTag();
		}

		Privileges privileges = list.get(position);
		item.icon_img.setBackgroundResource(imgList[position]);
		item.title_tx.setText("【" + privileges.getTitle() + "】");
		// a recycled row still holds the previous item's lines
		item.content_ll.removeAllViews();
		star(privileges.getContent(), item.content_ll);
		// True for every row but the last. With 3 items, position 2 gives 3 > 3, which is false,
		// so only that row shows the line.
		if (list.size() > position + 1) {

			item.bottom_line.setVisibility(View.GONE);
		} else {
			item.bottom_line.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	class ViewItem {
		private TextView title_tx;
		private SimpleDraweeView icon_img;
		private LinearLayout content_ll;
		private View bottom_line;

	}

}
