/*
 * Lets a logged-in user change the password, reusing the phone form layout. The phone field
 * becomes the old password field and the code row is hidden. Input is checked locally before the
 * request. The reply either shows the server's message or closes the screen.
 */
package cn.pelderix.meetoftuhao.module.setting;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.module.base.view.TopDefaultView;
import cn.pelderix.meetoftuhao.utils.Jump;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.net.http.HttpResponse;

import org.json.JSONObject;

/**
 * Changes the login password: the old one and the new one twice (changePassword).
 */
public class ChangePasswordActivity extends BaseActivity {

	private EditText oldEdt, newEdt, againEdt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a user, the login flow starts with this screen as its target, and this instance
		// closes before any layout is set.
		if (MyApplication.user == null) {
			Jump.jumpForLogin(getThis(), ChangePasswordActivity.class);
			finish();
			return;
		}
		setContentView(R.layout.yh_user_form);
		TopDefaultView top = new TopDefaultView(this, findViewById(R.id.yh_top));
		top.initTop(R.drawable.x_yh_top_back, "修改密码");
		top.leftBtn.setOnClickListener(v -> finish());
		findViewById(R.id.form_code_ll).setVisibility(View.GONE);
		oldEdt = (EditText) findViewById(R.id.form_phone_edt);
		oldEdt.setHint("请输入原密码");
		// Copies the password field's input type so the old password is masked too.
		oldEdt.setInputType(((EditText) findViewById(R.id.form_pwd_edt)).getInputType());
		// An empty filter array removes whatever filters the layout gave the phone field.
		oldEdt.setFilters(new InputFilter[0]);
		newEdt = (EditText) findViewById(R.id.form_pwd_edt);
		newEdt.setHint("请输入新密码");
		againEdt = (EditText) findViewById(R.id.form_pwd2_edt);
		againEdt.setVisibility(View.VISIBLE);
		Button submit = (Button) findViewById(R.id.form_submit_btn);
		submit.setText("确定");
		submit.setOnClickListener(v -> {
			// Only old and new are checked for emptiness. An empty confirmation then fails the
			// match check, because an empty new password was already caught.
			if (TextUtils.isEmpty(getText(oldEdt)) || TextUtils.isEmpty(getText(newEdt))) {
				showToast("密码不能为空");
			} else if (!getText(newEdt).equals(getText(againEdt))) {
				showToast("两次输入的新密码不一致");
			} else {
				showMyProgressDialog(null);
				// successHC does not check the request code, since this is the only request sent.
				YhHttpInterface.changePassword(getText(oldEdt), getText(newEdt)).send(getThis(), 111, "changePassword");
			}
		});
	}

	@Override
	public void successHC(HttpResponse response, int code) {
		dismissDialog();
		JSONObject json = response.getJson();
		if (json.optInt("ret") != 0) {
			showToast(json.optString("msg"));
			return;
		}
		showToast("密码修改成功");
		finish();
	}
}
