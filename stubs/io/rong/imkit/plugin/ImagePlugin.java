package io.rong.imkit.plugin;

import android.content.Intent;
import android.support.v4.app.Fragment;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.image.PictureSelectorActivity;

/**
 * Stand-in for RongCloud IMKit's album plugin (outside code, not served): opens the picture picker
 * for the conversation fragment, whose onActivityResult sends what was picked.
 */
public class ImagePlugin implements IPluginModule {
    public static final int REQUEST_CODE = 23;

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        currentFragment.startActivityForResult(new Intent(currentFragment.getActivity(), PictureSelectorActivity.class), REQUEST_CODE);
    }
}
