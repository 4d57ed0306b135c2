/*
 * Binds each entry of a paged list of the user's created dates into a recycled row. getView keeps
 * the child views in a HolderView on the row's tag. It then picks the background, the status icon
 * and its margin, and the action button by the entry's status (0, 2 or 3), and fills time,
 * address, theme and pay type from the entry's date. No user action is handled here: clicks and
 * long presses post numbered messages carrying the entry to the Handler given to the constructor,
 * and the owning screen must process them.
 */
package cn.pelderix.meetoftuhao.module.date.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.CreateDateList;
import cn.pelderix.meetoftuhao.utils.JmCommonUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.base.bean.PageList;
import frame.base.PageListAdapter;

public class CreateDateListAdapter extends PageListAdapter<CreateDateList> {

	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Receives every row action as a Message whose what is 33, 36, 50, 51 or 52 and whose obj is
	 * the entry bound at that position.
	 */
	private Handler handler;
	/**
	 * Child views of one inflated row, looked up once and stored in the row's tag so a recycled
	 * row skips findViewById.
	 */
	public class HolderView {
		RelativeLayout outerRl;
		LinearLayout statusLy;
		ImageView statusImg;
		TextView statusTx;
		TextView msgTx;
		TextView themeTx;
		TextView typeTx;//类型
		TextView timeTx;
		TextView addressTx;

		RelativeLayout btnRl;
		TextView btnTx;

		/**
		 * Shows the date type name taken from MyApplication.dateType.
		 */
		TextView typeone;
	}

	/**
	 * Display width in pixels, read once in the constructor and used only to cap the theme text
	 * width.
	 */
	int screenWidth;

	public CreateDateListAdapter(Handler handler , Context context , PageList<CreateDateList> pl) {
		super(context, pl);

		this.handler = handler;
		mContext = context;
		mInflater = LayoutInflater.from(context);

		//获取屏幕宽，用来限定主题文字的最大宽度
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		screenWidth = wm.getDefaultDisplay().getWidth();
	}

	@Override
	public String getItemKey(CreateDateList t) {
		return null;
	}

	@Override
	public String getPageFlag() {
		return getPageList().pageFlag;
	}

	@Override
	public String getDefaulePageFlag() {
		return "0";
	}

	@Override
	public View getView(final int pos, View view, ViewGroup parent) {
		HolderView holderView;
		if (view == null) {
			view = mInflater.inflate(R.layout.yh_date_createdatelist_item,null);
			holderView = new HolderView();
			holderView.outerRl = (RelativeLayout) view.findViewById(R.id.createDateList_item_outer_rl);
			holderView.statusLy = (LinearLayout) view.findViewById(R.id.yh_createDateList_item_date_status_Ly);
			holderView.statusImg = (ImageView) view.findViewById(R.id.yh_createDateList_item_date_status_img);
			holderView.statusTx = (TextView) view.findViewById(R.id.yh_createDateList_item_date_status_tx);
			holderView.themeTx = (TextView) view.findViewById(R.id.createDateList_item_theme_tx);
			holderView.timeTx = (TextView) view.findViewById(R.id.createDateList_item_time_tx);
			holderView.addressTx = (TextView) view.findViewById(R.id.createDateList_item_address_tx);

			holderView.btnTx = (TextView) view.findViewById(R.id.createDateList_item_btn_Tx);
			holderView.btnRl = (RelativeLayout) view.findViewById(R.id.createDateList_item_btn_rl);
			holderView.msgTx = (TextView) view.findViewById(R.id.createDateList_item_msg_Tx);

			//添加类型
			holderView.typeTx = (TextView) view.findViewById(R.id.createDateList_item_type_tx);
			holderView.typeone = (TextView) view.findViewById(R.id.yh_replydateList_item_date_status_type);
			view.setTag(holderView);
		}
		else{
			holderView = (HolderView) view.getTag();
		}

		//动态设置state
		if(get(pos).getStatus()==0){
			holderView.outerRl.setBackgroundColor(Color.parseColor("#ffffff"));
			// Fresh LayoutParams on each bind, so a recycled row does not keep the margin set for
			// another status.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			/**设置边距*/
			lp.setMargins(MyApplication.phoneInfo.getDensityInt(13),  MyApplication.phoneInfo.getDensityInt(20), 0, 0);
			holderView.statusLy.setLayoutParams(lp);
			holderView.statusImg.setImageResource((MyApplication.dateTypeRunningMap).get(get(pos).getDate().getDateTypeId()));
			// The type id is used directly as an index into MyApplication.dateType, so it must lie
			// inside that array.
			holderView.typeone.setText(MyApplication.dateType[get(pos).getDate().getDateTypeId()]);

			if(get(pos).getDate().getDateAudit() == 1){
				holderView.statusTx.setBackgroundResource(R.drawable.management_icon_ing);
			}else
			{
				holderView.statusTx.setBackgroundResource(R.drawable.management_icon_ing);
			}

			// Hidden first; only a positive new-reply count shows it again below.
			holderView.msgTx.setVisibility(TextView.GONE);


			// For example, 3 new replies show the badge "3" and an "应约者" button that posts message
			// 33.
			if((get(pos).getNewReplyNumbe())>0){
				holderView.msgTx.setVisibility(TextView.VISIBLE);
				holderView.msgTx.setText(get(pos).getNewReplyNumbe()+"");
				holderView.btnRl.setVisibility(RelativeLayout.VISIBLE);
				holderView.btnTx.setText("应约者");
				holderView.btnTx.setTextColor(Color.parseColor("#ffffff"));
				holderView.btnTx.setBackgroundResource(R.drawable.initiate_list_button_sure);

				holderView.btnRl.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						handler.obtainMessage(33, get(pos)).sendToTarget();
					}
				});
			}else{
				holderView.btnRl.setVisibility(RelativeLayout.GONE);
				holderView.msgTx.setVisibility(TextView.GONE);
			}


			holderView.outerRl.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					handler.obtainMessage(37,get(pos)).sendToTarget();
					return true;
				}
			});

		}else if(get(pos).getStatus()==2){
			holderView.outerRl.setBackgroundColor(Color.parseColor("#ffffff"));
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			/**设置边距*/
			lp.setMargins(MyApplication.phoneInfo.getDensityInt(13),  MyApplication.phoneInfo.getDensityInt(34), 0, 0);
			holderView.statusLy.setLayoutParams(lp);
			holderView.statusImg.setImageResource((MyApplication.dateTypefinishMap).get(get(pos).getDate().getDateTypeId()));

			holderView.typeone.setText(MyApplication.dateType[get(pos).getDate().getDateTypeId()]); // TextView 设置text

			holderView.statusTx.setBackgroundResource(R.drawable.management_icon_over);
			holderView.btnRl.setVisibility(RelativeLayout.VISIBLE);
			holderView.msgTx.setVisibility(TextView.GONE);

			// getIsScored() must not be null here, since intValue() is called on it.
			if (get(pos).getIsScored().intValue() == 1) {
				holderView.btnRl.setVisibility(View.GONE);
			} else {
				holderView.btnRl.setVisibility(View.VISIBLE);
				holderView.btnTx.setText("评价TA");
				holderView.btnTx.setTextColor(mContext.getResources().getColor(R.color.text_subject_color));
				holderView.btnTx.setBackgroundResource(R.drawable.initiate_list_button_right);

				holderView.btnRl.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						handler.obtainMessage(51, get(pos)).sendToTarget();
					}
				});
			}
		}else if(get(pos).getStatus()==3){
			holderView.outerRl.setBackgroundColor(Color.parseColor("#f0f0f0"));
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			/**设置边距*/
			lp.setMargins(MyApplication.phoneInfo.getDensityInt(13),  MyApplication.phoneInfo.getDensityInt(48), 0, 0);
			holderView.statusLy.setLayoutParams(lp);

			holderView.statusImg.setImageResource((MyApplication.dateTypefinishMap).get(get(pos).getDate().getDateTypeId()));

			holderView.typeone.setText(MyApplication.dateType[get(pos).getDate().getDateTypeId()]); // TextView 设置text

			holderView.statusTx.setBackgroundResource(R.drawable.management_icon_over);

			holderView.btnRl.setVisibility(View.VISIBLE);
			holderView.btnTx.setText("再次发布");
			holderView.btnTx.setTextColor(mContext.getResources().getColor(R.color.text_subject_color));
			holderView.btnTx.setBackgroundResource(R.drawable.initiate_list_button_right);
			holderView.btnRl.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Log.e("xxx","52");
					handler.obtainMessage(52, pos, 0, get(pos)).sendToTarget();
				}
			});
			holderView.msgTx.setVisibility(TextView.GONE);
		}

		//动态设置时间
		String endTime = JmCommonUtils.formatTime(get(pos).getDate().getDateTime(), "MM月dd日", null);
		if(get(pos).getDate().getIsLimit()==1)
			holderView.timeTx.setText(endTime+" 时间随意");
		else if(get(pos).getDate().getIsLimit()==2)
			holderView.timeTx.setText(endTime+"前有效");
		else if(get(pos).getDate().getIsLimit()==3){
			endTime+=" 上午";
			holderView.timeTx.setText(endTime);
		}else if(get(pos).getDate().getIsLimit()==4){
			endTime+=" 下午";
			holderView.timeTx.setText(endTime);
		}else if(get(pos).getDate().getIsLimit()==5)
			holderView.timeTx.setText(endTime+" 晚上");
		else if(get(pos).getDate().getIsLimit()==0)
			holderView.timeTx.setText(JmCommonUtils.formatTime(get(pos).getDate().getDateTime(), "MM月dd日", "HH:mm"));


		//如果地点是主题，则给addressTx设背景，文字白色
		if(get(pos).getDate().getThemeID()!=0){
			holderView.addressTx.setBackgroundResource(R.drawable.yh_datelist_item_adress_bg);
			holderView.addressTx.setTextColor(Color.parseColor("#ffffff"));
		}else{
			// Resource 0 removes the theme badge background that a recycled row may still carry.
			holderView.addressTx.setBackgroundResource(0);
			holderView.addressTx.setTextColor(Color.parseColor("#a7a6a8"));
		}
		holderView.addressTx.setText(get(pos).getDate().getAddress());  // 地址

		//设置约会主题
		holderView.themeTx.setText(get(pos).getDate().getTheme());
		// Theme text may use the screen width minus getDensityInt(195), leaving room for the other
		// views in the row.
		holderView.themeTx.setMaxWidth(screenWidth-MyApplication.phoneInfo.getDensityInt(195));

		//设置约会类型
		String typeStr = "";
		switch (get(pos).getDate().getPayType()) {
			case 0:  typeStr = "我请客"; break;
			case 1:  typeStr = "你请客"; break;
			case 2:  typeStr = "AA制"; break;
		}
		holderView.typeTx.setText(typeStr);  // 付钱方式

		// A tap anywhere on the row posts message 36 with the entry.
		holderView.outerRl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				handler.obtainMessage(36, get(pos)).sendToTarget();
			}
		});

		// Installed after the status branches, so this is the long-click listener that stays on
		// the row; a long press on a status 0 or 3 row posts message 50.
		holderView.outerRl.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				if (get(pos).getStatus() == 0 || get(pos).getStatus() == 3) {
					handler.obtainMessage(50, get(pos)).sendToTarget();
					return true;
				}
				// For other statuses the long press is not consumed, so the click message 36 can
				// also fire when the finger lifts.
				return false;
			}
		});
		return view;
	}

}
