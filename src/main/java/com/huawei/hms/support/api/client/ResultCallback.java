package com.huawei.hms.support.api.client;

/**
 * A interface for result callback for async call.
 */
public interface ResultCallback<R> {
    /**
     * callback method for the async result.
     *
     * @param result the result
     */
    void onResult(R result);
}
