/*
 * Works in two modes chosen by the "editUser" extra: binding a phone for a logged-in user (code
 * 112) or registering a new user (code 111). Both need an SMS code first, requested with code 123.
 * That request also starts a 60-second countdown that blocks re-sending until it ends or the
 * request fails. successHC routes all three replies by code: binding stores the phone and returns
 * RESULT_OK, while registration logs the user in and enters the app.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.module.base.view.TopDefaultView;
import cn.pelderix.meetoftuhao.utils.AlarmManagerUtil;
import cn.pelderix.meetoftuhao.utils.Jump;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Tool;

import frame.net.http.HttpResponse;
import frame.util.PrefUtil;

import org.json.JSONObject;

/**
 * Binds a phone number with an SMS code (newRegistVerification, then bindPhone) for the logged-in
 * user and keeps it as "bound_phone_number". Given extra "editUser" (name, sex and birthday from
 * registration) it registers that user with phone, code and password (phoneRegist) instead, and
 * enters the app.
 */
public class PhoneBoundActivity extends BaseActivity {

	/**
	 * Non-null means register mode; null means bind mode for the current user.
	 */
	private User editUser;
	private EditText phoneEdt, codeEdt, pwdEdt;
	private TextView codeTv;
	private CountDownTimer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		editUser = (User) getIntent().getSerializableExtra("editUser");
		// Only bind mode needs a logged-in user; register mode carries its own user.
		if (editUser == null && MyApplication.user == null) {
			Jump.jumpForLogin(getThis(), PhoneBoundActivity.class);
			finish();
			return;
		}
		setContentView(R.layout.yh_user_form);
		TopDefaultView top = new TopDefaultView(this, findViewById(R.id.yh_top));
		top.initTop(R.drawable.x_yh_top_back, editUser == null ? "绑定手机号" : "手机号注册");
		top.leftBtn.setOnClickListener(v -> finish());
		TextView prompt = (TextView) findViewById(R.id.form_prompt_tx);
		prompt.setVisibility(editUser == null ? View.GONE : View.VISIBLE); // binding sets no password
		prompt.setText("绑定后可使用手机号和密码登录");
		phoneEdt = (EditText) findViewById(R.id.form_phone_edt);
		codeEdt = (EditText) findViewById(R.id.form_code_edt);
		pwdEdt = (EditText) findViewById(R.id.form_pwd_edt);
		// Binding asks for no password, so the field shows only when registering.
		pwdEdt.setVisibility(editUser == null ? View.GONE : View.VISIBLE);
		codeTv = (TextView) findViewById(R.id.form_code_tv);
		codeTv.setOnClickListener(v -> sendCode());
		Button submit = (Button) findViewById(R.id.form_submit_btn);
		submit.setText(editUser == null ? "绑定" : "注册");
		submit.setOnClickListener(v -> submit());
	}

	private void sendCode() {
		String phone = getText(phoneEdt);
		if (TextUtils.isEmpty(phone)) {
			showToast("手机号不能为空");
		} else if (!Tool.isPhone(phone)) {
			showToast("手机号格式不正确");
		} else {
			// The countdown starts without waiting for the reply; a failed reply resets it in
			// successHC.
			YhHttpInterface.newRegistVerification(phone).send(getThis(), 123);
			codeTv.setEnabled(false);
			timer = new CountDownTimer(60000, 1000) {
				@Override
				public void onTick(long left) {
					// Adding 999 rounds the seconds up: 59950 ms left shows 60s, 1200 ms shows 2s.
					codeTv.setText("剩余" + (left + 999) / 1000 + "s");
				}

				@Override
				public void onFinish() {
					resetCode();
				}
			}.start();
		}
	}

	private void resetCode() {
		// Cancelling first keeps a still-running timer from overwriting the text after the reset.
		if (timer != null) timer.cancel();
		codeTv.setEnabled(true);
		codeTv.setText("获取验证码");
	}

	private void submit() {
		String phone = getText(phoneEdt), code = getText(codeEdt), pwd = getText(pwdEdt);
		if (TextUtils.isEmpty(phone)) {
			showToast("手机号不能为空");
		} else if (!Tool.isPhone(phone)) {
			showToast("手机号格式不正确");
		} else if (TextUtils.isEmpty(code)) {
			showToast("验证码不能为空");
		} else if (editUser != null && TextUtils.isEmpty(pwd)) {
			showToast("密码不能为空");
		} else {
			showMyProgressDialog(null);
			if (editUser == null) {
				YhHttpInterface.bindPhone(phone, code).send(getThis(), 112);
			} else {
				YhHttpInterface.phoneRegist(phone, pwd, code, editUser.getName(), editUser.getSex(), editUser.getBirthday())
						.send(getThis(), 111);
			}
		}
	}

	@Override
	public void successHC(HttpResponse response, int code) {
		dismissDialog();
		JSONObject json = response.getJson();
		boolean ok = json.optInt("ret") == 0;
		// The code request always shows the server's message; other requests show it only on
		// failure.
		if (code == 123 || !ok) showToast(json.optString("msg"));
		if (code == 123 && !ok) resetCode();
		if (!ok) return;
		// A successful code request (123) matches neither branch and ends here.
		if (code == 112) {
			PrefUtil.putString("bound_phone_number", getText(phoneEdt));
			showToast("绑定成功");
			setResult(RESULT_OK);
			finish();
		} else if (code == 111) {
			// The registration reply is taken in the same way as a login reply.
			LoginActivity.onLoggedIn(this, json, getText(phoneEdt));
			PrefUtil.putLong("userRegisterTime", System.currentTimeMillis());
			MyApplication.editUser = null;
			// The flag makes the alarm be set only once per install, not on every registration.
			if (!PrefUtil.getBoolean("isAlarmReceiver")) {
				PrefUtil.putBoolean("isAlarmReceiver", true);
				AlarmManagerUtil.setAlarm(getThis(), System.currentTimeMillis());
			}
			jump(LoginEnterActivity.class);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops ticks from reaching the views of a destroyed screen.
		if (timer != null) timer.cancel();
		super.onDestroy();
	}
}
