/*
 * A BaseAdapter over the caller's list of QuestionOption that inflates one row per option and
 * reports taps to the handler. It keeps that list by reference, so changes to it appear after
 * notifyDataSetChanged.
 */
package cn.pelderix.meetoftuhao.module.message.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.QuestionOption;

import java.util.List;

/**
 * 打招呼问题的回复选项：每行显示选项标题，点击把该选项以消息 10 发给 handler。
 */
public class MsgOptionAdapter extends BaseAdapter {
	private Context context;
	private Handler handler;
	private List<QuestionOption> options;

	public MsgOptionAdapter(Context context, Handler handler, List<QuestionOption> options) {
		this.context = context;
		this.handler = handler;
		this.options = options;
	}

	@Override
	public int getCount() {
		return options.size();
	}

	@Override
	public QuestionOption getItem(int position) {
		return options.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow order rather than the option itself.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.yh_chat_option_item, parent, false);
		}
		final QuestionOption option = getItem(position);
		((TextView) view.findViewById(R.id.yh_chat_option_item_tx)).setText(option.getTitle());
		// Reattached on each bind, so a recycled row sends the option it shows now.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// obj is the option itself; arg1 and arg2 stay 0.
				handler.obtainMessage(10, option).sendToTarget();
			}
		});
		return view;
	}
}
