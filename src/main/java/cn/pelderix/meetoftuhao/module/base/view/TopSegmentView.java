/*
 * Holds references to the widgets of a segmented top bar. The constructor stores the root view and
 * calls init, which looks up every child once. Callers then show, hide and fill these public
 * fields directly. A segment-tap callback can be stored through setOnSegmentTopClick.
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
import cn.pelderix.meetoftuhao.view.SegmentControl;

import frame.base.BaseView;

public class TopSegmentView extends BaseView {


	/**
	 * Root layout that every lookup in init searches. It must be set before init runs, which the
	 * constructor guarantees.
	 */
	public View view;

	public RelativeLayout rootRl;
	public LinearLayout leftLy;
	public LinearLayout leftImgTextLy;
	public ImageView leftImgTextImg;
	public TextView leftImgTextTx;
	public ImageView leftImg;
	public LinearLayout rightLy;
	public LinearLayout centerControlRedLy;

	/**
	 * These radio buttons sit in the layout with the red marker, separate from firstRb and
	 * secondRb in centerControlRg. Callers choose which pair to use.
	 */
	public RadioButton firstWithRedRb;
	public RadioButton secondWithRedRb;

	public RadioGroup centerControlRg;
	public RadioButton firstRb;
	public RadioButton secondRb;

	/**
	 * A custom segment widget from the app's view package, found here in the same way as the
	 * standard views.
	 */
	public SegmentControl segmentControl;

	public TextView rightTx;
	public ImageView rightImg;

	public LinearLayout centerLy;
	public TextView centerTx;

	public ImageView newThemeRedImg;

	/**
	 * Package-visible field holding the single callback. Each call to the setter replaces it, and
	 * passing null clears it.
	 */
	OnSegmentTopClick myTopClick;

	public TopSegmentView(Context context, View view) {
		super(context);
		this.view = view;
		init();
	}

	/**
	 * Each findViewById result is cast to the type its field declares. A missing id yields null,
	 * while a widget of another type under that id throws ClassCastException at construction.
	 */
	void init() {
		rootRl = (RelativeLayout)view.findViewById(R.id.top_segment_rl);

		leftLy = (LinearLayout) view.findViewById(R.id.top_segment_left_ll);
		rightLy = (LinearLayout) view.findViewById(R.id.top_segment_right_ll);
		leftImg = (ImageView) view.findViewById(R.id.top_segment_left_iv);
		rightTx = (TextView) view.findViewById(R.id.top_segment_finish_tx);
		centerLy = (LinearLayout) view.findViewById(R.id.top_segment_centen_ly);
		centerControlRg = (RadioGroup) view.findViewById(R.id.top_center_segment_radiogroup);
		centerControlRedLy = (LinearLayout)view.findViewById(R.id.top_center_segment_withred_ll);
		firstRb = (RadioButton) view.findViewById(R.id.top_center_segment_first_rb);
		secondRb = (RadioButton) view.findViewById(R.id.top_center_segment_second_rb);
		firstWithRedRb = (RadioButton) view.findViewById(R.id.top_center_segment_red_first_rb);
		secondWithRedRb = (RadioButton) view.findViewById(R.id.top_center_segment_red_second_rb);

		newThemeRedImg = (ImageView) view.findViewById(R.id.top_center_segment_unread_img);
		segmentControl = (SegmentControl) view.findViewById(R.id.top_center_segment_control);
		rightImg = (ImageView) view.findViewById(R.id.top_segment_right_img);

		leftImgTextLy = (LinearLayout)view.findViewById(R.id.top_segment_left_img_text_ll);
		leftImgTextImg = (ImageView)view.findViewById(R.id.top_segment_left_img);
		leftImgTextTx = (TextView)view.findViewById(R.id.top_segment_left_img_tx);
	}


	/**
	 * The class does not register itself as a click listener on any of these widgets, so this
	 * method runs only if a caller sets it as one.
	 */
	@Override
	public void onClick(View v) {

	}

	public void setOnSegmentTopClick(OnSegmentTopClick click){
		this.myTopClick = click;
	}

	/**
	 * Single-method callback for a tap on the segment control. Callers register it through
	 * setOnSegmentTopClick.
	 */
	public  interface  OnSegmentTopClick{
		void onSegmentTopClick();

	}

}
