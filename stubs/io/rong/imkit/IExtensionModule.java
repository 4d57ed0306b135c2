package io.rong.imkit;

import io.rong.imkit.emoticon.IEmoticonTab;

import java.util.List;

/** Stand-in for RongCloud IMKit's input-bar extension module (outside code, not served). */
public interface IExtensionModule {
    List<IEmoticonTab> getEmoticonTabs();
}
