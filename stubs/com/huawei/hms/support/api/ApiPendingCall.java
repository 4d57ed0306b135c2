package com.huawei.hms.support.api;

import com.huawei.hms.core.aidl.MessageEntity;
import com.huawei.hms.support.api.client.ApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.client.Result;
import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.entity.core.ConnectResp;
import com.huawei.hms.support.api.entity.core.DisconnectResp;

/**
 * Stand-in for the HMS SDK's pending api call (outside code, not served). HMS Core, the service
 * on the phone that the call goes to, is a host program: the plain stand-in here answers
 * core.connect and core.disconnect with their empty response entities and any other api with
 * nothing, which gives a FAILURE status.
 */
public class ApiPendingCall<T> extends PendingResult<ApiResult<T>> {
    private final ApiClient client;
    private final String apiName;
    private final MessageEntity request;

    public ApiPendingCall(ApiClient client, String apiName, MessageEntity request) {
        this.client = client;
        this.apiName = apiName;
        this.request = request;
    }

    public static <T> ApiPendingCall<T> create(ApiClient client, String apiName, MessageEntity request, Class<T> respType) {
        return new ApiPendingCall<T>(client, apiName, request);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setResultCallback(ResultCallback<ApiResult<T>> callback) {
        MessageEntity response = isValidClient(client) ? callHmsCore(apiName, request) : null;
        Result result = response == null ? failure() : parseResponse(response);
        callback.onResult((ApiResult<T>) result);
    }

    @SuppressWarnings("unchecked")
    public Result parseResponse(MessageEntity response) {
        ApiResult<T> result = new ApiResult<T>((T) response);
        result.setStatus(Status.SUCCESS);
        return result;
    }

    protected boolean isValidClient(ApiClient client) {
        return client != null && client.isConnected();
    }

    private static Result failure() {
        ApiResult<Object> result = new ApiResult<Object>(null);
        result.setStatus(Status.FAILURE);
        return result;
    }

    private static MessageEntity callHmsCore(String apiName, MessageEntity request) {
        if ("core.connect".equals(apiName)) {
            return new ConnectResp();
        }
        if ("core.disconnect".equals(apiName)) {
            return new DisconnectResp();
        }
        return null;
    }
}
