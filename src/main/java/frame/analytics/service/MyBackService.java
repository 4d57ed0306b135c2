package frame.analytics.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import cn.pelderix.meetoftuhao.BuildConfig;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.utils.ServersRetrieveUtil;

import frame.analytics.LocalMicrospot;
import frame.analytics.MicrospotReporter;
import frame.http.HttpClient;
import frame.net.http.HttpResponse;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Uploads analytics in the background, one intent after another, to the analytics server: the
 * setting "reserve_buried_point_servers_url" (ServersRetrieveUtil's backup, or the start's), read at
 * each upload, else BuildConfig.DCSERVER_HOST. Form POSTs, JSON replies with "ret" 0 for success:
 * <ul>
 * <li>action "frame.analytics.service.MyBackService.SubmitMicrospot" (extras "loggedUser" User,
 * "isNewUser" boolean): POST {serverUrl}/microspot with user_id (empty when logged out),
 * is_new_user ("1"/"0") and events (a JSON object of event name to count). The stored batch is
 * cleared once the server accepts it, and the submit time is reset either way.</li>
 * <li>action "frame.analytics.service.MyBackService.OCPAConversion" (extras "conversionType":
 * MOBILEAPP_REGISTER, MOBILEAPP_ADDTOCART or MOBILEAPP_COST, "price" or none): POST
 * {serverUrl}/ocpa with conversion_type and price (empty when none), an ad conversion.</li>
 * </ul>
 */
public class MyBackService extends IntentService {

	public MyBackService() {
		super("MyBackService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String action = intent == null ? null : intent.getAction();
		HashMap<String, String> params = new HashMap<String, String>();
		if ("frame.analytics.service.MyBackService.SubmitMicrospot".equals(action)) {
			if (MicrospotReporter.loadMicrospot() != null) {
				MicrospotReporter.rotateMicrospot();
				LocalMicrospot microspot = MicrospotReporter.loadMicrospot();
				User user = (User) intent.getSerializableExtra("loggedUser");
				params.put("user_id", user == null || user.getUserId() == null ? "" : String.valueOf(user.getUserId()));
				params.put("is_new_user", intent.getBooleanExtra("isNewUser", false) ? "1" : "0");
				params.put("events", new JSONObject(microspot.pending).toString());
				if (!microspot.pending.isEmpty() && post("/microspot", params)) MicrospotReporter.recordMicrospotTick();
			}
			MicrospotReporter.markSubmitTime();
		} else if ("frame.analytics.service.MyBackService.OCPAConversion".equals(action)) {
			params.put("conversion_type", String.valueOf(intent.getStringExtra("conversionType")));
			Object price = intent.getExtras().get("price");
			params.put("price", price == null ? "" : String.valueOf(price));
			post("/ocpa", params);
		}
	}

	private static boolean post(String path, HashMap<String, String> params) {
		String dc = ServersRetrieveUtil.getReserveBuriedPointServersUrl();
		HttpResponse r = new HttpClient().post((TextUtils.isEmpty(dc) ? BuildConfig.DCSERVER_HOST : dc) + path, params);
		return r.getJson() != null && r.getJson().optInt("ret", -1) == 0;
	}
}
