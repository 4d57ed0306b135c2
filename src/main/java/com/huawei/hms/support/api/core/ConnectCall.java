/*
 * Connect request call that turns the raw response entity into an ApiResult wrapping a ConnectResp
 * and always marked SUCCESS.
 */
package com.huawei.hms.support.api.core;

import com.huawei.hms.core.aidl.MessageEntity;
import com.huawei.hms.support.api.ApiCall;
import com.huawei.hms.support.api.ApiResult;
import com.huawei.hms.support.api.client.ApiClient;
import com.huawei.hms.support.api.client.Result;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.entity.core.ConnectResp;

class ConnectCall extends ApiCall {
    ConnectCall(ApiClient client, String apiName, MessageEntity reqClient) {
        super(client, apiName, reqClient);
    }
    
    public ApiResult<ConnectResp> toResult(ConnectResp respClientInfo) {
        ApiResult<ConnectResp> result = new ApiResult<ConnectResp>(respClientInfo);
        result.setStatus(Status.SUCCESS);
        return result;
    }
    
    @Override
    public Result parseResponse(MessageEntity response) {
        // The cast is unchecked, so a response that is not a ConnectResp throws ClassCastException
        // here.
        return toResult((ConnectResp) response);
    }
    
    @Override
    protected boolean isValidClient(ApiClient client) {
        // Only a null client is rejected; whether it is connected is not checked.
        if (null == client) {
            return false;
        }
        return true;
    }
}
