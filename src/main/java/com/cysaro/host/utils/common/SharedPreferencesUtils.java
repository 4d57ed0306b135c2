/*
 * A static wrapper over private SharedPreferences files, one per file name, reached through the
 * application Context that init stores.
 */
package com.cysaro.host.utils.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 按文件名存取的设置（如"netconfig"）。使用前须以应用的Context调用一次init（Application.onCreate）。
 */
public class SharedPreferencesUtils {

    private static Context context;

    public static void init(Context context) {
        // Storing the application Context keeps this static field from holding on to an Activity.
        SharedPreferencesUtils.context = context.getApplicationContext();
    }

    private static SharedPreferences sp(String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static String getString(String file, String key, String def) {
        return sp(file).getString(key, def);
    }

    public static void putString(String file, String key, String value) {
        // apply() writes to disk asynchronously, but later reads in this process already see the
        // new value.
        sp(file).edit().putString(key, value).apply();
    }
}
