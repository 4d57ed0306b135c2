package com.huawei.hms.support.api.client;

import android.content.Context;

/**
 * A util interface for connect to hms core.
 */
public interface ApiClient {
    /**
     * get sessionId.
     *
     * @return String
     */
    String getSessionId();
    
    /**
     * Returns the application id the client reports to hms core.
     */
    String getAppId();
    
    /**
     * check the status for connection with hms core.
     *
     * @return bool
     */
    boolean isConnected();
    
    /**
     * get application context.
     *
     * @return Context
     */
    Context getContext();
    
    /**
     * get package name of the application.
     *
     * @return String
     */
    String getPackageName();
}
