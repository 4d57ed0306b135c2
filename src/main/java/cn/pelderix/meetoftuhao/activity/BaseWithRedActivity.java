package cn.pelderix.meetoftuhao.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;

import cn.pelderix.meetoftuhao.custom.OnRefreshPointListener;
import cn.pelderix.meetoftuhao.module.base.view.BottomMainView;
import cn.pelderix.meetoftuhao.module.base.view.PhoneBoundGuidePromptDialog;

import frame.util.PrefUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

/**
 * Base of the tab screens (Nearby, DateList, News, Mine): the bottom tab bar, which the screen
 * binds, with the unread-message badge on its Messages tab, refreshed on every resume; and the
 * phone-binding prompt asked for by the broadcast "showPhoneBoundGuideDialog" (extras
 * bind_phone_content, bind_guide) while the screen is in front, closed on resume once a phone is bound
 * ("bound_phone_number", which PhoneBoundActivity stores). NewsService tells the screen in
 * front of new things and of a new data config.
 */
public abstract class BaseWithRedActivity extends BaseActivity implements OnRefreshPointListener {

	protected BottomMainView bottomMainView;
	/** When the tab screen last started the plug-in's automatic login. */
	protected long startPluginAutoLoginTime;
	private PhoneBoundGuidePromptDialog boundGuideDialog;

	private final BroadcastReceiver boundGuideReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (!PhoneBoundGuidePromptDialog.isShow && !isFinishing()) {
				boundGuideDialog = new PhoneBoundGuidePromptDialog(BaseWithRedActivity.this, intent.getStringExtra("bind_phone_content"),
						intent.getIntExtra("bind_guide", 0));
				boundGuideDialog.show();
			}
		}
	};

	/** Refreshes what the screen shows of new things (called on resume by the screens). */
	public abstract void reNews();

	/** Applies a new data config to the screen. */
	public void refreshDataConfig() {
	}

	public void refresh(int pos) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		registerReceiver(boundGuideReceiver, new IntentFilter("showPhoneBoundGuideDialog"));
		if (boundGuideDialog != null && boundGuideDialog.isShowing() && !TextUtils.isEmpty(PrefUtil.getString("bound_phone_number"))) {
			boundGuideDialog.dismiss();
		}
		reRedPointNews();
	}

	@Override
	protected void onPause() {
		unregisterReceiver(boundGuideReceiver);
		super.onPause();
	}

	/** Shows the number of unread chat messages on the Messages tab, or hides it at none. */
	protected void reRedPointNews() {
		if (bottomMainView == null) return;
		RongIM.getInstance().getTotalUnreadCount(new RongIMClient.ResultCallback<Integer>() {
			@Override
			public void onSuccess(final Integer n) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						bottomMainView.messageNewsTx.setVisibility(n != null && n > 0 ? View.VISIBLE : View.GONE);
						if (n != null) bottomMainView.messageNewsTx.setText(n > 99 ? "99+" : String.valueOf(n));
					}
				});
			}

			@Override
			public void onError(RongIMClient.ErrorCode e) {
			}
		});
	}
}
