package io.rong.imkit.plugin;

import android.support.v4.app.Fragment;

import io.rong.imkit.RongExtension;

/** Stand-in for RongCloud IMKit's input-bar plugin (outside code, not served). */
public interface IPluginModule {
    void onClick(Fragment currentFragment, RongExtension extension);
}
