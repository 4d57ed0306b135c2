/*
 * Puts the video hall into the content frame above the bottom tab bar. The tab bar's placeholder
 * button is marked on each resume, and back closes the app.
 */
package cn.pelderix.meetoftuhao.module.calling.ui;

import android.os.Bundle;
import android.view.KeyEvent;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.module.base.view.BottomMainView;
import cn.pelderix.meetoftuhao.module.calling.view.HallFragment;

/**
 * 视频标签：视频大厅（HallFragment）和底部标签栏。
 */
public class VideoMainActivity extends BaseActivity {

	private BottomMainView bottomMainView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_calling_main);
		bottomMainView = new BottomMainView(getThis(), findViewById(R.id.yh_bottom));
		getSupportFragmentManager().beginTransaction().replace(R.id.yh_calling_main_fl, new HallFragment()).commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the placeholder button is marked again each time this screen
		// comes back to the front.
		bottomMainView.checkBtn(bottomMainView.placeholderBtn);
	}

	@Override
	public boolean doback(int keyCode, KeyEvent event) {
		closeApp();
		return true;
	}
}
