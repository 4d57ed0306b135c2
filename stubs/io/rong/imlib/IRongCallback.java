package io.rong.imlib;

import io.rong.imlib.model.Message;

/** Stand-in for RongCloud IMLib's callback interfaces (outside code, not served). */
public interface IRongCallback {
    interface ISendMessageCallback {
        void onAttached(Message message);

        void onSuccess(Message message);

        void onError(Message message, RongIMClient.ErrorCode errorCode);
    }
}
