/*
 * A singleton holding volatile flags shared by the host and the call plugin; it also builds
 * requests to the plugin server. The server address parts are read from preferences on each call,
 * so a change made by initServerInfo applies to the next request without a restart.
 * SharedPreferencesUtils.init must already have run, because every address getter reads
 * preferences.
 */
package com.cysaro.host.utils;

import com.cysaro.host.utils.common.LogUtil;
import com.cysaro.host.utils.common.SharedPreferencesUtils;
import com.cysaro.host.utils.common.http.OkHttpUtil;
import com.cysaro.host.utils.common.http.RequestBuilder;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * 宿主对通话插件的控制：宿主呼叫流程的开关、插件登录的用户、最近一次插件来电的对方，以及插件服务器。
 * 服务器地址存于设置"netconfig"（srv_ip主机[:端口]、srv_file目录、srv_ver接口版本），
 * 接口为 http://srv_ip/srv_file/api/srv_ver/...：
 * POST call/refuse，表单 account（来电方信令账号）、call_id（插件来电的call_id）：宿主以忙线拒接插件来电；回复不处理。
 */
public class HostCommUtils {

    private static final String NETCONFIG = "netconfig";
    private static final HostCommUtils instance = new HostCommUtils();

    /**
     * Starts true, so the host call flow stays active until setDisable is called.
     */
    private volatile boolean enable = true;
    private volatile UserMode mUserMode;
    private volatile String lastCallingUserId;
    private volatile boolean pluginInit;

    public static HostCommUtils getInstance() {
        return instance;
    }

    /** 恢复宿主的呼叫流程 */
    public void setEnable() {
        enable = true;
    }

    /** 插件通话中：宿主的呼叫流程暂停，来电以忙线拒接 */
    public void setDisable() {
        enable = false;
    }

    public boolean getEnable() {
        return enable;
    }

    public UserMode getmUserMode() {
        return mUserMode;
    }

    public void setmUserMode(UserMode userMode) {
        mUserMode = userMode;
    }

    public boolean isPluginInit() {
        return pluginInit;
    }

    public void setLastCallingUserId(String userId) {
        lastCallingUserId = userId;
    }

    public String getmServerHost() {
        return SharedPreferencesUtils.getString(NETCONFIG, "srv_ip", "www.app-server.example");
    }

    public String getmServerFile() {
        return SharedPreferencesUtils.getString(NETCONFIG, "srv_file", "yuehui");
    }

    public String getmServerVersion() {
        return SharedPreferencesUtils.getString(NETCONFIG, "srv_ver", "1.2");
    }

    /**
     * The parameter order is ip, ver, dir, which differs from the URL order of host, dir and
     * version.
     */
    public void initServerInfo(String ip, String ver, String dir) {
        SharedPreferencesUtils.putString(NETCONFIG, "srv_ip", ip);
        SharedPreferencesUtils.putString(NETCONFIG, "srv_ver", ver);
        SharedPreferencesUtils.putString(NETCONFIG, "srv_file", dir);
    }

    /**
     * Fire-and-forget: the request is sent asynchronously without gzip, a failure is only logged,
     * and the response body is closed unread so the connection is freed.
     */
    public void callRefuse(String account, String callId) {
        RequestBuilder req = RequestBuilder.create().setUrl(apiUrl("call/refuse"))
                .params("account", account).params("call_id", callId);
        OkHttpUtil.getInstance().requestForAsynchronous(req, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LogUtil.e("HostCommUtils", "callRefuse: " + e);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                response.body().close();
            }
        }, false);
    }

    private String apiUrl(String path) {
        // apiUrl joins host, directory, the literal api, version and path with slashes; with the
        // default srv_file and srv_ver, the path starts /yuehui/api/1.2/.
        return "http://" + getmServerHost() + "/" + getmServerFile() + "/api/" + getmServerVersion() + "/" + path;
    }
}
