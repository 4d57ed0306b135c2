/*
 * Supplies a fixed key string through a static getter.
 */
package com.huawei.hms.support.api.push.store;

public class PushKeys {
    public static String getKey() {
        return "KEY_PLACEHOLDER";
    }
}
