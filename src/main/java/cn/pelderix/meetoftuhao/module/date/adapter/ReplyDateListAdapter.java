/*
 * Renders a paged list of replied dates, one row per ReplyDateList item, with the date's theme,
 * time, address and who pays. The item's status code chooses the layout: the status block's top
 * margin, whether the type icon comes from the running or the finished map, the status badge, and
 * whether a button row appears. Row taps, long presses and button taps become handler messages
 * carrying the item as obj, so the owning screen reacts by message code. Type names and icons come
 * from the static MyApplication.dateType array and maps, indexed by the date's type id. Paging is
 * driven by the PageListAdapter base, which reads its page flag through getPageFlag and
 * getDefaulePageFlag.
 */
package cn.pelderix.meetoftuhao.module.date.adapter;

import android.content.Context;
import android.graphics.Color;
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
import cn.pelderix.meetoftuhao.bean.ReplyDateList;
import cn.pelderix.meetoftuhao.utils.JmCommonUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.base.bean.PageList;
import frame.base.PageListAdapter;
import frame.util.LogUtils;

public class ReplyDateListAdapter extends PageListAdapter<ReplyDateList> {

	private LayoutInflater mInflater;
	private Handler handler;
	private TextView typeone;
	private Context mContext;
	int screenWidth;

	public ReplyDateListAdapter(Handler handler, Context context, PageList<ReplyDateList> pageList) {
		super(context, pageList);
		this.handler = handler;
		mContext= context;
		mInflater = LayoutInflater.from(mContext);
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		// Screen width in pixels, read once from the default display when the adapter is built.
		screenWidth = wm.getDefaultDisplay().getWidth();
	}

	@Override
	public String getDefaulePageFlag() {
		// Flag used before any page has been loaded.
		return "0";
	}

	@Override
	public String getItemKey(ReplyDateList item) {
		// No item key is given; every item yields null.
		return null;
	}

	@Override
	public String getPageFlag() {
		// Reads the flag held by the PageList given to the constructor.
		return getPageList().pageFlag;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final HolderView holderView;
		// A new row is inflated and its views are cached in a HolderView tag; a recycled row
		// reuses that tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.yh_date_replydatelist_item, null);
			holderView = new HolderView();
			
			holderView.outerRl = (RelativeLayout) convertView.findViewById(R.id.replydateList_item_outer_rl);
			
			holderView.statusLy = (LinearLayout)convertView.findViewById(R.id.yh_replydateList_item_date_status_Ly);
			
			holderView.statusImg = (ImageView) convertView.findViewById(R.id.yh_replydateList_item_date_status_img);
			
			holderView.statusTx = (TextView)convertView.findViewById(R.id.yh_replydateList_item_date_status_tx);
			
			holderView.themeTx = (TextView) convertView.findViewById(R.id.replydateList_item_theme_tx);
			
			holderView.timeTx = (TextView) convertView.findViewById(R.id.replydateList_item_time_tx);
			
			holderView.addressTx = (TextView) convertView.findViewById(R.id.replydateList_item_address_tx);
			
			holderView.btnConfirmTx = (TextView) convertView.findViewById(R.id.replydateList_item_confirm_am_tx);
			
			holderView.btnMissTx = (TextView) convertView.findViewById(R.id.replydateList_item_miss_am_tx);
			
			holderView.btnLy = (LinearLayout)convertView.findViewById(R.id.replydateList_item_btn_ll);
			
			holderView.typeTx = (TextView)convertView.findViewById(R.id.replydateList_item_type_tx);
			holderView.typeone = (TextView)convertView.findViewById(R.id.yh_replydateList_item_date_status_type);
			
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		
		// Statuses 0, 1, 5 and 8 use the running icon map and the ongoing badge, while 3, 4 and 9
		// use the finished map and the over badge. The top margin passed to getDensityInt is 20
		// for 0, 5 and 8, 34 for 1, and 48 for 3, 4 and 9.
		if(get(position).getStatus() == 0){
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(MyApplication.phoneInfo.getDensityInt(13), MyApplication.phoneInfo.getDensityInt(20), 0, 0);
			holderView.statusLy.setLayoutParams(layoutParams);
			// The map returns an Integer that is unboxed for setImageResource, so a type id
			// missing from the map throws NullPointerException. The type id must also lie within
			// the bounds of dateType.
			holderView.statusImg.setImageResource(MyApplication.dateTypeRunningMap.get(get(position).getDate().getDateTypeId()));
			holderView.typeone.setText(MyApplication.dateType[get(position).getDate().getDateTypeId()]);
			
			holderView.statusTx.setBackgroundResource(R.drawable.management_icon_ing);
			holderView.btnLy.setVisibility(View.GONE);
			
		}else if(get(position).getStatus() == 1){
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(MyApplication.phoneInfo.getDensityInt(13), MyApplication.phoneInfo.getDensityInt(34), 0, 0);
			holderView.statusLy.setLayoutParams(layoutParams);
			holderView.statusImg.setImageResource(MyApplication.dateTypeRunningMap.get(get(position).getDate().getDateTypeId()));
			holderView.typeone.setText(MyApplication.dateType[get(position).getDate().getDateTypeId()]);
			
			holderView.statusTx.setBackgroundResource(R.drawable.management_icon_ing);
			holderView.btnLy.setVisibility(View.GONE);
			
		}else if(get(position).getStatus() == 3){
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(MyApplication.phoneInfo.getDensityInt(13), MyApplication.phoneInfo.getDensityInt(48), 0, 0);
			holderView.statusLy.setLayoutParams(layoutParams);
			holderView.statusImg.setImageResource(MyApplication.dateTypefinishMap.get(get(position).getDate().getDateTypeId()));
			holderView.typeone.setText(MyApplication.dateType[get(position).getDate().getDateTypeId()]);
			
			holderView.statusTx.setBackgroundResource(R.drawable.management_icon_over);
			// Status 3 turns the confirm button into a plain label: its listener and background
			// are removed, and the miss button is hidden. Clearing the listener matters because a
			// recycled status-8 row would otherwise keep its active click handler.
			holderView.btnConfirmTx.setText("已见面");
			holderView.btnConfirmTx.setOnClickListener(null);
			holderView.btnConfirmTx.setBackgroundResource(0);
			holderView.btnConfirmTx.setTextColor(Color.parseColor("#a7a6a8"));
			holderView.btnMissTx.setVisibility(View.GONE);
			holderView.btnLy.setVisibility(View.VISIBLE);
			
			
		}else if(get(position).getStatus() == 4){
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(MyApplication.phoneInfo.getDensityInt(13), MyApplication.phoneInfo.getDensityInt(48), 0, 0);
			holderView.statusLy.setLayoutParams(layoutParams);
			holderView.statusImg.setImageResource(MyApplication.dateTypefinishMap.get(get(position).getDate().getDateTypeId()));
			holderView.typeone.setText(MyApplication.dateType[get(position).getDate().getDateTypeId()]);
			
			
			holderView.statusTx.setBackgroundResource(R.drawable.management_icon_over);
			// Statuses 4 and 5 hide the button row entirely.
			holderView.btnLy.setVisibility(View.GONE);
			
		}else if(get(position).getStatus() == 5){
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(MyApplication.phoneInfo.getDensityInt(13), MyApplication.phoneInfo.getDensityInt(20), 0, 0);
			holderView.statusLy.setLayoutParams(layoutParams);
			holderView.typeone.setText(MyApplication.dateType[get(position).getDate().getDateTypeId()]);
			holderView.statusImg.setImageResource(MyApplication.dateTypeRunningMap.get(get(position).getDate().getDateTypeId()));
			
			
			holderView.statusTx.setBackgroundResource(R.drawable.management_icon_ing);
			holderView.btnLy.setVisibility(View.GONE);
			
		}else if(get(position).getStatus() == 8){
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(MyApplication.phoneInfo.getDensityInt(13), MyApplication.phoneInfo.getDensityInt(20), 0, 0);
			holderView.statusLy.setLayoutParams(layoutParams);
			holderView.statusImg.setImageResource(MyApplication.dateTypeRunningMap.get(get(position).getDate().getDateTypeId()));
			holderView.typeone.setText(MyApplication.dateType[get(position).getDate().getDateTypeId()]);
			
			holderView.statusTx.setBackgroundResource(R.drawable.management_icon_ing);
			// Both buttons are made visible again explicitly, because a recycled row coming from
			// status 3 or 9 had the miss button set to GONE.
			holderView.btnConfirmTx.setText("确认见面");
			holderView.btnMissTx.setText("对方爽约");
			holderView.btnConfirmTx.setTextColor(Color.parseColor("#ffffff"));
			holderView.btnMissTx.setTextColor(mContext.getResources().getColor(R.color.subject_color));
			
			holderView.btnConfirmTx.setBackgroundResource(R.drawable.manage_btn_green);
			holderView.btnMissTx.setBackgroundResource(R.drawable.manage_btn_white);
			holderView.btnLy.setVisibility(View.VISIBLE);
			holderView.btnConfirmTx.setVisibility(View.VISIBLE);
			holderView.btnMissTx.setVisibility(View.VISIBLE);
			
			holderView.btnConfirmTx.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Message code 10 carries the tapped item as obj; the miss button below sends
					// 11 the same way.
					handler.obtainMessage(
							10, get(position))
							.sendToTarget();
				}
			});
			
			holderView.btnMissTx.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					handler.obtainMessage(
							11, get(position))
							.sendToTarget();
				}
			});
			
		}else if(get(position).getStatus() == 9){
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(MyApplication.phoneInfo.getDensityInt(13), MyApplication.phoneInfo.getDensityInt(48), 0, 0);
			holderView.statusLy.setLayoutParams(layoutParams);
			holderView.statusImg.setImageResource(MyApplication.dateTypefinishMap.get(get(position).getDate().getDateTypeId()));
			holderView.typeone.setText(MyApplication.dateType[get(position).getDate().getDateTypeId()]);
			
			holderView.statusTx.setBackgroundResource(R.drawable.management_icon_over);
			// Status 9 shows the same read-only label as status 3, with text matching the miss
			// button's text.
			holderView.btnConfirmTx.setText("对方爽约");
			holderView.btnConfirmTx.setBackgroundResource(0);
			holderView.btnConfirmTx.setOnClickListener(null);
			holderView.btnConfirmTx.setTextColor(Color.parseColor("#a7a6a8"));
			holderView.btnMissTx.setVisibility(View.GONE);
			holderView.btnLy.setVisibility(View.VISIBLE);
			
		}
		
		// The date is formatted as month and day. For isLimit values 1 to 5, a fixed phrase is
		// appended to it. For 0, the time is formatted with an HH:mm part instead. Any other value
		// leaves timeTx with whatever text the row last had.
		String timeval = JmCommonUtils.formatTime(get(position).getDate().getDateTime(), "MM月dd日", null);
		LogUtils.log("xxx","dapter"+timeval);
		if(get(position).getDate().getIsLimit() ==1){
			holderView.timeTx.setText(timeval + " 时间随意");
		}else if(get(position).getDate().getIsLimit() ==2){
			holderView.timeTx.setText(timeval + "前有效");
		}else if(get(position).getDate().getIsLimit() ==3){
			holderView.timeTx.setText(timeval + " 上午");
		}else if(get(position).getDate().getIsLimit() ==4){
			holderView.timeTx.setText(timeval + " 下午");
		}else if(get(position).getDate().getIsLimit() ==5){
			holderView.timeTx.setText(timeval + " 晚上");
		}else if(get(position).getDate().getIsLimit() ==0){
			holderView.timeTx.setText(JmCommonUtils.formatTime(get(position).getDate().getDateTime(), "MM月dd日", "HH:mm"));
		}
		// A nonzero theme id gives the address the highlighted background with white text. A theme
		// id of 0 removes the background and uses #a7a6a8 text.
		if(get(position).getDate().getThemeID()!=0){
			holderView.addressTx.setBackgroundResource(R.drawable.yh_datelist_item_adress_bg);
			holderView.addressTx.setTextColor(Color.parseColor("#ffffff"));
		}else{
			holderView.addressTx.setBackgroundResource(0);
			holderView.addressTx.setTextColor(Color.parseColor("#a7a6a8"));
		}
		holderView.addressTx.setText(get(position).getDate().getAddress());
		holderView.themeTx.setText(get(position).getDate().getTheme());
		
		String typeval = "";
		// Pay types 0, 1 and 2 map to fixed labels; any other value leaves typeval empty, which
		// clears the label.
		switch (get(position).getDate().getPayType()) {
		case 0:
			typeval = "我请客";
			break;
		case 1:
			typeval = "你请客";
			break;
		case 2:
			typeval = "AA制";
			break;
		}
		
		holderView.typeTx.setText(typeval);
		
		
		// Both row listeners are reassigned on every bind, so they capture this row's position. A
		// row tap sends message code 35 with the item.
		holderView.outerRl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				handler.obtainMessage(35, get(position)).sendToTarget();
			}
		});
		
		holderView.outerRl.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				// Cases 0 and 4 have no body and fall through to case 5, so all three statuses
				// send message code 50 and consume the long press.
				switch (get(position).getStatus()) {
				case 0:
					
				case 4:
					
				case 5:
					

					handler.obtainMessage(50, get(position)).sendToTarget();
					return true;
				default:
					break;
				}
				// For other statuses, returning false leaves the long press unconsumed. The tap
				// listener can then still fire when the finger lifts.
				return false;
			}
		});
		
		
		
		return convertView;
	}

	public class HolderView{
		
		RelativeLayout outerRl;//整体item布局
		
		LinearLayout statusLy;//约会状态
		
		ImageView statusImg;//约会状态Img
		
		TextView statusTx;//约会状态无Img
		
		TextView themeTx;//约会主题
		
		TextView timeTx;//约会时间
		
		TextView addressTx;//约会地点
		
		LinearLayout btnLy;//btn
		
		TextView btnConfirmTx;//確認約會
		
		TextView btnMissTx;//錯過約會
		
		TextView typeTx;//付款方式
		/**
		 * Shows the date type name looked up in MyApplication.dateType by type id.
		 */
		TextView typeone;
		
	}
}
