package com.huawei.hms.support.api.callback;

import com.huawei.hms.core.aidl.MessageEntity;

/**
 * callback interface for a result code and its response.
 */
public interface StatusCallback {
    /**
     * call back method.
     *
     * @param rstCode int
     * @param resp    response entity
     */
    void onStatus(int rstCode, MessageEntity resp);
}
