/*
 * Shows a modal prompt about a free-messaging limit. It is full width, cannot be cancelled by
 * touching outside it, and its confirm button dismisses it. The text is supplied by setContent.
 */
package cn.pelderix.meetoftuhao.module.base.view;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;

public class FreeLimitPromptDialog extends Dialog implements View.OnClickListener {

    private TextView contentTv;
    private Button confirmBtn;

    public FreeLimitPromptDialog(Context context) {
        super(context, R.style.Dialog);
        setContentView(R.layout.yh_free_limit_prompt_dialog);
        Window window = getWindow();
        // -1 and -2 are the values of MATCH_PARENT and WRAP_CONTENT, so the width fills the window
        // and the height wraps the content.
        window.setLayout(-1, -2);
        this.setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        contentTv = (TextView) this.findViewById(R.id.prompt_dialog_content_tv);
        confirmBtn = (Button) this.findViewById(R.id.prompt_dialog_confirm_btn);
        confirmBtn.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.prompt_dialog_confirm_btn:
                this.dismiss();
                break;
        }
    }

    /**
     * Builds HTML in which the font tags colour the two count phrases red and br splits the text
     * into lines. toCount appears twice and sendCount once, so (3, 5) shows 3 in two places and 5
     * in one.
     */
    public void setContent(int toCount, int sendCount){
        String contentHtml = "您可以<font color =\"#FF0000\">免费向" + toCount + "位女生</font>发送消息，<br>" +
                "<font color =\"#FF0000\">每人可发送" + sendCount + "次</font>。请选择最心仪的<br>"+toCount+"位女生开始聊天吧";
        contentTv.setText(Html.fromHtml(contentHtml));
    }
}
