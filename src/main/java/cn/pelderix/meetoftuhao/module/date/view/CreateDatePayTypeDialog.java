/*
 * A bottom-anchored, full-width dialog that offers three payment choices as text views. Each tap
 * passes the tapped label and a fixed code to the listener: the aa view gives 2, me gives 0 and
 * you gives 1. The dialog does not dismiss itself, and the listener must be set with
 * setTypeClickListener before any tap.
 */
package cn.pelderix.meetoftuhao.module.date.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;

/**
 * 支付类型dialog
 */
public class CreateDatePayTypeDialog extends Dialog implements View.OnClickListener {

    private LayoutInflater mInflater;
    public onIssueDailogTypeClickListener typeClickListener;
    private View view;
    private Window window = null;
    private TextView aaTx, meTx, youTx;

    public interface onIssueDailogTypeClickListener {
        void onDailogType(String string, int result);
    }

    public CreateDatePayTypeDialog(Context context, int themeResId) {
        super(context, themeResId);
        mInflater = LayoutInflater.from(context);
        //获取自定义Dialog布局中的控件
        view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_createdate_paytype, null);
        setContentView(view);
        //获得dialog的window窗口
        window = getWindow();
        //设置dialog在屏幕底部
        window.setGravity(Gravity.BOTTOM);
        //设置dialog宽高
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        init();

    }

    /**
     * 初始化界面控件
     */
    private void init() {
        // Lookups go through the inflated view, which the constructor has already made the content
        // view.
        aaTx = (TextView) view.findViewById(R.id.createdate_paytype_aa_tv);
        meTx = (TextView) view.findViewById(R.id.createdate_paytype_me_tv);
        youTx = (TextView) view.findViewById(R.id.createdate_paytype_you_tv);
        aaTx.setOnClickListener(this);
        meTx.setOnClickListener(this);
        youTx.setOnClickListener(this);
    }

    /**
     * 设置接口回调
     */
    public void setTypeClickListener(onIssueDailogTypeClickListener onItemClickListener) {
        this.typeClickListener = onItemClickListener;
    }

    @Override
    public void onClick(View view) {
        // Each code is fixed by view ID, not by the order of the views on screen.
        switch (view.getId()) {
            case R.id.createdate_paytype_aa_tv:
                typeClickListener.onDailogType(aaTx.getText().toString(), 2);//回调接口
                break;
            case R.id.createdate_paytype_me_tv:
                typeClickListener.onDailogType(meTx.getText().toString(), 0);//回调接口
                break;
            case R.id.createdate_paytype_you_tv:
                typeClickListener.onDailogType(youTx.getText().toString(), 1);//回调接口
                break;
        }
    }
}
