/*
 * Wraps one named SharedPreferences file with string and boolean reads and writes. A missing
 * preferences object gives false or an empty string instead of failing.
 */
package com.huawei.hms.support.api.push.store;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesStore {
    protected SharedPreferences preferences;

    public PreferencesStore(Context context, String name) {
        // Fails fast with a NullPointerException rather than on the getSharedPreferences call.
        if (context == null) {
            throw new NullPointerException("context is null!");
        }
        preferences = context.getSharedPreferences(name, 4);
    }

    public boolean putString(String name, String str) {
        if (preferences == null) {
            return false;
        }
        SharedPreferences.Editor editor = preferences.edit();
        if (editor == null) {
            return false;
        }
        // commit writes synchronously and its result is returned, so false means the value was not
        // persisted.
        return editor.putString(name, str).commit();
    }

    public void putBoolean(String name, boolean optin) {
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                editor.putBoolean(name, optin).commit();
            }
        }
    }

    public boolean getBoolean(String name) {
        if (preferences != null) {
            // A key that was never written reads as false.
            return preferences.getBoolean(name, false);
        } else {
            return false;
        }
    }

    public String getString(String name) {
        // Both a missing preferences object and an absent key yield an empty string.
        return preferences == null ? "" : preferences.getString(name, "");
    }

    public boolean remove2(String name) {
        // Absent keys return false without opening an editor.
        if (preferences != null && preferences.contains(name)) {
            SharedPreferences.Editor editor = preferences.edit().remove(name);
            boolean removed = editor.commit();
            return editor.commit() && removed;
        }

        return false;
    }
}
