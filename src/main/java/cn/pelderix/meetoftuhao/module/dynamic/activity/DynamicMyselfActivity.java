/*
 * Shows a user's feed, whose user id is read from preferences, through a fragment. It needs a
 * logged-in user; otherwise it sends the user to login and finishes. The publish button appears
 * only when the shown id equals the logged-in user's id. The public scroll listener tracks scroll
 * direction: upward scrolling fades the button out, downward scrolling shows it again. A tap on
 * the top bar refreshes the fragment, at most once per 500 ms.
 */
package cn.pelderix.meetoftuhao.module.dynamic.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.dynamic.fragment.DynamicMyselfFragment;
import cn.pelderix.meetoftuhao.utils.DownLoadVideoProgress;
import cn.pelderix.meetoftuhao.utils.Jump;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.util.PrefUtil;

public class DynamicMyselfActivity extends DynamicShowStateActivity {
	private LinearLayout backLy;
	private LinearLayout topLy;
	private RelativeLayout publishRl;
	
	private DynamicMyselfFragment dynamicMyselfFragment;
	/**
	 * Time of the last accepted top-bar tap. It starts at 0, so the first tap always refreshes.
	 */
	private long t1;
	private FragmentTransaction ft;
	private long userId;

	View.OnClickListener mOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.yh_dynamic_myself_back_ly:
				finish();
				break;
			case R.id.yh_dynamic_myself_top_ly:
				long t2 = System.currentTimeMillis();
				// Taps closer together than 500 ms are dropped. For example, taps at 1000 and 1300
				// give one refresh.
				if (Math.abs(t2 - t1) > 500L) {
					t1 = t2;

					if (dynamicMyselfFragment != null) {
						dynamicMyselfFragment.reFresh();
					}

				}
				break;
			case R.id.yh_dynamic_publish_rl :
				// Without a login, the user is sent to login with a flag that lets the login
				// screen simply finish and come back here.
				if (MyApplication.user == null) {
					Jump.jumpForLoginToBack(getThis(),
							DynamicMyselfActivity.class,
							"goBackOnlyFinish", true);
					return;
				}
				jump(PublishDynamicActivity.class,
						"PublishDynamic","Dynamic");
				
			}		
		}

	};

	private int mListViewFirstItem = 0;
	private int mScreenY = 0;
	private boolean mIsScrollToUp = false;
	private Animation alpAnimation;
	/**
	 * isAnimShown is true while the fade runs. isForcedStop records that showBottomBar cancelled
	 * the fade, so the end callback must not hide the button.
	 */
	private boolean isAnimShown;
	private boolean isForcedStop;
	
	/**
	 * Fades from opaque to transparent over 500 ms. The button is set to GONE only when the fade
	 * ends naturally, so a show request in the middle of the fade wins.
	 */
	private void setAnim() {
		alpAnimation = new AlphaAnimation(1.0f, 0.0f);
		alpAnimation.setDuration(500);
		alpAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				isForcedStop = false;
				isAnimShown = true;
			}
			@Override
			public void onAnimationRepeat(Animation animation) {	}

			@Override
			public void onAnimationEnd(Animation animation) {
				isAnimShown = false;
				if (!isForcedStop) {
					publishRl.setVisibility(View.GONE);
				}
			}
		});
	}
	
	private void hideBottomBar() {
			publishRl.startAnimation(alpAnimation);
	}
	
	private void onScrollDirectionChanged(boolean isUp) {
		if (isUp) {
			hideBottomBar();
		} else {
			showBottomBar();
		}
	}
	/**
	 * Net count of scroll steps: +1 for upward, -1 for downward. Steps in opposite directions
	 * cancel out.
	 */
	private int movepx = 0;
	public AbsListView.OnScrollListener onMyScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			if (view.getChildCount() > 0) {
				View header = view.getChildAt(0);
				if (header == null) {
					return;
				}
				boolean scrollUp = false;
				int[] outLocation = new int[2];
				header.getLocationOnScreen(outLocation);
				// When the first visible row changes, the index gives the direction. Otherwise the
				// top child's screen Y does: a smaller Y means the content moved up. Either way
				// the baseline is updated for the next call.
				if (firstVisibleItem != mListViewFirstItem) {
					if (firstVisibleItem > mListViewFirstItem) {
						movepx++;
						scrollUp = true;
					}
					else {
						movepx--;
						scrollUp = false;
					}
					mListViewFirstItem = firstVisibleItem;
					mScreenY = outLocation[1];
				}
				else {
					if (mScreenY > outLocation[1]) {
						movepx++;
						scrollUp = true;
					}
					else if (mScreenY < outLocation[1]) {
						movepx--;
						scrollUp = false;
					}
					mScreenY = outLocation[1];
				}
				// The direction is acted on after more than two net steps. For example, three
				// upward steps give movepx 1, 2, 3, which resets it and hides the bar if the last
				// reported direction was down. The callback fires only when the direction actually
				// flips.
				if (Math.abs(movepx)>2) {
					movepx=0;
					if (mIsScrollToUp != scrollUp) {
						onScrollDirectionChanged(scrollUp);
						mIsScrollToUp = scrollUp;
					}
				}
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (MyApplication.user == null) {
			Jump.jumpForLogin(DynamicMyselfActivity.this.getThis(),
					DynamicMyselfActivity.class);
			finish();
			return;

		}
		MyApplication.dynamic = null;
		MyApplication.deDynamic = null;
		setContentView(R.layout.yh_dynamic_myself);
		// userId must be read before init(), which compares it with the logged-in user to hide the
		// publish button.
		userId = PrefUtil.getLong("DynamicMyself_userid");
		init();
		ft = getSupportFragmentManager().beginTransaction();
		dynamicMyselfFragment = new DynamicMyselfFragment(userId);
		ft.replace(R.id.yh_dynamic_myself_content_rl, dynamicMyselfFragment);
		ft.commit();
		// alpAnimation exists only from this point, so any fade started by the scroll listener
		// relies on this having run.
		setAnim();
		initStateView();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// When the activity comes back, the fragment's list is redrawn from its current data.
		if (dynamicMyselfFragment!=null &&dynamicMyselfFragment.adapter!=null) {
			dynamicMyselfFragment.adapter.notifyDataSetChanged();
		}
	}

	void init() {
		backLy = (LinearLayout) findViewById(R.id.yh_dynamic_myself_back_ly);
		topLy = (LinearLayout) findViewById(R.id.yh_dynamic_myself_top_ly);
		publishRl = (RelativeLayout)findViewById(R.id.yh_dynamic_publish_rl);
		
		backLy.setOnClickListener(mOnClick);
		topLy.setOnClickListener(mOnClick);
		publishRl.setOnClickListener(mOnClick);
		
		if (MyApplication.user.getUserId() != userId) {
			publishRl.setVisibility(View.GONE);
		}
	}

	

	private void showBottomBar() {
		// On another user's page the button is never shown by scrolling.
		if (MyApplication.user.getUserId() != userId) {
			return;
		}
		if (isAnimShown) {
			isForcedStop = true;
			publishRl.clearAnimation();
		}
		publishRl.setVisibility(View.VISIBLE);
	}

	
	/**
	 * Setting mIsScrollToUp keeps the scroll listener in step, so only a later scroll in the other
	 * direction toggles the button. This method does not check the user id.
	 */
	public void showbtn() {
		mIsScrollToUp = false;
		publishRl.setVisibility(View.VISIBLE);

	}

	public void hideBtn() {
		mIsScrollToUp = true;
		publishRl.setVisibility(View.GONE);
	}

	@Override
	protected void refreshData() {
		super.refreshData();
		// Only the logged-in user's own page is reloaded.
		if (MyApplication.user.getUserId() == userId) {
			dynamicMyselfFragment.refreshData();
		}
	}

	void closeKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(topLy.getApplicationWindowToken(), 0);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the video held by the static DownLoadVideoProgress field when the activity pauses.
		if (DownLoadVideoProgress.videoView11 != null) {
			DownLoadVideoProgress.videoView11.stop();
		}
		closeKeyboard();
	}
}
