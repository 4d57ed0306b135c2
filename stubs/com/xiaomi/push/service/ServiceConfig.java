package com.xiaomi.push.service;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Mi push SDK's service config (outside code, not served): the listeners told
 * of each config the server sends.
 */
public class ServiceConfig {
    private static final ServiceConfig instance = new ServiceConfig();

    final List<ServiceConfigListener> listeners = new CopyOnWriteArrayList<ServiceConfigListener>();

    public static ServiceConfig getInstance() {
        return instance;
    }

    public void addListener(ServiceConfigListener listener) {
        listeners.add(listener);
    }
}
