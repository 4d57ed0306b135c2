/*
 * Shows the user's silver-coin balance and lets them buy more, and on the first visit of the day
 * it also runs a sign-in. On create it requests the daily sign-in (response 88) and the list of
 * recharge tiers (response 111), and both pager pages show that list through one shared adapter.
 * Tapping a tier goes through the handler: message 33 selects the tier, then 111 or 112 by the
 * checked pay button calls doGenerateOrder, whose order response (121 or 122) starts Alipay or
 * WeChat payment. WeChat payment then asks the user whether they paid and checks the order state.
 * The registered receiver reacts to payment success or failure broadcasts. clickPayTag,
 * generateOrder and orderTradeNo carry state between these steps.
 */
package cn.pelderix.meetoftuhao.module.find.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.PayTag;
import cn.pelderix.meetoftuhao.bean.Sign;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.json.JsonToObj;
import cn.pelderix.meetoftuhao.module.base.activity.EmbedHtmlActivity;
import cn.pelderix.meetoftuhao.module.date.activity.ChargeCreateDateActivity;
import cn.pelderix.meetoftuhao.module.date.activity.ChargeReplyDateActivity;
import cn.pelderix.meetoftuhao.module.date.activity.FreeReplyDateActivity;
import cn.pelderix.meetoftuhao.module.date.activity.ReplyListActivity;
import cn.pelderix.meetoftuhao.module.date.view.DatePromptDialog;
import cn.pelderix.meetoftuhao.module.find.view.ExchangeBillTipsDialog;
import cn.pelderix.meetoftuhao.module.find.view.SignDialog;
import cn.pelderix.meetoftuhao.module.message.activity.ChatFragmentActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.AliPayActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.RechargeVoiceActivity;
import cn.pelderix.meetoftuhao.utils.Jump;
import cn.pelderix.meetoftuhao.utils.MobclickAgentUtil;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Tool;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import frame.analytics.EventReporter;
import frame.analytics.service.MyBackService;
import frame.net.http.HttpResponse;
import frame.util.PrefUtil;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to both the pay-method radio group and the pager, so that checking a pay button turns
 * the page and swiping a page checks the matching button.
 */
public class GainFcionActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {
	private LinearLayout backLy;
	private RelativeLayout gosign;
	private TextView fcoinTv;
	private Button rechargeBtn ;
	private ImageView exchangeBtn;
	private RadioGroup silverGroup;
	private RadioButton alipayBtn;
	private RadioButton wechatBtn;
	private View silverView1;
	private View silverView2;
		private RelativeLayout number_rl;
		private RelativeLayout info_rl;
		private RelativeLayout Photo9_rl;
		private RelativeLayout createDate_rl;
		private RelativeLayout ninePhoto_rl;
		private RelativeLayout in_qq_rl;
		private RelativeLayout in_wx_rl;
		private RelativeLayout video1_r2;
		private RelativeLayout twovideo_rl;  
	/** 支付方式选择 微信与支付宝*/
	private ViewPager gainficone_vp;
	/**
	 * One adapter serves the list view on both pager pages, so both pages list the same tiers.
	 */
	private MyAdapter mAdapter ;
	/**
	 * Stays null until response 111 succeeds; handler message 33 walks this list to clear the
	 * other tiers' selection.
	 */
	private Vector<PayTag> plist;
	/**
	 * The tier last tapped. doGenerateOrder reads its id and price, and the receiver ignores every
	 * broadcast while it is null.
	 */
	private PayTag clickPayTag;
	/** 微信支付后询问是否已完成支付 */
	private DatePromptDialog mWXTipsDialog;
	/** 支付宝下单的支付链接 */
	private String alipayURL;
	/** 微信订单状态查询的消息编号 */
	private final int wxwhat = 212;
	/**
	 * Built with the application context when the field is set up; case 122 registers it with the
	 * order's appid before each send.
	 */
	private final IWXAPI msgApi = WXAPIFactory.createWXAPI(MyApplication.getInstance(), null);
	/**
	 * One request object is reused for every WeChat order; case 122 overwrites all seven of its
	 * fields each time.
	 */
	private PayReq req;
	// 后台下单成功后 未知是否完成支付
	private String orderTradeNo;
	/**
	 * Guards against creating a second order while one is pending. doGenerateOrder sets it, and it
	 * is cleared by response 121 or 122 or by an empty result for those ids.
	 */
	private boolean generateOrder;
		// 签到弹出框
		private SignDialog dialog;
		/**
		 * Set by the sign-in response and passed to setDialog.
		 */
		private Sign sign;

		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Without a user the screen sends the user to login and finishes before the receiver
			// is registered, which is why onDestroy catches IllegalArgumentException.
			if (MyApplication.user == null) {
				Jump.jumpForLogin(getThis(), GainFcionActivity.class);
				finish();
				return;
			}
			setContentView(R.layout.yh_find_silver_coin2);
			findView();
			initSomeThing();
			registerReceiver();
			// Created before the sign-in request is sent, because response 88 fills in this dialog
			// and shows it.
			dialog = new SignDialog(R.style.Dialog, this);
		
			//签到
			if (time()&&MyApplication.user!=null&&!MyApplication.isActualVip()) {
				showMyProgressDialog("Sign");
				YhHttpInterface.Sign().send(getThis(), 88);// 发起请求
			}	
			// Loads the tiers; the result arrives in successHC as id 111.
			YhHttpInterface.rechargeTag(false).send(getThis(),
					111);
		}

		@Override
		protected void onDestroy() {
			super.onDestroy();
			try {
				unregisterReceiver(receiver);
			} catch (IllegalArgumentException e) {
				// 未登录时直接结束，广播未注册
			}
		}

		@Override
		protected void onNewIntent(Intent intent) {
			super.onNewIntent(intent);
			// Keeps getIntent() returning the latest intent when this activity is reused.
			setIntent(intent);
		}


		
		private void findView() {
			backLy = (LinearLayout) findViewById(R.id.find_gainficon_back_ly);
			backLy.setOnClickListener(clickListener);
			//签到
			gosign = (RelativeLayout) findViewById(R.id.task_statu_sign);
			gosign.setOnClickListener(clickListener);
			fcoinTv = (TextView) findViewById(R.id.task_fcoin_tv);
			rechargeBtn = (Button) findViewById(R.id.task_recharge_silver_btn);
			rechargeBtn.setOnClickListener(clickListener);
			exchangeBtn = (ImageView) findViewById(R.id.task_exchange_bill_btn);
			silverGroup = (RadioGroup) findViewById(R.id.task_recharge_silver_radio_group);
			alipayBtn = (RadioButton) findViewById(R.id.task_recharge_silver_alipay_btn);
			wechatBtn = (RadioButton) findViewById(R.id.task_recharge_silver_wechat_btn);
			silverView1 = findViewById(R.id.task_recharge_silver_view1);
			silverView2 = findViewById(R.id.task_recharge_silver_view2);
			//兑换
			exchangeBtn.setOnClickListener(clickListener);
			
		    gainficone_vp =(ViewPager) findViewById(R.id.find_gainficone_vp);
		    gainficone_vp.setAdapter(new GainficoneAdapater());
		    gainficone_vp.setOnPageChangeListener(this);
		    // Passing null makes the adapter start with an empty list, so the list views can ask
		    // for its count before the tiers arrive.
		    mAdapter = new MyAdapter(null);
		    // Hides the tier pages only when the user is not an actual VIP, the config is loaded
		    // and its beforevip_myfcoin_buy switch is 0. If the config is null, the pages are
		    // shown.
		    if (!MyApplication.isActualVip() && MyApplication.dataConfig != null&&MyApplication.dataConfig.getBeforevip_myfcoin_buy()==0) {//非真实会员并且开关为关闭
		    	gainficone_vp.setVisibility(View.GONE);

			}else{
				gainficone_vp.setVisibility(View.VISIBLE);
			}
		    mAdapter.notifyDataSetChanged();
			// Pattern "#,##0" groups thousands and drops the fraction, e.g. 12345 becomes
			// "12,345".
			fcoinTv.setText(""+new DecimalFormat("#,##0").format(MyApplication.user.getFcoin()));
			silverGroup.setOnCheckedChangeListener(this);

		}

		/**
		 * Casts the parsed value to int, which drops the fraction toward zero, e.g. "30.9" gives
		 * "30". Text that cannot be parsed gives "".
		 */
		private String getStrToDouble(String money) {
			try {
				int s = (int) Double.parseDouble(money);
				return s + "";
			} catch (NumberFormatException e) {
				e.printStackTrace();
				return "";
			}
		}

		@Override
		protected void onResume() {
			super.onResume();
			// the balance another screen left, such as an exchange's
			fcoinTv.setText(""+new DecimalFormat("#,##0").format(MyApplication.user.getFcoin()));
				// 刷新余额
			if (PrefUtil.getBoolean("MineBuyCoinSuccess")||PrefUtil.getBoolean("TalkBuyCoinSuccess")) {
					PrefUtil.putBoolean("MineBuyCoinSuccess", false);
					showMyProgressDialog("refresh_balance");
					YhHttpInterface.refreshBalanceReqBean().send(getThis(), 120,"refresh_balance");
			}
		}

		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				//返回
				case R.id.find_gainficon_back_ly:
					finish();
					break;
				//签到
				case R.id.task_statu_sign:
					jump(SignActivity.class);
					break;
				case R.id.task_exchange_bill_btn:
				 
					//点击 兑换按钮
					if (MyApplication.user.getFcoin()<10*1000) {
						//弹出提示框 （兑换需要一万枚）
						SpannableStringBuilder spannableString=null;
						spannableString = new SpannableStringBuilder("银币不足，坚持签到20天即可兑换");
						// Characters 9 up to 11 of the message are the "20", so only the day count
						// is colored.
						spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FAC34D")), 9, 11, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
						new ExchangeBillTipsDialog(GainFcionActivity.this).setPromptContent(R.drawable.pop_icon_nosilver2,spannableString).show();
						return;
					}
					//不是会员
					if (!MyApplication.isActualVip()) {
						//弹出提示框 		
						SpannableStringBuilder spannableString = new SpannableStringBuilder("您还不是会员，只有会员才能兑换");
						// Spans 4 to 6 and 9 to 11 both cover the two characters meaning "member"
						// in this message.
						spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_subject_color)), 4,6, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
						spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_subject_color)), 9, 11, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

						new ExchangeBillTipsDialog(GainFcionActivity.this).setPromptContent(R.drawable.pop_icon_nosilver2,spannableString).show();
						return;
					}
					jump(ExchangeBillActivity.class);
					break;
				case R.id.task_recharge_silver_btn:
					// 充值银币: its payment is the recharge's own, not a tier tapped before
					clickPayTag = null;
					jump(RechargeVoiceActivity.class,
							"int_jump_class_after_buy_coin_success", 2);
					break;
				default:
					break;

				}
			}
		};
		//广播注册
		private void registerReceiver() {
			IntentFilter itf = new IntentFilter();
			itf.addAction("action_order_payment_success");
			itf.addAction("action_order_payment_failed");
			registerReceiver(receiver, itf);
		}

		private BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();

				// Without a tapped tier there is no price to report, and each branch below reads
				// clickPayTag.
				if (clickPayTag == null) return; // not this centre's order (e.g. 充值银币's)
			
				if (action.equals("action_order_payment_success")) {
					// 支付成功
					switch (intent.getIntExtra("pay_type", -1)) {
					case 1: // 支付宝支付
						MobclickAgentUtil.onEventSayHelloSuccessPay(
								clickPayTag.getPrice(), 2);
						break;
					case 2: // 微信支付
						MobclickAgentUtil.onEventSayHelloSuccessPay(
								clickPayTag.getPrice(), 3);
						break;
					}
					// OCPA更新
					startService(new Intent(GainFcionActivity.this, MyBackService.class)
							.setAction("frame.analytics.service.MyBackService.OCPAConversion")
							.putExtra("conversionType", "MOBILEAPP_COST")
							.putExtra("price", clickPayTag.getPrice()));

					// Refreshes the user data for the tier's type; response 666 writes the new
					// balance into the view.
					showMyProgressDialog(null);
					YhHttpInterface.refreshMyDataConfig(clickPayTag.getType(),
							0).send(getThis(), 666, "refresh");

					MobclickAgentUtil
							.onEventPaymentSuccess(clickPayTag.getPrice());
					MobclickAgentUtil.onEventCoinPaySubmit(clickPayTag
							.getText());
					 // Reports the price as a whole number, e.g. "30.00" gives "30"; a null price
					 // gives "".
					 String  entryType=clickPayTag.getPrice()!=null?getStrToDouble(clickPayTag
                             .getPrice()):"";
					// Lets onResume fetch the balance again the next time this screen is shown.
					PrefUtil.putBoolean("MineBuyCoinSuccess", true);
					EventReporter.reportMineBuyCoinSuccess();
					EventReporter.reportMineBuyCoinMoney(entryType);
					doDismissWXTipsDialog();
				} else if (action
						.equals("action_order_payment_failed")) {
					// 支付失败
					int payType = intent.getIntExtra("pay_type", -1);
					String errCode = intent.getStringExtra("errCode");
					String errString = intent.getStringExtra("errString");
					boolean isWap = intent.getBooleanExtra("usewap", false);
					// 上报支付失败信息
					if (!"changy_kbfpvp".equals("youyuan")) {
						// Reports the failure only if an order number came back from response 121
						// or 122.
						if (!TextUtils.isEmpty(orderTradeNo)) {
							YhHttpInterface
									.returnPayMsg(payType, orderTradeNo,
											errCode, errString,isWap).send(getThis(), 0,
											"returnPayMsg");
						}
					}
					doDismissWXTipsDialog();
				}
			}
		};
		

	
		/**
		 * Closes the "did you finish paying" prompt, if it is showing, once any result has
		 * arrived.
		 */
		private void doDismissWXTipsDialog() {
			if (mWXTipsDialog != null && mWXTipsDialog.isShowing()) {
				mWXTipsDialog.dismiss();
			}
		}

		private void initSomeThing() {
			req = new PayReq();
			msgApi.registerApp("");
		}
	
	 /**
	  * id is the pay channel (1 Alipay, 2 WeChat) and what is the response id (121 or 122).
	  * clickPayTag must already be set, which handler message 33 does before it posts 111 or 112.
	  */
	 private void doGenerateOrder(int id, Object param, final int type,
	 final int what) {
	 // A second tap while an order is pending does nothing until the flag is cleared.
	 if (generateOrder)
	 return;
	
	 generateOrder = true;
	 startService(new Intent(this, MyBackService.class)
	 .setAction("frame.analytics.service.MyBackService.OCPAConversion")
	 .putExtra("conversionType", "MOBILEAPP_ADDTOCART")
	 .putExtra("price", clickPayTag.getPrice()));
	 MobclickAgentUtil.onEventVipChoicePage();
	 MobclickAgentUtil.onEventPaymentSubmit();
	 MobclickAgentUtil.onEventCoinPayChoice();
	 EventReporter.reportMineCreateCoinOrder();
	
	 showMyProgressDialog(null);
	 YhHttpInterface.rechargeUrl(clickPayTag.getId(), id, param, type).send(
	 getThis(), what);
	
	 }
	
	 @Override
	 public void successHC(HttpResponse res, int id) {
	 // The progress dialog is dismissed first for every response id, including 666 and the
	 // order-state check, whose requests show it.
	 dismissDialog();
	 JSONObject json = res.getJson();
	 switch (id) {
	 case 111:
	 //点击充值 跳转购买
	 dismissDialog();
	 int ret111 = json.optInt("ret");
	 if (ret111 == 0) {
	 // The adapter gets the same Vector object, so the selection flags that handler message 33
	 // changes in plist show on the next redraw.
	 plist = JsonToObj.jsonToPayTag(json);
	 mAdapter.notifyDataSetChanged(plist);
	 } else {
	 showToast(""+json.optString("msg"));
	 }
	 break;
	 case 120:
	// 刷新余额
	 dismissDialog();
	 JSONObject jsonOBJ =res.getJson();
	 int ret120 = jsonOBJ.optInt("ret");
	 if (ret120 == 0) {
	// 更新余额
	 MyApplication.refreshCurrentBalance(
	 jsonOBJ.optDouble("coin"), // 会员币 金币
	 jsonOBJ.optDouble("fcoin")); // 银币
	 fcoinTv.setText(""+new DecimalFormat("#,##0").format(MyApplication.user.getFcoin()));//更新银币
	 } else {
	 showToast(""+jsonOBJ.optString("msg"));
	 }
	 break;
	case 121:
		// 支付宝
		generateOrder = false;
		if ("changy_kbfpvp".equals("youyuan")) {
			alipayURL = json.optString("orderData");
			
		} else {
			JSONObject orderData = json.optJSONObject("orderData");
			alipayURL = orderData != null ? orderData.optString("alipayURL") : null;
			orderTradeNo = json.optString("out_trade_no");
			// use_other_pay values 1, 2 and 3 each show a numbered toast and stop; any other value
			// goes on to payment.
			int other = json.optInt("use_other_pay");
			if (other == 1) {
				showToast("订单异常1，请稍后再试");
				break;
			}
			if (other == 2) {
				showToast("订单异常2，请稍后再试");
				break;
			}
			if (other == 3) {
				showToast("订单异常3，请稍后再试");
				break;
			}
			if (orderData == null)
				break;
			// 支付宝H5支付
			if (!orderData.isNull("trade_type")
					&& TextUtils.equals(
							orderData.optString("trade_type"), "H5")) {
				jump(EmbedHtmlActivity.class,// 网页
						"mAliH5PayUrlData", "<html><body>" + alipayURL
								+ "</html></body>", "title", "正在发起支付宝支付...");
				break;
			}
		}
		
	
	 (new AliPayActivity(this)).Pay(alipayURL);
	 break;
	
	 case 122:
	 // 微信支付
	 generateOrder = false;
	 JSONObject orderJson = null;
	 if ("changy_kbfpvp".equals("youyuan")) {
	 String data = json.optString("orderData");
	 if (Tool.isJson(data)) {
	 try {
	 orderJson = new JSONObject(data);
	 } catch (JSONException e) {
	 e.printStackTrace();
	 }
	 }
	 } else {
	 orderJson = json.optJSONObject("orderData");
	 orderTradeNo = json.optString("out_trade_no");
	 int other = json.optInt("use_other_pay");
	 if (other == 1) {
	 showToast("订单异常1，请稍后再试");
	 break;
	 }
	 if (other == 2) {
	 showToast("订单异常2，请稍后再试");
	 break;
	 }
	 if (other == 3) {
	 showToast("订单异常3，请稍后再试");
	 break;
	 }
	 }
	
	 if (orderJson == null)
	 break;
	 // An order of trade type MWEB is opened as a web page with its mweb_url and referer; any
	 // other order is sent to the WeChat SDK.
	 if (TextUtils.equals(
	 orderJson.optString("trade_type"), "MWEB")) {
	 jump(EmbedHtmlActivity.class,// 网页
	 "html", orderJson.optString("mweb_url"),
	 "referer", orderJson.optString("referer"),
	 "title", "正在发起微信支付...");
	 } else {
	 // Copies the seven fields of the order from the server, including its signature, into the
	 // reused request.
	 req.appId = orderJson.optString("appid");
	 req.partnerId = orderJson.optString("partnerid");
	 req.prepayId = orderJson.optString("prepayid");
	 req.packageValue = orderJson.optString("package");
	 req.nonceStr = orderJson.optString("noncestr");
	 req.timeStamp = orderJson.optString("timestamp");
	 req.sign = orderJson.optString("sign");
	
	 // The API is registered with the order's appid before the request is sent.
	 msgApi.registerApp(orderJson.optString("appid"));// 注册到appid
	 msgApi.sendReq(req);
	
	 }
	
	 // After 1500 ms, handler message wxwhat shows the "did you finish paying" prompt with this
	 // order number. This happens on both the web page path and the SDK path.
	 String orderId = json.optString("out_trade_no");
	 if (!TextUtils.isEmpty(orderId)) {
	 // 延迟查询
	 Message m = handler.obtainMessage();
	 m.obj = orderId;
	 m.what = wxwhat;
	 handler.sendMessageDelayed(m, 1500);
	 }
	
	 break;
	
	 // The order state check counts only a stat of "SUCCESS", in any case, as paid. The broadcast
	 // goes to this screen's own receiver. The success intent carries no pay_type, so the receiver
	 // reports no channel event for it.
	 case wxwhat:
	 String stat = json.optString("stat");
	 if (!TextUtils.isEmpty(stat)
	 && stat.equalsIgnoreCase("SUCCESS")) {
	 // 支付成功
	 showToast("支付成功！");
	 sendBroadcast(new Intent(
	 "action_order_payment_success"));
	 } else {
	 // 支付失败
	 showToast("很抱歉，您似乎并未支付成功！");
	 sendBroadcast(new Intent(
	 "action_order_payment_failed")
	 .putExtra("pay_type",
	 id == 311 ? 1 : 2) // 1
	 // 支付宝
	 .putExtra("errCode", "-2") // 未支付
	 .putExtra("errString", "放弃支付")
	 .putExtra("usewap", id != 212));
	 }
	 break;
	
	 // A ret of 0 writes the refreshed user data and shows the new silver balance; any other ret
	 // shows the server message.
	 case 666:
	 int ret = json.optInt("ret");
	 if (ret == 0) {
	 JsonToObj.refreshUser(json, false);
	 fcoinTv.setText(""+new DecimalFormat("#,##0").format(MyApplication.user.getFcoin()));
	 } else {
	 showToast(""+json.optString("msg"));
	 }
	 break;
	// ret 0 shows the reward dialog and records today's sign-in. ret 2 only records the day, with
	// no dialog. Any other ret shows the message. The recorded value is the date as yyyy-MM-dd
	// followed by the user id, which time() compares against.
	case 88:// 签到
	 dismissDialog();
	 int ret88 = res.getJson().optInt("ret");
	 if (ret88 == 0) {
	 //签到
	sign = JsonToObj.jsonToSign(res.getJson());
	String msg = res.getJson().optString("msg");
	setDialog(sign,msg);
	dialog.show();
	// 是否已经签到
	if (!MyApplication.redPointNews.getIsSignup()) {
	MyApplication.redPointNews.setIsSignup(true);
	}
	PrefUtil.putString("sign_day", new SimpleDateFormat("yyyy-MM-dd").format(new Date())+MyApplication.user.getUserId());
	 } else if (ret88 == 2) {
	 PrefUtil.putString("sign_day", new SimpleDateFormat("yyyy-MM-dd").format(new Date())+MyApplication.user.getUserId());
	 }else{
	 showToast(res.getJson().optString("msg"));
	 }
	 break;
	
	 }
	 }
	
	 @Override
	 public void nullResultHC(int id) {
	 super.nullResultHC(id);
	 switch (id) {
	 case 121:
	 case 122:
	 generateOrder = false;
	 break;
	
	 default:
	 break;
	 }
	 }
	
	 /**
	  * Runs the tier click and the pay steps as messages on the main thread: 33 selects, 111 and
	  * 112 create orders, wxwhat asks about WeChat payment.
	  */
	 private Handler handler = new Handler() {
	 @Override
	 public void handleMessage(Message msg) {
	 switch (msg.what) {
	 // Marks the tapped tier and clears every other tier whose text differs. It then creates the
	 // order for whichever pay button is checked; if neither is checked, nothing is ordered.
	 case 33: {
	 final PayTag pt = (PayTag) msg.obj;
	 pt.setIsselect(true);
	 clickPayTag = pt;
	 for (int i = 0; i < plist.size(); i++) {
	 if (!plist.get(i).getText().equals(pt.getText())) {
	 plist.get(i).setIsselect(false);
	 }
	 }
	 mAdapter.notifyDataSetChanged(plist);
	 pt.setTab("Recharge");
	 onEventPaymentOptions();
	 // 支付方式
	 switch (silverGroup.getCheckedRadioButtonId()) {
	 case R.id.task_recharge_silver_alipay_btn:
	 handler.obtainMessage(111).sendToTarget();
	 break;
	 case R.id.task_recharge_silver_wechat_btn:
	 handler.obtainMessage(112).sendToTarget();
	 break;
	 default:
	 break;
	 }
	 }
	 break;
	 case 111:
	 // 支付宝
	 doGenerateOrder(1, null, -1, 121);
	 break;
	 case 112:
	 // 微信
	 doGenerateOrder(2, null, -1, 122);
	 break;
	
	 case wxwhat:
	 // 微信支付结果确认
	 final String wxOutTradeNo = (String) msg.obj;
	 // The prompt is built once and reused. The confirm listener is set again each time, so it
	 // checks the latest order number.
	 if (mWXTipsDialog == null) {
	 final String promptTx = "是否已完成本次支付？";
	 mWXTipsDialog = new DatePromptDialog(
	 GainFcionActivity.this, R.style.Dialog);
	 mWXTipsDialog.setCancelable(false);
	 mWXTipsDialog.setPromptTx(promptTx);
	 mWXTipsDialog.cancelBtn.setText("未完成");
	 mWXTipsDialog.confirmBtn.setText("已完成");
	 mWXTipsDialog.confirmBtn.setTag("123");

	 }
	 mWXTipsDialog
	 .setConfirmClickListener(new DatePromptDialog.onConfirmClickListener() {
	
	 @Override
	 public void onClickListener() {
	 showMyProgressDialog(null);
	 // The state of the order comes back to successHC as wxwhat.
	 YhHttpInterface.checkOrderStat(
	 "weixin", wxOutTradeNo)
	 .send(getThis(), wxwhat);
	
	 }
	 });
	
	 mWXTipsDialog.show();

	 }
	 }

	 };

	/**
	 * 支付渠道统计
	 */
	private void onEventPaymentOptions() {
		// Reports which screen the payment began from, using the class stored to return to after
		// payment; a null or unlisted class reports nothing.
		if (MyApplication.returnClassAfterPay == null)
			return;
		if (MyApplication.returnClassAfterPay == ChargeCreateDateActivity.class) {
			MobclickAgentUtil.onEventPublishDatePaymentOptions();
		} else if (MyApplication.returnClassAfterPay == ReplyListActivity.class) {
			MobclickAgentUtil.onEventAgreeDatePaymentOptions();
		} else if (MyApplication.returnClassAfterPay == FreeReplyDateActivity.class) {
			MobclickAgentUtil.onEventReplyDateGiftPaymentOptions();
		} else if (MyApplication.returnClassAfterPay == ChargeReplyDateActivity.class) {
			MobclickAgentUtil.onEventReplyDatePaymentOptions();
		} else if (MyApplication.returnClassAfterPay == ChatFragmentActivity.class) {
			MobclickAgentUtil.onEventSayHelloGiftPaymentOptions(); // 邀请约币
		}
	}

	/**
	 * Always two pages, each a new list view on the shared tier adapter. Page 0 goes with the
	 * Alipay button and page 1 with the WeChat button.
	 */
	class GainficoneAdapater extends PagerAdapter {

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The page view returned by instantiateItem is its own key, so it is removed directly.
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			View view = LayoutInflater.from(GainFcionActivity.this).inflate(
					R.layout.yh_find_silver_coin2_pager_item, null);
			ListView listView = (ListView) view
					.findViewById(R.id.task_recharge_silver_gridview);
			listView.setAdapter(mAdapter);

			container.addView(view);
			return view;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
	private class MyAdapter extends BaseAdapter {

		private Vector<PayTag> payList = null;

		public MyAdapter(Vector<PayTag> paylist) {
			// Replaces null with an empty Vector, so getCount is 0 before the tiers load.
			if (paylist == null) {
				paylist = new Vector<PayTag>();
			}
			payList = paylist;

		}

		@Override
		public int getCount() {
			return payList.size();
		}

		@Override
		public Object getItem(int position) {
			return payList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * 支付价钱标志
		 */
		private int[] payTypeTag = { R.drawable.mysilver_icon_silver1,
				R.drawable.mysilver_icon_silver2,
				R.drawable.mysilver_icon_silver3,
				R.drawable.mysilver_icon_silver4 };

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView holder;
			// Inflates and looks up the views only for a new row; a recycled row reuses the holder
			// stored in its tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.gain_fcion_gridview_item, null);
				holder = new HolderView();
				holder.typeTagIv = (ImageView) convertView
						.findViewById(R.id.gain_fcion_item_type_iv);
				holder.itemLl = (RelativeLayout) convertView
						.findViewById(R.id.gain_fcion_item_ll);
				holder.numTx = (TextView) convertView
						.findViewById(R.id.gain_fcion_item_num_tv);
				holder.priceTx = (TextView) convertView
						.findViewById(R.id.gain_fcion_item_price_tv);
				holder.limitTx = (TextView) convertView
						.findViewById(R.id.gain_fcion_item_limit_tv);

				convertView.setTag(holder);
			} else {
				holder = (HolderView) convertView.getTag();
			}
			final PayTag pt = payList.get(position);
			holder.numTx.setText(pt.getText() + "银币");
			// 显示不同图片
			holder.typeTagIv
					.setImageResource(position < payTypeTag.length ? payTypeTag[position]
							: payTypeTag[payTypeTag.length - 1]);
			// Colors the note from its second character to the end, e.g. a six-character note has
			// characters 1 to 5 colored. An empty note hides the view.
			if (!TextUtils.isEmpty(pt.getMsg())) {
				String str = pt.getMsg();
				SpannableString sstr = new SpannableString(str);
				//颜色
				sstr.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6357")), 1,str.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.limitTx.setText(sstr);
				holder.limitTx.setVisibility(View.VISIBLE);
			} else {
				holder.limitTx.setText("");
				holder.limitTx.setVisibility(View.GONE);
			}
			holder.priceTx.setText("¥" + pt.getPrice());
			// The click only posts the tier; handler message 33 does the selecting and ordering.
			holder.itemLl.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					handler.obtainMessage(33, pt).sendToTarget();
				}
			});
			return convertView;
		}

		private class HolderView {
			private ImageView typeTagIv;
			private RelativeLayout itemLl;
			private TextView numTx;
			private TextView priceTx;
			private TextView limitTx;
		}


		/**
		 * Swaps in the given list and redraws; the list is kept as given, not copied.
		 */
		public void notifyDataSetChanged(Vector<PayTag> paylist) {
			this.payList = paylist;
			super.notifyDataSetChanged();
		}

	}

	/**
	 * Sets the list height to the sum of the row heights plus the dividers between rows. For
	 * example, 3 rows of 100 px with a 2 px divider give 300 + 2 × 2 = 304. It returns early when
	 * there is no adapter.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {

		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

		/**
		 * 设置dialog
		 * 
		 * @param sign
		 * @param msg
		 */
		protected void setDialog(Sign sign,String msg) {
			// Gift kind -1 shows a coin amount plus a name. Kind 0 shows only the coins and adds
			// them to the local balance. Any other kind hides the coin line and loads the gift
			// image.
			if (sign.getGiftkind()==-1) {
				dialog.added_ll.setVisibility(View.VISIBLE);
				dialog.nameTx.setVisibility(View.VISIBLE);
				dialog.addedTx.setText((int)sign.getGiftnum()+"银币");
				dialog.nameTx.setText(sign.getGiftname()+"");
				dialog.cionImg.setVisibility(View.VISIBLE);
				dialog.goodsImg.setVisibility(View.GONE);
			} else if (sign.getGiftkind()==0) {
				dialog.added_ll.setVisibility(View.VISIBLE);
				dialog.nameTx.setVisibility(View.GONE);
				dialog.addedTx.setText((int)sign.getGiftnum()+"银币");
				dialog.cionImg.setVisibility(View.VISIBLE);
				dialog.goodsImg.setVisibility(View.GONE);
				// 更新本地数据
				if (sign.getGiftnum()>0){
					// Only the silver balance is changed, e.g. 9800 plus a gift of 200 gives
					// 10000, shown as "10,000".
					MyApplication.refreshCurrentBalance(null,
							MyApplication.user.getFcoin()+sign.getGiftnum()); // 银币
					fcoinTv.setText(""+new DecimalFormat("#,##0").format(MyApplication.user.getFcoin()));
				}
				//活动的（弹出框的提示）
				if (!MyApplication.isActualVip()&&!TextUtils.isEmpty(msg)) {
					dialog.tipsTv.setText(msg);
				}
			} else {
				dialog.added_ll.setVisibility(View.GONE);
				dialog.nameTx.setVisibility(View.VISIBLE);
				dialog.nameTx.setText(sign.getGiftname()+"");
				dialog.cionImg.setVisibility(View.GONE);
				dialog.goodsImg.setVisibility(View.VISIBLE);
				new frame.image.ImageLoader(sign.getGift_img(), null).display(dialog.goodsImg,
						300);
			}
		}

		/**
		 * 时间 每天第一次进入
		 * 
		 * @return
		 */
		private Boolean time() {
			// Returns true when the stored sign_day differs from today's date plus the user id, so
			// each user is signed in once per day. With no user it returns false.
			String times = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			if (MyApplication.user != null) {					 
				String localTime = times + MyApplication.user.getUserId();//本地时间 
				if (localTime.equals(PrefUtil.getString("sign_day"))) {
					return false;
				} else {
					return true;
				}
			}
			return false;
		}	

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		// Moves the indicator under the checked pay button and turns to its page. onPageSelected
		// does the reverse, so the buttons and pages stay in step.
		switch (checkedId) {
		case R.id.task_recharge_silver_alipay_btn:
			silverView1.setVisibility(View.VISIBLE);
			silverView2.setVisibility(View.GONE);
			gainficone_vp.setCurrentItem(0);
			 break;
		case R.id.task_recharge_silver_wechat_btn:
			silverView1.setVisibility(View.GONE);
			silverView2.setVisibility(View.VISIBLE);
			 gainficone_vp.setCurrentItem(1);						
			break;
		}

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Checks the pay button that matches the swiped page; the check then calls
		// onCheckedChanged.
		switch (position) {
		case 0:
			 alipayBtn.setChecked(true);
			 break;
		case 1:
			 wechatBtn.setChecked(true);
			 break;
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

}
