/*
 * Renders the settings screen for a logged-in user and routes each row tap to its action:
 * blacklist, phone binding or account settings, cache cleaning, feedback, agreements, logout and a
 * version check. onCreate sends a user with no session to login before any view is built.
 * Otherwise init binds the views and starts a background thread whose cache-size result reaches
 * the UI through mHandler. The version check is an HTTP job answered in successHC, which stores a
 * status string in preferences that init reads on the next visit, and which may open the update
 * dialog. Hidden tap counters on the title and the dev button unlock a channel toast and, after a
 * password dialog, developer rows with a quick room lookup.
 */
package cn.pelderix.meetoftuhao.module.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.UpdateInfo;
import cn.pelderix.meetoftuhao.commom.Constants;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.json.JsonToObj;
import cn.pelderix.meetoftuhao.module.base.activity.EmbedHtmlActivity;
import cn.pelderix.meetoftuhao.module.base.http.HostCommonParams;
import cn.pelderix.meetoftuhao.module.base.view.UpdateAppViewDialog;
import cn.pelderix.meetoftuhao.module.calling.model.AppDidBecomeActive;
import cn.pelderix.meetoftuhao.module.exchange.activity.CashSetActivity;
import cn.pelderix.meetoftuhao.module.pay.view.LimitMoneyPromptDialog;
import cn.pelderix.meetoftuhao.module.user.activity.BlackListActivity;
import cn.pelderix.meetoftuhao.module.user.activity.PhoneBoundActivity;
import cn.pelderix.meetoftuhao.utils.BaseManager;
import cn.pelderix.meetoftuhao.utils.Jump;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.view.HostChangeDevDialog;

import com.cysaro.host.utils.HostCommUtils;
import com.cysaro.host.utils.common.OtherUtilities;
import com.cysaro.host.utils.mvp.model.IModelCallback;

import frame.net.http.HttpResponse;
import frame.util.CacheUtil;
import frame.util.LogUtils;
import frame.util.PrefUtil;

import java.io.File;

import org.json.JSONObject;

public class SettingMainActivity extends BaseActivity
{
	
	/**
	 * Filled by successHC from a version-check reply. updateApp and its button and key listeners
	 * read it, so updateApp must only run after this is set.
	 */
	private UpdateInfo updateInfo;
	private RelativeLayout blackRl;
	private TextView title;
	private ImageView backImg;
	private RelativeLayout cancelaccountRl;
	private RelativeLayout accountsettingsRl;
	private String newBindPhone;
	private TextView cacheSizeTv;
	private RelativeLayout cleaningRl;
	private RelativeLayout feedbackLy;
	
	private RelativeLayout versionLy;
	private TextView smTx;
	private TextView versionTx;
	private TextView versionPTx;
	/**
	 * Title tap counter used together with lastTitleClickTime; see the title listener in init.
	 */
	int count;
	long lastTitleClickTime;
	/**
	 * Refreshed in every onResume from the stored bound phone number. The account settings tap
	 * uses it to choose between CashSetActivity and PhoneBoundActivity.
	 */
	private Boolean isBound = false;
	private TextView versionNews;
	private View showChannelV;
	private TextView phone_bound_tx;
	private ImageView phone_bound_img;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Returning before setContentView means init never runs when there is no user, so no
		// listeners or threads start on a screen that is about to close.
		if(MyApplication.user == null){
			Jump.jumpForLogin(getThis(),SettingMainActivity.class);
			finish();
			return;
		}
		setContentView(R.layout.yh_setting_mian);
		init();
	}

	void init(){

		phone_bound_tx = (TextView) findViewById(R.id.setting_mian_phone_bound_tx);
		phone_bound_img = (ImageView) findViewById(R.id.setting_mian_phone_bound_img);
		cacheSizeTv = (TextView)findViewById(R.id.setting_main_cacheSize);
		versionNews = (TextView) findViewById(R.id.setting_main_version_news_tx);
		blackRl = (RelativeLayout)findViewById(R.id.setting_mian_black);
		title = (TextView)findViewById(R.id.title);
		blackRl.setOnClickListener(clickListener);
		backImg = (ImageView)findViewById(R.id.setting_back_img);
		backImg.setOnClickListener(clickListener);
		cancelaccountRl = (RelativeLayout)findViewById(R.id.setting_main_cancelaccount_rl);
		cancelaccountRl.setOnClickListener(clickListener);
		cleaningRl = (RelativeLayout)findViewById(R.id.setting_mian_cleaning_rl);
		cleaningRl.setOnClickListener(clickListener);
		accountsettingsRl = (RelativeLayout)findViewById(R.id.setting_mian_accountsettings_rl);
		accountsettingsRl.setOnClickListener(clickListener);
		feedbackLy = (RelativeLayout)findViewById(R.id.setting_main_feedback_rl);
		feedbackLy.setOnClickListener(clickListener);
		// The feedback row is shown only when the config flag equals exactly 1; any other value
		// hides it.
		feedbackLy.setVisibility(MyApplication.dataConfig.getS_sth_cg() == 1 ? View.VISIBLE : View.GONE);
		smTx = (TextView)findViewById(R.id.setting_main_version_sm_tx);
		versionTx = (TextView) findViewById(R.id.setting_main_version_tx);
		showChannelV = findViewById(R.id.setting_main_show_channel_v);
		showChannelV.setOnClickListener(clickListener);
		// This Thread object is started once here. The cleaning tap later reuses its body by
		// calling run() on a separate worker instead of start(), since a Thread cannot be started
		// twice.
		getCacheSizeThread.start();

		versionTx.setText(""+MyApplication.getInstance().getVersionName());

		versionPTx = (TextView)findViewById(R.id.setting_mian_versionp_tx);
		versionLy = (RelativeLayout)findViewById(R.id.setting_main_version_rl);
		versionLy.setOnClickListener(clickListener);
		// The stored text is written by successHC. The red news marker appears only when it equals
		// the "new version available" string exactly, and the default empty string hides it.
		String versioinInfo = PrefUtil.getString("versionInfo", "");
		versionPTx.setText(versioinInfo);
		if(versioinInfo.equals("有最新版本")){
			versionNews.setVisibility(View.VISIBLE);
		}else{
			versionNews.setVisibility(View.GONE);
		}
		// Non-VIP users whose channel ID falls inside one of the listed inclusive ranges get one
		// of two business cooperation lines. A non-numeric channel constant is caught and leaves
		// businessQQ null, so the row stays hidden.
		if(!MyApplication.isActualVip()){
			String businessQQ = null;
			try {
				int channelId = Integer.parseInt(Constants.MY_FROMCHENNEL);
				if((channelId >= 3061051 && channelId <= 3061070) ||
						(channelId >= 3061121 && channelId <= 3061140)){
					businessQQ = "商务合作QQ：10000001";
				}else if((channelId >= 3061031 && channelId <= 3061050) ||
						(channelId >= 3061081 && channelId <= 3061100)){
					businessQQ = "商务合作QQ：10000002";
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			if(!TextUtils.isEmpty(businessQQ)){
				bcTv =  findViewById(R.id.setting_main_business_cooperation_tv);
				bcTv.setVisibility(View.VISIBLE);
				bcTv.setText(businessQQ);
			}
		}
		// lastTitleClickTime only moves on a reset, so the 3000 ms window is measured from the
		// first tap of a run, not from the previous tap. The first tap resets count to 0, and ten
		// more taps inside that window bring count to 10 and show the channel toast once.
		title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				long thisTime=System.currentTimeMillis();
				if(thisTime-lastTitleClickTime>3000){
					lastTitleClickTime=thisTime;
					count=0;
				}else{
					count++;
					if(count==10){
						Toast.makeText(getThis(), ""+MyApplication.getUMENG_CHANNEL(), Toast.LENGTH_LONG).show();
					}
				}
			}
		});
		//协议设置
		mAgreementRl = findViewById(R.id.setting_main_agreement_rl);
		mPrivacyRl = findViewById(R.id.setting_main_privacy_agreement_rl);
		mAgreementRl.setOnClickListener(clickListener);
		mPrivacyRl.setOnClickListener(clickListener);

		//开发者选项入口
		mDevBtn = findViewById(R.id.setting_dev_click);
		mDevBtn.setOnClickListener(clickListener);
		//插件版本
		pluginVersionLy = findViewById(R.id.setting_plubin_version_rl);
		versionPluginTx = (TextView) findViewById(R.id.setting_plugin_version_tx);
		//视频服务器设置
		mServerSwitchRl=findViewById(R.id.setting_server_switch_rl);
		//显示插件版本号
		versionPluginTx.setText(BaseManager.getInstance().getPluginVersion());
		//显示Git版本号
		((TextView)findViewById(R.id.setting_git_show_tv)).setText("Git版本号：20-3-31 下午3:14@0e75e72");
		((TextView)findViewById(R.id.setting_ver_show_tv)).setText("功能版本号：4");
		//显示服务器信息
		showHost((TextView)findViewById(R.id.setting_server_show_tv));

	}

	/**
	 * Rechecked on every resume, so a number stored while another screen was open is reflected in
	 * the row label, icon, isBound and newBindPhone when the user comes back.
	 */
	protected void onResume() {
		super.onResume();

		if(!TextUtils.isEmpty(PrefUtil.getString("bound_phone_number"))){
				isBound = true;
			newBindPhone = PrefUtil.getString("bound_phone_number");
			phone_bound_tx.setText("账号设置");
			phone_bound_img.setImageResource(R.drawable.setting_icon_account);
		}else {
			phone_bound_tx.setText("绑定登录手机号");
			phone_bound_img.setImageResource(R.drawable.setting_icon_bind_phone);
			isBound = false;
		}
	}

	/**
	 * Removes only the direct children of a directory and then the path itself, so a child that is
	 * a non-empty directory stays. A missing path counts as done, and every path returns true
	 * whether or not the deletes succeeded.
	 */
	public boolean deleteFile(String path) {
		File dirFile = new File(path);
		if (!dirFile.exists()) {
			return true;
		}
		if (dirFile.isDirectory()) {
			String[] children = dirFile.list();
			// 删除目录中的直接子项
			for (int i = 0; i < children.length; i++) {
				new File(dirFile, children[i]).delete();
			}
		}
		// 删除目录或文件本身
		dirFile.delete();
		return true;
	}

	/**
	 * Created as a field while the activity is constructed on the main thread, so handleMessage
	 * runs there and may touch views. What 1 carries the size text and what 0 means sizing failed;
	 * both call dismissDialog, so the cleaning progress ends either way.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				dismissDialog();
				String size = (String)msg.obj;
				if(size==null){
					cacheSizeTv.setText("");
					return;
				}
				cacheSizeTv.setText(size);
				break;
			case 0:
				dismissDialog();
				cacheSizeTv.setText("");
			default:
				break;
			}
		}
	};
	/**
	 * Reports through mHandler rather than touching views, because it runs off the main thread
	 * both when started from init and when the cleaning worker calls its run().
	 */
	private Thread getCacheSizeThread = new Thread(){
		public void run() {
			try {
				String cacheSize = CacheUtil.getCacheSize(SettingMainActivity.this);
				mHandler.obtainMessage(1, cacheSize).sendToTarget();
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.obtainMessage(0).sendToTarget();
			}
		};
	};

	/**
	 * Rounds to the nearest pixel by adding 0.5 before truncating: at density 1.5, 15 dp gives
	 * 22.5 + 0.5 = 23.0, so 23 px.
	 */
	public int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
	
	private RelativeLayout mAgreementRl;
	private RelativeLayout mPrivacyRl;
	//隐藏开发者选项入口
	private View mDevBtn;
	private RelativeLayout pluginVersionLy;
	private RelativeLayout mServerSwitchRl;
	private TextView versionPluginTx;

	/**
	 * One listener shared by all settings rows. It dispatches on the clicked view's ID, and IDs it
	 * does not list do nothing.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {

				case R.id.setting_dev_click:
					devClick();
					break;
				case R.id.setting_back_img:
					finish();
					break;
				case R.id.setting_main_show_channel_v:
					PasswordComparisonDialog passwordComparisonDialog = new PasswordComparisonDialog(SettingMainActivity.this);//密码比对弹窗
					passwordComparisonDialog.show();//密码比对弹窗
					break;
				case R.id.setting_mian_black:
					jumpClearTop(BlackListActivity.class);
					break;
				case R.id.setting_main_cancelaccount_rl:
					// Uses contains, so any stored value counts as bound here, while onResume
					// treats an empty value as unbound. Both logout branches log out, relaunch the
					// app's launcher intent with CLEAR_TOP, clear the new-registration flag and
					// the stored phone, then finish.
					if(PrefUtil.contains("bound_phone_number")) {
						new AlertDialog.Builder(SettingMainActivity.this).setTitle("注销当前账号").setMessage("确认注销当前账号吗？").setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								MyApplication.loginOut();
								Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
								i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(i);
								PrefUtil.putBoolean("is_regist_new", false);
								PrefUtil.remove("bound_phone_number");
								finish();
							}
						}).show();
					}else {
						new AlertDialog.Builder(SettingMainActivity.this).setMessage("退出登录需要绑定手机号哦~").setNegativeButton("确定退出", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								MyApplication.loginOut();
								Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
								i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(i);
								PrefUtil.putBoolean("is_regist_new", false);
								PrefUtil.remove("bound_phone_number");
								finish();
							}
						}).setPositiveButton("去绑定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								jump(PhoneBoundActivity.class);
							}
						}).show();
					}
					break;
				case R.id.setting_mian_accountsettings_rl:
					if(isBound){
						jump(CashSetActivity.class,"newBindPhone",newBindPhone);
					}else {
						jump(PhoneBoundActivity.class);
					}
					break;
				// Clearing and re-measuring happen in order on one worker thread, so the size
				// shown afterwards reflects the cleared cache. The handler's dismissDialog closes
				// the progress started here.
				case R.id.setting_mian_cleaning_rl:
					showMyProgressDialog("正在清理");
					new Thread(){
						public void run(){
							CacheUtil.clearCache(SettingMainActivity.this);
							getCacheSizeThread.run();
						}
					}.start();
					break;
				case R.id.setting_main_feedback_rl:{
					jump(FeedBackActivity.class);
					break;
				}

				case R.id.setting_main_agreement_rl:
					jump(EmbedHtmlActivity.class, "html", "http://dl.host.example/app_privacypolicy/agreement.html", "title",
							"用户协议");
					break;
				case R.id.setting_main_privacy_agreement_rl:
					jump(EmbedHtmlActivity.class, "html", "http://dl.host.example/app_privacypolicy/privacy.html", "title",
							"隐私协议");
					break;
				case R.id.setting_main_version_rl:

					// Job ID 113 ties this request to the matching case in successHC, which
					// dismisses the progress and handles the reply.
					showMyProgressDialog("updateVersions");
					YhHttpInterface.updateVersion("android").send(getThis(), 113, "updateVersions");
					break;

				default:
					break;
			}
		}
	};
	private TextView bcTv;

	private UpdateAppViewDialog updateAppViewDialog;

	/**
	 * Entering dev mode takes a run of quick taps, each within DEV_CLICK_DURATION ms of the
	 * previous one; DEV_CLICK_TIME is the countdown's starting value.
	 */
	private static int DEV_CLICK_TIME = 10;
	private static long DEV_CLICK_DURATION = 1000;
	private int mDevClickTimeRemain = DEV_CLICK_TIME;
	//用于记算点击时间
	private long mLastClickTime = 0;
	private boolean mIsInDev = false;
	/**
	 * 开发者点击
	 */
	private void devClick() {
		//获取当前的时间戳
		long nowTime = System.currentTimeMillis();
		// Trace: a tap more than 1000 ms after the last one resets the remainder to 10. Quick taps
		// then bring it to 9, 8, 7, 6, 5, and from 5 down (below 10 - 4) showToast reports the
		// count. The eleventh tap of the run reaches 0 and opens the password dialog. Once
		// mIsInDev is set, any quick second tap forces the remainder to -1 and reopens the dialog
		// directly.
		if (nowTime - mLastClickTime > DEV_CLICK_DURATION) {
			mDevClickTimeRemain = DEV_CLICK_TIME;
		} else {
			if (mIsInDev) {
				mDevClickTimeRemain = 0;//已处于开发者模式时直接弹出密码框
			}
			mDevClickTimeRemain--;
			if (mDevClickTimeRemain < DEV_CLICK_TIME - 4) {
				showToast();
			}
		}
		mLastClickTime = nowTime;
	}
	/**
	 * 显示限额提示弹窗
	 */
	private void showComplaintsDialog(String mgs) {
		LimitMoneyPromptDialog limitMoneyPromptDialog = new LimitMoneyPromptDialog(getThis());
		limitMoneyPromptDialog.setContent(mgs, 20);
		limitMoneyPromptDialog.setConfirmText("关闭");
		limitMoneyPromptDialog.show();
	}
	/**
	 * A remainder of zero or below sets mIsInDev before the password is even confirmed and resets
	 * the counter. After that, the next unlock needs only two quick taps.
	 */
	private void showToast() {
		if (mDevClickTimeRemain > 0) {
			OtherUtilities.showToastText(this, "还需点击" + mDevClickTimeRemain + "次，进入开发者模式");
		} else {
			mIsInDev = true;
			mDevClickTimeRemain = DEV_CLICK_TIME;
			showPasswordDialog();
		}
	}
	/**
	 * Confirming reveals the developer rows. Any dismissal, confirmed or not, resets the tap
	 * counter to its full value.
	 */
	private void showPasswordDialog() {
		HostChangeDevDialog dialog = new HostChangeDevDialog(this);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setConfirmListener(() -> {
			showDevLayouts();
		});
		dialog.setOnDismissListener(dialog1 -> {
			mDevClickTimeRemain = DEV_CLICK_TIME;
		});
		dialog.show();
	}
	/**
	 * Labels the server as formal when the host matches the configured live host and the path
	 * segment is "yuehui", and as pre-release for the live host with any other segment. One fixed
	 * test host is labelled test, and every other host is labelled development.
	 */
	private void showHost(TextView textView) {
		String mServerHost = HostCommUtils.getInstance().getmServerHost();
		String mServerFile = HostCommUtils.getInstance().getmServerFile();
		String mServerVersion = HostCommUtils.getInstance().getmServerVersion();
		if (mServerHost.equals(MyApplication.dataConfig.getBob_live_host())){
			if ("yuehui".equals(mServerFile)){
				textView.setText("当前服务器："+ mServerHost+"/"+ mServerFile +"/api/"+ mServerVersion +"（正式）");
			}else {
				textView.setText("当前服务器："+ mServerHost+"/"+ mServerFile +"/api/"+ mServerVersion +"（预发布）");
			}
		}else if (mServerHost.equals("www.testserver.example")){
			textView.setText("当前服务器："+ mServerHost+"/"+ mServerFile +"/api/"+ mServerVersion +"（测试）");
		}else {
			textView.setText("当前服务器："+ mServerHost+"/"+ mServerFile +"/api/"+ mServerVersion +"（开发）");
		}
	}
	/**
	 * 显示开发者相关布局
	 */
	private void showDevLayouts() {
		// Makes the hidden developer rows visible and wires the quick call submit button. The
		// button is wired again each time the password is confirmed; only the last listener stays.
		LinearLayout quickCallLayout = (LinearLayout) findViewById(R.id.setting_quick_call_layout);
		pluginVersionLy.setVisibility(View.VISIBLE);
		mServerSwitchRl.setVisibility(View.VISIBLE);
		quickCallLayout.setVisibility(View.VISIBLE);
		findViewById(R.id.setting_git_rl).setVisibility(View.VISIBLE);
		findViewById(R.id.setting_ver_rl).setVisibility(View.VISIBLE);
		EditText quickCallEdt = (EditText) findViewById(R.id.setting_quick_call_edt);
		((ImageView)findViewById(R.id.setting_quick_call_submit)).setOnClickListener((v) -> {
			String roomNum = quickCallEdt.getText().toString().trim();
			// Trimmed input is required; an empty or all-space room number stops here with a
			// prompt.
			if (TextUtils.isEmpty(roomNum)) {
				OtherUtilities.showToastText(this, "请输入主播房间号");
				return;
			}
			AppDidBecomeActive appDidBecomeActive = new AppDidBecomeActive();
			// Only the error-with-JSON callback and the success callback give feedback; the other
			// three do nothing. Both active callbacks switch to the UI thread before showing a
			// toast or opening the user info screen with the looked-up id, type 2 and isFromLive
			// false.
			appDidBecomeActive.getLiveUserId(roomNum, new IModelCallback<HostCommonParams>() {
				@Override
				public void callbackError(HostCommonParams t, int jobId) {

				}

				@Override
				public void callbackError(HostCommonParams t, int jobId, JSONObject object) {
					SettingMainActivity.this.runOnUiThread(() -> {
						OtherUtilities.showToastText(SettingMainActivity.this, object.optString("errmsg"));
					});
				}

				@Override
				public void callbackHttpSystemError(HostCommonParams t, int jobId) {

				}

				@Override
				public void callbackOk(HostCommonParams t, int jobId, JSONObject object) {
					SettingMainActivity.this.runOnUiThread(() -> {
						JSONObject resultObj = object.optJSONObject("result");
						String targetId = resultObj.optString("id");
						Bundle bundle = new Bundle();
						bundle.putString("userId", targetId);
						bundle.putInt("type", 2);
						bundle.putBoolean("isFromLive", false);
						BaseManager.getInstance().openUserInfoActivityEx(SettingMainActivity.this,bundle);
					});
				}

				@Override
				public void callbackResolveError(HostCommonParams t, int jobId) {

				}
			});
		});
		OtherUtilities.showToastText(this, "您已处于开发者模式");
	}

	/**
	 * Handles only job 113. On ret 0 it compares the numeric reply version with the installed
	 * version code: 42 against 40 stores the "new version" text and opens updateApp, while 40
	 * against 40 stores "already latest". The label and marker are then refreshed the same way
	 * init does. Any other ret shows the reply's msg.
	 */
	@Override
	public void successHC(HttpResponse response, int jobId) {
		org.json.JSONObject jsObj = response.getJson();
		switch (jobId) {
        //检测更新
		case 113:
			dismissDialog();
			if(jsObj.optInt("ret") == 0){
				updateInfo = JsonToObj.parseVersionMsg(response.getJson());
				LogUtils.log("xxx",""+updateInfo.getVersion()+"   当前"+ MyApplication.getInstance().getVersionCode());
				if(Integer.valueOf(updateInfo.getVersion()) > MyApplication.getInstance().getVersionCode()){
					PrefUtil.putString("versionInfo", "有最新版本");
					updateApp();
				}else{
					PrefUtil.putString("versionInfo", "已是最新版本");
				}
				String versioinInfo = PrefUtil.getString("versionInfo", "");
				versionPTx.setText(versioinInfo);
				if(versioinInfo.equals("有最新版本")){
					versionNews.setVisibility(View.VISIBLE);
				}else{
					versionNews.setVisibility(View.GONE);
				}
			}else{
				showToast(jsObj.optString("msg"));
			}
			break;

		default:
			break;
		}
	}

	/**
	 * When the update is mandatory, the left button closes the app and the key listener consumes
	 * every key, so Back cannot dismiss the dialog; for an optional update the left button just
	 * dismisses. The right button opens app_url in a viewer, ignores any failure to do so, and
	 * dismisses.
	 */
	void updateApp(){
		updateAppViewDialog = new UpdateAppViewDialog(getThis(), R.style.Dialog);
		updateAppViewDialog.contTx.setText(updateInfo.getDescription());
		updateAppViewDialog.promptTx.setText("见面版本更新");
		updateAppViewDialog.leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(updateInfo.getIsMust()){
					MyApplication.doClose(getThis());
					updateAppViewDialog.dismiss();
				}else{
					updateAppViewDialog.dismiss();
				}
			}
		});
		updateAppViewDialog.rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				try {
					Uri uri = Uri.parse(updateInfo.getApp_url());
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
				} catch (Exception e) {
				}
				updateAppViewDialog.dismiss();
			}
		});

		updateAppViewDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if(updateInfo.getIsMust()){
					return true;
				}else{
					return false;
				}
			}
		});
		updateAppViewDialog.show();
	}


}
