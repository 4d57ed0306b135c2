/*
 * Loads the VIP tiers and privileges from the server and turns a tapped tier into a PayTag for the
 * pay screen. The tap reaches this screen's Handler from VipTagAdapter as a row index, which is
 * looked up in vip. The return page is stored globally here, and the pay screen reads it after a
 * purchase.
 */
package cn.pelderix.meetoftuhao.module.pay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.PayTag;
import cn.pelderix.meetoftuhao.bean.Vip;
import cn.pelderix.meetoftuhao.bean.VipTag;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.json.JsonToObj;
import cn.pelderix.meetoftuhao.module.date.activity.ChargeReplyDateActivity;
import cn.pelderix.meetoftuhao.module.date.activity.DetailTestActivitiy;
import cn.pelderix.meetoftuhao.module.find.activity.GainFcionActivity;
import cn.pelderix.meetoftuhao.module.pay.adapter.VipPrivilegesAdapter;
import cn.pelderix.meetoftuhao.module.pay.adapter.VipTagAdapter;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Tool;

import frame.analytics.EventReporter;
import frame.net.http.HttpResponse;

/**
 * 开通会员：会员套餐（vipPriceConfig(0)）和会员特权。点套餐进入 PayActivity1 付款。extra
 * "jump_class_after_openvip_success" 是开通成功后回到的页面（记在 MyApplication.returnClassAfterPay），
 * "is_show_free_desc" 为 "no" 时不显示会员免费功能的说明。从约会详情的应约来时另可付银币应约（ChargeReplyDateActivity）。
 */
public class VipActivity extends BaseActivity {

	private ListView packageLv, privilegesLv;
	/**
	 * Set from the 123 reply. The adapter that sends taps is created only after that, so the
	 * handler never sees it null.
	 */
	private Vip vip;

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what != 123) return;
			// msg.obj is the row position from the adapter, so the index matches the order of
			// vip's tier list.
			VipTag tag = vip.getVipTag().get((Integer) msg.obj);
			PayTag payTag = new PayTag();
			payTag.setId(tag.getId());
			payTag.setPrice(tag.getPrice_rmb() + "");
			payTag.setText(tag.getText() + "");
			payTag.setTab("Vip");
			// Any non-zero return_phone_bill counts as true.
			payTag.setReturn_phone_bill(tag.getReturn_phone_bill() != 0);
			startActivity(new Intent(VipActivity.this, PayActivity1.class).putExtra("PayTag", payTag));
			// As in VipRenewActivity, Back from the pay screen goes past this list.
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_pay_vip);
		Class<?> back = (Class<?>) getIntent().getSerializableExtra("jump_class_after_openvip_success");
		// Only a given page replaces the stored one, so without the extra the previous target
		// stays in place.
		if (back != null) MyApplication.returnClassAfterPay = back;
		((TextView) findViewById(R.id.pay_title_tx)).setText("开通会员");
		findViewById(R.id.pay_title_back_ly).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		if ("no".equals(getIntent().getStringExtra("is_show_free_desc"))) {
			findViewById(R.id.vip_free_desc_tx).setVisibility(View.GONE);
		}
		// Compared by class identity: the coin reply is offered only when the date detail screen
		// is the return page.
		if (back == DetailTestActivitiy.class) {
			TextView chargeReply = (TextView) findViewById(R.id.vip_charge_reply_tx);
			chargeReply.setText("不开通会员，支付" + Tool.doubleTrans(MyApplication.dataConfig.getReplyPrivilegePrice()) + "银币应约");
			chargeReply.setVisibility(View.VISIBLE);
			chargeReply.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					jump(ChargeReplyDateActivity.class);
				}
			});
		}
		packageLv = (ListView) findViewById(R.id.vip_package_lv);
		privilegesLv = (ListView) findViewById(R.id.vip_privileges_lv);
		EventReporter.reportEnterVip();
		showMyProgressDialog(null);
		YhHttpInterface.vipPriceConfig(0).send(getThis(), 123);
	}

	@Override
	public void successHC(HttpResponse hr, int requestCode) {
		dismissDialog();
		// Every reply dismisses the dialog first; only 123 is read further.
		if (requestCode != 123) return;
		// On a non-zero ret both lists stay empty and only the message is shown.
		if (hr.getJson().optInt("ret") != 0) {
			showToast(hr.getString("msg"));
			return;
		}
		vip = JsonToObj.jsonToVip(hr.getJson());
		packageLv.setAdapter(new VipTagAdapter(getThis(), vip.getVipTag(), handler));
		// Sized after the adapter is set, because the height is measured from the rows that
		// adapter builds.
		GainFcionActivity.setListViewHeightBasedOnChildren(packageLv);
		// Privileges are optional in the reply; without them, that list stays empty.
		if (vip.getPrivileges() != null) {
			privilegesLv.setAdapter(new VipPrivilegesAdapter(getThis(), vip.getPrivileges(), null));
			GainFcionActivity.setListViewHeightBasedOnChildren(privilegesLv);
		}
	}
}
