/*
 * Shows a prompt from yh_date_prompt_dialog with two public buttons. The confirm button only
 * forwards to the listener and does not dismiss the dialog, so the listener has to close it when
 * done.
 */
package cn.pelderix.meetoftuhao.module.date.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;

/**
 * 确认提示框：提示文字、取消按钮（默认关闭弹窗，调用方可另设）和确认按钮（回调监听）
 */
public class DatePromptDialog extends Dialog {

    public Button cancelBtn, confirmBtn;
    private final TextView promptTx;
    private onConfirmClickListener listener;

    public interface onConfirmClickListener {
        void onClickListener();
    }

    public DatePromptDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.yh_date_prompt_dialog);
        promptTx = (TextView) findViewById(R.id.date_prompt_dialog_tx);
        cancelBtn = (Button) findViewById(R.id.date_prompt_dialog_cancel_btn);
        confirmBtn = (Button) findViewById(R.id.date_prompt_dialog_confirm_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Default cancel behaviour; a caller replaces it by setting its own listener on
                // the public cancelBtn.
                dismiss();
            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, confirm does nothing and the dialog stays open.
                if (listener != null) listener.onClickListener();
            }
        });
    }

    public void setPromptTx(String text) {
        promptTx.setText(text);
    }

    public void setConfirmClickListener(onConfirmClickListener listener) {
        this.listener = listener;
    }
}
