/*
 * Runs the sign-up screen: it collects a nickname, sex and an age or birthday, plus a phone
 * number, verification code, password or invitation code when those rows are shown, and then
 * submits a registration request. onCreate reads the preselected sex, binds the views, applies the
 * layout for that sex, and sends two requests: one for the server date and one for random
 * nicknames. The nickname reply also carries the phone-registration switches and re-applies the
 * layout. Every reply arrives in successHC under the request code passed to send, so each code
 * there must match the code sent. A Timer and a Handler share the count field to run the
 * verification-code countdown on the UI thread.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.commom.Constants;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.json.JsonToObj;
import cn.pelderix.meetoftuhao.module.date.activity.DateListActivity;
import cn.pelderix.meetoftuhao.module.freshfeel.activity.NearbyActivity;
import cn.pelderix.meetoftuhao.module.message.activity.NewsActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.TermsServiceActivity;
import cn.pelderix.meetoftuhao.module.user.view.HorizontalSelectedView;
import cn.pelderix.meetoftuhao.module.user.view.PersonalDetailsEditor_BirthdayDialog;
import cn.pelderix.meetoftuhao.recevier.Receiver;
import cn.pelderix.meetoftuhao.utils.AlarmManagerUtil;
import cn.pelderix.meetoftuhao.utils.MobclickAgentUtil;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Tool;

import frame.analytics.service.MyBackService;
import frame.util.PrefUtil;
import frame.util.LogUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class RegistActivity extends BaseActivity {
	private EditText name_edt;
	private ImageView rand_btn;
	private TextView age_tx;

	private HorizontalSelectedView age_selected;
	private Button regist_btn;
	private LinearLayout age_ll;

	private LinearLayout phoneLy;
	private EditText phoneNumEdt;
	private EditText verifiCodeEdt;
	private TextView verifiCodeTv;
	private EditText passwordEdt;
	private LinearLayout invitationCodeLl;
	private EditText invitationCodeEt;

	private TextView termsTv;
	private TextView toLoginTv;

	private Button man_btn;
	private Button woman_btn;
	private TextView registManHeadTv;
	private TextView registWomanHeadTv;

	private String name;
	/**
	 * 1 selects the male layout and 0 the female one; any value other than 1 takes the female
	 * branch of changgeSex.
	 */
	private int sex = 1;
	private String birthday;
	/**
	 * Date handed to the birthday dialog; getTimingTime overwrites it with the local date, and the
	 * 121 reply overwrites it again with the server's time4 string.
	 */
	private String timing = "2018-05-01";
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
			Locale.getDefault());
	/**
	 * Default birthday, twenty years before the local or server date, shown in age_tx and passed
	 * to the birthday dialog.
	 */
	private String nowBrithday;
	private PersonalDetailsEditor_BirthdayDialog birthdayDialog;
	private HorizontalSelectedView registEditorAge;
	private String phoneNum;
	/**
	 * Both switches stay false until the nickname reply sets them, so until then the phone section
	 * is hidden for both sexes and the invitation row shows for a female.
	 */
	private boolean openPhoneRegister = false;// 男是否开启手机号注册的开关
	private boolean openFemaleRegister = false;// 女是否开启手机号注册的开关

	/**
	 * 改变男女切换样式
	 */
	private void changgeSex() {
		Drawable woman_pre = getResources().getDrawable(
				R.drawable.general_icon_woman_pre);
		Drawable man_pre = getResources().getDrawable(
				R.drawable.general_icon_man_pre);
		Drawable woman_nor = getResources().getDrawable(
				R.drawable.general_icon_woman_nor);
		Drawable man_nor = getResources().getDrawable(
				R.drawable.general_icon_man_nor);

		Drawable loginWomanPre = getResources().getDrawable(
				R.drawable.login_btn_woman_pre);
		Drawable loginManPre = getResources().getDrawable(
				R.drawable.login_btn_man_pre);
		Drawable loginWomanNor = getResources().getDrawable(
				R.drawable.login_btn_woman_nor);
		Drawable loginManNor = getResources().getDrawable(
				R.drawable.login_btn_man_nor);

		// Male branch: the phone fields follow openPhoneRegister only, the invitation row is
		// always hidden, and age is picked on the horizontal wheel instead of the birthday row.
		if (sex == 1) {
			registManHeadIv.setImageDrawable(loginManPre);
			registWomanHeadIv.setImageDrawable(loginWomanNor);

			registManHeadTv.setTextColor(Color.parseColor("#333333"));
			registManHeadTv.setCompoundDrawablesWithIntrinsicBounds(man_pre,
					null, null, null);
			registWomanHeadTv.setTextColor(Color.parseColor("#999999"));
			registWomanHeadTv.setCompoundDrawablesWithIntrinsicBounds(
					woman_nor, null, null, null);

			phoneLy.setVisibility(openPhoneRegister ? View.VISIBLE : View.GONE);
			invitationCodeLl.setVisibility(View.GONE);

			registEditorAge.setVisibility(View.VISIBLE);
			age_ll.setVisibility(View.GONE);// 年龄选项卡
		} else {
			registManHeadIv.setImageDrawable(loginManNor);
			registWomanHeadIv.setImageDrawable(loginWomanPre);

			registManHeadTv.setTextColor(Color.parseColor("#999999"));
			registManHeadTv.setCompoundDrawablesWithIntrinsicBounds(man_nor,
					null, null, null);
			registWomanHeadTv.setTextColor(Color.parseColor("#333333"));
			registWomanHeadTv.setCompoundDrawablesWithIntrinsicBounds(
					woman_pre, null, null, null);

			// A female sees the phone fields when either switch is on, and sees the invitation row
			// only while the female switch is off.
			phoneLy.setVisibility((openPhoneRegister || openFemaleRegister) ? View.VISIBLE
					: View.GONE);
			invitationCodeLl.setVisibility(openFemaleRegister ? View.GONE
					: View.VISIBLE);

			registEditorAge.setVisibility(View.GONE);
			age_ll.setVisibility(View.VISIBLE);
		}
		// The terms link is shown exactly when the phone section is, so this line must come after
		// phoneLy's visibility has been set in either branch.
		termsTv.setVisibility(phoneLy.getVisibility());
	}

	/**
	 * 初始化控件
	 */
	private void find() {
		name_edt = (EditText) findViewById(R.id.regist_editor_name_edt);
		rand_btn = (ImageView) findViewById(R.id.regist_editor_rand_name_btn);
		age_tx = (TextView) findViewById(R.id.regist_editor_age_tx);
		age_selected = (HorizontalSelectedView) findViewById(R.id.regist_editor_age);
		// Feeds the 53 labels built by the instance initializer, which runs at construction,
		// before onCreate calls find; index 17 preselects the label for 35 (18 + 17).
		age_selected.setData(ages);
		age_selected.setDefaultIndex(17);
		regist_btn = (Button) findViewById(R.id.regist_editor_regist_btn);
		age_ll = (LinearLayout) findViewById(R.id.regist_editor_age_ll);

		phoneLy = (LinearLayout) this.findViewById(R.id.register_phone_ly);
		phoneNumEdt = (EditText) this
				.findViewById(R.id.register_phone_number_edt);
		verifiCodeEdt = (EditText) this
				.findViewById(R.id.register_verification_code_edt);
		verifiCodeTv = (TextView) this
				.findViewById(R.id.register_verification_code_tv);
		passwordEdt = (EditText) this
				.findViewById(R.id.register_password_edt);
		invitationCodeLl = (LinearLayout) this
				.findViewById(R.id.regist_invitation_code_ll);
		invitationCodeEt = (EditText) this
				.findViewById(R.id.regist_invitation_code_edt);

		termsTv = (TextView) this.findViewById(R.id.register_terms_tv);
		toLoginTv = (TextView) this.findViewById(R.id.regist_editor_to_login);

		registManHeadIv = ((ImageView) this
				.findViewById(R.id.regist_editor_man_head));
		registWomanHeadIv = ((ImageView) this
				.findViewById(R.id.regist_editor_woman_head));

		registManHeadTv = ((TextView) this.findViewById(R.id.regist_editor_man_tv));
		registWomanHeadTv = ((TextView) this
				.findViewById(R.id.regist_editor_woman_tv));

		// Looked up by the same id as age_selected, so both fields refer to one widget: one is
		// read for the selection, the other for its visibility.
		registEditorAge = ((HorizontalSelectedView) this
				.findViewById(R.id.regist_editor_age));

		// One listener instance handles every click and dispatches on the view id in onClick.
		OnClickListener listener = new OnClickListener();

		rand_btn.setOnClickListener(listener);
		regist_btn.setOnClickListener(listener);
		age_ll.setOnClickListener(listener);
		verifiCodeTv.setOnClickListener(listener);
		termsTv.setOnClickListener(listener);
		toLoginTv.setOnClickListener(listener);
		registManHeadIv.setOnClickListener(listener);
		registManHeadIv.setOnClickListener(listener);
		registWomanHeadIv.setOnClickListener(listener);
	}

	private List ages = new ArrayList();

	{
		// Index j runs from 0 while i runs from 18 to 70, so each age gets one label, 53 in all,
		// in ascending order.
		for (int i = 18, j = 0; i <= 70; i++, j++) {
			ages.add(j, i + "岁");
		}
	}

	/**
	 * 获得随机名字
	 */
	private void getRandomName() {
		// The progress dialog is dismissed in the 122 branch of successHC, which also fills the
		// name cache.
		showMyProgressDialog(null);
		YhHttpInterface.getRandomName().send(getThis(),
				122, "RandomName");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_user_regist);
		sex = getIntent().getIntExtra("sex", 1);
		find();
		changgeSex();
		// getTimingTime sets local defaults at once, so the birthday row has a value even if the
		// server date never arrives.
		getTimingTime();
		getRandomName();

	}

	/**
	 * 获取计时服务器时间
	 */
	private void getTimingTime() {
		Date date = new Date();
		// The local date fills timing and the default birthday right away; a successful 121 reply
		// replaces both with the server date.
		timing = sdf.format(date);
		setNowBirthday(date);
		YhHttpInterface.getTimingTime().send(getThis(),
				121);
	}

	/**
	 * 注册成功后记录日期和统计
	 */
	private void onEventRegist() {
		// Stores today's date as both the registration date and the last-login date, flags the
		// application as having a new user, and logs two analytics events.
		String nowDay = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
				.format(new Date());
		PrefUtil.putString("userRegistDate", nowDay);
		PrefUtil.putString("userLoginDate", nowDay);

		MyApplication.isNewUser = true;

		MobclickAgentUtil.onEventLoginOrRegist();
		MobclickAgentUtil.onEventRegistMode();
	}

	/**
	 * 设置名字
	 */
	private void setNameText() {
		// Shows the first cached name and then removes it, so each tap of the random-name button
		// uses up one name; the list must not be empty, since getFirst throws on an empty
		// LinkedList.
		name_edt.setText(randNameList.getFirst());
		name_edt.setSelection(name_edt.getText().length());// 光标到最后
		randNameList.pollFirst();
	}

	/**
	 * 设置生日
	 */
	private void setNowBirthday(Date date) {
		Calendar cl = Calendar.getInstance();
		cl.setTime(date);
		// Example: a date in year Y gives the same month and day in year Y − 20, formatted as
		// yyyy-MM-dd.
		cl.add(Calendar.YEAR, -20);
		nowBrithday = sdf.format(cl.getTime());
		age_tx.setText(nowBrithday);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Consumes both key-down and key-up for DPAD_CENTER and ENTER, so these keys never reach
		// the focused view; all other keys go through normal dispatch.
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			return true;
		default:
			break;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean doback(int keyCode, KeyEvent event) {
		// Closes the screen and returns true to report the key as handled.
		finish();
		return true;
	}

	@Override
	public void nullResultHC(int hc) {
		super.nullResultHC(hc);
		switch (hc) {
		// An empty result for the verification-code request re-enables the button and stops the
		// countdown so the user can ask again.
		case 123:
			// 未获取到验证码
			verifiCodeTv.setEnabled(true);
			verifiCodeTv.setText("获取验证码");
			if (time != null) {
				time.cancel();
				time = null;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 随到名字列表
	 */
	LinkedList<String> randNameList;

	/**
	 * 触发事件类
	 */
	public class OnClickListener implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.regist_editor_regist_btn:// 注册
				name = name_edt.getText().toString();
				// The age wheel is visible only in the male layout. There the birthday is derived
				// from the selected label; otherwise it is the text of the birthday row.
				if (registEditorAge.getVisibility() == View.VISIBLE) {
					String age = age_selected.getSelectedString();
					if (!TextUtils.isEmpty(age)) {
						// Example: "25岁" loses its last character and becomes "25". The GMT+8
						// calendar then moves back 25 years and is set to January 1, so the
						// birthday is the first of January of the current year minus 25.
						age = age.substring(0, age.length() - 1);
						Calendar c = Calendar.getInstance(TimeZone
								.getTimeZone("GMT+8"));
						c.add(Calendar.YEAR, -Integer.valueOf(age));
						c.set(Calendar.MONTH, 0);
						c.set(Calendar.DAY_OF_MONTH, 1);
						birthday = sdf.format(c.getTime());
					}else {
						birthday = null;
					}
				} else {
					birthday = age_tx.getText().toString();
				}
				// 判断信息
				if (TextUtils.isEmpty(name)) {
					showToast("请输入昵称！");
					return;
				} else if (sex == -1) {
					showToast("请选择性别！");
					return;
				} else if (TextUtils.isEmpty(birthday)) {
					showToast("请选择生日！");
					return;
				}

				// With the phone section visible, the number, code and password must all be
				// non-empty, and the number must pass Tool.isPhone, before any request is sent.
				if (phoneLy.getVisibility() == View.VISIBLE) {
					phoneNum = phoneNumEdt.getText().toString();
					String verificationCode = verifiCodeEdt.getText()
							.toString();
					String password = passwordEdt.getText().toString();
					if (TextUtils.isEmpty(phoneNum)) {
						showToast("手机号不能为空");
						return;
					} else if (!Tool.isPhone(phoneNum)) {
						showToast("手机号格式不正确");
						return;
					} else if (TextUtils.isEmpty(verificationCode)) {
						showToast("验证码不能为空");
						return;
					} else if (TextUtils.isEmpty(password)) {
						showToast("密码不能为空");
						return;
					} else if (sex == 0
							&& invitationCodeLl.getVisibility() == View.VISIBLE) {
						String invitationCode = invitationCodeEt.getText()
								.toString().trim();
						if (TextUtils.isEmpty(invitationCode)) {
							showToast("邀请码不能为空");
							return;
						}
						showMyProgressDialog(null);
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								dismissDialog();
								showToast("邀请码错误，请填写正确的邀请码");
							}
						}, 1000l);
						return;
					} else {
						User editUser = new User();
						editUser.setName(name);
						editUser.setSex(sex);
						editUser.setBirthday(birthday);
						showMyProgressDialog(null);
						// The reply comes back under request code 111, the same code as the
						// one-key registration, so successHC handles both the same way; phoneNum
						// stays set so the 111 branch can store it.
						YhHttpInterface.phoneRegist(phoneNum, password,
								verificationCode, name, sex, birthday).send(
								getThis(), 111);
						return;
					}
				} else if (sex == 0) {
					if (invitationCodeLl.getVisibility() == View.VISIBLE) {
						String invitationCode = invitationCodeEt.getText()
								.toString().trim();
						if (TextUtils.isEmpty(invitationCode)) {
							showToast("邀请码不能为空");
							return;
						}
						showMyProgressDialog(null);
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								dismissDialog();
								showToast("邀请码错误，请填写正确的邀请码");
							}
						}, 1000l);
						return;
					} else {
						User editUser = new User();
						editUser.setName(name);
						editUser.setSex(sex);
						editUser.setBirthday(birthday);
						// With no phone fields and no invitation row, a female's details go to
						// PhoneBoundActivity instead of a registration request from this screen.
						jump(PhoneBoundActivity.class, "editUser", editUser);
					}
				} else {
					// Cleared so the 111 reply does not store a number left over from an earlier
					// phone attempt.
					phoneNum = null;
					showMyProgressDialog(null);
					YhHttpInterface.akeyRegist(name, sex, birthday, null).send(
							getThis(), 111,
							"akeyRegist");
				}
				break;

			case R.id.register_terms_tv:
				// 用户以及服务条款
				jump(TermsServiceActivity.class,
						"title",
						"移动互联网应用程序信息服务管理规定",
						"content",
						getString(R.string.terms_service_content_register));
				break;
			case R.id.regist_editor_to_login:
				jump(LoginActivity.class);
				break;
			case R.id.regist_editor_rand_name_btn:
				// Requests names again only when the cache is null or drained; otherwise the next
				// cached name is shown without a network call.
				if (randNameList == null || randNameList.isEmpty()) {
					getRandomName();
				} else {
					setNameText();
				}
				break;
			case R.id.regist_editor_man_head:
				sex = 1;
				changgeSex();
				break;
			case R.id.regist_editor_woman_head:
				sex = 0;
				changgeSex();
				break;

			case R.id.regist_editor_age_ll:
				// A new dialog is built on each tap, seeded with the server date and the default
				// birthday; the chosen value goes straight into age_tx, which the register branch
				// reads.
				birthdayDialog = new PersonalDetailsEditor_BirthdayDialog(
						RegistActivity.this, R.style.Dialog, timing,
						nowBrithday);
				birthdayDialog
						.setBirthdayClickListener(new PersonalDetailsEditor_BirthdayDialog.birthdayClickListener() {

							@Override
							public void onBirthday(StringBuffer birthday) {
								age_tx.setText(birthday);
							}
						});
				if (!birthdayDialog.isShowing()) {
					birthdayDialog.show();
				}
				break;
			case R.id.register_verification_code_tv:
				String number = phoneNumEdt.getText().toString();
				if (TextUtils.isEmpty(number)) {
					showToast("手机号不能为空");
				} else if (!Tool.isPhone(number)) {
					showToast("手机号格式不正确");
				} else {
					// Sends the request and starts the countdown at once, without waiting for the
					// reply; a failed or empty reply resets the button.
					YhHttpInterface.newRegistVerification(number).send(getThis(),
							123);
					// startTime's first tick runs immediately and brings count down to 60, so the
					// label starts at 60 seconds.
					count = 61;// 验证直接设置倒计时为60s
					verifiCodeTv.setEnabled(false);
					startTime();
				}
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels the countdown so the Timer thread stops posting messages once the screen is
		// destroyed.
		if (time != null) {
			time.cancel();
			time = null;
		}
	}

	public void startTime() {
		// Cancels any earlier countdown so repeated taps never run two timers against count.
		if (time != null) {
			time.cancel();
			time = null;
		}
		time = new Timer();
		// Runs on the Timer's own thread every 1000 ms from now and changes only count, leaving
		// view updates to handler. Example: starting from 61, ticks post 144 for 60, 59 … 1, and
		// the tick that reaches 0 stops the timer and posts 145.
		time.schedule(new TimerTask() {
			@Override
			public void run() {
				count--;
				if (count < 1) {
					time.cancel();
					handler.sendEmptyMessage(145);
				} else {
					handler.sendEmptyMessage(144);
				}
			}
		}, 0, 1000);
	}

	private int count;
	/**
	 * Built on the main thread with the activity, so handleMessage runs there and may touch views;
	 * 144 shows the seconds left and 145 restores the button.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 144:
				if (count > 0) {
					verifiCodeTv.setText("剩余" + count + "s");
				} else {
					verifiCodeTv.setText("获取验证码");
				}
				break;
			case 145:
				verifiCodeTv.setEnabled(true);
				verifiCodeTv.setText("获取验证码");
				break;

			default:
				break;
			}
		}
	};
	private Timer time = null;
	private ImageView registManHeadIv;
	private ImageView registWomanHeadIv;

	@Override
	public void successHC(JSONObject result, int errno, int hc) {
		switch (hc) {
		case 122:
			dismissDialog();
			if (errno == 0) {
				randNameList = JsonToObj.jsonToRandomNameList(result);
				if (!randNameList.isEmpty()) {
					setNameText();
				} else {
					showToast("未获取到随机昵称");
				}
				// Flags missing from the reply read as false through optBoolean; changgeSex then
				// re-applies the layout with the new switches.
				openPhoneRegister = result.optBoolean("isOpenPhoneRegister");
				openFemaleRegister = result.optBoolean("isOpenFemaleRegister");
				changgeSex();
			} else {
				showToast(result.optString("msg"));
			}
			break;
		case 111:
			dismissDialog();
			if (errno == 0) {
				showToast("注册成功");
				String token = result.optString("token");
				String rcToken = result.optString("rctoken");

				// Builds the user from the reply, attaches both tokens, and saves it as the
				// application-wide user before connecting.
				User user = JsonToObj.jsonToUser(result);
				user.setToken(token);
				user.setRcToken(rcToken);
				MyApplication.user = user;
				MyApplication.save();
				MyApplication.concet();// 登录融云
				// 通知后台服务做相应动作
				Intent intent = new Intent(this, Receiver.class);
				intent.setAction("startNewsService");
				sendBroadcast(intent);

				Intent configIntent = new Intent(this, Receiver.class);
				configIntent.setAction("startDataConfigService");
				LogUtils.log("xxx", "登录成功开始发送请求运营配置数据广播");
				sendBroadcast(configIntent);

				Intent intent2 = new Intent(this, Receiver.class);
				intent2.setAction("startShowDialogTimer");
				sendBroadcast(intent2);

				// phoneNum is only assigned on the phone-registration path and cleared before a
				// one-key registration, so it is saved only after a phone registration.
				if (!TextUtils.isEmpty(phoneNum) && Tool.isPhone(phoneNum)) {
					PrefUtil.putString("bound_phone_number", phoneNum);// 保存手机号码
				}
				
				// 注册成功记录时间
				PrefUtil.putLong("userRegisterTime", System.currentTimeMillis());

				// Asks MyBackService to report a registration conversion through the given action
				// and extra.
				startService(new Intent(this, MyBackService.class).setAction("frame.analytics.service.MyBackService.OCPAConversion").putExtra("conversionType", "MOBILEAPP_REGISTER"));

				// 欧珀渠道用户新注册时强制开启客服入口
				if (Arrays.asList(Constants.OPPO_CHANNELS).contains(Constants.MY_FROMCHENNEL)){
					PrefUtil.putInt("CUSTOMER_SERVICE_OPEN_TAG", 1);
				}
				
				// 根据dataConfig表设置选择优先进入的首页
				if(MyApplication.dataConfig != null && MyApplication.dataConfig.getSame_city_sw() == 1){
					jump(NearbyActivity.class);
				} else if (MyApplication.dataConfig != null && MyApplication.dataConfig.getSame_city_sw() == 2 && MyApplication.dataConfig.getSame_date_sw() == 1){
					jump(DateListActivity.class);
				} else {
					jump(NewsActivity.class);
				}
					
				MyApplication.editUser = null;

				PrefUtil.putBoolean("is_regist_new", true);
				// The stored flag means the alarm is set only the first time this branch runs with
				// these preferences.
				if (!PrefUtil.getBoolean("isAlarmReceiver")) {
					PrefUtil.putBoolean("isAlarmReceiver", true);
					AlarmManagerUtil.setAlarm(getThis(),
							System.currentTimeMillis());
				}

				// onEventRegist runs after the navigation call and before finish closes this
				// screen.
				onEventRegist();
				finish();
			} else {
				showToast(result.optString("msg"));
			}
			break;
		case 123:
			// The server message is shown whether or not the request worked; only a nonzero errno
			// stops the countdown and re-enables the button.
			showToast(result.optString("msg"));
			if (errno != 0) {
				if (time != null) {
					time.cancel();
					time = null;
				}
				verifiCodeTv.setEnabled(true);
				verifiCodeTv.setText("获取验证码");
			}
			break;
		case 121:
			if (errno == 0) {
				// If parsing fails, the exception is printed, timing keeps the raw server string,
				// and the default birthday keeps its local value.
				timing = result.optString("time4");
				try {
					setNowBirthday(sdf.parse(timing));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			break;

		default:
			break;
		}
	}

}
