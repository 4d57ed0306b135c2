/*
 * A process-wide singleton around one shared OkHttpClient, so all requests reuse its connection
 * pool. It also keeps a synchronized map of IParseResponse parsers by string key and a
 * synchronized set of requester ids, both maintained by callers. The synchronous and asynchronous
 * paths both build the Request from a RequestBuilder and can wrap its body in gzip.
 */
package com.cysaro.host.utils.common.http;

import android.support.v4.util.ArrayMap;

import com.cysaro.host.utils.common.http.config.IParseResponse;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

/**
 * OkHttp客户端、响应解析器注册表和进行中的请求id
 */
public class OkHttpUtil {

    private static final OkHttpUtil instance = new OkHttpUtil();

    private final OkHttpClient client = new OkHttpClient();
    /**
     * The synchronized wrappers make single calls thread-safe, but iterating the map from
     * getParseResponseMap still needs a lock on that map.
     */
    private final Map<String, IParseResponse> parseResponseMap = Collections.synchronizedMap(new ArrayMap<String, IParseResponse>());
    private final Set<String> requestIds = Collections.synchronizedSet(new HashSet<String>());

    private OkHttpUtil() {
    }

    public static OkHttpUtil getInstance() {
        return instance;
    }

    /**
     * Returns the live map, so callers register and remove parsers on it directly.
     */
    public Map<String, IParseResponse> getParseResponseMap() {
        return parseResponseMap;
    }

    public void addIdForRequestList(String requesterId) {
        requestIds.add(requesterId);
    }

    public void removeIdForRequestList(String requesterId) {
        requestIds.remove(requesterId);
    }

    /**
     * 同步请求，失败返回null
     */
    public Response requestForSyn(RequestBuilder req, boolean isGzip) {
        try {
            // The caller owns the returned Response and must close its body; an IOException yields
            // null instead of being thrown.
            return client.newCall(toRequest(req, isGzip)).execute();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void requestForAsynchronous(RequestBuilder req, Callback callback, boolean isGzip) {
        // Returns at once; OkHttp runs the callback on its own worker thread, not the main thread.
        client.newCall(toRequest(req, isGzip)).enqueue(callback);
    }

    /**
     * gzip压缩请求体
     */
    private Request toRequest(RequestBuilder req, boolean isGzip) {
        Request request = req.build();
        final RequestBody body = request.body();
        // A request without a body, such as a GET, is sent unchanged even when gzip is asked for.
        if (!isGzip || body == null) {
            return request;
        }
        return request.newBuilder().header("Content-Encoding", "gzip").method(request.method(), new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                // Closing the gzip sink writes the gzip trailer, and without it the server
                // receives a truncated stream; no contentLength is given, so the compressed body
                // is sent with an unknown length.
                BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
                body.writeTo(gzipSink);
                gzipSink.close();
            }
        }).build();
    }
}
