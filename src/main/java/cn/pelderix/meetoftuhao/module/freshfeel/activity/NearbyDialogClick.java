/*
 * Forwards a dialog button click to a NearbyActivity: onClick casts the stored object and passes
 * it the dialog and the clicked button, so any other object type throws ClassCastException.
 */
package cn.pelderix.meetoftuhao.module.freshfeel.activity;

import android.content.DialogInterface;

final class NearbyDialogClick implements DialogInterface.OnClickListener {

    private final Object activity;

    public NearbyDialogClick(Object activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int witch) {
        ((NearbyActivity) activity)._lambda$_cn_pelderix_meetoftuhao_module_freshfeel_activity_NearbyActivity_57460(dialog, witch);
    }
}
