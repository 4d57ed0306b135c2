/*
 * Runs a dialog-styled coin recharge screen. It loads the purchasable coin packages, lets the user
 * pick one and pay with Alipay or WeChat Pay, and confirms the result by querying the server or by
 * listening for in-app payment broadcasts. The server calls share one callback pair, successHC and
 * nullResultHC, and each call is told apart by its request code: 110 loads packages, 111 and 112
 * create orders, 212 checks the order status, 120 refreshes the balance and 87 loads the pay
 * switches. Pay controls are disabled while a request is in flight and enabled again when its
 * reply arrives. The Handler runs order creation and the optional countdown on the main thread.
 */
package cn.pelderix.meetoftuhao.module.pay.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.PayTag;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.module.agoracall.agorautil.AgoraUtil;
import cn.pelderix.meetoftuhao.module.base.activity.EmbedHtmlActivity;
import cn.pelderix.meetoftuhao.module.pay.adapter.FcoinTypeAdapter;
import cn.pelderix.meetoftuhao.module.pay.view.LimitMoneyPromptDialog;
import cn.pelderix.meetoftuhao.module.pay.view.PayPromptDialog;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import frame.analytics.EventReporter;
import frame.analytics.service.MyBackService;
import frame.listener.NoDoubleClickListener;
import frame.net.http.HttpResponse;
import frame.util.PrefUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Recharge dialog activity; it handles clicks for the pay options, the close icon and the confirm
 * button, and grid clicks for choosing a package.
 */
public class QuickPayFcoinPrivacyActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private GridView mGridView;
    private TextView mDescribeTv;
    private FcoinTypeAdapter mAdapter;
    private List<PayTag> payTags;
    /**
     * The package that will be ordered. It becomes the first loaded package once the 110 reply
     * succeeds and changes on grid taps; order creation and the success receiver read its id and
     * price.
     */
    private PayTag checkP = null;
    /**
     * Radio pair for the confirm button's pay method. Their shared listener keeps them mutually
     * exclusive and writes payType.
     */
    private RadioButton weChatPayRb, aLiPayRb;
    private FrameLayout alipayFl, wechatpayFl;
    /**
     * Created with no app id; registerApp is called with the order's appid just before each WeChat
     * payment request.
     */
    private final IWXAPI iwxapi = WXAPIFactory.createWXAPI(MyApplication.getInstance(), null);
    /**
     * Set once a WeChat payment has been launched, so that onResume checks the order status when
     * the user comes back. Any payment broadcast clears it, which avoids a second status check.
     */
    private boolean gotoWechatPay = false;
    /**
     * Server trade number of the latest order, used by the WeChat status check and by failure
     * reports.
     */
    private String orderTradeNo;
    /**
     * 0 means Alipay and 1 means WeChat. This differs from the 1/2 codes that doGenerateOrder
     * sends to the server.
     */
    private int payType = 0;
    private ImageView closeIv;

    private LinearLayout describeLl;
    private TextView confirmTx, promptTx, balanceTx, timeTx;

    /**
     * Launch mode taken from the intent extra "type"; initView matches "call_answer", "recharge"
     * and "gift_recharge", and any other value leaves the layout defaults.
     */
    private String type;

    //计算剩余时间
    private int minuteDuration;
    /**
     * Only the "recharge" mode with a positive time starts the timer. It is cancelled in onDestroy
     * or when the countdown passes zero.
     */
    private Timer timer;
    private TimerTask timerTask;

    /**
     * No-argument Handler, built during construction, which binds it to the main looper. Both the
     * pay clicks and the background TimerTask therefore reach the views on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 111:
                    // Code 111 creates an Alipay order (server pay type 1) and reuses 111 as the
                    // reply's request code; 112 does the same for WeChat with type 2.
                    doGenerateOrder(1, 111);
                    break;
                case 112:
                    doGenerateOrder(2, 112);
                    break;
                case 444:
                    // Post-decrement shows the current value and then counts down. For example, at
                    // 0 the view shows "00:00", the counter drops to -1, the timer stops and the
                    // text is hidden.
                    timeTx.setText("" + timeCalculate(minuteDuration--));

                    if (minuteDuration < 0) {
                        stopTimer();
                        timeTx.setVisibility(View.INVISIBLE);
                    }
                    break;
            }
        }
    };

    /**
     * 生成订单
     *
     * @param payType     支付方式，1支付宝，2微信
     * @param requestCode 请求码
     */
    private void doGenerateOrder(int payType, int requestCode) {
        // 上报下单转化
        startService(new Intent(QuickPayFcoinPrivacyActivity.this, MyBackService.class).setAction("frame.analytics.service.MyBackService.OCPAConversion").putExtra("conversionType", "MOBILEAPP_ADDTOCART").putExtra("price", checkP.getPrice()));

        // Assumes checkP is set. The pay controls stay unclickable until the package list has
        // loaded, which is what keeps checkP non-null here.
        EventReporter.reportAudioTalkCreateCoinOrder();
        showMyProgressDialog(null);
        YhHttpInterface.rechargeUrl(checkP.getId(), payType, null, -1).send(getThis(), requestCode);

        // Blocks repeat taps until successHC or nullResultHC for this request code turns the
        // controls back on.
        setPayClickable(false);
    }

    /**
     * 获取充币类型数据
     */
    private void getFcoinPriceConfig() {
        showMyProgressDialog(null);
        YhHttpInterface.rechargeTag(true).send(getThis(), 110);

        // Must run after initView, because setOnClickListener itself makes the views clickable and
        // would undo this disable.
        setPayClickable(false);
    }

    /**
     * Truncates a decimal price string to its whole part, so "30.9" gives "30". An unparsable
     * string gives an empty string and logs the exception.
     */
    private String getStrToDouble(String price) {
        String priceStr = "";
        try {
            priceStr = String.valueOf((int) Double.parseDouble(price));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return priceStr;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yh_quick_pay_fcoin_privacy_layout);

        // Width fills the screen and height wraps the content, so the activity shows as a
        // bottom-sheet-like panel rather than a full screen.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setWindowAnimations(R.style.photo_detail_dialog_style);

        type = getIntent().getStringExtra("type");
        // 计算剩余时间
        minuteDuration = getIntent().getIntExtra("time", 0);

        // initView must come first, because the two calls below it touch the views it looks up.
        initView();
        getFcoinPriceConfig();
        registerReceiver();

        //data_report
        EventReporter.reportEnterPay();
        YhHttpInterface.getShareContent().send(getThis(), 87);
    }

    private void initView() {
        mGridView = findViewById(R.id.quick_pay_fcoin_type_gv);
        mDescribeTv = findViewById(R.id.quick_pay_fcoin_describe_tv);
        alipayFl = findViewById(R.id.quick_pay_type_alipay_fl);
        wechatpayFl = findViewById(R.id.quick_pay_type_wechatpay_fl);
        closeIv = findViewById(R.id.quick_pay_fcoin_close_iv);
        if (AgoraUtil.isOpenTalkConfig()) {
            mDescribeTv.setVisibility(View.VISIBLE);
            // Shows the per-unit price from the app config using grouping separators, for example
            // 1200 becomes "1,200", followed by the unit text from payTimeUnit.
            mDescribeTv.setText(new DecimalFormat("#,##0").format(MyApplication.dataConfig.getAudio_talk_pay_fcoin()) + "银币/" + payTimeUnit());
        } else {
            mDescribeTv.setVisibility(View.GONE);
        }
        mGridView.setOnItemClickListener(this);
        mDescribeTv.setOnClickListener(this);
        // The two pay-option tiles get this wrapper with a 1500 value, while the close icon,
        // describe text and confirm button use this activity directly.
        NoDoubleClickListener clickListener = new NoDoubleClickListener(this, 1500);
        alipayFl.setOnClickListener(clickListener);
        wechatpayFl.setOnClickListener(clickListener);
        closeIv.setOnClickListener(this);

        weChatPayRb = findViewById(R.id.quick_pay_fcoin_type_wechatpay);
        aLiPayRb = findViewById(R.id.quick_pay_fcoin_type_alipay);

        weChatPayRb.setOnCheckedChangeListener(onChangeListener);
        aLiPayRb.setOnCheckedChangeListener(onChangeListener);

        // Checked after the listener is attached, so the default selection also sets payType to 0.
        aLiPayRb.setChecked(true);

        describeLl = findViewById(R.id.quick_pay_fcoin_describe_ll);
        confirmTx = findViewById(R.id.quick_pay_fcoin_confirm_tx);
        confirmTx.setOnClickListener(this);

        promptTx = findViewById(R.id.quick_pay_fcoin_prompt_tx);
        balanceTx = findViewById(R.id.quick_pay_fcoin_balance_tx);
        timeTx = (TextView) findViewById(R.id.quick_pay_fcoin_pp_time);

        if (!TextUtils.isEmpty(type)) {
            if (type.equals("call_answer")) {
                describeLl.setVisibility(View.VISIBLE);
                promptTx.setVisibility(View.VISIBLE);
                balanceTx.setVisibility(View.VISIBLE);
                timeTx.setVisibility(View.GONE);
                // Uses the cached balance from the application user object, not a fresh server
                // value.
                balanceTx.setText("银币余额：" + MyApplication.user.getFcoin());
            }
            if (type.equals("recharge")) {
                describeLl.setVisibility(View.GONE);
                promptTx.setVisibility(View.VISIBLE);
                balanceTx.setVisibility(View.GONE);
                // The countdown is only shown when the launcher passed a positive "time" extra.
                if (minuteDuration > 0) {
                    timeTx.setVisibility(View.VISIBLE);
                    startTimer();
                } else {
                    timeTx.setVisibility(View.GONE);
                }

            }
            if (type.equals("gift_recharge")) {
                describeLl.setVisibility(View.GONE);
                promptTx.setVisibility(View.VISIBLE);
                balanceTx.setVisibility(View.VISIBLE);
                balanceTx.setText("银币余额：" + MyApplication.user.getFcoin());
                timeTx.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Toggles every control that can start an order: both pay tiles and the confirm button.
     */
    private void setPayClickable(boolean clickable) {
        alipayFl.setClickable(clickable);
        wechatpayFl.setClickable(clickable);
        confirmTx.setClickable(clickable);
    }


    /**
     * Tapping outside the panel asks for the same exit confirmation as the back key.
     */
    public void outsideClick(View view) {
        doback(0, null);
    }

    @Override
    public boolean doback(int paramInt, KeyEvent paramKeyEvent) {
        showExitDialog();
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.quick_pay_fcoin_close_iv:
                showExitDialog();
                break;
            // Tapping a pay tile orders right away with that method, while the confirm button uses
            // whichever radio button is checked.
            case R.id.quick_pay_type_wechatpay_fl:
                // 判断是否安装微信
                if (!iwxapi.isWXAppInstalled()) {
                    showToast("请先安装微信或使用其它支付方式");
                    return;
                }
                // Order creation goes through the handler, so it runs in a later main-loop pass
                // instead of inside the click callback.
                handler.obtainMessage(112).sendToTarget();
                break;
            case R.id.quick_pay_type_alipay_fl:
                handler.obtainMessage(111).sendToTarget();
                break;
            case R.id.quick_pay_fcoin_confirm_tx:
                if (payType == 0) {
                    handler.obtainMessage(111).sendToTarget();
                } else if (payType == 1) {
                    if (!iwxapi.isWXAppInstalled()) {
                        showToast("请先安装微信或使用其它支付方式");
                        return;
                    }
                    handler.obtainMessage(112).sendToTarget();
                }
                break;
        }
    }

    @Override
    public void nullResultHC(int what) {
        super.nullResultHC(what);
        // A failed or empty order reply only re-enables paying. A failed balance refresh (120)
        // still closes the screen, just as a successful one does.
        if (what == 111 || what == 112) {
            setPayClickable(true);
        } else if (what == 120) {
            finish();
        }
    }

    @Override
    public void successHC(HttpResponse result, int eventID) {
        // Dismisses the progress dialog for every request code before branching, including replies
        // that show nothing else.
        dismissDialog();
        JSONObject data = result.getJson();
        int ret = data.optInt("ret");
        switch (eventID) {
            case 110:
                if (ret == 0) {
                    payTags = jsonToPayTag(data);
                    // An empty list is possible when "pay_tag" is missing or the VIP filter in
                    // jsonToPayTag keeps nothing. The controls then stay disabled, so no order can
                    // be made.
                    if (payTags == null || payTags.isEmpty()) {
                        showToast("获取数据失败，请稍后再试");
                        return;
                    }
                    mAdapter = new FcoinTypeAdapter(this, payTags);
                    mGridView.setAdapter(mAdapter);
                    // Preselects the first package. Whether the adapter also highlights it depends
                    // on FcoinTypeAdapter.
                    checkP = payTags.get(0);

                    setPayClickable(true);
                } else {
                    showToast(data.optString("msg"));
                }
                break;
            case 111:
                if (ret == 0) {
                    JSONObject orderData = data.optJSONObject("orderData");
                    String mAliH5PayUrlData = orderData != null ? orderData.optString("alipayURL") : "";
                    orderTradeNo = data.optString("out_trade_no");
                    // Values 1 to 3 abort the order with a numbered toast before orderData is
                    // examined; any other value goes on to payment.
                    int use_other_pay = data.optInt("use_other_pay");
                    if (use_other_pay == 1) {
                        showToast("订单异常1，请稍后再试");
                    } else if (use_other_pay == 2) {
                        showToast("订单异常2，请稍后再试");
                    } else if (use_other_pay == 3) {
                        showToast("订单异常3，请稍后再试");
                    } else if (orderData == null) {
                        showToast("获取订单失败，请稍后重试或使用其它支付方式");
                    } else {
                        // 兼容AlipaySDK 默认支付宝用手机应用， 该 trade_type:值为 H5 代表使用支付宝网页支付
                        // alipayURL 为 Html形式代码
                        if (!orderData.isNull("trade_type") && TextUtils.equals(orderData.optString("trade_type"), "H5")) {
                            jump(EmbedHtmlActivity.class, "mAliH5PayUrlData", "<html><body>" + mAliH5PayUrlData + "</html></body>", "title", "正在发起支付宝支付...");
                        } else {
                            AliPayActivity mAlipay = new AliPayActivity(this);
                            mAlipay.Pay(mAliH5PayUrlData);
                        }
                    }
                } else if (ret == -1) {
                    // For ret -1, a pay-authorization page takes priority over the limit message.
                    // If both are empty, nothing is shown.
                    if (!TextUtils.isEmpty(data.optString("userPayAuthorizeUrl"))) {
                        showUserPayAuthorizeHtml(data.optString("userPayAuthorizeUrl"));
                    } else if (!TextUtils.isEmpty(data.optString("msg"))) {
                        showLimitMoneyDialog(data.optString("msg"));
                    }
                } else {
                    showToast(data.optString("msg"));
                }
                // Runs for every outcome of the order reply, so the user can try again after an
                // error toast.
                setPayClickable(true);
                break;
            case 112:
                if (ret == 0) {
                    JSONObject orderData = data.optJSONObject("orderData");
                    orderTradeNo = data.optString("out_trade_no");
                    int use_other_pay = data.optInt("use_other_pay");
                    if (use_other_pay == 1) {
                        showToast("订单异常1，请稍后再试");
                    } else if (use_other_pay == 2) {
                        showToast("订单异常2，请稍后再试");
                    } else if (use_other_pay == 3) {
                        showToast("订单异常3，请稍后再试");
                    } else {
                        if (orderData != null) {
                            // trade_type：值为 MWEB 代表使用微信网页支付
                            if (TextUtils.equals(orderData.optString("trade_type"), "MWEB")) {
                                jump(EmbedHtmlActivity.class, "html", orderData.optString("mweb_url"), "referer", orderData.optString("referer"), "title", "正在发起微信支付...");
                            } else {
                                PayReq req = new PayReq();
                                req.appId = orderData.optString("appid");
                                req.partnerId = orderData.optString("partnerid");
                                req.prepayId = orderData.optString("prepayid");
                                req.packageValue = orderData.optString("package");
                                req.nonceStr = orderData.optString("noncestr");
                                req.timeStamp = orderData.optString("timestamp");
                                req.sign = orderData.optString("sign");
                                // The app id is registered right before sendReq, because the API
                                // object was created without one.
                                iwxapi.registerApp(orderData.optString("appid"));
                                iwxapi.sendReq(req);
                            }
                            // Set for both the web path and the SDK path, so returning to this
                            // screen always triggers a status check.
                            gotoWechatPay = true;
                        } else {
                            showToast("获取订单失败，请稍后重试或使用其它支付方式");
                        }
                    }
                } else if (ret == -1) {
                    if (!TextUtils.isEmpty(data.optString("userPayAuthorizeUrl"))) {
                        showUserPayAuthorizeHtml(data.optString("userPayAuthorizeUrl"));
                    } else if (!TextUtils.isEmpty(data.optString("msg"))) {
                        showLimitMoneyDialog(data.optString("msg"));
                    }
                } else {
                    showToast(data.optString("msg"));
                }
                setPayClickable(true);
                break;
            case 212:
            case 311:
            case 312:
                // Status replies end in an app-wide broadcast. This class's own receiver listens
                // for both actions, so a success leads to the balance refresh and then closes the
                // screen.
                if (ret == 0) {
                    String stat = data.optString("stat");
                    if (!TextUtils.isEmpty(stat) && stat.equalsIgnoreCase("SUCCESS")) {
                        showToast("支付成功！");
                        sendBroadcast(new Intent("action_order_payment_success"));
                    } else {
                        showToast("很抱歉，您似乎并未支付成功！");
                        // pay_type is 1 only for code 311 and 2 otherwise; usewap is false only
                        // for the WeChat status check (212).
                        sendBroadcast(new Intent("action_order_payment_failed").putExtra("pay_type", eventID == 311 ? 1 : 2).putExtra("errCode", "-2").putExtra("errString", "放弃支付").putExtra("usewap", eventID == 212 ? false : true));
                    }
                } else {
                    showToast(data.optString("msg"));
                }
                break;
            case 120:
                if (ret == 0) {
                    // The balance is updated only on ret 0, but the screen closes either way.
                    MyApplication.refreshCurrentBalance(data.optDouble("coin"), data.optDouble("fcoin"));
                }
                finish();
                break;
            case 87:
                if (ret == 0) {
                    // A switch hides its pay tile only when the key is present and false. A
                    // missing key leaves the tile visible.
                    if (data.has("ios_wechatpay") && !data.optBoolean("ios_wechatpay"))
                        wechatpayFl.setVisibility(View.GONE);
                    if (data.has("ios_alipay") && !data.optBoolean("ios_alipay"))
                        alipayFl.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, but only acts after a WeChat payment was launched. The flag is
        // cleared so the check happens once.
        if (gotoWechatPay) {
            showMyProgressDialog(null);
            YhHttpInterface.checkOrderStat("weixin", orderTradeNo).send(getThis(), 212);
            gotoWechatPay = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so the TimerTask does not keep posting to a closed screen, and
        // unregisters the receiver that registerReceiver added in onCreate.
        stopTimer();
        unregisterReceiver(receiver);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only replaces the stored intent. The type and time extras were read in onCreate and are
        // not read again.
        setIntent(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Changes which package later orders will use; the adapter gets the position to update its
        // selection display.
        checkP = payTags.get(position);
        mAdapter.notifyDataSetChanged(position);
    }

    /**
     * 将充币类型数据json解析成list
     */
    private List<PayTag> jsonToPayTag(JSONObject response) {
        List<PayTag> payTags = new ArrayList<>();
        JSONArray jsonArray = response.optJSONArray("pay_tag");
        if (jsonArray != null) {
            List<PayTag> beforevipTags = new ArrayList<>();
            List<PayTag> nogoodTags = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                PayTag payTag = new PayTag();
                // Display text comes from the "text2" field, not "text".
                payTag.setId(jsonObject.optLong("id"));
                payTag.setText(jsonObject.optString("text2"));
                payTag.setPrice(jsonObject.optString("price"));
                payTag.setMsg(jsonObject.optString("msg"));
                if (jsonObject.optInt("is_before_vip") == 1) {
                    beforevipTags.add(payTag);
                } else {
                    nogoodTags.add(payTag);
                }
            }

            // Defaults to 0 when the config is missing, which shows only the packages not marked
            // before-VIP.
            int vipSwitch = 0;
            if (MyApplication.dataConfig != null) {
                vipSwitch = MyApplication.dataConfig.getBeforevip_buyfcoin_setting();
            }

            if (!MyApplication.isActualVip() && vipSwitch != 0) {
                if (vipSwitch == 1) {
                    payTags.addAll(beforevipTags);
                } else if (vipSwitch == 2) {
                    if (beforevipTags.size() > 0) {
                        payTags.add(beforevipTags.get(0));
                    }
                } else if (vipSwitch == 3) {
                    // Needs at least two before-VIP packages. With fewer, switch 3 adds nothing.
                    if (beforevipTags.size() > 1) {
                        payTags.add(beforevipTags.get(1));
                    }
                } else {
                    payTags.addAll(beforevipTags);
                    payTags.addAll(nogoodTags);
                }
            } else {
                payTags.addAll(nogoodTags);
            }
        }
        return payTags;
    }


    /**
     * Handles only the checked event. Unchecking the other button fires this again with isChecked
     * false, which is ignored, so there is no loop.
     */
    CompoundButton.OnCheckedChangeListener onChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                switch (buttonView.getId()) {
                    case R.id.quick_pay_fcoin_type_wechatpay:
                        payType = 1;
                        aLiPayRb.setChecked(false);
                        break;
                    case R.id.quick_pay_fcoin_type_alipay:
                        payType = 0;
                        weChatPayRb.setChecked(false);
                        break;
                }
            }
        }
    };

    /**
     * Exit confirmation: onExit closes the screen and onStay leaves everything as it was.
     */
    private void showExitDialog() {
        PayPromptDialog promptDialog = new PayPromptDialog(this, 1);
        promptDialog.setOnDialogClickListener(new PayPromptDialog.OnDialogClickListener() {
            @Override
            public void onExit() {
                finish();
            }

            @Override
            public void onStay() {

            }
        });
        promptDialog.show();
    }

    /**
     * Builds the unit text from the configured number of seconds. 120 gives "2分钟"; 60 gives "分钟",
     * because 60/60 is 1, which is not greater than 1; 90 is not a whole minute, so the string is
     * replaced with "90秒".
     */
    private String payTimeUnit() {
        String str = "";
        if (MyApplication.dataConfig.getAudio_talk_pay_timeunit() / 60 > 1) {
            str += MyApplication.dataConfig.getAudio_talk_pay_timeunit() / 60;
        }

        if (MyApplication.dataConfig.getAudio_talk_pay_timeunit() % 60 == 0) {
            str += "分钟";
        } else {
            str = MyApplication.dataConfig.getAudio_talk_pay_timeunit() + "秒";
        }

        return str;

    }

    /**
     * 显示帐号受限充值提示
     */
    private void showLimitMoneyDialog(String msg) {
        LimitMoneyPromptDialog dialog = new LimitMoneyPromptDialog(getThis());
        dialog.setContent(msg);
        dialog.show();
        // The dialog cannot be dismissed by touching outside it, so the user must use its own
        // controls.
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 显示充值权限受限协议
     */
    private void showUserPayAuthorizeHtml(String url) {
        jump(EmbedHtmlActivity.class, "html", url, "title", "充值协议授权");
    }

    /**
     * Handles the payment result broadcasts. On success it reports the conversion with the chosen
     * package's price, records a recharge flag, logs events and requests a balance refresh (120),
     * whose reply closes the screen. On failure it sends the error details and trade number to the
     * server when a trade number is known.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("action_order_payment_success")) {
                // 上报充值成功转化
                startService(new Intent(QuickPayFcoinPrivacyActivity.this, MyBackService.class).setAction("frame.analytics.service.MyBackService.OCPAConversion").putExtra("conversionType", "MOBILEAPP_COST").putExtra("price", checkP.getPrice()));
                String price = "";
                if (checkP.getPrice() != null) {
                    // Whole-number price for the amount event; an unparsable price is sent as an
                    // empty string.
                    price = getStrToDouble(checkP.getPrice());
                }
                //标记已充值
                PrefUtil.putBoolean("TalkBuyCoinSuccess", true);
                EventReporter.reportAudioTalkBuyCoinSuccess();
                EventReporter.reportAudioTalkBuyCoinMoney(price);

                // Clears the flag so onResume does not run a second status check after the result
                // has arrived.
                gotoWechatPay = false;
                showMyProgressDialog(null);
                YhHttpInterface.refreshBalanceReqBean().send(getThis(), 120, "refresh_balance");
            } else if (action.equals("action_order_payment_failed")) {
                // This local variable hides the field of the same name; it uses the broadcast's
                // 1/2 code, not the radio selection.
                int payType = intent.getIntExtra("pay_type", -1);
                String errCode = intent.getStringExtra("errCode");
                String errString = intent.getStringExtra("errString");
                boolean useWap = intent.getBooleanExtra("usewap", false);
                if (!"changy_kbfpvp".equals("youyuan") && !TextUtils.isEmpty(orderTradeNo)) {
                    YhHttpInterface.returnPayMsg(payType, orderTradeNo, errCode, errString, useWap).send(getThis(), 0, "returnPayMsg");
                }
                gotoWechatPay = false;
            }
        }
    };

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_order_payment_success");
        filter.addAction("action_order_payment_failed");
        // From Android 13 (TIRAMISU), a receiver registered at runtime must declare whether it is
        // exported. It is marked not exported, so only broadcasts from within the app reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    /**
     * 时间计算
     *
     * @param second 秒数
     * @return 格式化后的剩余时间
     */
    public String timeCalculate(long second) {

        String str = "";
        int day = Math.round(second) / (24 * 60 * 60);
        int hour = Math.round(second) / (60 * 60) - (24 * day);
        int minute = Math.round(second) / 60 - (60 * 24 * day) - (60 * hour);
        int sec = Math.round(second) % 60;
        if (day == 1) {
            str = String.format("%d day ", day);
        } else if (day > 1) {
            str = String.format("%d days ", day);
        }
        if (hour < 1) {
            str += String.format("%02d:%02d", minute, sec);
        } else {
            str += String.format("%02d:%02d:%02d", hour, minute, sec);
        }
        return str;
    }

    /**
     * 开启计时
     */
    private void startTimer() {
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(444);
            }
        };
        // First tick fires at once and then every 1000 ms on the Timer's background thread. Each
        // tick only posts message 444 to the handler.
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * 关闭计时
     */
    private void stopTimer() {
        // Cancels the task and the timer and clears both references. Repeat calls, or calls when
        // no timer was started, do nothing.
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }

        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

}
