package com.huawei.hms.support.log;

/**
 * Stand-in for the HMS SDK's log levels (outside code, not served).
 */
public enum LogLevel {
    DEBUG, INFO, WARN, ERROR
}
