package cn.pelderix.meetoftuhao.module.find.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;

/**
 * The sign-in reward: coins (cionImg, addedTx in added_ll) or a gift (goodsImg, nameTx), and a
 * tip; the callers fill the views. "知道了" closes it.
 */
public class SignDialog extends Dialog {

	public View added_ll;
	public TextView nameTx, addedTx, tipsTv;
	public ImageView cionImg, goodsImg;

	public SignDialog(int theme, Context context) {
		super(context, theme);
		setContentView(R.layout.yh_sign_dialog);
		added_ll = findViewById(R.id.sign_dialog_added_ll);
		nameTx = (TextView) findViewById(R.id.sign_dialog_name_tx);
		addedTx = (TextView) findViewById(R.id.sign_dialog_added_tx);
		tipsTv = (TextView) findViewById(R.id.sign_dialog_tips_tv);
		cionImg = (ImageView) findViewById(R.id.sign_dialog_cion_img);
		goodsImg = (ImageView) findViewById(R.id.sign_dialog_goods_img);
		findViewById(R.id.sign_dialog_ok_tx).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
