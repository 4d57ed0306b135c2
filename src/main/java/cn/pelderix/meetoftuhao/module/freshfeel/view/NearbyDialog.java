/*
 * A date-card dialog whose views are public fields that the activity fills. The appointment button
 * and the card layout share one click handler. Only empty messages with a what code are sent,
 * never the data, so the receiver must know which date the card showed.
 */
package cn.pelderix.meetoftuhao.module.freshfeel.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 周边的约会卡片：NearbyActivity 填好发起人和约会内容。点"应约约会"给 handler 发 789，点卡片发 456（约会详情），
 * 两者都先关闭卡片。
 */
public class NearbyDialog extends Dialog implements View.OnClickListener {

	public Button appointment_btn;
	public SimpleDraweeView head_img;
	public TextView name_tx, age_tx, distance_tx, theme_tx, content_tx, time_tx, adress_tx;
	public ImageView vip_img, sex_img;
	public View sex_ll;
	private final Handler handler;

	/**
	 * The theme comes from the caller; handler receives the click codes.
	 */
	public NearbyDialog(Activity activity, int style, Handler handler) {
		super(activity, style);
		this.handler = handler;
		setContentView(R.layout.yh_nearby_date_dialog);
		appointment_btn = (Button) findViewById(R.id.nearby_dialog_appointment_btn);
		head_img = (SimpleDraweeView) findViewById(R.id.nearby_dialog_head_img);
		name_tx = (TextView) findViewById(R.id.nearby_dialog_name_tx);
		age_tx = (TextView) findViewById(R.id.nearby_dialog_age_tx);
		distance_tx = (TextView) findViewById(R.id.nearby_dialog_distance_tx);
		theme_tx = (TextView) findViewById(R.id.nearby_dialog_theme_tx);
		content_tx = (TextView) findViewById(R.id.nearby_dialog_content_tx);
		time_tx = (TextView) findViewById(R.id.nearby_dialog_time_tx);
		adress_tx = (TextView) findViewById(R.id.nearby_dialog_adress_tx);
		vip_img = (ImageView) findViewById(R.id.nearby_dialog_vip_img);
		sex_img = (ImageView) findViewById(R.id.nearby_dialog_sex_img);
		sex_ll = findViewById(R.id.nearby_dialog_sex_ll);
		// Registering this for both views routes both to onClick, which tells them apart by
		// comparing with appointment_btn.
		appointment_btn.setOnClickListener(this);
		findViewById(R.id.nearby_dialog_card_ll).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dismisses first so the card is gone before the handler reacts; any view other than the
		// button, here the card, sends 456.
		dismiss();
		handler.sendEmptyMessage(v == appointment_btn ? 789 : 456);
	}
}
