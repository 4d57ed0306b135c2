package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;

import io.rong.imkit.emoticon.IEmoticonTab;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for RongCloud IMKit's extension registry (outside code, not served): one module whose
 * emoticon tab is a grid of Unicode emoji; a tap types the emoji into the focused input.
 */
public class RongExtensionManager {
    private static final RongExtensionManager INSTANCE = new RongExtensionManager();
    private final List<IExtensionModule> modules;

    private RongExtensionManager() {
        final IEmoticonTab emoji = RongExtensionManager::emojiGrid;
        // The module list is fixed at this one emoji module. IMKit's manager also lets modules be
        // registered and unregistered, which this stub cannot do.
        modules = Collections.<IExtensionModule>singletonList(() -> Collections.singletonList(emoji));
    }

    public static RongExtensionManager getInstance() {
        return INSTANCE;
    }

    public List<IExtensionModule> getExtensionModules() {
        return modules;
    }

    private static View emojiGrid(final Context context) {
        final String[] emoji = new String[40];
        for (int i = 0; i < emoji.length; i++) {
            emoji[i] = new String(Character.toChars(0x1F600 + i));
        }
        GridView grid = new GridView(context);
        grid.setNumColumns(8);
        grid.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, emoji));
        grid.setOnItemClickListener((parent, view, position, id) -> {
            View focus = context instanceof Activity ? ((Activity) context).getCurrentFocus() : null;
            if (focus instanceof EditText) {
                EditText et = (EditText) focus;
                et.getText().replace(Math.max(et.getSelectionStart(), 0), Math.max(et.getSelectionEnd(), 0), emoji[position]);
            }
        });
        return grid;
    }
}
