package cn.pelderix.meetoftuhao.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import cn.pelderix.meetoftuhao.activity.BaseActivity;

import com.cysaro.host.utils.common.LogUtil;
import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.model.PluginInfo;

import frame.util.PrefUtil;

import io.rong.imkit.RongIM;

import org.json.JSONObject;

/**
 * The bridge between the app and the live/video plug-in "com.cysaro.plugin" (loaded through
 * RePlugin): the settings both share (getSpConfig), the handler of the screen in front (the
 * plug-in's messages: 98 logged in elsewhere, 99 plug-in loaded, 102 open a chat, 104 log out,
 * 107 level-up notices), and the plug-in's screens, which open only while it is installed.
 */
public class BaseManager {

	private static final String PLUGIN = "com.cysaro.plugin";
	private static final String TAG = "BaseManager";
	private static final BaseManager instance = new BaseManager();
	/** The plug-in's server was switched on the splash's developer mode. */
	public static boolean IS_SWITCH_HOST;

	private Handler handler;
	private boolean showGroupCallAty;
	private boolean getAnchorList;
	private SpConfig spConfig;

	public static BaseManager getInstance() {
		return instance;
	}

	/** Settings shared with the plug-in ("host_token", "is_in_plugin", "isVideoDatingShow", "levelUp"). */
	public static class SpConfig {
		private final SharedPreferences sp;

		SpConfig(Context context) {
			sp = context.getSharedPreferences("sp_config", Context.MODE_PRIVATE);
		}

		public void put(String key, Object value) {
			SharedPreferences.Editor e = sp.edit();
			if (value instanceof Boolean) e.putBoolean(key, (Boolean) value);
			else if (value instanceof Integer) e.putInt(key, (Integer) value);
			else if (value instanceof Long) e.putLong(key, (Long) value);
			else e.putString(key, value == null ? null : value.toString());
			e.apply();
		}

		public String getString(String key, String def) {
			return sp.getString(key, def);
		}

		public boolean getBoolean(String key, boolean def) {
			return sp.getBoolean(key, def);
		}
	}

	public synchronized SpConfig getSpConfig() {
		if (spConfig == null) spConfig = new SpConfig(MyApplication.getInstance());
		return spConfig;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public boolean isShowGroupCallAty() {
		return showGroupCallAty;
	}

	public void setShowGroupCallAty(boolean show) {
		showGroupCallAty = show;
	}

	/** The video hall is to load its anchor list. */
	public void setGetAnchorList(boolean get) {
		getAnchorList = get;
	}

	private PluginInfo plugin() {
		return RePlugin.getPluginInfo(PLUGIN);
	}

	public boolean checkPluginInstalled() {
		return plugin() != null;
	}

	/** Shown in the settings; RePlugin's info names no version. */
	public String getPluginVersion() {
		return checkPluginInstalled() ? "已安装" : "未安装";
	}

	/** Installs the plug-in APK at path; null when it fails. */
	public PluginInfo reinstallPlugin(Activity activity, String path, String name) {
		LogUtil.e(TAG, "install " + name);
		return RePlugin.install(path);
	}

	/** The plug-in's anchors chat under their plug-in accounts, the app's users under numeric ids. */
	public boolean isLiveUser(String targetId) {
		return checkPluginInstalled() && !TextUtils.isEmpty(targetId) && !TextUtils.isDigitsOnly(targetId);
	}

	public void checkLivePlugin(Activity activity, boolean showToast) {
		LogUtil.e(TAG, "live plug-in " + (checkPluginInstalled() ? "installed" : "not installed"));
	}

	public void checkPluginNewVersion(Activity activity) {
		checkLivePlugin(activity, false);
	}

	public void openCysaroWelcome(Activity activity, boolean autoLogin, boolean show) {
		plugin("welcome");
	}

	public void jump2OneToOneVideoActivity(Context context, String channelId, JSONObject user) {
		plugin("one-to-one video " + channelId);
	}

	public void startInviteJoinRoomActivity(Context context, String content) {
		plugin("video room invitation");
	}

	public void openUserInfoActivityEx(Activity activity, Bundle bundle) {
		plugin("user info " + bundle);
	}

	/** The plug-in's screens: the stand-in host has no plug-in to open them. */
	private void plugin(String screen) {
		LogUtil.e(TAG, screen + ": " + (checkPluginInstalled() ? "no plug-in screens here" : "plug-in not installed"));
	}

	/** A chat asked for by the plug-in (message 102): "targetId" and "title". */
	public void openConversationWindowEx(Activity activity, Bundle bundle) {
		RongIM.getInstance().startPrivateChat(activity, bundle.getString("targetId"), bundle.getString("title"));
	}

	/** Logged out by the plug-in (message 104): the splash logs out and asks for a login. */
	public void LogOut() {
		PrefUtil.putBoolean("loginOut", true);
		MyApplication.toSplash(BaseActivity.curContext != null ? BaseActivity.curContext : MyApplication.getInstance());
	}
}
