/*
 * Model-layer callbacks tagged with jobId and the caller's T; the success and server-error
 * variants pass the reply's JSONObject.
 */
package com.cysaro.host.utils.mvp.model;

import org.json.JSONObject;

/**
 * 模型层请求的结果回调；jobId区分请求。回调不保证在主线程。
 */
public interface IModelCallback<T> {

    void callbackOk(T t, int jobId, JSONObject object);

    /** 服务器返回错误码 */
    void callbackError(T t, int jobId, JSONObject object);

    /**
     * This overload reports an error that comes with no reply object.
     */
    void callbackError(T t, int jobId);

    /** 网络或HTTP错误 */
    void callbackHttpSystemError(T t, int jobId);

    /** 返回内容解析失败 */
    void callbackResolveError(T t, int jobId);
}
