package cn.pelderix.meetoftuhao.module.user.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;

import frame.net.http.HttpResponse;
import frame.util.PrefUtil;

import org.json.JSONObject;

/**
 * After a new registration (with the matchmaker on): asks the server for the user's phone
 * (myMobile). A bound phone is kept and the app entered; otherwise the server's text asks to
 * bind one (PhoneBoundActivity), and the app is entered once it is bound, or on 以后再说 unless
 * bind_guide is 1.
 */
public class PhoneBoundCheckActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_phone_bound_guide_dialog);
		findViewById(R.id.phone_bound_guide_bind_btn).setOnClickListener(v -> jump(PhoneBoundActivity.class));
		findViewById(R.id.phone_bound_guide_later_tx).setOnClickListener(v -> enter());
		showMyProgressDialog(null);
		YhHttpInterface.myMobile().send(getThis(), 111);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!TextUtils.isEmpty(PrefUtil.getString("bound_phone_number"))) enter();
	}

	private void enter() {
		jump(LoginEnterActivity.class);
		finish();
	}

	@Override
	public void successHC(HttpResponse response, int code) {
		dismissDialog();
		JSONObject json = response.getJson();
		if (json.optInt("ret") != 0) {
			showToast(json.optString("msg"));
			return;
		}
		String phone = json.optString("bind_phone_number");
		if (!TextUtils.isEmpty(phone)) {
			PrefUtil.putString("bound_phone_number", phone);
			enter();
			return;
		}
		if (!TextUtils.isEmpty(json.optString("bind_phone_content"))) {
			((TextView) findViewById(R.id.phone_bound_guide_content_tx)).setText(json.optString("bind_phone_content"));
		}
		findViewById(R.id.phone_bound_guide_later_tx).setVisibility(json.optInt("bind_guide") == 1 ? View.GONE : View.VISIBLE);
	}
}
