package io.rong.push;

/** Stand-in for RongCloud's push client (outside code, not served): the push conversation types. */
public class RongPushClient {
    public enum ConversationType { PRIVATE, SYSTEM, PUSH_SERVICE, NONE }
}
