/*
 * Builds a bottom sheet from jm_am_detail_gifts_dialog and exposes its views as public fields. The
 * constructor only looks the views up, so callers fill in the texts, the list adapter and the
 * click handling after construction and before showing the dialog.
 */
package cn.pelderix.meetoftuhao.module.date.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.Goods;

import java.util.ArrayList;

/**
 * 约会详情"追加礼物"弹窗：礼物横向列表、余额、充值提示、取消和赠送按钮（礼物列表的adapter和按钮点击由调用方设置）
 */
public class AmDetailGiftsDialog extends Dialog {

    public TextView balanceTx, rechargeTx;
    public Button giveBtn, cancleBtn;
    public HorizontalListView listView;

    public AmDetailGiftsDialog(Context context, int themeResId, ArrayList<Goods> gifts) {
        super(context, themeResId);
        setContentView(R.layout.jm_am_detail_gifts_dialog);
        // Bottom gravity, MATCH_PARENT width and WRAP_CONTENT height make the dialog a full-width
        // sheet only as tall as its content.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        balanceTx = (TextView) findViewById(R.id.jm_gifts_balance_tx);
        rechargeTx = (TextView) findViewById(R.id.jm_gifts_recharge_tx);
        listView = (HorizontalListView) findViewById(R.id.jm_gifts_hlv);
        cancleBtn = (Button) findViewById(R.id.jm_gifts_cancle_btn);
        giveBtn = (Button) findViewById(R.id.jm_gifts_give_btn);
    }
}
