package com.xiaomi.push.service;

/**
 * Stand-in for the Mi push SDK's client manager (outside code, not served): the bind states.
 */
public class PushClientsManager {
    public enum ClientStatus {
        unbind, binding, binded
    }
}
