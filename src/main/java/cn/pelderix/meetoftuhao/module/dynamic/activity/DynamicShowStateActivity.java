package cn.pelderix.meetoftuhao.module.dynamic.activity;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.module.dynamic.bean.PublishStateBean;
import cn.pelderix.meetoftuhao.module.dynamic.tools.DynamicPublishManager;

/**
 * A screen with the upload strip (dynamic_state_ll in its layout): a row per post that
 * DynamicPublishManager is uploading or failed to upload; a failed one offers "重新上传", which
 * opens the publish page on it, and "删除". When a post is published, refreshData runs.
 */
public class DynamicShowStateActivity extends BaseActivity implements DynamicPublishManager.StateListener {

	private LinearLayout stateLl;

	protected void initStateView() {
		stateLl = (LinearLayout) findViewById(R.id.dynamic_state_ll);
		DynamicPublishManager.listeners.add(this);
		showState();
	}

	protected void hidenStateView() {
		if (stateLl != null) stateLl.setVisibility(View.GONE);
	}

	/** Runs when a post has been published. */
	protected void refreshData() {
	}

	@Override
	public void onPublishState(PublishStateBean bean) {
		showState();
		if (bean.getState() == DynamicPublishManager.DONE) refreshData();
	}

	private void showState() {
		stateLl.removeAllViews();
		stateLl.setVisibility(DynamicPublishManager.list.isEmpty() ? View.GONE : View.VISIBLE);
		for (int i = 0; i < DynamicPublishManager.list.size(); i++) {
			final PublishStateBean bean = DynamicPublishManager.list.get(i);
			final int position = i;
			LinearLayout row = new LinearLayout(this);
			row.setGravity(Gravity.CENTER_VERTICAL);
			boolean failed = bean.getState() == DynamicPublishManager.FAILED;
			text(row, failed ? "动态上传失败" : "动态上传中 " + DynamicPublishManager.progress(bean), 1);
			if (failed) {
				text(row, "重新上传", 0).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						jump(PublishDynamicActivity.class, "PublishDynamic", "DynamicUploadState", "mposition", position);
					}
				});
				text(row, "删除", 0).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DynamicPublishManager.list.remove(bean);
						showState();
					}
				});
			}
			stateLl.addView(row);
		}
	}

	/** A label in the row; weight 1 takes the row's free width. */
	private TextView text(LinearLayout row, String s, int weight) {
		TextView tv = new TextView(this);
		tv.setText(s);
		tv.setTextColor(Color.parseColor("#333333"));
		int pad = (int) (10 * getResources().getDisplayMetrics().density);
		tv.setPadding(pad, pad, pad, pad);
		row.addView(tv, new LinearLayout.LayoutParams(weight > 0 ? 0 : LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, weight));
		return tv;
	}

	@Override
	protected void onDestroy() {
		DynamicPublishManager.listeners.remove(this);
		super.onDestroy();
	}
}
