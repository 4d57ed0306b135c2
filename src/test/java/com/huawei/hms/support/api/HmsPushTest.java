/*
 * Checks the HMS push client code under Robolectric: CoreApi.connect reporting through its
 * ResultCallback, and the push preference stores. The connect helper collects every result the
 * callback receives into a list, so a test can count them and read their status. Because the list
 * is checked right after the call, these tests require the callback to fire before
 * setResultCallback returns. The store tests write through PushSecureStore and PreferencesStore
 * into the app's preferences under fixed file names.
 */
package com.huawei.hms.support.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.huawei.hms.support.api.client.ApiClient;
import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.core.CoreApi;
import com.huawei.hms.support.api.entity.core.ConnectInfo;
import com.huawei.hms.support.api.entity.core.ConnectResp;
import com.huawei.hms.support.api.push.store.PreferencesStore;
import com.huawei.hms.support.api.push.store.PushSecureStore;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HmsPushTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Returns fixed session and app ids, uses the Robolectric application as context, and reports
     * isConnected as false.
     */
    private final ApiClient client = new ApiClient() {
        public String getSessionId() {
            return "s1";
        }

        public String getAppId() {
            return "1015";
        }

        public boolean isConnected() {
            return false;
        }

        public Context getContext() {
            return context;
        }

        public String getPackageName() {
            return context.getPackageName();
        }
    };

    private List<ApiResult<ConnectResp>> connect(ApiClient apiClient) {
        final List<ApiResult<ConnectResp>> results = new ArrayList<>();
        // The list is returned right after setResultCallback, so it holds only results delivered
        // during that call.
        CoreApi.connect(apiClient, new ConnectInfo()).setResultCallback(new ResultCallback<ApiResult<ConnectResp>>() {
            @Override
            public void onResult(ApiResult<ConnectResp> result) {
                results.add(result);
            }
        });
        return results;
    }

    @Test
    public void connectReachesItsCallbackWithSuccess() {
        List<ApiResult<ConnectResp>> results = connect(client);

        assertEquals(1, results.size());
        assertEquals(Status.SUCCESS, results.get(0).getStatus());
        assertTrue(results.get(0).getValue() instanceof ConnectResp);
    }

    @Test
    public void connectWithoutClientFails() {
        // A null client must give a FAILURE status rather than an exception.
        List<ApiResult<ConnectResp>> results = connect(null);

        assertEquals(Status.FAILURE, results.get(0).getStatus());
    }

    @Test
    public void secureStoreKeepsValuesEncryptedUnderTheV2Key() {
        // Saves into file push_client_self_info under key token, and reading it back must give the
        // plain value.
        assertTrue(PushSecureStore.saveSecureData(context, "push_client_self_info", "token", "0865-abc"));

        assertEquals("0865-abc", PushSecureStore.getSecureData(context, "push_client_self_info", "token"));
        // The raw preference sits under the key plus the suffix _v2. It must be non-empty and
        // differ from the plain text, so the value is stored transformed.
        String stored = new PreferencesStore(context, "push_client_self_info").getString("token_v2");
        assertFalse(stored.isEmpty());
        assertNotEquals("0865-abc", stored);
        // A missing key and an empty file name read as an empty string, and saving with an empty
        // key returns false.
        assertEquals("", PushSecureStore.getSecureData(context, "push_client_self_info", "other"));
        assertFalse(PushSecureStore.saveSecureData(context, "push_client_self_info", "", "x"));
        assertEquals("", PushSecureStore.getSecureData(context, "", "token"));
    }

    @Test
    public void preferencesStoreRemovesOnlyWhatItHolds() {
        PreferencesStore store = new PreferencesStore(context, "push_switch");
        store.putBoolean("normal_msg_enable", true);

        assertTrue(store.getBoolean("normal_msg_enable"));
        // remove2 returns true only when the key existed, so a second remove returns false, and
        // the removed boolean then reads as false.
        assertTrue(store.remove2("normal_msg_enable"));
        assertFalse(store.remove2("normal_msg_enable"));
        assertFalse(store.getBoolean("normal_msg_enable"));
    }
}
