package io.rong.imkit.utilities;

import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

/** Stand-in for RongCloud IMKit's permission helper (outside code, not served). */
public class PermissionCheckUtil {
    public static boolean requestPermissions(Fragment fragment, String[] permissions) {
        return requestPermissions(fragment, permissions, 0);
    }

    /** True when all are granted; otherwise asks for them (the answer goes to the fragment). */
    public static boolean requestPermissions(Fragment fragment, String[] permissions, int requestCode) {
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(fragment.getActivity(), p) != PackageManager.PERMISSION_GRANTED) {
                fragment.requestPermissions(permissions, requestCode);
                return false;
            }
        }
        return true;
    }
}
