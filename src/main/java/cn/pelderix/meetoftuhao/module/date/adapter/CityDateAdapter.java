/*
 * Turns a list of AppointmentMessage records into list rows of three layouts: a regular date row,
 * a swipeable pager of pushed themes, and an ad row. The layout for each item is chosen from its
 * date type string. getItemViewType picks the layout, and getView either inflates a new row with a
 * holder stored as its tag or reuses a recycled row's holder, then fills it from the item. Most
 * user actions are not handled here but posted to the supplied Handler as numeric message codes,
 * carrying the item, its index or its ad. getView also overwrites shared fields such as cpW,
 * height2, indexOf2Row and imgURL on every regular-row bind.
 */
package cn.pelderix.meetoftuhao.module.date.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.Ad;
import cn.pelderix.meetoftuhao.bean.AppointmentMessage;
import cn.pelderix.meetoftuhao.bean.DateTheme;
import cn.pelderix.meetoftuhao.module.date.activity.DateThemeDetailActivity;
import cn.pelderix.meetoftuhao.module.user.activity.OthersHomeActivity;
import cn.pelderix.meetoftuhao.utils.JmCommonUtils;
import cn.pelderix.meetoftuhao.utils.Jump;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Tool;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.util.PrefUtil;
import frame.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 约会适配器
 */
public class CityDateAdapter extends BaseAdapter {
	/**
	 * Backing data for every row. It is never null: the constructor swaps a null argument for an
	 * empty list, and the list-taking refresh ignores null.
	 */
	private List<AppointmentMessage> list;// 动态集合
	private LayoutInflater mInflater;// 资源服务
	private int width;
	private Context context;// 上下文
	/**
	 * Overwritten on each regular-row bind with the measured pixel width of the date-type label,
	 * then subtracted from the width available to the first theme line.
	 */
	private float cpW;// 约会类型文字宽度
	private int currCarImgW;// 座驾图标宽度
	/**
	 * Receives the row actions as messages: codes 35, 36 and 10 from regular rows, 37 from ad
	 * rows, and 1 for the first-launch guide.
	 */
	private Handler mHandler;
	private int screenW;// 屏幕宽度
	/**
	 * Set to a density-scaled 164 on each regular-row bind and applied as out_rl's height.
	 */
	private int height2;// 详情部分高度
	private String imgURL;// 用户头像URL
	/**
	 * Number of characters of the remaining theme text that fit the second line's width;
	 * recomputed per bind and kept only in this field.
	 */
	private int indexOf2Row;// 第二行可容纳的字符数
	/**
	 * View type ids returned by getItemViewType. They must stay in 0..VIEW_TYPE-1, because the
	 * list keeps one recycling pool per id and getViewTypeCount returns VIEW_TYPE.
	 */
	private final int TYPE_1 = 0;
	private final int TYPE_2 = 1;
	private final int TYPE_3 = 2;
	private final int VIEW_TYPE = 3;
	private String patterString;

	public CityDateAdapter(Context context, List<AppointmentMessage> list,
			                   Handler mHandler) {
		this.mHandler = mHandler;
		// The caller's list is kept by reference, so later changes the caller makes to it show up
		// after a notifyDataSetChanged call.
		this.list = list == null ? new ArrayList<AppointmentMessage>() : list;
		this.context = context;
		mInflater = LayoutInflater.from(context);
		screenW = MyApplication.phoneInfo.screenW;
		width = MyApplication.phoneInfo.screenH
				* (MyApplication.phoneInfo.getDensityInt(90) / 288);

		currCarImgW = screenW * 0;
	}

	/**
	 * 根据约会类型显示不同的图标
	 */
	private void doWhatType(String type, ImageView iv) {
		if (type.equals("全部")) {
			iv.setImageResource(R.drawable.icon_site);
		} else if (type.equals("美食")) {
			iv.setImageResource(R.drawable.meet_date_icon_food);
		} else if (type.equals("电影")) {
			iv.setImageResource(R.drawable.meet_date_icon_movie);
		} else if (type.equals("逛街")) {
			iv.setImageResource(R.drawable.meet_date_icon_shopping);
		} else if (type.equals("游玩")) {
			iv.setImageResource(R.drawable.meet_date_icon_play);
		} else if (type.equals("唱歌")) {
			iv.setImageResource(R.drawable.meet_date_icon_sing);
		} else if (type.equals("运动")) {
			iv.setImageResource(R.drawable.meet_date_icon_movement);
		} else if (type.equals("泡吧")) {
			iv.setImageResource(R.drawable.meet_date_icon_bar);
		} else if (type.equals("度假")) {
			iv.setImageResource(R.drawable.meet_date_icon_holiday);
		} else if (type.equals("演出展览")) {
			iv.setImageResource(R.drawable.meet_date_icon_show);
		} else if (type.equals("美容养生")) {
			iv.setImageResource(R.drawable.meet_date_icon_beauty);
		} else if (type.equals("刺激冒险")) {
			iv.setImageResource(R.drawable.meet_date_icon_adventure);
		} else if (type.equals("其他")) {
			iv.setImageResource(R.drawable.meet_date_icon_other);
		}
	}

	/**
	 * 初始化点
	 */
	private List<ImageView> initPoint(int size, LinearLayout dotlinearLayout) {
		List<ImageView> list = new ArrayList<ImageView>();
		dotlinearLayout.removeAllViews();
		int width = MyApplication.phoneInfo.getDensityInt(6);
		for (int i = 0; i < size; i++) {
			ImageView imageView = new ImageView(context);
			if (i == 0) {
				imageView.setImageResource(R.drawable.home_dot_focused);
			} else {
				imageView.setImageResource(R.drawable.home_dot_normal);
			}
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// The margins are raw pixels, while width and height are density-scaled 6dp.
			layoutParams.setMargins(8, 0, 8, 0);
			layoutParams.width = width;
			layoutParams.height = width;
			imageView.setLayoutParams(layoutParams);
			dotlinearLayout.addView(imageView);
			list.add(imageView);
		}
		return list;
	}

	/**
	 * Converts dp to pixels with the display density, rounding half up by adding 0.5 before
	 * truncating. For example, 10dp at density 2.75 gives 27.5 + 0.5 = 28.0, so 28.
	 */
	public int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		int i = (int) (dipValue * scale + 0.5f);
		return i;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int index) {

		return list.get(index);
	}

	@Override
	public long getItemId(int index) {
		// The position itself serves as the id, so ids shift whenever items are inserted or
		// removed.
		return index;
	}

	@Override
	public int getItemViewType(int position) {
		if ("400".equals(list.get(position).getDateType())) {
			return TYPE_2;
		} else if ("444".equals(list.get(position).getDateType())) {
			return TYPE_3;
		}
		return TYPE_1;
	}

	/**
	 * 获取TextView字体长度
	 */
	public float getTextViewLength(TextView textView, String str) {
		TextPaint paint = textView.getPaint();
		// 得到使用该paint写上text的时候,像素为多少
		float textLength = paint.measureText(str);
		return textLength;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		final AppointmentMessage appointmentMessage = list.get(index);
		int type = getItemViewType(index);
		HolderView holderView = null;
		ViewHolder2 holder2 = null;// 推送主题
		ViewHolder3 holder3 = null;
		if (convertView == null) {
			switch (type) {
			case TYPE_1:
				// With a null root, layout attributes on the layout's root element are not
				// applied. The ad row instead inflates against parent with attachToRoot false.
				convertView = mInflater.inflate(R.layout.meet_date_list_item, null);
				holderView = new HolderView();
				holderView.msgLy = (LinearLayout) convertView
						.findViewById(R.id.dateList_item_msg_ll);
				holderView.tagTx = (TextView) convertView
						.findViewById(R.id.dateList_item_tag);
				holderView.out_ll = (LinearLayout) convertView
						.findViewById(R.id.dateList_item_out_ll);
				holderView.headImg = (SimpleDraweeView) convertView.findViewById(R.id.date_list_item_head_img);
				holderView.nameTx = (TextView) convertView
						.findViewById(R.id.dateList_item_nickName_tx);
				holderView.auditTv = (TextView) convertView.findViewById(R.id.dateList_item_audit_tv);
				holderView.themeOneTx = (TextView) convertView
						.findViewById(R.id.dateList_item_theme_one_tx);
				holderView.themeTwoTx = (TextView) convertView
						.findViewById(R.id.dateList_item_theme_two_tx);
				holderView.timeTx = (TextView) convertView
						.findViewById(R.id.dateList_item_time_tx);
				holderView.adressTx = (TextView) convertView
						.findViewById(R.id.dateList_item_adress_tx);
				holderView.doWhatTx = (TextView) convertView
						.findViewById(R.id.dateList_item_doWhat_tx);
				holderView.goldNumTx = (TextView) convertView
						.findViewById(R.id.dateList_item_goldNum_tx);
				holderView.replyNumTx = (TextView) convertView
						.findViewById(R.id.dateList_item_replyNum_tx);
				holderView.sexImg = (ImageView) convertView
						.findViewById(R.id.dateList_item_sex_img);
				holderView.ageTx = (TextView) convertView
						.findViewById(R.id.dateList_item_age_tx);
				holderView.vipLevel = (ImageView) convertView
						.findViewById(R.id.dateList_item_vipLevel_img);
				holderView.distanceTx = (TextView) convertView
						.findViewById(R.id.dateList_item_distance_tx);
				holderView.car2Img = (ImageView) convertView
						.findViewById(R.id.dateList_item_car_img);
				holderView.browseNum = (TextView) convertView
						.findViewById(R.id.dateList_item_browseNum);
				holderView.commentsNum = (TextView) convertView
						.findViewById(R.id.dateList_item_commentsNum);
				holderView.creditStar = (RatingBar) convertView
						.findViewById(R.id.dateList_item_rb);
				holderView.creditStarLow = (RatingBar) convertView
						.findViewById(R.id.dateList_item_low_rb);
				holderView.sketchBg = (LinearLayout) convertView
						.findViewById(R.id.dateList_item_sketch_bg_fbg);
				holderView.goldNumBgLy = (LinearLayout) convertView
						.findViewById(R.id.dateList_item_goldNum_bg_ll);
				holderView.hasvideoLy = (LinearLayout) convertView
						.findViewById(R.id.dateList_item_hasvideo_ly);
				holderView.dateImgLy = (RelativeLayout) convertView
						.findViewById(R.id.dateList_item_dateImg_rl);
				holderView.dateImg = (SimpleDraweeView)convertView.findViewById(R.id.dateList_item_info_img);
				holderView.contentTx = (TextView) convertView
						.findViewById(R.id.dateList_item_content_tx);
				
				holderView.content_ll = (LinearLayout) convertView
						.findViewById(R.id.dateList_item_content_ll);
				holderView.out_rl = (RelativeLayout) convertView
						.findViewById(R.id.dateList_item_out_rl);
				holderView.bottom_rl = (RelativeLayout) convertView
						.findViewById(R.id.dateList_item_bottom_rl);
				holderView.themeThreeTx = (TextView) convertView
						.findViewById(R.id.dateList_item_theme_three_tx);
				holderView.car3Img = (ImageView) convertView
						.findViewById(R.id.dateList_item_car_three_img);
				holderView.threeGlobalLy = (LinearLayout) convertView
						.findViewById(R.id.date_Theme_three_global_ll);

				holderView.myDateBtn = (LinearLayout) convertView.findViewById(R.id.dateList_item_date_btn_new);
				holderView.myDateText = (TextView) convertView.findViewById(R.id.dateList_item_date_text_new);

				holderView.creditImg = (ImageView) convertView
						.findViewById(R.id.dateList_item_iv);
				
				holderView.doWhatImg = (ImageView) convertView
						.findViewById(R.id.dateList_item_doWhat_iv);
				holderView.creattime = (TextView) convertView.findViewById(R.id.dateList_item_creattime_tx);
				
				
				RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
						width, RelativeLayout.LayoutParams.MATCH_PARENT);
				// Storing the holder in the tag lets a recycled row skip every findViewById above.
				convertView.setTag(holderView);
				break;
			case TYPE_2:
				convertView = mInflater.inflate(R.layout.yh_date_list_theme_push_viewpager, null);
				holder2 = new ViewHolder2();
				holder2.themeRl = (RelativeLayout)convertView.findViewById(R.id.dateList_item_theme_rl);
				holder2.viewPager = (ViewPager) convertView.findViewById(R.id.dateList_item_theme_viewpager);
				holder2.dotLy = (LinearLayout) convertView.findViewById(R.id.dateList_item_themes_dot_ly);
				convertView.setTag(holder2);
				break;
			case TYPE_3:
				convertView = mInflater.inflate(R.layout.yh_date_list_ad_push_item, parent,false);
				holder3 = new ViewHolder3();
				holder3.adsHeadImg = (SimpleDraweeView) convertView.findViewById(R.id.yh_date_ads_head_img);
				holder3.adsNameTv = (TextView) convertView.findViewById(R.id.yh_date_ads_name_tv);
				holder3.adsDescriptionTv = (TextView) convertView.findViewById(R.id.yh_date_ads_description_tv);
				convertView.setTag(holder3);
				break;
			default:
				break;
			}
		} else {
			switch (type) {
			case TYPE_1:
				holderView = (HolderView) convertView.getTag();
				break;
			case TYPE_2:
				holder2 = (ViewHolder2) convertView.getTag();
				break;
			case TYPE_3:
				holder3 = (ViewHolder3) convertView.getTag();
				break;
			default:
				break;
			}
		}
		switch (type) {
		case TYPE_1:// 约会列表条目
			// Listeners are recreated on every bind, so each closure captures the item now shown
			// rather than the one the recycled row was first built for.
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mHandler.obtainMessage(35, appointmentMessage)
							.sendToTarget();
				}
			});
			holderView.myDateBtn.setVisibility(View.VISIBLE);
			// An isReply of 1 takes precedence over any dateStatus. Otherwise dateStatus picks the
			// label and background, and a null status hides the button. A status outside 0..6
			// resets the text color to white but keeps the label and background from the row's
			// previous item.
			if (appointmentMessage.getIsReply() != null && appointmentMessage.getIsReply() == 1) {
				holderView.myDateText.setText("已应约");
				holderView.myDateText.setTextColor(Color.parseColor("#AAAAAA"));
				holderView.myDateBtn.setBackgroundResource(R.drawable.meet_home_dynamics_item_btn_pre_bg);
			} else if (appointmentMessage.getDateStatus() != null) {
				holderView.myDateText.setTextColor(Color.parseColor("#ffffff"));
				switch (appointmentMessage.getDateStatus()) {
					case 0:
						holderView.myDateText.setText("我要应约");
						holderView.myDateBtn.setBackgroundResource(R.drawable.meet_home_dynamics_item_btn_bg2);
						break;
					case 1:
						holderView.myDateText.setText("主人已应约");
						holderView.myDateBtn.setBackgroundResource(R.drawable.btn_date_list_item_pre_bg);
						break;
					case 2:
						holderView.myDateText.setText("已完成");
						holderView.myDateBtn.setBackgroundResource(R.drawable.btn_date_list_item_pre_bg);
						break;
					case 3:
						holderView.myDateText.setText("已过期");
						holderView.myDateBtn.setBackgroundResource(R.drawable.btn_date_list_item_pre_bg);
						break;
					case 4:case 5:case 6:
						holderView.myDateText.setText("已取消");
						holderView.myDateBtn.setBackgroundResource(R.drawable.btn_date_list_item_pre_bg);
						break;
					default:
						break;
				}
			} else {
				holderView.myDateBtn.setVisibility(View.GONE);
			}
			holderView.myDateBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					LogUtils.log("=======CityDateAdapter=======", "holderView.myDateBtn.setOnClickListener");
					// Sends the position rather than the item, so the receiver has to resolve it
					// against a list in the same order as this adapter's.
					mHandler.obtainMessage(36, Integer.valueOf(index)).sendToTarget();
				}
			});
			convertView.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					// Passes the index as arg1 and the item as obj. Returning true consumes the
					// long press, so no click is delivered after it.
					mHandler.obtainMessage(10, index, 0, appointmentMessage).sendToTarget();
					return true;
				}
			});
			if (appointmentMessage.getHasVideo() == 1) {
				holderView.hasvideoLy.setVisibility(View.VISIBLE);
			}else {
				holderView.hasvideoLy.setVisibility(View.GONE);
			}
			String dateImgURL = appointmentMessage.getDateImgURL();
			if (dateImgURL != null) {
				// 设置活动图片
				holderView.dateImg.setVisibility(View.GONE);
				holderView.dateImg.setImageURI(Uri.parse(Tool.checkUrl(dateImgURL)));
				holderView.dateImgLy.setVisibility(View.GONE);

			} else {
				holderView.dateImg.setVisibility(View.GONE);
				holderView.dateImgLy.setVisibility(View.GONE);
			}

			doWhatType(appointmentMessage.getDateType(), holderView.doWhatImg);
			holderView.doWhatTx.setText(appointmentMessage.getDateType());
			// Measured after the label text is set, so the width belongs to this item's type name.
			cpW = getTextViewLength(holderView.doWhatTx, holderView.doWhatTx.getText().toString());
			// Pixels for the first theme line: screen width minus the label width minus a
			// density-scaled 174. For example, at screen 1080, label 84px and density 3, this is
			// 1080 - 84 - 522 = 474. The second line has no label, so width2 only subtracts 166dp:
			// 1080 - 498 = 582.
			int width1 = (int) (screenW - cpW - MyApplication.phoneInfo.getDensityInt(174));
			int width2 = screenW - MyApplication.phoneInfo.getDensityInt(166);
			height2 = (MyApplication.phoneInfo.getDensityInt(164));
			holderView.out_rl.getLayoutParams().height = height2;
			String content = appointmentMessage.getContent();
			String theme = appointmentMessage.getTheme();
			if (!TextUtils.isEmpty(content)) {
				// The content is joined to the theme with a tab only for the line measurement
				// below. The text view itself shows just getTheme.
				theme = theme + "\t" + content;
			}
			// 计算标题在第一行、第二行可容纳的字符数
			TextPaint textPaint = holderView.themeOneTx.getPaint();
			// breakText counts, from the start, how many characters fit in width1. The rest of the
			// string is then measured against width2, and that count goes into indexOf2Row.
			int index2 = textPaint.breakText(theme, true, width1, null);
			theme.substring(0, index2);
			indexOf2Row = textPaint.breakText(theme.substring(index2, theme.length()), true, width2, null);
			holderView.themeOneTx.setText(appointmentMessage.getTheme());
			holderView.nameTx.setText(appointmentMessage.getSponsor().getName());
			// Only a dateAudit of 1 shows the audit label.
			holderView.auditTv.setVisibility(appointmentMessage.getDateAudit() == 1 ? View.VISIBLE : View.GONE);

			int age = appointmentMessage.getSponsor().getAge();
				
			holderView.ageTx.setText(String.valueOf(age));
			// Sex 0 shows the woman icon; every other value shows the man icon.
			if (appointmentMessage.getSponsor().getSex() == 0) {
				holderView.sexImg.setImageResource(R.drawable.datedetails_icon_woman);
			} else {
				holderView.sexImg.setImageResource(R.drawable.datedetails_icon_wan);
			}
			String date = JmCommonUtils.formatTime(
					appointmentMessage.getCreateDateTime(), "MM月dd日");
			// The publish_date resource is a format string, and its single placeholder takes the
			// formatted month and day.
			String creattimestring=context.getResources().getString(R.string.publish_date);
			String creattime2=String.format(creattimestring, date);
			holderView.creattime.setText(creattime2);
			// Any VIP level above 0 shows the same label drawable.
			if (appointmentMessage.getSponsor().getVipLevel() > 0) {
				holderView.vipLevel.setVisibility(View.VISIBLE);
				holderView.vipLevel
						.setBackgroundResource(R.drawable.vip_label_vip);
			} else {
				holderView.vipLevel.setVisibility(View.GONE);
			}

			if (appointmentMessage.getSponsor().getTemperament() != null) {
				// The temperament value is used as an index into MyApplication.temperament, so it
				// must fall within that array.
				String tag = MyApplication.temperament[appointmentMessage
						.getSponsor().getTemperament()];
				holderView.tagTx.setText(tag);
				holderView.tagTx.setVisibility(View.VISIBLE);
			} else {
				holderView.tagTx.setVisibility(View.GONE);
			}

			String time = JmCommonUtils.formatTime(appointmentMessage.getDateTime(), "MM月dd日", null);
			// isLimit 1 to 5 append a fixed phrase to the month and day, while 0 formats the time
			// with hours and minutes. Any other value leaves the text from the row's previous
			// item.
			if (appointmentMessage.getIsLimit() == 1)
				holderView.timeTx.setText(time + " 时间随意");
			else if (appointmentMessage.getIsLimit() == 2)
				holderView.timeTx.setText(time + "前有效");
			else if (appointmentMessage.getIsLimit() == 3)
				holderView.timeTx.setText(time + " 上午");
			else if (appointmentMessage.getIsLimit() == 4)
				holderView.timeTx.setText(time + " 下午");
			else if (appointmentMessage.getIsLimit() == 5)
				holderView.timeTx.setText(time + " 晚上");
			else if (appointmentMessage.getIsLimit() == 0)
				holderView.timeTx.setText(JmCommonUtils.formatTime(
						appointmentMessage.getDateTime(), "MM月dd日", "HH:mm"));

			if (appointmentMessage.getThemeID() != 0) {
				holderView.adressTx.setTextColor(Color.parseColor("#999999"));
				new MyOnclickListener(appointmentMessage.getThemeID());
			} else
				holderView.adressTx.setTextColor(Color.parseColor("#999999"));
			holderView.adressTx.setText(appointmentMessage.getAddress());
			holderView.doWhatTx.setText(appointmentMessage.getDateType());
			// A coin of zero hides the gold badge and switches the bottom background color. A
			// non-zero coin is shown through longValue, so any fraction is dropped: 12.9 shows as
			// 12.
			if (appointmentMessage.getCoin().doubleValue() == 0) {
				holderView.goldNumBgLy.setVisibility(View.GONE);
				holderView.bottom_rl.setBackgroundColor(context.getResources().getColor(R.color.meet_tag_bg));
				
			}else {
				String goldNumString=context.getResources().getString(R.string.date_goldNum);
				goldNumString=String.format(goldNumString, ""+appointmentMessage.getCoin().longValue());
				holderView.goldNumTx.setText(goldNumString);
				holderView.goldNumBgLy.setVisibility(View.VISIBLE);
				holderView.bottom_rl.setBackgroundColor(context.getResources().getColor(R.color.vifrification));
			}
			Double distance = appointmentMessage.getSponsor().getDistance();
			String distanceText = context.getResources().getString(R.string.sponor_distance);
			// The distance is divided by 1000 before formatting, so 2500 becomes 2.5. A null or
			// NaN distance is formatted as 0.0.
			if(distance!=null&&!Double.isNaN(distance)){
				distanceText = String.format(distanceText, Tool.doubleTrans(distance/1000));
			}else {
				distanceText = String.format(distanceText, 0.0);
			}
			holderView.distanceTx.setText(distanceText);
			// Any credit of zero or more shows the credit icon; a negative credit hides it.
			if (appointmentMessage.getSponsor().getCredit() >= 0) {
				holderView.creditImg.setVisibility(View.VISIBLE);
			}else{
				holderView.creditImg.setVisibility(View.GONE);
			}

			// 浏览数 回复 评论
			holderView.browseNum.setText(String.valueOf(appointmentMessage.getBrowseNum()));
			// Reply counts above 10 are capped as "10+"; exactly 10 still shows "10".
			if(appointmentMessage.getReplyNum() > 10){
				holderView.replyNumTx.setText("10+");
			}else{
				holderView.replyNumTx.setText(String.valueOf(appointmentMessage.getReplyNum()));
			}
			holderView.commentsNum.setText("" + appointmentMessage.getCommentNum());
			// 设置头像
			imgURL = Tool.checkUrl(appointmentMessage.getSponsor().getHeadUrl());
			holderView.headImg.setImageURI(Uri.parse(imgURL));
			holderView.headImg.setOnClickListener(new OnClickListener() {
				// 跳转到其他人主页
				@Override
				public void onClick(View v) {
					// The target user id goes into preferences under othersHome_userId, not into
					// the intent extras, and it is written before the activity starts.
					PrefUtil.putLong("othersHome_userId",appointmentMessage.getSponsor().getUserId());
					Intent intent = new Intent(context, OthersHomeActivity.class);
					context.startActivity(intent);
				}
			});
			/** 第一次打开列表时显示引导 */
			if (PrefUtil.getBoolean("datelist_isFirstLaunch",true) && index == 0)
				mHandler.obtainMessage(1).sendToTarget();
			break;
		case TYPE_2:
			// The theme row is hidden rather than removed when its list is null or empty, so it
			// still counts in getCount.
			final List<DateTheme> themeList = appointmentMessage.getThemeList();
			if(themeList!=null && themeList.size()>0){
				convertView.setVisibility(View.VISIBLE);
				// Height is the screen width less 20dp, times 312/672. Multiplying before dividing
				// keeps integer precision: (1080 - 60) * 312 / 672 = 473.
				holder2.themeRl.getLayoutParams().height = (MyApplication.phoneInfo.screenW
						- MyApplication.phoneInfo.getDensityInt(20)) * (336 - 24) / 672;
				// A new pager adapter is built on every bind, and the page is reset to 0 so it
				// matches the focused first dot from initPoint.
				ThemePushPagerAdapter adapter = new ThemePushPagerAdapter(context,mHandler,themeList);
				holder2.viewPager.setAdapter(adapter);
				holder2.viewPager.setCurrentItem(0);
				int size = themeList.size();//将点的数量设置为推送主题的数量
				// Dots and a page listener are created only when there are two or more themes.
				if(size > 1){//大于1的时候才显示点图标  
					holder2.dotLy.setVisibility(View.VISIBLE);
					List<ImageView> dotList = initPoint(size, holder2.dotLy);
					holder2.viewPager.setOnPageChangeListener(new MyPageChangeListener(size, dotList));
				}else{
					holder2.dotLy.setVisibility(View.GONE);
				}
			}else{
				convertView.setVisibility(View.GONE);
			}
			break;
		case TYPE_3:
			final Ad ad = appointmentMessage.getAd();
			// Each ad field is written only when non-empty, so an empty field keeps whatever a
			// recycled row last showed.
			if(ad!=null){
				convertView.setVisibility(View.VISIBLE);
				if(!TextUtils.isEmpty(ad.getImg_url()))
					holder3.adsHeadImg.setImageURI(Uri.parse(Tool.checkUrl(ad.getImg_url())));
				if(!TextUtils.isEmpty(ad.getAppName()))
					holder3.adsNameTv.setText(ad.getAppName());
				if(!TextUtils.isEmpty(ad.getAppDescription()))
					holder3.adsDescriptionTv.setText(ad.getAppDescription());

				convertView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Posts code 37 with the Ad object itself as the message payload.
						mHandler.obtainMessage(37,ad).sendToTarget();
					}
				});

			}else{
				convertView.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}

		return convertView;

	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of distinct view type ids, currently three: TYPE_1, TYPE_2 and
		// TYPE_3.
		return VIEW_TYPE;
	}

	/**
	 * Refreshes only when position falls inside the list. Even then every visible row is rebound,
	 * not just that position.
	 */
	public void notifyDataSetChanged(int position) {
		if (list == null || list.size() < position + 1)
			return;
		notifyDataSetChanged();
	}

	

	/**
	 * Swaps in the new list by reference. A null argument keeps the old list but still triggers a
	 * refresh.
	 */
	public void notifyDataSetChanged(List<AppointmentMessage> list) {
		if (list != null)
			this.list = list;

		notifyDataSetChanged();
	}

	/**
	 * Caches the child views of a regular date row so rebinding skips the lookups. An instance
	 * lives in the row's tag for as long as that row view is recycled.
	 */
	public static class HolderView {
		private ImageView car2Img;
		public SimpleDraweeView headImg;
		public TextView nameTx;
		private TextView auditTv;
		public TextView consumptionPatternsTx;// 消费模式
		public TextView tagTx;// 标签
		public LinearLayout out_ll;// 图片以外的背景
		private TextView creattime;
		public TextView themeOneTx;// 主题第一行
		public TextView themeTwoTx;// 主题第二行
		public TextView themeThreeTx;// 主题第三行
		public TextView adressTx;// 地址
		public TextView doWhatTx;
		public TextView goldNumTx;
		public TextView replyNumTx;
		private ImageView doWhatImg;
		public TextView timeTx;
		private ImageView sexImg, vipLevel;
		private TextView ageTx;
		private TextView distanceTx;
		private TextView browseNum;

		private TextView commentsNum;

		private RatingBar creditStar;
		private RatingBar creditStarLow;
		private LinearLayout sketchBg;
		private LinearLayout msgLy;//消息提示框区域
		private LinearLayout goldNumBgLy;//right中间背景的ly
		private LinearLayout hasvideoLy;
		public RelativeLayout bottom_rl;
		public TextView contentTx;
		public LinearLayout content_ll;
		public RelativeLayout out_rl;
		private RelativeLayout dateImgLy;//右下角图片背景的Rl
		private SimpleDraweeView dateImg;
		public ImageView car3Img;
		public LinearLayout threeGlobalLy;
		
		private LinearLayout myDateBtn;//我要约会
		private TextView myDateText;

		private ImageView creditImg ;

	}

	/**
	 * Holds the theme pager row's container, pager and dot strip. Its height is set and its
	 * adapter replaced on each bind.
	 */
	class ViewHolder2 {
		private RelativeLayout themeRl;
		private ViewPager viewPager;
		private LinearLayout dotLy;
	}

	/**
	 * Holds the ad row's icon, name and description views.
	 */
	class ViewHolder3{
		private SimpleDraweeView adsHeadImg;
		private TextView adsNameTv;
		private TextView adsDescriptionTv;
	}

	/**
	 * Opens the theme detail screen through Jump.jumpBefore, passing the theme id as a string
	 * under the key theme_id.
	 */
	class MyOnclickListener implements OnClickListener {
		long themeid = 0;

		public MyOnclickListener(long themeid) {
			this.themeid = themeid;
		}

		@Override
		public void onClick(View view) {
			// 点击后跳转到详情界面
			Jump.jumpBefore(context, DateThemeDetailActivity.class,
					"theme_id", "" + themeid);
		}
	}

	/**
	 * Keeps the dot strip in step with the pager. The size and dot list must come from the same
	 * initPoint call, so each page index has a dot.
	 */
	class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		int size;
		List<ImageView> list;

		public MyPageChangeListener(int size, List<ImageView> list) {
			this.size = size;
			this.list = list;
		}

		@Override
		public void onPageScrollStateChanged(int index) {
		}

		@Override
		public void onPageScrolled(int index, float position,
				int offsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {

			// position表示的是当前位置，将当前点的图片换上
			list.get(position).setImageResource(R.drawable.home_dot_focused);
			// 其他的的全部换下
			for (int j = 0; j < size; j++) {
				// Every dot other than the selected one is reset. For example, with size 3 and
				// position 1, dot 1 is focused and dots 0 and 2 become normal.
				if (j != position) {
					list.get(j).setImageResource(R.drawable.home_dot_normal);
				}
			}
		}
	}
}
