package com.xiaomi.smack;

/**
 * Stand-in for the Mi push SDK's server connection (outside code, not served): the host it went
 * to and this device's address on it.
 */
public class Connection {
    private final String host;
    private final String clientIp;

    public Connection(String host, String clientIp) {
        this.host = host;
        this.clientIp = clientIp;
    }

    public String getHost() {
        return host;
    }

    public String getClientIp() {
        return clientIp;
    }
}
