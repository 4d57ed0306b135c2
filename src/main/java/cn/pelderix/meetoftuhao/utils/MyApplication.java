package cn.pelderix.meetoftuhao.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.pelderix.meetoftuhao.BuildConfig;
import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.Dynamic;
import cn.pelderix.meetoftuhao.bean.Goods;
import cn.pelderix.meetoftuhao.bean.PhoneInfo;
import cn.pelderix.meetoftuhao.bean.RedPointNews;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.bean.UserDataConfig;
import cn.pelderix.meetoftuhao.commom.Constants;
import cn.pelderix.meetoftuhao.custom.OnRefreshPointListener;
import cn.pelderix.meetoftuhao.interfacemanager.NotifyMessageManager;
import cn.pelderix.meetoftuhao.module.base.activity.LoadingActivity;
import cn.pelderix.meetoftuhao.module.mall.bean.JumpMall;
import cn.pelderix.meetoftuhao.module.message.message.OptionsMessage;
import cn.pelderix.meetoftuhao.module.message.provider.MyCustomerServiceConversationProvider;
import cn.pelderix.meetoftuhao.module.message.provider.MyPrivateConversationProvider;
import cn.pelderix.meetoftuhao.module.message.provider.MyTextMessageItemProvider;
import cn.pelderix.meetoftuhao.module.message.provider.OptionsMessageItemProvider;
import cn.pelderix.meetoftuhao.module.message.util.FreeToChatUtil;
import cn.pelderix.meetoftuhao.recevier.Receiver;
import cn.pelderix.meetoftuhao.service.NewsService;

import com.cysaro.host.utils.chatroom.message.AcceptJoinVideoRoomMessage;
import com.cysaro.host.utils.common.SharedPreferencesUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.soloader.SoLoader;

import frame.util.CacheUtil;
import frame.util.LogUtils;
import frame.util.PrefUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.imlib.typingmessage.TypingStatus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The Application: the session (the logged-in user with its token and chat token, the server's data
 * config), the place (the located or chosen city in the prefs jm_*), the open screens, and the start
 * of the libraries. The user and the config are kept in the object cache (CacheUtil "user",
 * "dataConfig") by save() and read back at start. VIP comes from the server only: the user's
 * vip_endtime ("yyyy-MM-dd HH:mm:ss") lies ahead.
 */
public class MyApplication extends Application {

	private static final String TAG = "MyApplication";
	private static MyApplication instance;
	private static final List<Activity> activities = new ArrayList<Activity>();

	public static User user;
	public static User editUser;
	public static UserDataConfig dataConfig;
	public static PhoneInfo phoneInfo;
	public static RedPointNews redPointNews = new RedPointNews();
	/** The app is in the background (set by BaseActivity.onStop). */
	public static boolean isBackstage;
	/** A fresh start: the first screen starts the news service and relocates, as after the background. */
	public static boolean isReset = true;
	public static boolean isNewUser;
	/** Check the live plug-in once a run. */
	public static boolean mIsCheckPlugin = true;
	public static Class<?> returnClassAfterPay;
	public static JumpMall jumpMall;
	public static User giveUser;
	public static Vector<Goods> giveGoods = new Vector<Goods>();
	public static Dynamic dynamic;
	public static Dynamic deDynamic;
	public static ConcurrentHashMap<Long, Dynamic> dynamicMap;
	/** Chat partners' io.rong UserInfo by user id (UserInfoTable fills it). */
	public static Map<String, Object> userMap = new ConcurrentHashMap<String, Object>();
	public static String curPrivateUserId;
	public static String imei;
	public static final String IMAGE_CACHE = Environment.getExternalStorageDirectory() + "/meetoftuhao/image";
	public static final String VIDEO_CACHE = Environment.getExternalStorageDirectory() + "/meetoftuhao/video";

	/** Temperament labels by User.getTemperament(); 0 shows nothing. */
	public static String[] temperament = { "", "阳光", "文艺", "成熟", "可爱", "知性", "运动", "幽默", "温柔", "高冷" };
	/** Date type names by date type id (the ids of DateListActivity.typeids). */
	public static String[] dateType = { "其他", "美食", "电影", "唱歌", "运动", "其他", "泡吧", "其他", "其他", "演出展览", "其他",
			"其他", "其他", "逛街", "游玩", "度假", "美容养生", "刺激冒险" };
	/** Date type icons by date type id; the running, finished and video backdrops use the same icons. */
	public static Map<Integer, Integer> dateTypeMap = new HashMap<Integer, Integer>();
	public static Map<Integer, Integer> dateTypeRunningMap = dateTypeMap;
	public static Map<Integer, Integer> dateTypefinishMap = dateTypeMap;
	public static Map<Integer, Integer> dateTypeVideoMap = dateTypeMap;
	/** Backdrops of a custom date (type 0) without a picture, by sponsor id % 3. */
	public static Map<Integer, Integer> dateTypeVideoCustomMap = new HashMap<Integer, Integer>();
	/** Province-level regions, full and short names ("河北省", "河北"), to {longitude, latitude}. */
	public static Map<String, String[]> lngAndLatMap = new HashMap<String, String[]>();

	static {
		int[] icons = { R.drawable.meet_date_icon_other, R.drawable.meet_date_icon_food, R.drawable.meet_date_icon_movie,
				R.drawable.meet_date_icon_sing, R.drawable.meet_date_icon_movement, R.drawable.meet_date_icon_other,
				R.drawable.meet_date_icon_bar, R.drawable.meet_date_icon_other, R.drawable.meet_date_icon_other,
				R.drawable.meet_date_icon_show, R.drawable.meet_date_icon_other, R.drawable.meet_date_icon_other,
				R.drawable.meet_date_icon_other, R.drawable.meet_date_icon_shopping, R.drawable.meet_date_icon_play,
				R.drawable.meet_date_icon_holiday, R.drawable.meet_date_icon_beauty, R.drawable.meet_date_icon_adventure };
		for (int i = 0; i < icons.length; i++) dateTypeMap.put(i, icons[i]);
		for (int i = 0; i < 3; i++) dateTypeVideoCustomMap.put(i, R.drawable.meet_date_icon_other);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		PrefUtil.init(this);
		SharedPreferencesUtils.init(this);
		PrefUtil.putString("this_time_start_up", "" + System.currentTimeMillis());
		phoneInfo = new PhoneInfo(this);
		// Fresco's Java paths (its native libraries are built for Android devices only); SoLoader
		// has no library folder where the app does not run on a device.
		if (getApplicationInfo().nativeLibraryDir == null) SoLoader.setInTestMode();
		Fresco.initialize(this, ImagePipelineConfig.newBuilder(this).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
				.setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER).experiment().setNativeCodeDisabled(true).build());
		activities.clear();
		userMap.clear();
		user = new CacheUtil<User>().get("user");
		dataConfig = new CacheUtil<UserDataConfig>().get("dataConfig");
		if (dataConfig == null) dataConfig = new UserDataConfig();
		redPointNews = new RedPointNews();
		isBackstage = false;
		isReset = true;
		mIsCheckPlugin = true;
		new File(IMAGE_CACHE).mkdirs();
		new File(VIDEO_CACHE).mkdirs();
		IntentFilter added = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		added.addDataScheme("package");
		registerReceiver(new Receiver(), added); // opens a promoted app once it is installed

		RongIM.init(this);
		RongIM.registerMessageType(OptionsMessage.class);
		RongIM.registerMessageType(AcceptJoinVideoRoomMessage.class);
		RongIM.registerMessageTemplate(new MyTextMessageItemProvider());
		RongIM.registerMessageTemplate(new OptionsMessageItemProvider());
		RongIM.getInstance().registerConversationTemplate(new MyPrivateConversationProvider());
		RongIM.getInstance().registerConversationTemplate(new MyCustomerServiceConversationProvider());
		RongIM.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
			@Override
			public boolean onReceived(Message message, int left) {
				MessageUtil.cacheMailExtra(message);
				if (message.getContent() instanceof AcceptJoinVideoRoomMessage) {
					VideoDatingCustomUtil.acceptJoinRoomInvitation(message);
				}
				if (BaseActivity.curContext instanceof OnRefreshPointListener) {
					((OnRefreshPointListener) BaseActivity.curContext).reNews();
				}
				return false;
			}
		});
		RongIM.getInstance().setSendMessageListener(new RongIM.OnSendMessageListener() {
			@Override
			public Message onSend(Message message) {
				Message handWrite = FreeToChatUtil.getNewHandWriteMessage(message); // a free hand-written chat, counted and tagged
				return handWrite == null ? message : handWrite;
			}
		});
		RongIMClient.setTypingStatusListener(new RongIMClient.TypingStatusListener() {
			@Override
			public void onTypingStatusChanged(Conversation.ConversationType type, String targetId, Collection<TypingStatus> typingStatusSet) {
				if (!targetId.equals(curPrivateUserId)) return;
				NotifyMessageManager.getInstance().refreshTitle(typingStatusSet.isEmpty() ? "" : "对方正在输入...");
			}
		});
		concet();
	}

	public static MyApplication getInstance() {
		return instance;
	}

	public String getVersionName() {
		PackageInfo info = packageInfo();
		return info == null ? BuildConfig.VERSION_NAME : info.versionName;
	}

	public int getVersionCode() {
		PackageInfo info = packageInfo();
		return info == null ? BuildConfig.VERSION_CODE : info.versionCode;
	}

	private PackageInfo packageInfo() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (Exception e) {
			return null;
		}
	}

	/** Asks the server for the user's data config again (NewsService.MyDataConfig). */
	public void downloadAppConfiguration() {
		sendBroadcast(new Intent(this, Receiver.class).setAction("startDataConfigService"));
	}

	/** Reports the app's activation again, to the analytics server now in use. */
	public void uploadActivateData() {
		sendBroadcast(new Intent(this, Receiver.class).setAction("startAppActivateService"));
	}

	public static void add(Activity activity) {
		activities.add(activity);
	}

	public static void remove(Activity activity) {
		activities.remove(activity);
	}

	/** Finishes every open screen. */
	public static void closeAll() {
		for (Activity a : new ArrayList<Activity>(activities)) a.finish();
		activities.clear();
	}

	/** Leaves the app: the splash sees "doClose", clears the video cache and calls close. */
	public static void doClose(Context context) {
		PrefUtil.putBoolean("doClose", true);
		toSplash(context);
	}

	/** Opens the splash over the open screens; it acts on the prefs "doClose" and "loginOut". */
	static void toSplash(Context context) {
		Intent intent = new Intent(context, LoadingActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void close(Context context) {
		PrefUtil.putBoolean("doClose", false);
		context.stopService(new Intent(context, NewsService.class));
		closeAll();
	}

	/** Saves the user and the data config; a null user is removed. */
	public static void save() {
		CacheUtil.put("user", user);
		CacheUtil.put("dataConfig", dataConfig);
	}

	public static void loginOut() {
		user = null;
		editUser = null;
		redPointNews = new RedPointNews();
		CacheUtil.remove("user");
	}

	/** Logs in to chat with the user's chat token. */
	public static void concet() {
		if (user == null || TextUtils.isEmpty(user.getRcToken())) return;
		RongIM.connect(user.getRcToken(), new RongIMClient.ConnectCallback() {
			@Override
			public void onSuccess(String userId) {
				LogUtils.log(TAG, "chat connected " + userId);
				if (user != null) {
					String head = user.getHeadUrl();
					RongIM.getInstance().refreshUserInfoCache(new UserInfo(userId, user.getName(), TextUtils.isEmpty(head) ? null : Uri.parse(head)));
				}
			}

			@Override
			public void onError(RongIMClient.ErrorCode e) {
				LogUtils.log(TAG, "chat connect: " + e);
			}

			@Override
			public void onTokenIncorrect() {
				LogUtils.log(TAG, "chat token refused");
			}
		});
	}

	/** The device id, read once the phone-state permission is granted. */
	public static void readImei() {
		try {
			imei = ((TelephonyManager) instance.getSystemService(TELEPHONY_SERVICE)).getDeviceId();
		} catch (Exception e) {
			imei = null;
		}
		if (TextUtils.isEmpty(imei)) imei = Settings.Secure.getString(instance.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static boolean isActualVip() {
		Date end = user == null ? null : Tool.timeStrToDate(user.getVip_endtime(), "yyyy-MM-dd HH:mm:ss");
		return end != null && end.getTime() > System.currentTimeMillis();
	}

	/** The VIP privileges (free chat, replies, publishing) belong to the VIP users. */
	public static boolean isPrivilegeVip() {
		return isActualVip();
	}

	/** Gifts can be sent unless the server closed them. */
	public static boolean isOpenPresentConfig() {
		return dataConfig != null && dataConfig.getPresent_is_close() != 1;
	}

	public static boolean isOpenMiniDiversionConfig() {
		return dataConfig != null && dataConfig.isMiniapps_diversion_config();
	}

	/** The logged-in user's id, null when logged out. */
	public static Long getUserId_2() {
		return user == null ? null : user.getUserId();
	}

	public static Long getLoginUserId() {
		return getUserId_2();
	}

	public static String getToken() {
		return user == null ? null : user.getToken();
	}

	/** Sets the balances that are not null (or NaN, a missing key) and saves. */
	public static void refreshCurrentBalance(Double coin, Double fcoin) {
		refreshCurrentBalance(coin, fcoin, null);
	}

	public static void refreshCurrentBalance(Double coin, Double fcoin, Double copperCoin) {
		if (user == null) return;
		if (coin != null && !coin.isNaN()) user.setCoin(coin);
		if (fcoin != null && !fcoin.isNaN()) user.setFcoin(fcoin);
		if (copperCoin != null && !copperCoin.isNaN()) user.setCopper_coin(copperCoin);
		save();
	}

	public static String getCity() {
		return PrefUtil.getString("jm_city");
	}

	public static String getFilterCity() {
		return PrefUtil.getString("jm_filter_city");
	}

	public static String getProvince() {
		return PrefUtil.getString("jm_province");
	}

	public static String getLatitude() {
		return PrefUtil.getString("jm_latitude");
	}

	public static String getLongitude() {
		return PrefUtil.getString("jm_longitude");
	}

	public static String getUMENG_CHANNEL() {
		return Constants.MY_FROMCHENNEL;
	}

	public static void setJumpMall(JumpMall mall) {
		jumpMall = mall;
	}

	/** Fills lngAndLatMap (the capitals of the province-level regions). */
	public static void getLngAndLatOfCityMap() {
		if (!lngAndLatMap.isEmpty()) return;
		String regions = "北京市,116.40,39.90;天津市,117.20,39.13;上海市,121.47,31.23;重庆市,106.55,29.56;河北省,114.51,38.04;"
				+ "山西省,112.55,37.87;内蒙古自治区,111.75,40.84;辽宁省,123.43,41.80;吉林省,125.32,43.82;黑龙江省,126.53,45.80;"
				+ "江苏省,118.80,32.06;浙江省,120.16,30.27;安徽省,117.23,31.82;福建省,119.30,26.08;江西省,115.86,28.68;"
				+ "山东省,117.12,36.65;河南省,113.63,34.75;湖北省,114.31,30.59;湖南省,112.94,28.23;广东省,113.26,23.13;"
				+ "广西壮族自治区,108.37,22.82;海南省,110.20,20.04;四川省,104.07,30.57;贵州省,106.63,26.65;云南省,102.83,24.88;"
				+ "西藏自治区,91.11,29.65;陕西省,108.94,34.34;甘肃省,103.83,36.06;青海省,101.78,36.62;宁夏回族自治区,106.23,38.49;"
				+ "新疆维吾尔自治区,87.62,43.83;台湾省,121.56,25.04;香港特别行政区,114.17,22.28;澳门特别行政区,113.54,22.19";
		for (String r : regions.split(";")) {
			String[] f = r.split(",");
			String[] lngLat = { f[1], f[2] };
			lngAndLatMap.put(f[0], lngLat);
			lngAndLatMap.put(f[0].replaceAll("(省|市|壮族自治区|回族自治区|维吾尔自治区|自治区|特别行政区)$", ""), lngLat);
		}
	}
}
