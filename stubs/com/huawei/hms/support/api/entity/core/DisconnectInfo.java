package com.huawei.hms.support.api.entity.core;

import com.huawei.hms.core.aidl.MessageEntity;

/**
 * Stand-in for the HMS SDK's DisconnectInfo entity (outside code, not served).
 */
public class DisconnectInfo implements MessageEntity {
}
