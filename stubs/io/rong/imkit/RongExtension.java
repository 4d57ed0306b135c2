package io.rong.imkit;

import android.content.Context;
import android.widget.LinearLayout;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.plugin.ImagePlugin;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for RongCloud IMKit's input bar (outside code, not served): a plain vertical layout that
 * ConversationFragment fills; its one plugin is the album (ImagePlugin).
 */
public class RongExtension extends LinearLayout {
    private final List<IPluginModule> plugins = Collections.<IPluginModule>singletonList(new ImagePlugin());

    public RongExtension(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public List<IPluginModule> getPluginModules() {
        return plugins;
    }
}
