/*
 * Reuses the VIP pay screen for coin tiers. init swaps the single tier for a list loaded from the
 * server, rows pass the chosen tier to pay through a Handler, and paid replaces the profile
 * refresh with a balance refresh. Codes 110 and 120 are handled here; all others fall through to
 * the parent.
 */
package cn.pelderix.meetoftuhao.module.pay.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.pelderix.meetoftuhao.bean.PayTag;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.json.JsonToObj;
import cn.pelderix.meetoftuhao.module.pay.adapter.RechargeVoiceAdapater;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.analytics.EventReporter;
import frame.net.http.HttpResponse;
import frame.util.PrefUtil;

import java.text.DecimalFormat;

import org.json.JSONObject;

/**
 * 充值银币：银币档位（rechargeTag，110）各带价格按钮，点哪档就用选中的方式下单，付款流程同 PayActivity1。
 * 付款成功后刷新余额（120）再关闭；extra "int_jump_class_after_buy_coin_success" 为 1（语音通话）时记下
 * TalkBuyCoinSuccess，通话页回来时据此继续，为 2（银币中心）时记下 MineBuyCoinSuccess，银币中心回来时据此刷新余额；
 * extra "jump_class_after_openvip_success" 给出成功后回到的页面。
 */
public class RechargeVoiceActivity extends PayActivity1 {

	/**
	 * Message 0x21 from the row adapter carries the tapped PayTag. pay stores it as payTag, which
	 * paid later reads for the reported price.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0x21) pay((PayTag) msg.obj);
		}
	};

	@Override
	protected void init() {
		titleTx.setText("充值银币");
		// Shown only when a user and a coin amount are known; for example, 12345 prints as
		// "12,345".
		if (MyApplication.user != null && MyApplication.user.getFcoin() != null) {
			infoTx.setText("银币余额：" + new DecimalFormat("#,##0").format(MyApplication.user.getFcoin()));
		}
		// The tier list replaces the single price and the confirm button.
		priceTx.setVisibility(View.GONE);
		confirmBtn.setVisibility(View.GONE);
		tagLv.setVisibility(View.VISIBLE);
		showMyProgressDialog(null);
		YhHttpInterface.rechargeTag(false).send(getThis(), 110);
	}

	@Override
	protected void paid() {
		// The two checks read the same extra with a default of 0, so a missing extra sets neither
		// flag.
		if (getIntent().getIntExtra("int_jump_class_after_buy_coin_success", 0) == 1) {
			PrefUtil.putBoolean("TalkBuyCoinSuccess", true);
			EventReporter.reportAudioTalkBuyCoinSuccess();
			EventReporter.reportAudioTalkBuyCoinMoney(payTag.getPrice());
		}
		if (getIntent().getIntExtra("int_jump_class_after_buy_coin_success", 0) == 2) PrefUtil.putBoolean("MineBuyCoinSuccess", true);
		showMyProgressDialog(null);
		YhHttpInterface.refreshBalanceReqBean().send(getThis(), 120, "refresh_balance");
	}

	@Override
	public void nullResultHC(int what) {
		super.nullResultHC(what);
		// A failed balance refresh still leaves, to the page from the extra, or simply finishes
		// when that extra is absent.
		if (what == 120) done((Class<?>) getIntent().getSerializableExtra("jump_class_after_openvip_success"));
	}

	@Override
	public void successHC(HttpResponse res, int what) {
		JSONObject json = res.getJson();
		if (what == 110) {
			dismissDialog();
			if (json.optInt("ret") == 0) tagLv.setAdapter(new RechargeVoiceAdapater(this, JsonToObj.jsonToPayTag(json), handler));
			else showToast(json.optString("msg"));
		} else if (what == 120) {
			dismissDialog();
			// Only a ret of 0 updates the balances, but the screen leaves either way.
			if (json.optInt("ret") == 0) MyApplication.refreshCurrentBalance(json.optDouble("coin"), json.optDouble("fcoin"));
			done((Class<?>) getIntent().getSerializableExtra("jump_class_after_openvip_success"));
		} else {
			// Order replies (111, 112) and the WeChat check (212) keep the parent's handling. 666
			// is never sent from here, because paid is overridden.
			super.successHC(res, what);
		}
	}
}
