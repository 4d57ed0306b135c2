/*
 * Shows the VIP renewal packages and hands the chosen one to payment. onCreate shows a progress
 * dialog and requests the price config with request code 123. successHC dismisses the dialog and,
 * when the reply's ret is 0, parses it into vip and binds a VipTagAdapter that is given the
 * handler. The handler then takes a message with what 123 and an Integer position, builds a PayTag
 * from vip's tag at that position, starts PayActivity1 with it under the key "PayTag" and closes
 * this screen. vip must be loaded before such a message arrives.
 */
package cn.pelderix.meetoftuhao.module.pay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.PayTag;
import cn.pelderix.meetoftuhao.bean.Vip;
import cn.pelderix.meetoftuhao.bean.VipTag;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.json.JsonToObj;
import cn.pelderix.meetoftuhao.module.find.activity.GainFcionActivity;
import cn.pelderix.meetoftuhao.module.pay.adapter.VipTagAdapter;

import frame.net.http.HttpResponse;

public class VipRenewActivity extends BaseActivity {
	private LinearLayout back_ly;
	private ListView package_lv;
	private Vip vip;
	private Integer position;
	private VipTag tag;
	private PayTag payTag;
	private Boolean return_phone_bill = false;
	private VipTagAdapter tagAdapter;
	/**
	 * Receives selections through the handler passed to VipTagAdapter; msg.obj is an index into
	 * vip.getVipTag(). Message code 123 here is a separate channel from the HTTP request code 123
	 * in successHC.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 123:
				position = (Integer) msg.obj;
				if (position != null) {
					tag = vip.getVipTag().get(position);
					payTag = new PayTag();
					payTag.setId(tag.getId());
					payTag.setPrice(tag.getPrice_rmb() + "");
					payTag.setText(tag.getText() + "");
					payTag.setTab("Vip");
					// The server flag is an int: 0 maps to false, and any other value maps to
					// true.
					if (tag.getReturn_phone_bill() == 0) {
						return_phone_bill = false;
					} else {
						return_phone_bill = true;
					}
					payTag.setReturn_phone_bill(return_phone_bill);
					Intent intent = new Intent();
					intent.setClass(VipRenewActivity.this,
							PayActivity1.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("PayTag", payTag);
					intent.putExtras(bundle);
					startActivity(intent);
					// finish removes this screen, so leaving the payment screen does not come back
					// here.
					finish();
				}
				break;

			default:
				break;
			}
		}
	};

	private void find() {
		package_lv = (ListView) findViewById(R.id.vip_renew_package_lv);

		back_ly = (LinearLayout) findViewById(R.id.vip_renew_back_ly);
		back_ly.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vip_renew_main);
		find();
		showMyProgressDialog("");
		YhHttpInterface.vipPriceConfig(0).send(getThis(), 123);
	}

	@Override
	public void successHC(HttpResponse hr, int requestCode) {
		dismissDialog();
		switch (requestCode) {
		case 123:
			// A non-zero ret shows the server's msg as a toast and leaves the list without an
			// adapter.
			if (hr.getJson().optInt("ret") == 0) {
				vip = JsonToObj.jsonToVip(hr.getJson());
				tagAdapter = new VipTagAdapter(getThis(), vip.getVipTag(), handler);
				package_lv.setAdapter(tagAdapter);
				// Called after setAdapter so it works on the newly bound rows.
				GainFcionActivity.setListViewHeightBasedOnChildren(package_lv);
			} else {
				showToast(hr.getString("msg"));
			}
			break;

		default:
			break;
		}
	}
}
