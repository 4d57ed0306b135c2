package com.huawei.hms.support.api;

import com.huawei.hms.support.api.client.Result;

/**
 * Stand-in for the HMS SDK's api result (outside code, not served): a status and the response.
 */
public class ApiResult<T> extends Result {
    private final T value;

    public ApiResult(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }
}
