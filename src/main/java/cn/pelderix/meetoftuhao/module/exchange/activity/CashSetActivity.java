/*
 * Runs the withdrawal settings screen, where a row can open phone binding or password change and a
 * back row closes the screen. find() binds the rows to one click listener and hides both phone
 * rows. After that, onResume and successHC decide which of the two rows is visible. onResume uses
 * the number stored under "bound_phone_number". successHC uses the "mobile" field of an order-111
 * response. Each reads the visibility the other may have set.
 */
package cn.pelderix.meetoftuhao.module.exchange.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.module.setting.ChangePasswordActivity;
import cn.pelderix.meetoftuhao.module.user.activity.PhoneBoundActivity;

import frame.util.PrefUtil;

/**
 * 提现设置界面
 */
public class CashSetActivity extends BaseActivity {
	private LinearLayout returnLl;
	private RelativeLayout accountRl,phoneRl,passwordRl,phone_new_rl;
	private TextView phoneTx;
	
	
	/**
	 * Must run after setContentView. Both phone rows start GONE, so neither appears until onResume
	 * or a response picks one.
	 */
	private void find(){
		returnLl=(LinearLayout) findViewById(R.id.pay_account_set_return_ll);
		returnLl.setOnClickListener(listener);
		accountRl=(RelativeLayout) findViewById(R.id.pay_account_set_account_rl);
		accountRl.setOnClickListener(listener);
		passwordRl=(RelativeLayout) findViewById(R.id.pay_account_set_password_rl);
		passwordRl.setOnClickListener(listener);
		phoneRl=(RelativeLayout) findViewById(R.id.pay_account_bind_phone_rl);
		phoneRl.setVisibility(View.GONE);
		phoneTx=(TextView) findViewById(R.id.pay_account_bind_phone_tx);
		phone_new_rl=(RelativeLayout) findViewById(R.id.pay_bind_phone_new_rl);
		phone_new_rl.setVisibility(View.GONE);
		phone_new_rl.setOnClickListener(listener);
	}
	
	View.OnClickListener listener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// The bind-new row is the only route from here to PhoneBoundActivity.
			case R.id.pay_bind_phone_new_rl:
				// 跳转到手机绑定界面
				jump(PhoneBoundActivity.class);
				break;
			case R.id.pay_account_set_return_ll:
				finish();
				break;
			case R.id.pay_account_set_password_rl:
				jump(ChangePasswordActivity.class);
				
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_pay_cash_account_set);
		
		find();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to this screen, for example after PhoneBoundActivity. The
		// bound-phone row is shown unless the bind-new row is showing and nothing is stored
		// under "bound_phone_number".
		String bound=PrefUtil.getString("bound_phone_number");
		if(!TextUtils.isEmpty(bound)){
			phone_new_rl.setVisibility(View.GONE);
		}
		// Trace on the first onResume with nothing stored: phone_new_rl is still GONE from find(),
		// so phoneRl is shown with empty text.
		if(phone_new_rl.getVisibility()!=View.VISIBLE){
			phoneTx.setText(bound);
			phoneRl.setVisibility(View.VISIBLE);
		}
	}
	
	
	/**
	 * Holds the last "mobile" value read from an order-111 response.
	 */
	private String phone;
	
	@Override
	public void successHC(org.json.JSONObject jobj, int tag, int order) {
		super.successHC(jobj, tag, order);
		switch (order) {
		case 111:
			// The progress dialog is closed before the tag check, so it goes away even when tag is
			// not 0.
			dismissDialog();
			if(tag == 0){
				// A missing "mobile" key yields the null fallback, which selects the bind-new row
				// instead of the bound-phone row.
				phone=jobj.optString("mobile",null);
				if(phone==null){
					phoneRl.setVisibility(View.GONE);
					phone_new_rl.setVisibility(View.VISIBLE);
				}else{
					phone_new_rl.setVisibility(View.GONE);
					phoneRl.setVisibility(View.VISIBLE);
					phoneTx.setText(phone+"");
				}
			}
			break;

		}
	}
	
	
}
