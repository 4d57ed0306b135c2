package io.rong.imkit.utilities;

import android.app.AlertDialog;
import android.content.Context;

/** Stand-in for RongCloud IMKit's option list dialog (outside code, not served): a plain AlertDialog list. */
public class OptionsPopupDialog {
    public interface OnOptionsItemClickedListener {
        void onOptionsItemClicked(int which);
    }

    private final AlertDialog.Builder builder;
    private final String[] options;

    private OptionsPopupDialog(Context context, String[] options) {
        builder = new AlertDialog.Builder(context);
        this.options = options;
    }

    public static OptionsPopupDialog newInstance(Context context, String[] options) {
        return new OptionsPopupDialog(context, options);
    }

    public OptionsPopupDialog setOptionsPopupDialogListener(final OnOptionsItemClickedListener listener) {
        // Items are set only here, so showing the dialog without a listener gives an empty list,
        // unlike IMKit's dialog.
        builder.setItems(options, (dialog, which) -> listener.onOptionsItemClicked(which));
        return this;
    }

    public void show() {
        builder.show();
    }
}
