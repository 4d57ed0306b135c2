/*
 * Read-only holder of the plugin user's id.
 */
package com.cysaro.host.utils;

/**
 * 插件中登录的用户
 */
public class UserMode {

    private String id;

    public String getId() {
        return id;
    }
}
