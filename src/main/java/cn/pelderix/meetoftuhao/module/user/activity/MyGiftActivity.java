/*
 * Shows the gifts of the person in extra "personId" in one fragment container, replacing the whole
 * fragment each time the view changes. GiftFragment is shown first, with an empty PackageAdapter
 * and page list. Only when that id equals the logged-in user's id does the right button appear,
 * and it switches once to PackageFragment for the same person.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.Goods;
import cn.pelderix.meetoftuhao.module.base.view.TopDefaultView;
import cn.pelderix.meetoftuhao.module.user.adapter.PackageAdapter;
import cn.pelderix.meetoftuhao.module.user.fragment.GiftFragment;
import cn.pelderix.meetoftuhao.module.user.fragment.PackageFragment;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.base.bean.PageList;

/**
 * The gifts behind a profile's gift count (extra "personId"): GiftFragment lists what that person
 * received; on the own profile the right button 包裹 switches to PackageFragment, the gifts held.
 */
public class MyGiftActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_user_myfollows);
		// Without the extra the id is 0. Boxing it as Long lets it be compared with equals against
		// the own id below.
		final Long personId = getIntent().getLongExtra("personId", 0);
		final TopDefaultView top = new TopDefaultView(getThis(), findViewById(R.id.yh_top));
		top.initTop(R.drawable.x_yh_top_back, "礼物");
		top.leftBtn.setOnClickListener(v -> finish());
		// The received gifts come up first; each fragment gets its own new adapter and empty
		// PageList.
		show(new GiftFragment(new PackageAdapter(getThis(), new PageList<Goods>()), personId, 0));
		if (personId.equals(MyApplication.getUserId_2())) {
			top.rightBtn.setText("包裹");
			top.rightBtn.setVisibility(View.VISIBLE);
			// The button hides itself after one press, so the switch to the package list happens
			// only once, with the title changed to match.
			top.rightBtn.setOnClickListener(v -> {
				top.centerTx.setText("包裹");
				top.rightBtn.setVisibility(View.GONE);
				show(new PackageFragment(new PackageAdapter(getThis(), new PageList<Goods>()), personId, 0));
			});
		}
	}

	/**
	 * replace, not add, so the container only ever holds the latest list.
	 */
	private void show(Fragment list) {
		getSupportFragmentManager().beginTransaction().replace(R.id.choice_myfollows_rl, list).commit();
	}
}
