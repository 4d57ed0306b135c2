/*
 * Forwards a dialog button click to a NearbyActivity together with a value fixed at construction:
 * onClick casts the object to NearbyActivity and the value to String, then passes both along with
 * the dialog and button.
 */
package cn.pelderix.meetoftuhao.module.freshfeel.activity;

import android.content.DialogInterface;

final class NearbyDialogClickWithArg implements DialogInterface.OnClickListener {

    private final Object activity;
    private final Object arg;

    public NearbyDialogClickWithArg(Object activity, Object arg) {
        this.activity = activity;
        this.arg = arg;
    }

    @Override
    public final void onClick(DialogInterface dialog, int witch) {
        ((NearbyActivity) activity)._lambda$_cn_pelderix_meetoftuhao_module_freshfeel_activity_NearbyActivity_56689((String) arg, dialog, witch);
    }
}
