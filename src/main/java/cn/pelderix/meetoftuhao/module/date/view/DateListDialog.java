/*
 * Shows a full-width bottom sheet from yh_date_list_dialog whose two text items both use this
 * dialog as their click handler. The caller sets the action text and the listener after
 * construction.
 */
package cn.pelderix.meetoftuhao.module.date.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;

/**
 * 底部操作弹窗：一个操作项（文字由SetcustomTx设置）和"取消"，点操作项关闭并回调
 */
public class DateListDialog extends Dialog implements View.OnClickListener {

    private final TextView customTx;
    private onDateListDialogClickListener listener;

    public interface onDateListDialogClickListener {
        void onClickListener();
    }

    public DateListDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.yh_date_list_dialog);
        getWindow().setGravity(Gravity.BOTTOM);
        // Bottom gravity with full width and content height makes it a sheet along the bottom
        // edge.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        customTx = (TextView) findViewById(R.id.date_list_dialog_custom_tx);
        customTx.setOnClickListener(this);
        findViewById(R.id.date_list_dialog_cancel_tx).setOnClickListener(this);
    }

    public void SetcustomTx(String text) {
        customTx.setText(text);
    }

    public void setListDialogClickListener(onDateListDialogClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Either item closes the dialog first; only the action item then calls back, and with no
        // listener set it just closes.
        dismiss();
        if (v == customTx && listener != null) listener.onClickListener();
    }
}
