/*
 * Drives a top bar with two radio tabs. Tapping btn1 opens HomeActivity and tapping btn2 opens
 * DateListActivity, both through jumpBefore, and the tapped id is recorded in nowcheckedId.
 * Tapping the tab already recorded calls OnMyTopClick instead. checkBtn marks a tab as checked
 * without navigating.
 */
package cn.pelderix.meetoftuhao.module.base.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.base.activity.HomeActivity;
import cn.pelderix.meetoftuhao.module.date.activity.CreateDateActivity;
import cn.pelderix.meetoftuhao.module.date.activity.DateListActivity;

import frame.base.BaseView;

public class TopmainView extends BaseView {

	/**
	 * Id of the current tab. The starting value of -1 matches no view, so the first tap always
	 * navigates.
	 */
	public int nowcheckedId = -1;

	public View view;

	public RelativeLayout titleTopRl;
	public RadioGroup radioGroup;
	public LinearLayout backLy;
	public RadioButton btn1;
	public RadioButton btn2;
	public ImageView cratedateImg;
	public LinearLayout rightLy;
	public TextView finishTx;
	public ImageView leftImg;
	public TextView globalCenterTx;
	public TextView centerTx;
	public LinearLayout centerLy;

	public interface OnMyTopClick {
		void onMyTopClick();

	}

	OnMyTopClick myTopClick;

	/**
	 * Updates the radio group and nowcheckedId together, so a later tap on this button counts as a
	 * repeat instead of reopening its activity.
	 */
	public void checkBtn(RadioButton btn) {
		radioGroup.check(btn.getId());
		nowcheckedId = btn.getId();
	}

	public TopmainView(Context context, View view) {
		super(context);
		this.view = view;
		init();
	}

	/**
	 * Only btn1 and btn2 get this class as their listener. The other widgets are found here but
	 * receive no listener.
	 */
	void init() {
		titleTopRl = (RelativeLayout)view.findViewById(R.id.title_top_main_rl);
		radioGroup = (RadioGroup) view.findViewById(R.id.top_mian_radioGroup);
		backLy = (LinearLayout) view.findViewById(R.id.top_main_left_ll);
		btn1 = (RadioButton) view.findViewById(R.id.top_mian_btn1);
		btn2 = (RadioButton) view.findViewById(R.id.top_mian_btn2);
		cratedateImg = (ImageView) view.findViewById(R.id.top_main_cratedate_img);
		rightLy = (LinearLayout) view.findViewById(R.id.top_main_right_ll);
		leftImg = (ImageView) view.findViewById(R.id.top_main_left_iv);
		finishTx = (TextView) view.findViewById(R.id.top_main_finish_tx);
		centerTx = (TextView) view.findViewById(R.id.top_main_center_tx);
		centerLy = (LinearLayout) view.findViewById(R.id.top_main_centen_ly);
		globalCenterTx = (TextView) view.findViewById(R.id.top_main_global_center_tx);
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// This check sits outside the else chain and runs before the repeat test. It is reached
		// only if a caller sets this class as the image's listener. nowcheckedId is set only to
		// the tab ids, so the create-date jump is followed by no further action.
		if (v.getId() == R.id.top_main_cratedate_img) {
			jump(CreateDateActivity.class);
		}
		if (nowcheckedId == v.getId()) {
			if (myTopClick != null) {
				myTopClick.onMyTopClick();
			}
			return;
		}
		if (v.getId() == R.id.top_mian_btn1) {
			nowcheckedId = v.getId();
			jumpBefore(HomeActivity.class);
		} else if (v.getId() == R.id.top_mian_btn2) {
			nowcheckedId = v.getId();
			jumpBefore(DateListActivity.class);
		}

	}

	/**
	 * Stores a single callback, replacing any previous one. Passing null turns off repeat-tap
	 * notifications.
	 */
	public void setOnMyTopClick(OnMyTopClick click) {
		this.myTopClick = click;
	}
}
