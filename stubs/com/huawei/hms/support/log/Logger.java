package com.huawei.hms.support.log;

/**
 * Stand-in for the HMS SDK's logger interface (outside code, not served).
 */
public interface Logger {
    void debug(String tag, String message);

    void info(String tag, String message);

    void warn(String tag, String message);

    void verbose(String tag, String message);

    void error(String tag, String message, Throwable throwable);

    boolean isLoggable(LogLevel level);
}
