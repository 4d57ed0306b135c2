/*
 * Runs a phone credit reward screen: on every resume it requests the reward status (code 111) and
 * the price configuration (code 123), and successHC switches on the request code to update the
 * views. The status value, 1 to 5, picks a layout: a claimable form with a phone field, a locked
 * form, a task progress bar, or an offer to open VIP. Submitting a valid phone number goes through
 * a confirmation dialog that sends code 222, whose reply stores the number per user and closes the
 * screen. A Timer started from the config reply scrolls a list of names every two seconds.
 */
package cn.pelderix.meetoftuhao.module.pay.activity;

import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.Vip;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.json.JsonToObj;
import cn.pelderix.meetoftuhao.module.date.view.DatePromptDialog;
import cn.pelderix.meetoftuhao.module.find.activity.GainFcionActivity;
import cn.pelderix.meetoftuhao.module.pay.adapter.BillNameAdapter;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Tool;

import frame.net.http.HttpResponse;
import frame.util.PrefUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 话费专享
 * 充值页面
 *
 */
public class PrepaidActivity extends BaseActivity{

	private ImageView prepaid_back;
	private LinearLayout return_ll, return_ll2, below_ll;
	private LinearLayout above_ll;
	private RelativeLayout noreceive_ll;
	private ListView phone_lv;
	private TextView repeat_tx;
	private EditText phone_et;
	private Button bill_btn;
	private DatePromptDialog datePromptDialog;
	private View vip_btn;
	private ImageView proportion_img;
	private TextView status_tx;
	private TextView price_tx;
	private TextView time_tx;
	private RelativeLayout proportion_rl;
	private TextView proportion_tx;
	private RelativeLayout prepaid_title_rl;
	private String phoneNum;
	private TextView details_tx;
	/**
	 * Drives the name list scrolling; a new config reply cancels and replaces it so only one runs,
	 * and onDestroy cancels it.
	 */
	Timer autoUpdate;

	/**
	 * ClipDrawable from proportion_img; its level, from 0 to 10000, sets how much of the progress
	 * image shows in status 3.
	 */
	ClipDrawable mydrawable;
	/**点击事件*/
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override public void onClick(View v) {
			switch (v.getId()) {
				/**关闭页面*/
				case R.id.prepaid_return_ll:
				case R.id.prepaid_return_ll2:
					finish();
					break;
				/**领取——提交*/
				case R.id.prepaid_bill_btn:
					// Kept in a field because the confirm callback and the 222 reply read it
					// later.
					phoneNum = getText(phone_et);
					if(TextUtils.isEmpty(phoneNum)){
						showToast("手机号不能为空");
						return;
					}
					if(!Tool.isPhone(phoneNum)){
						showToast("手机号格式不对");
						return;
					}
					//提交电话
					if (datePromptDialog == null) {
						datePromptDialog = new DatePromptDialog(PrepaidActivity.this, R.style.Dialog);
						datePromptDialog.cancelBtn.setText("返回");
						datePromptDialog.confirmBtn.setText("提交");
						datePromptDialog.cancelBtn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								datePromptDialog.dismiss();
							}
						});
					}
					datePromptDialog.setPromptTx(phoneNum+"\r\n请确保您所填写的手机号是您自己或朋友的，否则就便宜别人了哦");
					// Replaced on every click so it sends the number from this click; the reply
					// arrives in successHC as code 222.
					datePromptDialog.setConfirmClickListener(new DatePromptDialog.onConfirmClickListener() {
						@Override
						public void onClickListener() {
							showMyProgressDialog("");
							YhHttpInterface.collarCalls(phoneNum).send(getThis(), 222);
						}
					});
					datePromptDialog.show();
					break;
				/**查看领取记录*/
				case R.id.prepaid_below_ll:
					jump(GainFcionActivity.class);
					break;
				/**开通会员——续费会员*/
				case R.id.prepaid_vip_btn:
					// Members go to renewal; others open VipActivity with PrepaidActivity passed
					// under the after-success key.
					if(MyApplication.isActualVip()){//续费
						jump(VipRenewActivity.class);
					}else{//开通会员
						jump(VipActivity.class, "is_show_free_desc", "no"
								,"jump_class_after_openvip_success",PrepaidActivity.class);
					}
					break;
				/**详情历史记录*/
				case R.id.prepaid_details_tx:
					jump(EventDetailsActivity.class);
					break;
			}
		}
	};

	/**控件初始化*/
	private void find() {
		return_ll = (LinearLayout) findViewById(R.id.prepaid_return_ll);
		return_ll2 = (LinearLayout) findViewById(R.id.prepaid_return_ll2);
		return_ll.setOnClickListener(clickListener);
		return_ll2.setOnClickListener(clickListener);
		above_ll = (LinearLayout) findViewById(R.id.prepaid_above_ll);
		below_ll = (LinearLayout) findViewById(R.id.prepaid_below_ll);
		below_ll.setOnClickListener(clickListener);
		noreceive_ll = (RelativeLayout) findViewById(R.id.prepaid_noreceive_ll);
		prepaid_title_rl = (RelativeLayout) findViewById(R.id.prepaid_title_rl);
		prepaid_back = (ImageView) findViewById(R.id.prepaid_back);
		phone_lv = (ListView) findViewById(R.id.vip_phone_lv);
		//不能点击
		phone_lv.setEnabled(false);
		repeat_tx = (TextView) findViewById(R.id.prepaid_repeat_tx);
		phone_et = (EditText) findViewById(R.id.prepaid_phone_et);
		bill_btn = (Button) findViewById(R.id.prepaid_bill_btn);
		bill_btn.setOnClickListener(clickListener);
		vip_btn = findViewById(R.id.prepaid_vip_btn);
		vip_btn.setOnClickListener(clickListener);
		proportion_img = (ImageView) findViewById(R.id.prepaid_proportion_img);
		status_tx = (TextView) findViewById(R.id.prepaid_status_tx);
		price_tx = (TextView) findViewById(R.id.prepaid_price_tx);
		time_tx = (TextView) findViewById(R.id.prepaid_time_tx);
		proportion_rl = (RelativeLayout) findViewById(R.id.prepaid_proportion_rl);
		proportion_tx = (TextView) findViewById(R.id.prepaid_proportion_tx);
		details_tx = (TextView) findViewById(R.id.prepaid_details_tx);
		details_tx.setOnClickListener(clickListener);
		// The cast throws ClassCastException unless the layout gives this image a ClipDrawable.
		mydrawable = (ClipDrawable) proportion_img.getDrawable();
		noreceive_ll.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			public void onGlobalLayout() {
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.prepaid_main);
		find();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the repeating task so it no longer posts scrolls to this activity's list once it
		// is destroyed.
		if(autoUpdate!=null){
			autoUpdate.cancel();
		}
	}

	/**
	 * Runs on every resume, including a return from the VIP or records screens, so the status and
	 * list reflect changes made there; both requests share the one progress dialog.
	 */
	@Override protected void onResume() {
		super.onResume();
		showMyProgressDialog("");
		YhHttpInterface.phoneBill().send(getThis(), 111);
		YhHttpInterface.vipPriceConfig(1)
				.send(getThis(), 123);
		// Coming back to the screen closes a confirmation dialog left open.
		if(datePromptDialog!=null){
			if(datePromptDialog.isShowing()){
				datePromptDialog.dismiss();
			}
		}
	}

	@Override public void successHC(HttpResponse result, int requestCode) {
		super.successHC(result, requestCode);
		JSONObject o = result.getJson();
		// Dismissed for any reply before ret is read, so an error does not leave the dialog up.
		dismissDialog();
		// A nonzero ret from any of the three requests only shows msg; no view changes.
		if (o.optInt("ret") != 0) {
			showToast(o.optString("msg"));
		} else {
			switch (requestCode) {
				/**话费专享页面显示*/
				case 111:
					//后台判断状态，前台直接拿出来用就可以了
					if(o.optInt("status")==1){
						//上半部分显示
						above_ll.setVisibility(View.VISIBLE);
						//最下面的 查看领取记录显示
						below_ll.setVisibility(View.VISIBLE);
						//中间的进度条影藏
						proportion_rl.setVisibility(View.GONE);
						//状态：领取中，等待领取的状态
						status_tx.setText("本次可领取话费：");
						//话费价值20元
						price_tx.setText("¥20");
						// Status 1 is the claimable state: the time range is shown and the submit
						// button is enabled.
						time_tx.setText("领取时间 ："+o.optString("start_date")+"-"+o.optString("end_date"));
						//提交按钮显示可提交
						bill_btn.setBackgroundResource(R.drawable.prepaid_bill_btn_pre_bg);
						bill_btn.setEnabled(true);
						// A phone_num of "0" clears the field; any other value is shown as the
						// stored number.
						if(o.optString("phone_num").equals("0")){
							phone_et.setText("");
						}else{
							phone_et.setText(o.optString("phone_num"));
						}
						//两个领取记录显示
						details_tx.setVisibility(View.VISIBLE);
					}else if(o.optInt("status")==2){//话费专享 不可领取状态
						// Status 2 is a locked state: the price is hidden, the button disabled and
						// the next time range shown.
						above_ll.setVisibility(View.VISIBLE);
						//没有领取状态
						status_tx.setText("您还未到领取话费时间，不可领取！");
						//隐藏
						price_tx.setVisibility(View.GONE);
						//下次领取时间
						time_tx.setText("下次领取时间 ："+o.optString("start_date")+"-"+o.optString("end_date"));
						//提交按钮不可点击
						bill_btn.setBackgroundResource(R.drawable.prepaid_bill_btn_nor_bg);
						bill_btn.setEnabled(false);
						//手机号
						if(o.optString("phone_num").equals("0")){
							phone_et.setText("");
						}else{
							phone_et.setText(o.optString("phone_num"));
						}
						//两个领取记录显示
						details_tx.setVisibility(View.VISIBLE);
					}else if(o.optInt("status")==3){//进度态
						//上半部分显示
						above_ll.setVisibility(View.VISIBLE);
						//最下面的 查看领取记录显示
						below_ll.setVisibility(View.VISIBLE);
						//状态：领取中，等待领取的状态
						status_tx.setText("本次可领取话费：");
						//话费价值20元
						price_tx.setText("¥20");
						// With task_count 3 and all_task_count 10 the text is "3/10"; the span
						// runs from 0 to indexOf("/") = 1, so only the "3" gets the color.
						SpannableStringBuilder builder = new SpannableStringBuilder(
								o.optInt("task_count")+"/"+o.optInt("all_task_count"));
						ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#FAC34D"));
						String s = o.optInt("task_count")+"/"+o.optInt("all_task_count");
						builder.setSpan(
								redSpan, 0, s.indexOf("/"),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						proportion_tx.setText(builder);

						time_tx.setText("领取时间："+o.optString("start_date")+"-"+o.optString("end_date"));
						//进度条赋值
						int level = o.optInt("task_count")*10000/o.optInt("all_task_count");
						mydrawable.setLevel(level);
						//提交不可点击
						bill_btn.setBackgroundResource(R.drawable.prepaid_bill_btn_nor_bg);
						bill_btn.setEnabled(false);
						//手机号
						if(o.optString("phone_num").toString().equals("0")){
							phone_et.setText("");
						}else{
							phone_et.setText(o.optString("phone_num"));
						}
						//两个领取记录显示
						details_tx.setVisibility(View.VISIBLE);
					}else if(o.optInt("status")==4){
						//没有领取
						noreceive_ll.setVisibility(View.VISIBLE);
						//没有领取状态显示 开通会员
						vip_btn.setVisibility(View.VISIBLE);
						//两个领取记录隐藏
						details_tx.setVisibility(View.GONE);
					}else if(o.optInt("status")==5){
						//没有领取
						noreceive_ll.setVisibility(View.VISIBLE);
						//没有领取状态显示 开通会员
						vip_btn.setVisibility(View.VISIBLE);
						//两个领取记录隐藏
						details_tx.setVisibility(View.GONE);
					}
					break;
				// 充值提交
				case 222:
					// The ret of 0 was already checked above; the key has the user id appended, so
					// each user keeps their own last number.
					showToast(o.optString("msg"));
					PrefUtil.putString("vip_phone_bill"+MyApplication.user.getUserId(),phoneNum);
					finish();
					break;
				//电话费价格config
				case 123: {
					if (o.optInt("ret") == 0) {
						// The list adapter and timer are set only when the parsed config has at
						// least one name.
						Vip v = JsonToObj.jsonToVip(o);
						if( v.getPhoneBillName() != null && v.getPhoneBillName().size() > 0 ){		//名字滚动
							BillNameAdapter adapter = new BillNameAdapter(getThis(), v.getPhoneBillName(), null);
							phone_lv.setAdapter(adapter);
							if(autoUpdate!=null){
								autoUpdate.cancel();
							}
							autoUpdate = new Timer();
							autoUpdate.schedule(new TimerTask() {
								// Starts at 4, so the first tick scrolls to 5; on reaching
								// getCount() it wraps to 0, e.g. with 8 names: 5, 6, 7, 0, 1.
								private int index = 4;
								@Override
								public void run() {
									// TimerTask runs on the Timer's own thread, so the scroll is
									// posted to the UI thread.
									runOnUiThread(new Runnable() {
										@Override public void run() {
											if(++index >= phone_lv.getCount()) {
												index = 0;
											}
											phone_lv.smoothScrollToPosition(index);
										}
									});
								}
							}, 0l, 2000l);
						}
					} else {
						String msg = result.getString("msg");
						showToast(msg);
					}
				};
				break;
			}
		}
	}
}
