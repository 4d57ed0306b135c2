/*
 * Shows the signed-in user's own page: a profile header, the daily sign-in state, the silver-coin
 * balance and rows that open other screens. onCreate sends a visitor with no session to login and
 * finishes. Otherwise it inflates the layout, and init wires every row to the shared clickListener
 * and hides rows according to MyApplication.dataConfig. Each onResume refills the header from
 * MyApplication.user and requests a fresh balance under request code 111. successHC stores that
 * balance through MyApplication.refreshCurrentBalance and rewrites the balance text.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseWithRedActivity;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.module.base.view.BottomMainView;
import cn.pelderix.meetoftuhao.module.date.activity.CreateDateListActivity;
import cn.pelderix.meetoftuhao.module.find.activity.GainFcionActivity;
import cn.pelderix.meetoftuhao.module.find.activity.SignActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.PrepaidActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.VipActivity;
import cn.pelderix.meetoftuhao.module.setting.SettingMainActivity;
import cn.pelderix.meetoftuhao.utils.Jump;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.umeng.analytics.MobclickAgent;

import frame.net.http.HttpResponse;
import frame.util.LogUtils;
import frame.util.PrefUtil;

import java.text.DecimalFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class MineActivity extends BaseWithRedActivity {

	private View gainFcoinRl;
	private View datemanageRl;
	private View settingRl,vipRl,signLl,prepaid_rl;
	private View personalRl;

	private TextView signBtn, userNickNameTx, useridTx, userAttentionTx, userFansTx,userFocinTx;
	private ImageView headImg,signIv;
	private ImageView userEditIv;
	/**
	 * Set to 1 when onCreate redirects to login and 0 when the page is built; onDestroy reads it
	 * so the first-launch flag is only cleared after the page was really shown.
	 */
	private int to_login_tag;
	/**
	 * The "#" pattern prints whole numbers with no decimals, so a balance of 12.6 shows as 13.
	 */
	Format df = new DecimalFormat("#");

	private LinearLayout mUserOthersHomeHeadFansLl,mUserOthersHomeHeadAttentionLl;

	/**
	 * Returns true while today's sign-in is still open. The key is today's yyyy-MM-dd string from
	 * the device clock joined directly to the user id with no separator; a match with the stored
	 * "sign_day" value means the user already signed in. With no user it returns false.
	 */
	private Boolean time() {
		if (MyApplication.user != null) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String date = sdf.format(new Date());
			if ((date + MyApplication.user.getUserId()).equals(PrefUtil.getString("sign_day"))) {
				return false;
			} else {
				return true;
			}
		} else {
			return false;
		}
	}

	@Override
	public boolean doback(int i, KeyEvent event) {
		closeApp();
		return true;
	}

	@Override
	public void refreshDataConfig() {

	}

	@Override
	public void reNews() {

	}

	/**
	 * One listener for every clickable row, which dispatches on the view id; rows for ids not
	 * listed here do nothing.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.user_mine_gain_fcion_rl:
				// 获得银币或挣银币
				MobclickAgent.onEvent(getThis(), "wo_lingyinbi_01");
				jumpClearTop(GainFcionActivity.class,"page_tag","mine");
				break;
			case R.id.user_mine_datemanage_rl:
				// Clears the new-reply badge count before opening the date list.
				MyApplication.redPointNews.setNewReplyNum(0);
				jumpClearTop(CreateDateListActivity.class);
				break;
			case R.id.user_mine_setting_rl:
				jumpClearTop(SettingMainActivity.class);
				break;
			case R.id.user_mine_personal_rl:
				jumpClearTop(MeHomeActivity.class);
				break;
			case R.id.user_mine_prepaid_rl:
				jump(PrepaidActivity.class);
				break;
			case R.id.user_me_home_edit_img:
				jump(PersonalDetailsEditorActivity.class);
				break;
			case R.id.user_mine_sign_ll:
				jump(SignActivity.class);
				break;
			case R.id.user_mine_sign_btn:
				jump(SignActivity.class);
				break;
			case R.id.user_mine_vip_rl:
				if("changy_kbfpvp".equals("youyuan")){
					jump(VipActivity.class,"jump_class_after_openvip_success",MineActivity.class,"is_show_free_desc","no");
				}else{
					// Resets the shared return-after-pay target before opening the VIP page with
					// the free description turned off.
					MyApplication.returnClassAfterPay=null;
					jump(VipActivity.class, "is_show_free_desc", "no");
				}
				
				break;
			// The fans and attention rows both open MyFollowsActivity, and the boolean "isFans"
			// extra picks which tab it opens on.
			case R.id.user_mine_head_fans_ll:
				MyApplication.redPointNews.setNewFansNum(0);
				jumpClearTop(MyFollowsActivity.class, "isFans", true);
				break;
			case R.id.user_mine_head_attention_ll:
				MyApplication.redPointNews.setNewFansNum(0);
				jumpClearTop(MyFollowsActivity.class, "isFans", false);
				break;
			}
		}
	};


	/**
	 * Must run after setContentView because it looks up views. It also creates bottomMainView,
	 * which onResume uses.
	 */
	void init() {
		bottomMainView = new BottomMainView(getThis(), findViewById(R.id.yh_bottom));
		gainFcoinRl = findViewById(R.id.user_mine_gain_fcion_rl);
		gainFcoinRl.setOnClickListener(clickListener);

		datemanageRl = findViewById(R.id.user_mine_datemanage_rl);
		datemanageRl.setOnClickListener(clickListener);
		// A null config leaves the date-management row visible; only a same_date_sw value of 2
		// hides it.
		if (MyApplication.dataConfig != null && MyApplication.dataConfig.getSame_date_sw() == 2) {
			datemanageRl.setVisibility(View.GONE);
		} else {
			datemanageRl.setVisibility(View.VISIBLE);
		}

		settingRl = findViewById(R.id.user_mine_setting_rl);
		settingRl.setOnClickListener(clickListener);
		
		personalRl = findViewById(R.id.user_mine_personal_rl);
		personalRl.setOnClickListener(clickListener);

		useridTx = (TextView) findViewById(R.id.user_mine_head_id);
		headImg = (ImageView) findViewById(R.id.user_mine_head_img);
		userNickNameTx = (TextView) findViewById(R.id.user_mine_head_nickname);
		userAttentionTx = (TextView) findViewById(R.id.user_mine_head_attention);
		userFansTx = (TextView) findViewById(R.id.user_mine_head_fans);
		signLl =  findViewById(R.id.user_mine_sign_ll);
		vipRl= findViewById(R.id.user_mine_vip_rl);
		vipRl.setOnClickListener(clickListener);
		prepaid_rl= findViewById(R.id.user_mine_prepaid_rl);
		prepaid_rl.setOnClickListener(clickListener);
		signBtn = (TextView) findViewById(R.id.user_mine_sign_btn);
		signBtn.setOnClickListener(clickListener);
		signIv = (ImageView) findViewById(R.id.user_mine_sign_iv);
		userFocinTx = (TextView) findViewById(R.id.user_mine_gain_fcion_tv);
		signLl.setOnClickListener(clickListener);
		
		mUserOthersHomeHeadFansLl = (LinearLayout) findViewById(R.id.user_mine_head_fans_ll);
		mUserOthersHomeHeadAttentionLl = (LinearLayout) findViewById(R.id.user_mine_head_attention_ll);
		mUserOthersHomeHeadAttentionLl.setOnClickListener(clickListener);
		mUserOthersHomeHeadFansLl.setOnClickListener(clickListener);
		
		// One config flag hides the prepaid, VIP and coin rows together.
		if(MyApplication.dataConfig != null && MyApplication.dataConfig.isHideVipServiceEntrance()){
			prepaid_rl.setVisibility(View.GONE);
			vipRl.setVisibility(View.GONE);
			gainFcoinRl.setVisibility(View.GONE);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Clears the visited badge count on every creation, even when the visitor is then sent to
		// login.
		MyApplication.redPointNews.setNewVisitedNum(0);
		LogUtils.log("onCreate", "onCreate");
		// Returns before setContentView, so the views are never set up. Calling finish inside
		// onCreate takes the activity straight to onDestroy, so onResume, which needs those views,
		// does not run.
		if (MyApplication.user == null) {
			Jump.jumpForLogin(getThis(), MineActivity.class);
			to_login_tag = 1;
			finish();
			return;
		}
		setContentView(R.layout.yh_user_mine);
		to_login_tag = 0;

		init();
	}

	@Override
	protected void onDestroy() {
		LogUtils.log("onDestroy", "onDestroy");

		// The first-launch flag flips to false only if this instance actually showed the page.
		if (PrefUtil.getBoolean("mine_isFirstLaunch", true) && to_login_tag == 0) {
			PrefUtil.putBoolean("mine_isFirstLaunch", false);
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		LogUtils.log("onResume", "onResume");
		super.onResume();
		User u=MyApplication.user;

		MobclickAgent.onEvent(getThis(), "wo_zhuye_01");
		// Marks the fourth bottom tab as the current one.
		bottomMainView.checkBtn(bottomMainView.btn4);
		if (MyApplication.user != null) {
			LogUtils.log("xxx", MyApplication.user.getHeadUrl());
			headImg.setImageURI(Uri.parse(MyApplication.user.getHeadUrl()));
			useridTx.setText("ID:" + MyApplication.user.getUserId());
			// The label and the sign icon's enabled state both follow time(), so the icon is only
			// enabled while today's sign-in is open.
			signBtn.setText(time() ? "签到" : "已签到");
			signIv.setEnabled(time());
			userNickNameTx.setText(MyApplication.user.getName());
			userFansTx.setText(""+MyApplication.user.getFansNo());
			userAttentionTx.setText(""+MyApplication.user.getFollowsNo());
			// A null coin value shows as 0 rather than passing null to the formatter.
			userFocinTx.setText(MyApplication.user.getFcoin()!=null ? "银币余额:"+df.format(MyApplication.user.getFcoin()) : "银币余额:"+0);
			
		}
		reNews();

		// Request code 111 is the one successHC handles as a balance refresh.
		YhHttpInterface.refreshMoney().send(getThis(),111,"refreshMoney");

	}

	@Override
	protected void onStart() {
		LogUtils.log("onStart", "onStart");
		Boolean iniP = PrefUtil.getBoolean("mine_isFirstLaunch", true);
		super.onStart();
	}
	@Override
	public void nullResultHC(int requestCode) {
		
	}
	@Override
		public void successHC(HttpResponse response, int requestCode) {
			super.successHC(response, requestCode);
			JSONObject obj = response.getJson();
			switch(requestCode){
			case 111:
				// Only a ret of 0 updates the balance; any other value leaves the old text. A
				// missing field makes optDouble return NaN, which is passed on unchanged.
				if(obj.optInt("ret")==0){
					double coin=obj.optDouble("coin");
					double fcoin=obj.optDouble("fcoin");
					MyApplication.refreshCurrentBalance(coin, fcoin);
					userFocinTx.setText("银币余额:"+df.format(fcoin));
				}
				break;
			case 222:
				obj.optInt("ret");
			break;
			}
		}
}
