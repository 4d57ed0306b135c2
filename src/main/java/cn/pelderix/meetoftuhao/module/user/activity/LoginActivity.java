package cn.pelderix.meetoftuhao.module.user.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.json.JsonToObj;
import cn.pelderix.meetoftuhao.module.base.view.TopDefaultView;
import cn.pelderix.meetoftuhao.recevier.Receiver;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Tool;

import frame.net.http.HttpResponse;
import frame.util.PrefUtil;

import org.json.JSONObject;

/**
 * Log in with phone and password (server call login). Afterwards it goes back to the screen that
 * asked, as the extras given by Jump say: "goBackOnlyFinish" true just closes this screen;
 * otherwise "jumpClass" (a Class) opens, with clear top when "jumpClear" is true; without one the
 * first tab opens (LoginEnterActivity). The result is RESULT_OK after a login.
 */
public class LoginActivity extends BaseActivity {

	public static final String EXTRA_JUMP_CLASS = "jumpClass";
	public static final String EXTRA_JUMP_CLEAR = "jumpClear";
	public static final String EXTRA_ONLY_FINISH = "goBackOnlyFinish";

	private EditText phoneEdt, pwdEdt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_user_form);
		TopDefaultView top = new TopDefaultView(this, findViewById(R.id.yh_top));
		top.initTop(R.drawable.x_yh_top_back, "登录");
		top.leftBtn.setOnClickListener(v -> finish());
		findViewById(R.id.form_code_ll).setVisibility(View.GONE);
		phoneEdt = (EditText) findViewById(R.id.form_phone_edt);
		phoneEdt.setText(PrefUtil.getString("bound_phone_number"));
		pwdEdt = (EditText) findViewById(R.id.form_pwd_edt);
		Button submit = (Button) findViewById(R.id.form_submit_btn);
		submit.setText("登录");
		submit.setOnClickListener(v -> login());
		TextView link = (TextView) findViewById(R.id.form_link_tv);
		link.setVisibility(View.VISIBLE);
		link.setText("没有账号？去注册");
		link.setOnClickListener(v -> jump(RegistActivity.class, "sex", 1));
	}

	private void login() {
		String phone = getText(phoneEdt), pwd = getText(pwdEdt);
		if (TextUtils.isEmpty(phone)) {
			showToast("手机号不能为空");
		} else if (!Tool.isPhone(phone)) {
			showToast("手机号格式不正确");
		} else if (TextUtils.isEmpty(pwd)) {
			showToast("密码不能为空");
		} else {
			showMyProgressDialog("正在登录");
			YhHttpInterface.login(phone, pwd).send(getThis(), 111, "login");
		}
	}

	@Override
	public void successHC(HttpResponse response, int code) {
		dismissDialog();
		JSONObject json = response.getJson();
		if (json.optInt("ret") != 0) {
			showToast(json.optString("msg"));
			return;
		}
		onLoggedIn(this, json, getText(phoneEdt));
		setResult(RESULT_OK);
		Intent in = getIntent();
		if (!in.getBooleanExtra(EXTRA_ONLY_FINISH, false)) {
			Class<?> back = (Class<?>) in.getSerializableExtra(EXTRA_JUMP_CLASS);
			if (back == null) jump(LoginEnterActivity.class);
			else if (in.getBooleanExtra(EXTRA_JUMP_CLEAR, false)) jumpClearTop(back);
			else jump(back);
		}
		finish();
	}

	/**
	 * Takes the user of a login or registration reply (its token and chat token included) as the
	 * logged-in user: saved, chat connected, the news service and config refresh started, and the
	 * phone number kept.
	 */
	static void onLoggedIn(Context context, JSONObject json, String phone) {
		User user = JsonToObj.jsonToUser(json);
		user.setToken(json.optString("token"));
		user.setRcToken(json.optString("rctoken"));
		MyApplication.user = user;
		MyApplication.save();
		MyApplication.concet();
		for (String action : new String[] {"startNewsService", "startDataConfigService", "startShowDialogTimer"}) {
			context.sendBroadcast(new Intent(context, Receiver.class).setAction(action));
		}
		if (!TextUtils.isEmpty(phone)) PrefUtil.putString("bound_phone_number", phone);
		PrefUtil.putBoolean("is_regist_new", true);
	}
}
