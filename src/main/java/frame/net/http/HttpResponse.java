package frame.net.http;

import org.json.JSONObject;

/**
 * A server reply: the HTTP status (0 when no reply came), the body text and, when the body is a
 * JSON object, that object (the app's replies carry "ret", 0 for success, and "msg").
 */
public class HttpResponse {

	final int status;
	private final String result;
	private JSONObject json;

	public HttpResponse(int status, String result) {
		this.status = status;
		this.result = result;
		try {
			json = result == null ? null : new JSONObject(result);
		} catch (Exception e) {
			json = null;
		}
	}

	public String getResult() {
		return result;
	}

	public JSONObject getJson() {
		return json;
	}

	public String getString(String key) {
		return json == null ? null : json.optString(key);
	}
}
