package com.xiaomi.push.service;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Mi push SDK's channel login (outside code, not served): the user and channel
 * and the listeners of its bind status.
 */
public class ClientLoginInfo {
    public String userId;
    public String chid;
    final List<ClientStatusListener> listeners = new CopyOnWriteArrayList<ClientStatusListener>();

    public void addStatusListener(ClientStatusListener listener) {
        listeners.add(listener);
    }

    public void removeStatusListener(ClientStatusListener listener) {
        listeners.remove(listener);
    }
}
