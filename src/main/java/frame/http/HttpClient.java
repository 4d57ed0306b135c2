package frame.http;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import frame.net.http.HttpResponse;
import frame.util.LogUtils;

import android.net.Uri;

import java.io.File;
import java.util.Map;

/**
 * Synchronous HTTP on the calling thread (OkHttp). post sends the parameters as a form, or as a
 * multipart form when one of the values is a File; get adds them to the query. A request that
 * gets no reply gives an HttpResponse with status 0 and no text.
 */
public class HttpClient {

	private static final OkHttpClient client = new OkHttpClient();
	private final boolean log;

	public HttpClient() {
		this(true);
	}

	/**
	 * @param log whether each reply is written to the log
	 */
	public HttpClient(boolean log) {
		this.log = log;
	}

	public HttpResponse get(String url, Map<String, ?> params) {
		Uri.Builder uri = Uri.parse(url).buildUpon();
		if (params != null) {
			for (Map.Entry<String, ?> e : params.entrySet()) uri.appendQueryParameter(e.getKey(), String.valueOf(e.getValue()));
		}
		return execute(new Request.Builder().url(uri.build().toString()).build());
	}

	public HttpResponse post(String url, Map<String, ?> params) {
		boolean files = false;
		if (params != null) {
			for (Object v : params.values()) files |= v instanceof File;
		}
		RequestBody body;
		if (files) {
			MultipartBuilder mb = new MultipartBuilder().type(MultipartBuilder.FORM);
			for (Map.Entry<String, ?> e : params.entrySet()) {
				if (e.getValue() instanceof File) {
					File f = (File) e.getValue();
					mb.addFormDataPart(e.getKey(), f.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), f));
				} else if (e.getValue() != null) {
					mb.addFormDataPart(e.getKey(), String.valueOf(e.getValue()));
				}
			}
			body = mb.build();
		} else {
			FormEncodingBuilder fb = new FormEncodingBuilder();
			int n = 0;
			if (params != null) {
				for (Map.Entry<String, ?> e : params.entrySet()) {
					if (e.getValue() == null) continue;
					fb.add(e.getKey(), String.valueOf(e.getValue()));
					n++;
				}
			}
			body = n == 0 ? RequestBody.create(null, new byte[0]) : fb.build();
		}
		return execute(new Request.Builder().url(url).post(body).build());
	}

	private HttpResponse execute(Request request) {
		try {
			Response r = client.newCall(request).execute();
			String text = r.body().string();
			if (log) LogUtils.log("HttpClient", request.urlString() + " " + r.code() + " " + text);
			return new HttpResponse(r.code(), text);
		} catch (Exception e) {
			LogUtils.log("HttpClient", request.urlString() + " " + e);
			return new HttpResponse(0, null);
		}
	}
}
