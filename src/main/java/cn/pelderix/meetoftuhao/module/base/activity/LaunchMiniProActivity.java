/*
 * Shows a prompt with an optional user's head and name and reports that it opened. The go button
 * asks the server for mini-program details under request code 301. successHC opens the
 * mini-program in WeChat when both ids came back, and reports the launch only if WeChat took the
 * request. The screen closes after any successful reply, whether or not anything opened.
 */
package cn.pelderix.meetoftuhao.module.base.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Tool;

import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import frame.analytics.EventReporter;
import frame.net.http.HttpResponse;

import org.json.JSONObject;

/**
 * The WeChat mini-program prompt that NearbyActivity shows now and then: a user from the nearby
 * list (extra "ShowUserInfo", optional) and a button that asks the server for the mini-program
 * (GetWXMiniDiversion, scene 2) and opens it in WeChat; close just leaves.
 */
public class LaunchMiniProActivity extends BaseActivity {

	/**
	 * Scene number shared by the open report, the click report, the launch report and the server
	 * request, so changing it changes all four together.
	 */
	private static final int SCENE = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_base_launch_mini_pro);
		User user = (User) getIntent().getSerializableExtra("ShowUserInfo");
		// The extra is optional; without it the head and name views keep what the layout gives
		// them.
		if (user != null) {
			((SimpleDraweeView) findViewById(R.id.mini_pro_head_iv)).setImageURI(Uri.parse(Tool.checkUrl(user.getHeadUrl())));
			((TextView) findViewById(R.id.mini_pro_name_tx)).setText(user.getName());
		}
		EventReporter.reportOpenWXMiniProgramDialog(SCENE);
		findViewById(R.id.mini_pro_close_tx).setOnClickListener(v -> finish());
		findViewById(R.id.mini_pro_go_btn).setOnClickListener(v -> {
			EventReporter.reportClickWXMiniProgramDialogBtn(SCENE);
			showMyProgressDialog(null);
			// When the app config has not loaded, 0 is sent in place of the banner config value.
			// The progress dialog shown just before is dismissed first thing in successHC.
			YhHttpInterface.GetWXMiniDiversion(SCENE, MyApplication.dataConfig == null ? 0
					: MyApplication.dataConfig.getMini_banner_config()).send(getThis(), 301);
		});
	}

	@Override
	public void successHC(HttpResponse res, int code) {
		dismissDialog();
		JSONObject json = res.getJson();
		// A non-zero ret shows the server's msg and leaves the prompt open, so the user can press
		// go again or close; nothing is launched.
		if (json.optInt("ret") != 0) {
			showToast(json.optString("msg"));
			return;
		}
		String appId = json.optString("app_id");
		String miniId = json.optString("mini_apps_id");
		// If either id is empty nothing is launched, but the screen still finishes below.
		if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(miniId)) {
			IWXAPI api = WXAPIFactory.createWXAPI(this, appId);
			WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
			req.userName = miniId;
			req.path = json.optString("jump_url");
			// 0 is the WeChat SDK's type for the released mini-program.
			req.miniprogramType = 0;
			// sendReq returns false when WeChat could not take the request, so only accepted
			// launches are reported.
			if (api.sendReq(req)) EventReporter.reportAppOpenWXMiniProgram(SCENE);
		}
		finish();
	}
}
