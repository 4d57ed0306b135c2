package com.huawei.hms.core.aidl;

/**
 * Stand-in for the HMS SDK's message entity (outside code, not served): a request or response of
 * an api call.
 */
public interface MessageEntity {
}
