/*
 * Stores and reads encrypted strings in a named preferences file, passing values through
 * PushDataCrypter on the way in and on the way out. Both methods append "_v2" to the caller's key,
 * so a value saved under "token" lives under "token_v2" and is read back from that same entry. An
 * empty file name or key returns an empty string or false without touching storage.
 */
package com.huawei.hms.support.api.push.store;

import android.content.Context;
import android.text.TextUtils;
import com.huawei.hms.support.api.push.log.PushLog;
import com.huawei.hms.support.api.push.log.store.crypto.PushDataCrypter;

public abstract class PushSecureStore {
    private static final String TAG = "PushDataEncrypterManager";

    public static String getSecureData(Context context, String fileName, String key) {
        if (!TextUtils.isEmpty(fileName)) {
            if (!TextUtils.isEmpty(key)) {
                String secureData = "";
                // Any exception, from opening the file or from decrypting, is logged and leaves
                // the result empty rather than propagating.
                try {
                    String storeKey = key + "_v2";
                    PreferencesStore pref = new PreferencesStore(context, fileName);
                    String encryData = pref.getString(storeKey);
                    secureData = PushDataCrypter.decrypt(context, encryData);
                } catch (Exception e) {
                    if (PushLog.isErrorEnabled()) {
                        PushLog.error(TAG, "getSecureData" + e.getMessage(), e);
                    }
                }
                if (TextUtils.isEmpty(secureData) && PushLog.isDebugEnabled()) {
                    PushLog.debug(TAG, "not exist for:" + key);
                }
                return secureData;
            } else {
                return "";
            }
        } else {
            return "";
        }
    }

    public static boolean saveSecureData(Context context, String fileName, String key, String encrypterData) {
        if (!TextUtils.isEmpty(fileName)) {
            if (!TextUtils.isEmpty(key)) {
                key = key + "_v2";
                // Unlike the read path, no exception is caught here, so a failure in encryption or
                // in opening the store reaches the caller.
                String secureData = PushDataCrypter.encrypt(context, encrypterData);
                PreferencesStore pref = new PreferencesStore(context, fileName);
                return pref.putString(key, secureData);
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
}
