package com.huawei.hms.support.api.core;

import com.huawei.hms.support.api.ApiPendingCall;
import com.huawei.hms.support.api.ApiResult;
import com.huawei.hms.support.api.client.ApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.entity.core.ConnectInfo;
import com.huawei.hms.support.api.entity.core.ConnectResp;
import com.huawei.hms.support.api.entity.core.DisconnectInfo;
import com.huawei.hms.support.api.entity.core.DisconnectResp;

/**
 * hms core api
 */
public final class CoreApi {
    /**
     * this api used for application connect to hms core.
     *
     * @param client      {@link ApiClient}
     * @param connectInfo ConnectInfo
     * @return {@link PendingResult}
     */
    public static PendingResult<ApiResult<ConnectResp>> connect(ApiClient client, ConnectInfo connectInfo) {
        // Connect uses ConnectCall, so a ConnectResp comes back wrapped in an ApiResult whose
        // status is always SUCCESS.
        return new ConnectCall(client, "core.connect", connectInfo);
    }

    /**
     * this api used for application disconnect from hms core.
     *
     * @param client         ApiClient
     * @param disconnectInfo DisconnectInfo
     * @return {@link ApiPendingCall}
     */
    public static ApiPendingCall<DisconnectResp> disconnect(ApiClient client, DisconnectInfo disconnectInfo) {
        // Disconnect needs no special call class; the response type is given as
        // DisconnectResp.class.
        return ApiPendingCall.create(client, "core.disconnect", disconnectInfo, DisconnectResp.class);
    }
}
