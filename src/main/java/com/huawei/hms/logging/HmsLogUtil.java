/*
 * Thin static wrappers that forward error, info and debug messages to HmsLog, each call being
 * dropped unless HmsLog reports that logging (or, for debug, debug output) is enabled.
 */
package com.huawei.hms.logging;

import com.huawei.hms.support.log.HmsLog;

public abstract class HmsLogUtil {
    /**
     * Log error message.
     */
    public static void logError(String tag, String msg, Throwable err) {
        if (HmsLog.isLoggable()) {
            HmsLog.error(tag, msg, err);
        }
    }

    /**
     * Log information.
     */
    public static void logInfo(String tag, String msg) {
        if (HmsLog.isLoggable()) {
            HmsLog.info(tag, msg);
        }
    }
    
    public static void logDebug(String tag, String msg) {
        if (HmsLog.isDebugEnabled()) {
            HmsLog.debug(tag, msg);
        }
    }
}
