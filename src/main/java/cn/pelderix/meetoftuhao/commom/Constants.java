package cn.pelderix.meetoftuhao.commom;

import android.text.TextUtils;

import cn.pelderix.meetoftuhao.BuildConfig;

import frame.util.PrefUtil;

/**
 * The app's constants and the addresses of its servers. The API server is a setting: HOST starts
 * from BuildConfig.SERVER_HOST and is replaced by the backup address that ServersRetrieveUtil
 * saved (preference "reserve_servers_url"), so a run can point it at this machine. So are the
 * addresses where DomainCopy looks a new server up ("retrieve_url", "retrieve_url_temp", "oss_url";
 * the fixed BuildConfig values are their defaults). PrefUtil.init must have run before this class
 * (or DomainCopy) is first used.
 */
public class Constants {

	/** The API server that every YhHttpInterface request goes to. */
	public static String HOST = setting("reserve_servers_url", BuildConfig.SERVER_HOST);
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
		public static String retrieveUrl = setting("retrieve_url", BuildConfig.RETRIEVE_HOST);
		public static String retrieveUrlTemp = setting("retrieve_url_temp", BuildConfig.RETRIEVE_HOST_TEMP);
		public static String ossUrl = setting("oss_url", BuildConfig.ALIYUN_OSS_URL);
	}

	private static String setting(String key, String fixed) {
		String saved = PrefUtil.getString(key);
		return TextUtils.isEmpty(saved) ? fixed : saved;
	}
}
