/*
 * Runs a VIP tier purchase from order to refresh. A tap orders through the server, the reply hands
 * the order to Alipay or WeChat, and the outcome comes back as a broadcast that this screen itself
 * listens for. Subclasses reuse the flow by overriding init, paid and the response hooks. The
 * fields ordering, gotoWechatPay and orderTradeNo carry state between the request, the return to
 * the screen and the broadcast.
 */
package cn.pelderix.meetoftuhao.module.pay.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.PayTag;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.json.JsonToObj;
import cn.pelderix.meetoftuhao.module.base.activity.EmbedHtmlActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import frame.net.http.HttpResponse;
import frame.util.PrefUtil;

import org.json.JSONObject;

/**
 * 会员套餐的支付页（VipRenewActivity、VipActivity 传来 bundle "PayTag"）。选支付宝或微信后向服务端下单
 * （rechargeUrl，回复 111 / 112），支付宝交给 AliPayActivity，微信交给它的 SDK，回到本页时查订单状态（212）。
 * 付款结果是广播 action_order_payment_success / _failed：成功后刷新用户资料（666），回到
 * MyApplication.returnClassAfterPay；失败时把原因报给服务端。
 */
public class PayActivity1 extends BaseActivity implements View.OnClickListener {

	/**
	 * Set from the intent in init and again on each pay call. The receiver treats null as a result
	 * that belongs to another screen.
	 */
	protected PayTag payTag;
	protected TextView titleTx, infoTx, priceTx;
	protected ListView tagLv;
	protected Button confirmBtn;
	private RadioGroup typeRg;
	private IWXAPI iwxapi;
	/**
	 * The server's trade number for the last order. Both the WeChat status check and the failure
	 * report use it.
	 */
	private String orderTradeNo;
	/**
	 * ordering blocks a second order while one is in flight. gotoWechatPay makes the next onResume
	 * ask for the WeChat order state.
	 */
	private boolean ordering, gotoWechatPay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_pay_main);
		// Created with no app id; the order's appid is registered just before each WeChat request.
		iwxapi = WXAPIFactory.createWXAPI(this, null);
		titleTx = (TextView) findViewById(R.id.pay_title_tx);
		infoTx = (TextView) findViewById(R.id.pay_info_tx);
		priceTx = (TextView) findViewById(R.id.pay_price_tx);
		tagLv = (ListView) findViewById(R.id.pay_tag_lv);
		confirmBtn = (Button) findViewById(R.id.pay_confirm_btn);
		typeRg = (RadioGroup) findViewById(R.id.pay_type_rg);
		findViewById(R.id.pay_title_back_ly).setOnClickListener(this);
		confirmBtn.setOnClickListener(this);
		IntentFilter filter = new IntentFilter("action_order_payment_success");
		filter.addAction("action_order_payment_failed");
		// Registered before init, which may finish at once; onDestroy still runs after finish, so
		// the unregister always has a matching register.
		registerReceiver(receiver, filter);
		init();
	}

	protected void init() {
		titleTx.setText("开通会员");
		payTag = (PayTag) getIntent().getSerializableExtra("PayTag");
		// Without a tier there is nothing to pay for, so the screen closes.
		if (payTag == null) {
			finish();
			return;
		}
		infoTx.setText(payTag.getText());
		priceTx.setText("¥" + payTag.getPrice());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	@Override
	public void onClick(View v) {
		// Any other registered view, here only the back area, closes the screen.
		if (v.getId() == R.id.pay_confirm_btn) pay(payTag);
		else finish();
	}

	/**
	 * Orders the tier through the server with the chosen channel; one order at a time.
	 */
	protected void pay(PayTag tag) {
		// The channel is read on each tap. WeChat sends type 2 with request code 112; anything
		// else sends type 1 with 111.
		boolean wechat = typeRg.getCheckedRadioButtonId() == R.id.pay_wechat_rb;
		// The flag is cleared only when the 111 or 112 reply arrives or comes back null.
		if (ordering) return;
		if (wechat && !iwxapi.isWXAppInstalled()) {
			showToast("请先安装微信或使用其它支付方式");
			return;
		}
		// Subclasses pass the tapped row's tag, so payTag follows the latest chosen tier.
		payTag = tag;
		ordering = true;
		showMyProgressDialog(null);
		YhHttpInterface.rechargeUrl(tag.getId(), wechat ? 2 : 1, null, -1).send(getThis(), wechat ? 112 : 111);
	}

	/**
	 * After a paid VIP order: the user's data is read again, with the new VIP state.
	 */
	protected void paid() {
		showMyProgressDialog(null);
		// Request 666 always ends in done: successHC calls it after saving the user, and
		// nullResultHC calls it on an empty result.
		YhHttpInterface.refreshMyDataConfig(payTag.getType(), 0).send(getThis(), 666, "refresh");
	}

	/**
	 * A null class only finishes this screen.
	 */
	protected void done(Class<?> back) {
		if (back != null) jumpClearTop(back);
		finish();
	}

	@Override
	public void nullResultHC(int what) {
		super.nullResultHC(what);
		// A failed order request frees the button for another try. A failed refresh still returns
		// to the stored page.
		if (what == 111 || what == 112) ordering = false;
		else if (what == 666) done(MyApplication.returnClassAfterPay);
	}

	@Override
	public void successHC(HttpResponse res, int what) {
		dismissDialog();
		JSONObject json = res.getJson();
		int ret = json.optInt("ret");
		switch (what) {
			case 111:
			case 112:
				ordering = false;
				JSONObject order = json.optJSONObject("orderData");
				// ret is checked first. A use_other_pay of 1 to 3 is then shown as an order error
				// with its number; for example, 2 shows "订单异常2". Any other value goes on to check
				// the order data.
				int other = json.optInt("use_other_pay");
				if (ret != 0) {
					showToast(json.optString("msg"));
				} else if (other >= 1 && other <= 3) {
					showToast("订单异常" + other + "，请稍后再试");
				} else if (order == null) {
					showToast("获取订单失败，请稍后重试或使用其它支付方式");
				} else {
					// Stored before the hand-off, so the WeChat check and any failure report both
					// refer to this order.
					orderTradeNo = json.optString("out_trade_no");
					order(what == 111, order);
				}
				break;
			// 212 is the WeChat status check sent from onResume. Its outcome is rebroadcast with
			// pay_type 2, so both channels end in the receiver. A failure carries errCode "-2".
			case 212:
				if (ret == 0 && "SUCCESS".equalsIgnoreCase(json.optString("stat"))) {
					showToast("支付成功！");
					sendBroadcast(new Intent("action_order_payment_success").putExtra("pay_type", 2));
				} else {
					showToast("很抱歉，您似乎并未支付成功！");
					sendBroadcast(new Intent("action_order_payment_failed").putExtra("pay_type", 2).putExtra("errCode", "-2")
							.putExtra("errString", "放弃支付").putExtra("usewap", false));
				}
				break;
			case 666:
				// A non-zero ret still leaves for the return page, without updating the user or
				// setting the flags.
				if (ret == 0) {
					JsonToObj.refreshUser(json, false);
					PrefUtil.putBoolean("BuyVipSuccess", true); // the feed and the date tab switch to the VIP lists
					PrefUtil.putBoolean("BuyVipSuccessOfDate", true);
				}
				done(MyApplication.returnClassAfterPay);
				break;
		}
	}

	/**
	 * Hands the server's order to Alipay or WeChat, or to their web pages (trade_type H5 / MWEB).
	 */
	private void order(boolean alipay, JSONObject order) {
		// trade_type chooses, for each channel, between the app SDK and a web page.
		String tradeType = order.optString("trade_type");
		if (alipay && "H5".equals(tradeType)) {
			// The Alipay order string is wrapped in a bare html page for the embedded web view.
			jump(EmbedHtmlActivity.class, "mAliH5PayUrlData", "<html><body>" + order.optString("alipayURL") + "</body></html>",
					"title", "正在发起支付宝支付...");
		} else if (alipay) {
			new AliPayActivity(this).Pay(order.optString("alipayURL"));
		} else {
			if ("MWEB".equals(tradeType)) {
				jump(EmbedHtmlActivity.class, "html", order.optString("mweb_url"), "referer", order.optString("referer"),
						"title", "正在发起微信支付...");
			} else {
				PayReq req = new PayReq();
				req.appId = order.optString("appid");
				req.partnerId = order.optString("partnerid");
				req.prepayId = order.optString("prepayid");
				req.packageValue = order.optString("package");
				req.nonceStr = order.optString("noncestr");
				req.timeStamp = order.optString("timestamp");
				req.sign = order.optString("sign");
				// The app id comes from the order, so registration happens on every request.
				iwxapi.registerApp(req.appId);
				iwxapi.sendReq(req);
			}
			// The order state is asked for when the user comes back (onResume).
			gotoWechatPay = true;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared before the request so later resumes do not ask again. The receiver also clears
		// it when a result broadcast arrives first.
		if (gotoWechatPay) {
			gotoWechatPay = false;
			showMyProgressDialog(null);
			YhHttpInterface.checkOrderStat("weixin", orderTradeNo).send(getThis(), 212);
		}
	}

	/**
	 * Both payment outcomes arrive here as broadcasts, including the ones this screen sends itself
	 * after request 212.
	 */
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Nothing was chosen here, so the result is another screen's.
			if (payTag == null) return;
			// A result is already in, so the check on the next resume is no longer needed.
			gotoWechatPay = false;
			if ("action_order_payment_success".equals(intent.getAction())) {
				paid();
			} else if (!TextUtils.isEmpty(orderTradeNo)) {
				// Failures are reported only when an order was placed here. Request code 0 has no
				// case in successHC, so the reply to this report only dismisses the dialog.
				YhHttpInterface.returnPayMsg(intent.getIntExtra("pay_type", -1), orderTradeNo, intent.getStringExtra("errCode"),
						intent.getStringExtra("errString"), intent.getBooleanExtra("usewap", false)).send(getThis(), 0, "returnPayMsg");
			}
		}
	};
}
