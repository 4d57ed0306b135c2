package com.huawei.hms.support.api;

import com.huawei.hms.core.aidl.MessageEntity;
import com.huawei.hms.support.api.client.ApiClient;
import com.huawei.hms.support.api.client.Result;

/**
 * Stand-in for the HMS SDK's api call base (outside code, not served): a pending call whose
 * subclass turns the response into its result.
 */
@SuppressWarnings("rawtypes")
public abstract class ApiCall extends ApiPendingCall {

    public ApiCall(ApiClient client, String apiName, MessageEntity request) {
        super(client, apiName, request);
    }

    @Override
    public abstract Result parseResponse(MessageEntity response);
}
