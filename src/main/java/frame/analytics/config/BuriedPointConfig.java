package frame.analytics.config;

/**
 * Where event data ("埋点") is uploaded: the analytics server's base URL, set by ServersRetrieveUtil
 * when it switches to a backup domain, which also saves it in the setting that the uploads read
 * ("reserve_buried_point_servers_url").
 */
public class BuriedPointConfig {

	public static String serverUrl;
	public static BuriedPointConfig instance;
}
