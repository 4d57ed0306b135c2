/*
 * Binds a list of SignLog entries to cells, reusing inflated views through a holder kept in each
 * view's tag. getView picks one of four styles per entry: signed, today but unsigned, a day after
 * today, or an earlier unsigned day shown as missed. Tapping today's unsigned cell posts a message
 * to the supplied Handler, and the caller refreshes the data through either notifyDataSetChanged
 * overload.
 */
package cn.pelderix.meetoftuhao.module.find.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import cn.pelderix.meetoftuhao.bean.SignLog;

import java.util.Vector;

/**
 * Shows one cell per sign-in day, labelled with its position plus one. How a day is styled depends
 * on its sign state, on whether it is today, and on whether today comes before it in the list.
 */
public class SignAdapter extends BaseAdapter {
	private Context context;
	private Vector<SignLog> list;

	private Handler handler;

	public int crtId = 1;
	/**
	 * Set when today's entry is bound. It stays set until
	 * notifyDataSetChanged(true).
	 */
	private boolean hasToday = false;

	/**
	 * The context must be an Activity, because the cell width is read from its window; a null list
	 * becomes an empty Vector so getCount returns 0.
	 */
	public SignAdapter(Context context, Handler handler, Vector<SignLog> list) {
		if (list == null) list = new Vector<>();
		this.context = context;
		this.list = list;

		this.handler = handler;

		this.dip2px(context, 20);
		final Activity tempA = (Activity) context;
		int mScreenWidth = tempA.getWindowManager().getDefaultDisplay()
				.getWidth();
		// Cell width is a sixth of the screen width in pixels, e.g. 1080 / 6 = 180.
		width = mScreenWidth / 6;
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel: 7 dp at density 1.5 gives
		// 10.5 + 0.5 = 11.
		return (int) (dpValue * scale + 0.5f);
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	private int width;

	@SuppressLint("ShowToast")
	public View getView(final int position, View convertView, ViewGroup parent) {

		ItemView temp;
		if (convertView == null) {
			temp = new ItemView();
			convertView = LayoutInflater.from(context).inflate(R.layout.yh_find_sign_item2, null);
			temp.kindImg = (ImageView) convertView
					.findViewById(R.id.find_sign_kind_img);
			temp.dateTx = (TextView) convertView
					.findViewById(R.id.find_sign_date_tx);
			temp.backgroundRl = (RelativeLayout) convertView
					.findViewById(R.id.find_sign_background_rl);
			temp.signImg = (ImageView) convertView
					.findViewById(R.id.find_sign_sign_img);
			temp.bottomImg = (ImageView) convertView
					.findViewById(R.id.find_sign_bottom_img);
			temp.missRl = (RelativeLayout) convertView
					.findViewById(R.id.find_sign_miss_rl);
			temp.missTx = (TextView) convertView
					.findViewById(R.id.find_sign_miss_tx);
			temp.cionRl = (LinearLayout) convertView
					.findViewById(R.id.find_sign_cion_rl);
			temp.cionTx = (TextView) convertView
					.findViewById(R.id.find_sign_cion_tx);
			temp.cionImg = (ImageView) convertView
					.findViewById(R.id.find_sign_cion_img);
			// The layout's own date background is saved once per inflated view, so the after-today
			// branch can restore it on a recycled view that was given another background.
			temp.dateBg = temp.dateTx.getBackground();
			convertView.setTag(temp);
		} else {
			temp = (ItemView) convertView.getTag();
		}

		final SignLog mLog = list.get(position);
		temp.dateTx.setText("" + (position+1));

		// A signed entry is checked before the today test, so a signed today looks like any signed
		// day (white text, "+gift") and only sets hasToday.
		if (mLog.getIs_sign() == 1){
			if (mLog.isIs_today()) {
				hasToday = true;
			}
			temp.kindImg.setVisibility(View.GONE);
			temp.cionRl.setVisibility(View.GONE);
			temp.missRl.setVisibility(View.GONE);
			temp.bottomImg.setVisibility(View.GONE);
			temp.signImg.setVisibility(View.GONE);
			temp.dateTx.setVisibility(View.VISIBLE);
			temp.dateTx.setBackgroundResource(R.drawable.find_sign_date_bg);
			temp.dateTx.setTextColor(Color.parseColor("#ffffff"));
			temp.kindImg.setVisibility(View.GONE);
			temp.cionRl.setVisibility(View.VISIBLE);
			temp.cionTx.setTextColor(Color.parseColor("#F59096"));
			temp.cionTx.setText("+" + mLog.getGiftnum());
		} else if (mLog.isIs_today()) {
			hasToday = true;
			temp.kindImg.setVisibility(View.GONE);
			temp.cionRl.setVisibility(View.GONE);
			temp.missRl.setVisibility(View.GONE);
			temp.bottomImg.setVisibility(View.GONE);
			temp.signImg.setVisibility(View.GONE);
			temp.dateTx.setVisibility(View.VISIBLE);
			temp.dateTx.setBackgroundResource(R.drawable.find_sign_date_bg);
			temp.dateTx.setTextColor(Color.parseColor("#DD3A8B"));
			temp.kindImg.setVisibility(View.GONE);
			temp.cionRl.setVisibility(View.VISIBLE);
			temp.cionTx.setTextColor(Color.parseColor("#F59096"));
			temp.cionTx.setText("+" + mLog.getGiftnum());
		} else if (isAfterToday(position)){
			temp.kindImg.setVisibility(View.GONE);
			temp.cionRl.setVisibility(View.GONE);
			temp.missRl.setVisibility(View.GONE);
			temp.bottomImg.setVisibility(View.GONE);
			temp.signImg.setVisibility(View.GONE);
			temp.dateTx.setVisibility(View.VISIBLE);
			temp.dateTx.setBackgroundDrawable(temp.dateBg);
			temp.dateTx.setTextColor(Color.parseColor("#1D2023"));
			temp.kindImg.setVisibility(View.GONE);
			temp.cionRl.setVisibility(View.GONE);
			temp.cionTx.setTextColor(Color.parseColor("#606972"));
			temp.cionTx.setText("" + mLog.getGiftnum());
		} else {
			temp.dateTx
					.setBackgroundResource(R.drawable.find_no_sign_date_bg);
			temp.signImg.setVisibility(View.GONE);
			temp.bottomImg.setVisibility(View.GONE);
			temp.missRl.setVisibility(View.VISIBLE);
			temp.kindImg.setVisibility(View.GONE);
			temp.missTx.setText("" + (position+1));
		}


		// A new listener is set on every bind so a recycled view acts on this position's log, not
		// on an earlier row's.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// only today's unsigned entry can be tapped to sign
				if (mLog.getIs_sign() == 0 && mLog.isIs_today()) {
					handler.obtainMessage(442, 0, position, mLog).sendToTarget();
				}
			}
		});

		return convertView;
	}

	/**
	 * Returns true when any entry before position is today; with today at index 2, position 5
	 * gives true and position 1 gives false. The scan runs on each bind, so its cost grows with
	 * position.
	 */
	private boolean isAfterToday(int position) {
		for (int i = 0; i < position; i++) {
			if (list.get(i).isIs_today()) return true;
		}
		return false;
	}

	public void setCrtId(int sid) {
	}

	/**
	 * Replaces the list reference before refreshing; the list must not be null, since getCount
	 * calls size() on it.
	 */
	public void notifyDataSetChanged(Vector<SignLog> list) {

		this.list = list;
		super.notifyDataSetChanged();
	}

	/**
	 * The boolean is not read; clearing hasToday first lets the next binds set it again from the
	 * current data.
	 */
	public void notifyDataSetChanged(boolean notice) {
		hasToday = false;
		notifyDataSetChanged();
	}

	class ItemView {
		public RelativeLayout backgroundRl;
		public RelativeLayout outRl;
		public ImageView kindImg;
		public ImageView signImg;
		public TextView dateTx;
		public ImageView bottomImg;
		public RelativeLayout missRl;
		public TextView missTx;
		public LinearLayout cionRl;
		public TextView cionTx;
		public ImageView cionImg;
		public Drawable dateBg;
	}

}
