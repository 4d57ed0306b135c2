/*
 * Sends a RequestBuilder through OkHttpUtil, either on the calling thread or through an OkHttp
 * callback, and turns the response into an HttpResult. Non-repeatable requests are registered by
 * requester id in a static map under a lock, so a second one with the same id is refused while the
 * first is in flight. process() frees that id in a finally block, whatever the outcome. Parsing is
 * delegated to an IParseResponse looked up by the builder's parse name, and the finished result is
 * passed to the builder's HttpCallback.
 */
package com.cysaro.host.utils.common.http;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.cysaro.host.utils.common.LogUtil;
import com.cysaro.host.utils.common.http.config.IParseResponse;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * 执行网络请求的封装类
 */
final public class SynRequest {

    private static final String TAG = SynRequest.class.getSimpleName();
    //正在执行的不可重复请求集合
    private static ArrayMap<String, RequestBuilder> mRequestList = new ArrayMap<>();
    //请求集合的同步锁
    private static byte[] lock = new byte[0];

    private SynRequest() {

    }

    /**
     * 执行网络请求
     */
    protected static HttpResult execute(final RequestBuilder request, boolean isAsync) {
        //已有正在执行的相同请求且不可重复请求则退出
        if (!request.isRepeat()) {
            // The check and the insert happen under one lock, so two threads cannot both pass
            // containsKey for the same id.
            synchronized (lock) {
                if (mRequestList.containsKey(request.getRequesterId())) {
                    // A refused duplicate returns null, and no callback fires for it.
                    return null;
                }
                mRequestList.put(request.getRequesterId(), request);
            }
        }
        // Repeatable requests skip registration and go straight to sending.
        return processRequest(request, isAsync);
    }

    /**
     * 数据解析
     */
    private static void process(RequestBuilder req, Response response, HttpResult httpResult) {
        Object result = null;
        String errorMsg = null;
        try {
            // A result is parsed only when a response exists, isSuccessful() is true and a parser is registered
            // under the request's parse name.
            if (response != null && response.isSuccessful()) {
                //数据解析
                IParseResponse parse = OkHttpUtil.getInstance().getParseResponseMap().get(req.getParseName());
                if (parse != null) {
                    switch (req.getRequestType()) {
                        case VALUE:
                            result = parse.parseTypeOfValue(req, response);
                            break;
                        case FILE:
                            result = parse.parseTypeOfFile(req, response);
                            break;
                    }
                    // A parser signals failure by returning a String, which becomes the message.
                    // Any other result, null included, counts as success: it gets a fixed success
                    // JSON message and is stored as data.
                    if (result instanceof String) {
                        errorMsg = (String) result;
                    } else {
                        errorMsg = "{\"errmsg\": \"SUCCESS\",\"errcode\": 0}";
                        httpResult.setData(result);
                    }
                } else {
                    // The body is closed here when no parser is registered, or below when the
                    // response is unsuccessful.
                    closeBody(response);
                }
            } else if (response != null) {
                closeBody(response);
            }
            LogUtil.e("info", errorMsg);
            //设置结果信息
            if (!TextUtils.isEmpty(errorMsg)) {
                httpResult.setResultCode(100001);
                httpResult.setResult(errorMsg);
            } else {
                if (response != null) {
                    httpResult.setResultCode(10002);
                } else {
                    httpResult.setResultCode(10004);
                }
                httpResult.setResult(errorMsg);
            }
            req.setEndTime();
            httpResult.setRunTime(req.getMethodRuntime());
            httpResult.setRequesterId(req.getRequesterId());
            httpResult.setFileType(req.getFileType());
            if (req.getHttpCallback() != null) {
                req.getHttpCallback().onFinish(httpResult);
            }
        } finally {
            // Runs even if parsing or the callback throws, so the id is cleared from both lists
            // and the same non-repeatable request can be sent again.
            OkHttpUtil.getInstance().removeIdForRequestList(req.getRequesterId());
            synchronized (lock) {
                mRequestList.remove(req.getRequesterId());
            }
        }
    }

    /**
     * Any exception from closing is printed and swallowed.
     */
    private static void closeBody(Response response) {
        try {
            response.body().close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static HttpResult processRequest(final RequestBuilder req, boolean isAsync) {
        LogUtil.e("info", "reqUrl:" + req.getUrl());
        LogUtil.e("info", "reqId:" + req.getRequesterId());
        LogUtil.e("info", "reqMethod:" + req.getRequestMethod());
        LogUtil.e("info", "reqType:" + req.getType());
        LogUtil.e("info", "reqParams:\n" + req.getParamsToString());
        // The id is added to OkHttpUtil's list before sending; process() removes it when done.
        OkHttpUtil.getInstance().addIdForRequestList(req.getRequesterId());
        final HttpResult httpResult = new HttpResult();
        // In synchronous mode the returned HttpResult is already filled. In asynchronous mode it
        // comes back empty at once, is filled later, and reaches the caller through
        // HttpCallback.onFinish.
        if (!isAsync) {
            process(req, OkHttpUtil.getInstance().requestForSyn(req, req.isGzip()), httpResult);
        } else {
            OkHttpUtil.getInstance().requestForAsynchronous(req, new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    e.printStackTrace();
                    // A network failure passes a null response, which process() records as result
                    // code 10004.
                    process(req, null, httpResult);
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    process(req, response, httpResult);
                }
            }, req.isGzip());
        }
        return httpResult;
    }
}
