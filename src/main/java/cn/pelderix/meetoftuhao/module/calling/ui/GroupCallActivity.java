/*
 * Shows the anchors last stored by the group-call lookup and closes after a tap that starts a call
 * to that anchor. The list is taken once at creation, so later lookups do not change an open
 * screen. The manager's group-call flag is cleared when the screen is destroyed.
 */
package cn.pelderix.meetoftuhao.module.calling.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.module.calling.model.GroupCallModel;
import cn.pelderix.meetoftuhao.module.calling.view.HallFragment;
import cn.pelderix.meetoftuhao.utils.BaseManager;

/**
 * 群呼：列出正在群呼的主播（GroupCallModel 取到的），点主播接通视频，或关闭。
 */
public class GroupCallActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private HallFragment.AnchorAdapter adapter;

	public static void jump2Me(Context context) {
		Intent intent = new Intent(context, GroupCallActivity.class);
		// Starting an activity from a context that is not an activity needs a new task.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_calling_group_call);
		ListView lv = (ListView) findViewById(R.id.yh_calling_group_lv);
		lv.setAdapter(adapter = new HallFragment.AnchorAdapter(this));
		adapter.setList(GroupCallModel.anchors);
		lv.setOnItemClickListener(this);
		findViewById(R.id.yh_calling_group_close_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// call does nothing for non-members or without the plug-in, yet the screen still closes.
		HallFragment.call(this, adapter.getItem(position));
		finish();
	}

	@Override
	protected void onDestroy() {
		// Clears the flag however the screen goes away: a tap, the close button or back.
		BaseManager.getInstance().setShowGroupCallAty(false);
		super.onDestroy();
	}
}
