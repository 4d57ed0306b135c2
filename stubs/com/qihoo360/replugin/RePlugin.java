package com.qihoo360.replugin;

import com.qihoo360.replugin.model.PluginInfo;

/**
 * Stand-in for Qihoo's RePlugin (outside code, not served; a plug-in host): a plain stand-in with
 * no plug-in installed, which installs none.
 */
public class RePlugin {

    /** The installed plug-in of that name: none here. */
    public static PluginInfo getPluginInfo(String name) {
        return null;
    }

    /** Installs the plug-in APK at path and returns its info, or null on failure: always null here. */
    public static PluginInfo install(String path) {
        return null;
    }
}
