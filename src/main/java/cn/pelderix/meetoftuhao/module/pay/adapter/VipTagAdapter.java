/*
 * Lists VIP tiers with name, summary and formatted price, reusing the coin recharge row layout. A
 * tap on a row or on its price becomes a Handler message carrying the row index. The Handler's
 * owner looks that index up in its own copy of the list, so the order must match.
 */
package cn.pelderix.meetoftuhao.module.pay.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.VipTag;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 会员套餐列表：名称、说明和价格。点一行给 handler 发 what=123，obj 为该行位置（Integer）。
 */
public class VipTagAdapter extends BaseAdapter {

	private final Context context;
	private final List<VipTag> list;
	private final Handler handler;

	public VipTagAdapter(Context context, List<VipTag> list, Handler handler) {
		this.context = context;
		this.list = list;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		// A null list shows no rows instead of failing.
		return list == null ? 0 : list.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The coin row has the same shape: name, grey note and a price button.
			convertView = LayoutInflater.from(context).inflate(R.layout.yh_pay_finance_recharge_voice_radio_item, parent, false);
		}
		VipTag tag = list.get(position);
		((TextView) convertView.findViewById(R.id.finance_recharge_voice_item_fcoin_num_tv)).setText(tag.getText());
		((TextView) convertView.findViewById(R.id.finance_recharge_voice_item_limit_tv)).setText(tag.getVipSummaryDesc());
		TextView price = (TextView) convertView.findViewById(R.id.finance_recharge_voice_item_price_btn);
		// The "#.##" pattern drops trailing zeros: 30.0 shows as ¥30 and 19.9 as ¥19.9.
		price.setText("¥" + new DecimalFormat("#.##").format(tag.getPrice_rmb()));
		// Built on each getView, so a recycled view's listener carries the position of the row it
		// shows now.
		View.OnClickListener click = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.obtainMessage(123, position).sendToTarget();
			}
		};
		// The row and its button send the same message, so either tap picks the tier.
		convertView.setOnClickListener(click);
		price.setOnClickListener(click);
		return convertView;
	}
}
