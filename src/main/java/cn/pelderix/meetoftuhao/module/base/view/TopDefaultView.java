/*
 * Wraps a top title bar. The constructor finds its buttons and texts and makes the bar visible,
 * and initTop chooses which of the left button and the centre title appear.
 */
package cn.pelderix.meetoftuhao.module.base.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;

import frame.base.BaseView;

public class TopDefaultView extends BaseView {

	public View view;

	public Button leftBtn;
	public Button rightBtn;
	public TextView rightTx;
	public ImageView rightImg;
	public TextView centerTx;

	public TopDefaultView(Context context, View view) {
		super(context);
		this.view = view;
		leftBtn = (Button) view.findViewById(R.id.top_default_left_btn);
		rightBtn = (Button) view.findViewById(R.id.top_default_right_btn);
		rightImg = (ImageView) view.findViewById(R.id.top_default_right_img);
		centerTx = (TextView) view.findViewById(R.id.top_default_center_tx);
		rightTx = (TextView) view.findViewById(R.id.top_default_rightTx);
		view.setVisibility(View.VISIBLE);
	}

	/**
	 * Both elements are hidden first, so a null argument leaves that element GONE even if an
	 * earlier call showed it. For example, initTop(null, "Title") shows only the title. leftImgId
	 * is applied as the button's background resource.
	 */
	public void initTop(Integer leftImgId, String centerStr) {
		leftBtn.setVisibility(View.GONE);
		centerTx.setVisibility(View.GONE);
		if (leftImgId != null) {
			leftBtn.setVisibility(View.VISIBLE);
			leftBtn.setBackgroundResource(leftImgId);
		}
		if (centerStr != null) {
			centerTx.setVisibility(View.VISIBLE);
			centerTx.setText(centerStr);
		}
	}

	/**
	 * The constructor registers no listener with this class, so clicks reach this method only if a
	 * caller sets it as a listener.
	 */
	@Override
	public void onClick(View v) {

	}

}
