package com.huawei.hms.support.api.client;

/**
 * Pending result of an async call.
 */
public abstract class PendingResult<R extends Result> {
    /**
     * set the callback for the result.
     *
     * @param callback connect result callback
     */
    public abstract void setResultCallback(ResultCallback<R> callback);
}
