package com.xiaomi.push.service;

/**
 * Stand-in for the Mi push SDK's client status listener (outside code, not served).
 */
public interface ClientStatusListener {
    void onStatusChanged(PushClientsManager.ClientStatus oldState, PushClientsManager.ClientStatus newState, int err);
}
