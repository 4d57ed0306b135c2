/*
 * Collects feedback text and an optional contact from a logged-in user and sends them. On success
 * the screen closes; on failure it stays and shows the server's message.
 */
package cn.pelderix.meetoftuhao.module.setting;

import android.os.Bundle;
import android.text.TextUtils;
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
 * Sends the user's feedback and an optional contact to the server (feedback).
 */
public class FeedBackActivity extends BaseActivity {

	private EditText contentEdt, contactEdt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Logged-out users are sent to login with this screen as the target, and this instance
		// ends before the layout is set.
		if (MyApplication.user == null) {
			Jump.jumpForLogin(getThis(), FeedBackActivity.class);
			finish();
			return;
		}
		setContentView(R.layout.yh_setting_feedback);
		TopDefaultView top = new TopDefaultView(this, findViewById(R.id.yh_top));
		top.initTop(R.drawable.x_yh_top_back, "意见反馈");
		top.leftBtn.setOnClickListener(v -> finish());
		contentEdt = (EditText) findViewById(R.id.feedback_content_edt);
		contactEdt = (EditText) findViewById(R.id.feedback_contact_edt);
		findViewById(R.id.feedback_submit_btn).setOnClickListener(v -> {
			// Only the content is required; an empty contact is sent as it is.
			if (TextUtils.isEmpty(getText(contentEdt))) {
				showToast("反馈内容不能为空");
				return;
			}
			showMyProgressDialog(null);
			YhHttpInterface.feedback(getText(contentEdt), getText(contactEdt)).send(getThis(), 111, "feedback");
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
		showToast("感谢您的反馈");
		finish();
	}
}
