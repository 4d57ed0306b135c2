package com.xiaomi.push.service;

import com.xiaomi.push.protobuf.ChannelMessage;

/**
 * Stand-in for the Mi push SDK's config listener (outside code, not served).
 */
public abstract class ServiceConfigListener {
    public abstract void onConfigChanged(ChannelMessage.PushServiceConfig configItem);
}
