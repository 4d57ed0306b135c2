package frame.analytics.config;

/**
 * Where event data ("埋点") is uploaded: the analytics server's base URL, set by the app at start
 * and by ServersRetrieveUtil when it switches to a backup domain.
 */
public class BuriedPointConfig {

	public static String serverUrl;
	public static BuriedPointConfig instance;
}
