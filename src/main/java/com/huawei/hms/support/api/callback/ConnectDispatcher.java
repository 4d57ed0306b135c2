package com.huawei.hms.support.api.callback;

import com.huawei.hms.support.api.client.ApiClient;

/**
 * dispatcher interface.
 */
public interface ConnectDispatcher {
    /**
     * dispatch connect request.
     *
     * @param client ApiClient
     * @param cb     {@link StatusCallback}
     */
    void dispatchConnect(ApiClient client, StatusCallback cb);
}
