package cn.pelderix.meetoftuhao.commom;

import android.text.TextUtils;

import cn.pelderix.meetoftuhao.BuildConfig;

import frame.util.PrefUtil;

/**
 * The app's constants and the addresses of its servers. The API server is a setting: HOST starts
 * from BuildConfig.SERVER_HOST and is replaced by the backup address that ServersRetrieveUtil
 * saved (preference "reserve_servers_url"), so a run can point it at this machine. PrefUtil.init
 * must have run before this class is first used.
 */
public class Constants {

	/** The API server that every YhHttpInterface request goes to. */
	public static String HOST = host();
	/** Rebuilt when HOST changes; requests read HOST each time, so it holds nothing. */
	public static Constants urlInterface = new Constants();

	/** The channel this build is published on (a channel number). */
	public static final String MY_FROMCHENNEL = "3061001";
	/** The OPPO store channels. */
	public static final String[] OPPO_CHANNELS = { "3061101", "3061102" };
	public static final String CLIENT_VERSION = BuildConfig.VERSION_NAME;

	/** The main and backup servers and where a new address is looked up when both fail. */
	public static class DomainCopy {
		public static String serversUrl = BuildConfig.SERVER_HOST;
		public static String serversUrlTemp = BuildConfig.SERVER_HOST_TEMP;
		public static String retrieveUrl = BuildConfig.RETRIEVE_HOST;
		public static String retrieveUrlTemp = BuildConfig.RETRIEVE_HOST_TEMP;
		public static String ossUrl = BuildConfig.ALIYUN_OSS_URL;
	}

	private static String host() {
		String saved = PrefUtil.getString("reserve_servers_url");
		return TextUtils.isEmpty(saved) ? BuildConfig.SERVER_HOST : saved;
	}
}
