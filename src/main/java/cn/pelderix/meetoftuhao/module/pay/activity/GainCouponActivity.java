/*
 * Shows a cash coupon kept in preferences as a JSON string, lets the user claim it through a
 * network request, and discards the stored coupon once it is claimed, closed or backed out of. The
 * static helpers let other code check, store and clear the coupon under one preference key before
 * this screen opens. onCreate binds views, then listeners, then data, and initData closes the
 * screen if the stored text does not parse. A claim click sends request code 100, and successHC
 * answers it by opening the VIP screen on success or showing the server message otherwise.
 */
package cn.pelderix.meetoftuhao.module.pay.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.module.user.activity.MineActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Tool;

import frame.listener.NoDoubleClickListener;
import frame.util.LogUtils;
import frame.util.PrefUtil;

import org.json.JSONObject;

public class GainCouponActivity extends BaseActivity implements View.OnClickListener{

	public static final String TAG = GainCouponActivity.class.getSimpleName();
	
	private TextView couponMoney;
	private View couponGain;
	private TextView couponMessage;
	private ImageView couponClose;
	
	/**
	 * Checks only that the key is present, not that its value parses as JSON; initData makes that
	 * check.
	 */
	public static boolean existCoupon(){
		return PrefUtil.contains("coupon_for_buy_vip");
	}
	
	public static void saveCoupon(String couponObj){
		PrefUtil.putString("coupon_for_buy_vip", couponObj);
	}
	
	private String getCoupon(){
		return PrefUtil.getString("coupon_for_buy_vip");
	}
	
	public static void removeCoupon(){
		PrefUtil.remove("coupon_for_buy_vip");
	}
	
	/**
	 * Parsed coupon; stays null when the stored string is missing or not valid JSON, and then
	 * initData closes the screen.
	 */
	private JSONObject data;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_pay_coupon_gain);
		
		// initView must run first because initListener and initData use the view fields it fills.
		initView();
		initListener();
		initData();
		
	}

	@Override
	public void nullResultHC(int flag) {
		super.nullResultHC(flag);
	}
	
	@Override
	public void successHC(JSONObject result, int flag, int requestCode) {
		// Only code 100, sent by the claim click, is handled; replies with other codes are
		// ignored.
		switch (requestCode) {
		case 100: {
			dismissDialog();
			// A ret of 0 marks success; otherwise the server msg is shown and the coupon stays
			// stored, so the claim can be retried.
			if( result.optInt("ret") == 0 ){
				showToast("领取成功");
				removeCoupon();
				
				if( "changy_kbfpvp".equals("youyuan")){
					jump(VipActivity.class, 
							"jump_class_after_openvip_success", MineActivity.class,
							"is_show_free_desc","no");
				}else{
					// Clears the shared class reference read after payment before the VIP screen
					// opens.
					MyApplication.returnClassAfterPay = null;
					jump(VipActivity.class,"is_show_free_desc","no");
				}
				finish();
				
			}else{
				showToast(result.optString("msg"));
			}
		}; break;
		}
	}
	
	void initData(){
		String coupon = getCoupon();
		try {
			data = new JSONObject(coupon);
		} catch (Exception e) {
			LogUtils.log(TAG, e.toString());
		}
		// data stays null if getCoupon gives null or bad JSON, because the JSONObject constructor
		// throws and the exception is only logged.
		if( data == null ){
			finish();
			return ;
		}
		couponMoney.setText(data.optString("cashcoupon_value"));
		couponMessage.setText(data.optString("cashcoupon_text"));
	}
	
	void initView(){
		couponMoney = (TextView) findViewById(R.id.yh_pay_coupon_money);
		couponGain = findViewById(R.id.yh_pay_coupon_gain);
		couponMessage = (TextView) findViewById(R.id.yh_pay_coupon_message);
		couponClose = (ImageView) findViewById(R.id.yh_pay_coupon_close);
		
		// Moves the window by the values Tool.dp2px returns for 5 and 19; y is negated, so the
		// window shifts up by the second value, relative to its gravity.
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		int right = Tool.dp2px(this, 5);
		int top = Tool.dp2px(this, 19);
		params.x = right;
		params.y = -top;
		window.setAttributes(params);
	}
	
	void initListener(){
		couponGain.setOnClickListener(new NoDoubleClickListener(this));
		
		couponClose.setOnClickListener(this);
	}


	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Backing out also drops the stored coupon, as the close button does, so existCoupon
		// returns false afterwards.
		removeCoupon();
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.yh_pay_coupon_gain: {
			// The progress dialog is dismissed in successHC for code 100; optInt gives 0 as the id
			// if cashcoupon_id is missing.
			showMyProgressDialog(null);
			YhHttpInterface.receiveCashcoupon(data.optInt("cashcoupon_id"),1)
				.send(this, 100, "receiveCashcoupon");
		}; break;
		
		case R.id.yh_pay_coupon_close: {
			removeCoupon();
			finish();
		}; break;

		}
	}

	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true without calling super skips the default Activity handling, which finishes
		// a window set to close on an outside touch; touches no view takes are simply consumed.
		return true;
	}
	
}
