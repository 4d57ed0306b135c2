package frame.net.http;

import android.os.Handler;
import android.os.Looper;

import frame.base.BaseThread;
import frame.http.HttpClient;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A request to the app's server: its URL and parameters, posted as a form (multipart when a value
 * is a File). send runs it on a BaseThread of the listener and answers with the request code:
 * successInThreadHC on that thread and then successHC on the main thread for a JSON reply,
 * errorCode for an HTTP error status, nullResultHC when no usable reply came. With a tag, the
 * listener's stopRunThread(tag) drops the answer.
 */
public class ApiRequest {

	/**
	 * The side that sends requests and takes their answers (FrameActivity, BaseFragment).
	 */
	public interface Listener {
		void successInThreadHC(HttpResponse response, int code);

		void successHC(HttpResponse response, int code);

		void nullResultHC(int code);

		void errorCode(int status, JSONObject json, int code);
	}

	private final String url;
	private Map<String, ?> params = new HashMap<String, Object>();

	public ApiRequest(String url) {
		this.url = url;
	}

	public void setParams(Map<String, ?> params) {
		this.params = params;
	}

	public String getUrl() {
		return url;
	}

	public Map<String, ?> getParams() {
		return params;
	}

	public void send(Listener listener, int code) {
		send(listener, code, "");
	}

	public void send(final Listener listener, final int code, String tag) {
		new BaseThread() {
			@Override
			public void run() {
				final HttpResponse r = new HttpClient().post(url, params);
				final boolean ok = r.status / 100 == 2 && r.getJson() != null;
				if (ok && !isStopped()) listener.successInThreadHC(r, code);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (isStopped()) return;
						if (ok) listener.successHC(r, code);
						else if (r.status != 0 && r.status / 100 != 2) listener.errorCode(r.status, r.getJson(), code);
						else listener.nullResultHC(code);
					}
				});
			}
		}.start(listener, tag == null ? "" : tag);
	}
}
