package com.xiaomi.push.protobuf;

/**
 * Stand-in for the Mi push SDK's channel messages (outside code, not served): the service config
 * the server sends.
 */
public final class ChannelMessage {

    public static final class PushServiceConfig {
        private final Integer statsDuration;

        public PushServiceConfig(Integer statsDuration) {
            this.statsDuration = statsDuration;
        }

        public boolean hasStatsDuration() {
            return statsDuration != null;
        }

        public int getStatsDuration() {
            return statsDuration;
        }
    }
}
