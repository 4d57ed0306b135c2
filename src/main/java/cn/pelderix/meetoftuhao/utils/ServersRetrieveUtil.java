/*
 * Checks whether the main business server is reachable by pinging its host, and if it is not,
 * finds a replacement host and switches the app to it. urlCheck runs a chain on a background
 * thread: ping the main host, then ask the retrieval service (by domain, then by IP), then ping
 * the standby host, then fetch the OSS file, stopping at the first step that succeeds. Retrieval
 * responses carry a "hosts" array of oldhost/newhost pairs. backup applies the first pair whose
 * oldhost matches a known server through saveReserveServersUrl, which rewrites Constants.HOST,
 * saves it, derives the analytics endpoint and re-runs configuration download and activation. A
 * parallel set of buried-point methods repeats this for the analytics endpoint alone, and all
 * state is shared through static fields of Constants and BuriedPointConfig plus preferences.
 */
package cn.pelderix.meetoftuhao.utils;

import android.net.Uri;
import android.text.TextUtils;

import cn.pelderix.meetoftuhao.commom.Constants;
import cn.pelderix.meetoftuhao.net.NetUtil;
import cn.pelderix.meetoftuhao.utils.ping.PingNet;
import cn.pelderix.meetoftuhao.utils.ping.PingNetEntity;

import frame.analytics.config.BuriedPointConfig;
import frame.analytics.EventReporter;
import frame.net.http.ApiRequest;
import frame.net.http.HttpResponse;
import frame.http.HttpClient;
import frame.util.LogUtils;
import frame.util.HashUtil;
import frame.util.PrefUtil;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述 各个服务器地址更换
 */
public class ServersRetrieveUtil {
	private final static String TAG = ServersRetrieveUtil.class.getSimpleName();
	
	/**
	 * 更换地址
	 * 
	 * @param result
	 * @return
	 */
	private static boolean backup(String result) {		
		// Returns true only after the first matching entry has been applied. Invalid JSON, a
		// missing "hosts" key or no matching oldhost is logged and gives false. Matching uses
		// exact string equality, so an oldhost that differs only in port or a trailing slash is
		// skipped.
		try {
			LogUtils.log(TAG, "返回的数据为:" + result);
			JSONObject jsonObject = new JSONObject(result);
			if (!jsonObject.isNull("hosts")) {
				JSONArray jsonArray = jsonObject.getJSONArray("hosts");
				// The three known hosts are read once before the loop, so every entry is compared
				// against the values as they stood when the response arrived.
				String serversUrl = Constants.DomainCopy.serversUrl;
				String serversUrlTemp = Constants.DomainCopy.serversUrlTemp;
				String host = Constants.HOST;
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject hostJsonObject = jsonArray.getJSONObject(i);
					if (!hostJsonObject.isNull("oldhost") && !hostJsonObject.isNull("newhost")) {
						String oldhost = hostJsonObject.getString("oldhost");
						if (TextUtils.equals(serversUrl, oldhost) || TextUtils.equals(serversUrlTemp, oldhost)
								|| TextUtils.equals(host, oldhost)) {							
							String newhost = hostJsonObject.getString("newhost");
							LogUtils.log(TAG, "最新域名：" + newhost);
							// Returning here means only the first match is applied, because saving
							// also restarts configuration download and activation.
							saveReserveServersUrl(newhost);
							return true;
						}
					}
				}
			}
		} catch (Exception e) {
			LogUtils.log(TAG, e.toString());
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Uses the same matching as backup, but a match only rebuilds the analytics endpoint and
	 * leaves Constants.HOST unchanged.
	 */
	private static boolean backupBuriedPoint(String result) {
		try {
			LogUtils.log(TAG, "返回的数据为:" + result);
			JSONObject jsonObject = new JSONObject(result);
			if (!jsonObject.isNull("hosts")) {
				JSONArray jsonArray = jsonObject.getJSONArray("hosts");
				String serversUrl = Constants.DomainCopy.serversUrl;
				String serversUrlTemp = Constants.DomainCopy.serversUrlTemp;
				String host = Constants.HOST;
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject hostJsonObject = jsonArray.getJSONObject(i);
					if (!hostJsonObject.isNull("oldhost") && !hostJsonObject.isNull("newhost")) {
						String oldhost = hostJsonObject.getString("oldhost");
						if (TextUtils.equals(serversUrl, oldhost) || TextUtils.equals(serversUrlTemp, oldhost)
								|| TextUtils.equals(host, oldhost)) {							
							String newhost = hostJsonObject.getString("newhost");
							LogUtils.log(TAG, "最新域名：" + newhost);
							replaceBuriedPointServerInterface(newhost);
							return true;
						}
					}
				}
			}
		} catch (Exception e) {
			LogUtils.log(TAG, e.toString());
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 检查埋点域名（备用）
	 * 
	 * @return true可用，false不可用
	 */
	private static boolean checkBuriedPointServersUrlTemp() {
		LogUtils.log(TAG, "checkBuriedPointServersUrlTemp()");
		String serversUrlTemp = Constants.DomainCopy.serversUrlTemp;
		if (checkUrl(serversUrlTemp)) {
			return true;
		} else {
			return false;
		}
	}
	
	private static boolean checkBuriedPointUrl() {
		LogUtils.log(TAG, "checkBuriedPointUrl()");
		// Tests the current analytics endpoint. When it fails, a new endpoint is derived from the
		// standby business URL, so the next report goes to that host's "dc" name.
		String serversUrl = BuriedPointConfig.serverUrl;
		if (checkUrl(serversUrl)) {
			EventReporter.reportEvent("buriedPointServersDomainNameValid");
			return true;
		} else {
			EventReporter.reportEvent("buriedPointServersDomainNameInvalid");
			replaceBuriedPointServerInterface(Constants.DomainCopy.serversUrlTemp);
			return false;
		}
	}

	/**
	 * ping主机/域名，检查是否可达
	 * 
	 * @param host 主机或域名
	 * @return true可用，false不可用
	 */
	private static boolean checkHost(String host) {
		// A null or empty host, such as the one Uri returns for a string with no scheme, counts as
		// unreachable and no ping is sent.
		if (TextUtils.isEmpty(host)) return false;
		
		PingNetEntity entity = new PingNetEntity(host, 1, 5, new StringBuffer());
	    // PingNet.ping fills the entity in place, and the outcome is read back only after the call
	    // returns.
	    PingNet.ping(entity);
	    
	    if (entity.isResult()) {
	    	return true;
	    } else {
	    	return false;
	    }
	}
	
	/**
	 * 检查服务器地址（主用）
	 * 
	 * @return true可用，false不可用
	 */
	private static boolean checkServersUrl() {
		LogUtils.log(TAG, "checkServersUrl()");
		// Constants.HOST may already hold a reserve host saved earlier, so this can test a
		// different value than DomainCopy.serversUrl.
		String serversUrl = Constants.HOST;
		if (checkUrl(serversUrl)) {
			EventReporter.reportEvent("mainServersDomainNameValid");			
			return true;
		} else {
			EventReporter.reportEvent("mainServersDomainNameInvalid");			
			// The app switches to the standby URL at once, before retrieval runs, and a successful
			// retrieval in urlCheck may replace it again.
			saveReserveServersUrl(Constants.DomainCopy.serversUrlTemp);//保存备用域名
			return false;
		}
	}
	
	/**
	 * 检查服务器地址（备用）
	 * 
	 * @return true可用，false不可用
	 */
	private static boolean checkServersUrlTemp() {
		LogUtils.log(TAG, "checkServersUrlTemp()");
		String serversUrlTemp = Constants.DomainCopy.serversUrlTemp;
		// Only reports the result, because checkServersUrl already switched to the standby host.
		// Success here ends urlCheck with that choice kept.
		if (checkUrl(serversUrlTemp)) {
			EventReporter.reportEvent("standbyServersDomainNameValid");			
			return true;
		} else {
			EventReporter.reportEvent("standbyServersDomainNameInvalid");			
			return false;
		}
	}
	
	/**
	 * 取出url中的主机并ping
	 * 
	 * @param url url
	 * @return true可用，false不可用
	 */
	private static boolean checkUrl(String url) {
		if (TextUtils.isEmpty(url)) return false;
		// Only the host is pinged; the scheme, port and path are dropped, so a host that answers
		// pings passes even if the service port is closed.
		boolean result = checkHost(Uri.parse(url).getHost());//主机
		return result;
	}
	
	/**
	 * 生成请求签名key
	 * @return
	 */
	private static String getKey(String json) {
		LogUtils.log("", "加密前：" + json);
		// The key is a double hash of the exact json string plus a fixed suffix, so jsonData and
		// key must come from the same string, as initRequset ensures.
		String key = HashUtil.hash(HashUtil.hash(json + "YOUR_SIGN_SALT"));
		return key;
	}
	
	/**
	 * 获取备用埋点服务器地址(从sharedPreferences中)
	 * 
	 * @return 备用埋点服务器地址
	 */
	public static String getReserveBuriedPointServersUrl() {
		return PrefUtil.getString("reserve_buried_point_servers_url");
	}
	
	/**
	 * 获取备用服务器地址(从sharedPreferences中)
	 * 
	 * @return 备用服务器地址
	 */
	public static String getReserveServersUrl() {
		return PrefUtil.getString("reserve_servers_url");
	}
	
	/**
	 * 初始化请求
	 * 
	 * @param baseUrl
	 * @param json
	 * @return
	 */
	private static ApiRequest initRequset(String baseUrl, String json) {
		// Every value goes out as a form parameter next to jsonData; the version, app id and
		// package fields are fixed literals.
		ApiRequest request = new ApiRequest(baseUrl);
		HashMap<String, String> params = new HashMap<>();
		params.put("jsonData", json);
		params.put("ver", "3.3");
		params.put("plat", "android");
		params.put("key", getKey(json));
		params.put("appid", "1015");
		params.put("fromchannel", Constants.MY_FROMCHENNEL);
		params.put("appver", Constants.CLIENT_VERSION);
		params.put("funver", "453");
		params.put("package_name", "com.example.datingapp");
		request.setParams(params);
		return request;
	}
	
	/**
	 * 域名失效情况
	 */
	private static void lapseDomainName() {
		// day is 0 to 6, so each round picks from 0 to day+3. For example, on the 14th day is 0
		// and every round hits one of the four cases; on the 13th day is 6 and picks 4 to 9 change
		// nothing.
		int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) % 7;
		// Four independent rounds may hit the same case several times or none at all.
		for (int i = 0; i < 4; i++) {
			switch ((int) Math.floor(Math.random() * (day + 4))) {
			case 0:
				LogUtils.log(TAG, "lapseDomainName()    主业务服务器域名失效");
				Constants.DomainCopy.serversUrl = "http://ttt.abcdefg.example:9800";
				// HOST is overwritten together with serversUrl so that the main-host check runs
				// against the replaced value.
				Constants.HOST = Constants.DomainCopy.serversUrl;
				break;
			case 1:
				LogUtils.log(TAG, "lapseDomainName()备用业务服务器域名失效");
				Constants.DomainCopy.serversUrlTemp = "http://ddd.abcdefg.example:9800";
				break;
			case 2:
				LogUtils.log(TAG, "lapseDomainName()检索域名服务器域名失效");
				Constants.DomainCopy.retrieveUrl = "http://ddd.qwertyu.example:9800";
				break;
			case 3:
				LogUtils.log(TAG, "lapseDomainName()检索域名服务器ip失效");
				Constants.DomainCopy.retrieveUrlTemp = "http://203.0.113.256:9800";
				break;
			}
		}
	}
	
	/**
	 * 保存埋点备用域名
	 * 
	 * @param uri 
	 */
	private static void replaceBuriedPointServerInterface(String uri) {
		if (!TextUtils.isEmpty(uri)) {
			int start = uri.indexOf("//") + "//".length();
			uri = uri.substring(0, start) + "dc" + uri.substring(uri.indexOf(".", start));
			String[] str = uri.split(":");
			BuriedPointConfig.serverUrl = str[0] + ":" + str[1];
			// The shared config instance is rebuilt after serverUrl is set, and then the new value
			// is saved under the reserve analytics key.
			BuriedPointConfig.instance = new BuriedPointConfig();
			PrefUtil.putString("reserve_buried_point_servers_url", BuriedPointConfig.serverUrl);//保存备用域名key
		}		
	}
	
	/**
	 * 从oss文件检索埋点域名
	 */
	private static void requestBuriedPointFromOssFile() {
		LogUtils.log(TAG, "requestOssFile()");
		String ossUrl = Constants.DomainCopy.ossUrl;
		// The OSS host is pinged before the GET. Unlike requestOssFile, this variant reports no
		// events.
		if (checkUrl(ossUrl)) {
			HttpClient httpClient = new HttpClient(false);
			HttpResponse httpResponse = httpClient.get(ossUrl, null);
			backupBuriedPoint(httpResponse.getResult());
		}
	}
	
	/**
	 * 从oss文件检索服务器域名
	 */
	private static void requestOssFile() {
		LogUtils.log(TAG, "requestOssFile()");
		String ossUrl = Constants.DomainCopy.ossUrl;
		// When the OSS host is unreachable, only the invalid event is reported and nothing
		// changes.
		if (checkUrl(ossUrl)) {
			EventReporter.reportEvent("ossRetrievalStart");
			HttpClient httpClient = new HttpClient(false);
			HttpResponse httpResponse = httpClient.get(ossUrl, null);
			boolean result = backup(httpResponse.getResult());
			if (result) {
				EventReporter.reportEvent("ossRetrievalSuccess");
			} else {
				EventReporter.reportEvent("ossRetrievalFail");
			}
		} else {
			EventReporter.reportEvent("retrievalOssInvalid");
		}
	}
	
	/**
	 * 请求备用域名
	 *
	 * @param serversUrl 
	 * @param doamins  
	 * @return
	 */
	private static HttpResponse requsetBackupDoamin(String serversUrl, String... doamins) {
		// The body lists every host the client knows, in the order serversUrl, serversUrlTemp,
		// HOST. A JSONException is only logged, and the request is still sent with whatever was
		// built.
		JSONObject json = new JSONObject();
		try {
			json.put("phone_type", "android");
			json.put("channel", MyApplication.getUMENG_CHANNEL());
			json.put("query_type", 1);
			JSONArray jsonArray = new JSONArray();
			for (String s : doamins) {
				jsonArray.put(s);
			}
			json.put("host_list", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiRequest request = initRequset(serversUrl, json.toString());
		HttpClient httpClient = new HttpClient();
		return httpClient.post(request.getUrl(), request.getParams());
	}
	
	/**
	 * 备用埋点域名检索
	 * 
	 * @return true成功，false失败
	 */
	private static boolean retrieveBuriedPointServersUrl() {
		LogUtils.log(TAG, "retrieveBuriedPointServersUrl()");
		String retrieveUrl = Constants.DomainCopy.retrieveUrl;
		if (checkUrl(retrieveUrl)) {//检索域名（备用）							
			// The query goes to the "/version" path under the retrieval base URL.
			String serversUrl = Constants.DomainCopy.retrieveUrl + "/version";
			HttpResponse httpResponse = requsetBackupDoamin(serversUrl, Constants.DomainCopy.serversUrl, Constants.DomainCopy.serversUrlTemp, Constants.HOST);
			if (backupBuriedPoint(httpResponse.getResult())) {
				return true;
			}
		}
		// The IP-based retrieval runs only when the domain retrieval host is unreachable or its
		// answer had no matching entry.
		String retrieveUrlTemp = Constants.DomainCopy.retrieveUrlTemp;
		if (checkUrl(retrieveUrlTemp)) {//检索ip（备用）
			String serversUrlTemp = Constants.DomainCopy.retrieveUrlTemp + "/version";
			HttpResponse httpResponse = requsetBackupDoamin(serversUrlTemp, Constants.DomainCopy.serversUrl, Constants.DomainCopy.serversUrlTemp, Constants.HOST);
			if (backupBuriedPoint(httpResponse.getResult())) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * 备用域名检索
	 * 
	 * @return true成功，false失败
	 */
	private static boolean retrieveServersUrl() {
		LogUtils.log(TAG, "retrieveServersUrl()");
		String retrieveUrl = Constants.DomainCopy.retrieveUrl;
		// Each stage reports a start event, then success, failure, or invalid when its host does
		// not answer a ping.
		if (checkUrl(retrieveUrl)) {//检索域名（备用）
			EventReporter.reportEvent("domainNameRetrievalStart");			
			String serversUrl = Constants.DomainCopy.retrieveUrl + "/version";
			HttpResponse httpResponse = requsetBackupDoamin(serversUrl, Constants.DomainCopy.serversUrl, Constants.DomainCopy.serversUrlTemp, Constants.HOST);
			boolean result = backup(httpResponse.getResult());
			if (result) {
				EventReporter.reportEvent("domainNameRetrievalSuccess");
				return true;
			} else {
				EventReporter.reportEvent("domainNameRetrievalFail");
			}
		} else {
			EventReporter.reportEvent("retrievalDomainNameInvalid");
		}
		String retrieveUrlTemp = Constants.DomainCopy.retrieveUrlTemp;
		if (checkUrl(retrieveUrlTemp)) {//检索ip（备用）
			EventReporter.reportEvent("ipRetrievalStart");			
			String serversUrlTemp = Constants.DomainCopy.retrieveUrlTemp + "/version";
			HttpResponse httpResponse = requsetBackupDoamin(serversUrlTemp, Constants.DomainCopy.serversUrl, Constants.DomainCopy.serversUrlTemp, Constants.HOST);
			boolean result = backup(httpResponse.getResult());
			if (result) {
				EventReporter.reportEvent("ipRetrievalSuccess");
				return true;
			} else {
				EventReporter.reportEvent("ipRetrievalFail");
			}
		} else {
			EventReporter.reportEvent("retrievalIpInvalid");	
		}
		
		return false;
	}
	
	/**
	 * 保存备用域名
	 * 
	 * @param url 
	 */
	private static void saveReserveServersUrl(String url) {
		// HOST is set before the new Constants instance is created, so the instance is built after
		// the switch.
		Constants.HOST = url;
		Constants.urlInterface = new Constants();
		PrefUtil.putString("reserve_servers_url", url);//保存备用域名key
		// The analytics endpoint is derived from the same new host and saved, which keeps both
		// servers on the same domain.
		replaceBuriedPointServerInterface(url);
		// Configuration download and activation are run again against the new host.
		MyApplication.getInstance().downloadAppConfiguration();
		MyApplication.getInstance().uploadActivateData();//重新激活
	}
	
	/**
	 * 多重线路检测（备用域名／备用ip／oss）
	 */
	public static void urlCheck() {
		// Without network nothing is checked, so the main host is not marked invalid or replaced.
		if (!NetUtil.checkNetworkState(MyApplication.getInstance())) return;
		// Pings and HTTP calls block, so the whole chain runs off the calling thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Order matters: the main host is checked first (which switches to standby on
				// failure), then retrieval, then the standby ping, and the OSS file last.
				if (checkServersUrl()) return;								
				if (retrieveServersUrl()) return;				
				if (checkServersUrlTemp()) return;
				requestOssFile();//oss文件					
			}
		}).start();
	}
}
