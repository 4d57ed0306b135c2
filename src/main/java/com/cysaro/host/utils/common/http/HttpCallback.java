/*
 * Receives upload progress and the final HttpResult of one request.
 */
package com.cysaro.host.utils.common.http;

/**
 * 网络请求回调
 */
public interface HttpCallback {

    void upProgress(long delivered, long total, float fraction, long totalSize);

    void onFinish(HttpResult result);
}
