/*
 * Static logging facade that forwards tag-and-message calls to one shared Logger and reports which
 * levels it would log. Every method first checks that the logger is set. While it is null, log
 * calls do nothing and every is...Enabled check returns false. Callers that guard with
 * isErrorEnabled or isDebugEnabled therefore also skip building their messages.
 */
package com.huawei.hms.support.api.push.log;

import com.huawei.hms.support.log.LogLevel;
import com.huawei.hms.support.log.Logger;

public abstract class PushLog {
    /**
     * Shared by all the static methods; no code in this class assigns it, so it stays null unless
     * set from outside.
     */
    private static Logger logger = null;

    public static void debug(String debug, String message) {
        if (isInitialized()) {
            logger.debug(debug, message);
        }
    }

    public static boolean isDebugEnabled() {
        if (isInitialized()) {
            return logger.isLoggable(LogLevel.DEBUG);
        } else {
            return false;
        }
    }

    public static boolean isErrorEnabled() {
        if (isInitialized()) {
            return logger.isLoggable(LogLevel.ERROR);
        } else {
            return false;
        }
    }

    public static void error(String tag, String message, Throwable throwable) {
        if (isInitialized()) {
            logger.error(tag, message, throwable);
        }
    }

    public static boolean isInfoEnabled() {
        if (isInitialized()) {
            return logger.isLoggable(LogLevel.INFO);
        } else {
            return false;
        }
    }

    public static boolean isWarnEnabled() {
        if (isInitialized()) {
            return logger.isLoggable(LogLevel.WARN);
        } else {
            return false;
        }
    }

    public static void warn(String tag, String message) {
        if (isInitialized()) {
            logger.warn(tag, message);
        }
    }

    public static void info(String tag, String message) {
        if (isInitialized()) {
            logger.info(tag, message);
        }
    }

    public static void verbose(String tag, String message) {
        if (isInitialized()) {
            logger.verbose(tag, message);
        }
    }

    /**
     * Single gate used by every method: a non-null logger is the whole meaning of being
     * initialized.
     */
    private static boolean isInitialized() {
        return logger != null;
    }
}
