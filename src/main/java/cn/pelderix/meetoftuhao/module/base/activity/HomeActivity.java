package cn.pelderix.meetoftuhao.module.base.activity;

import android.os.Bundle;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.module.base.frament.FindFragment;
import cn.pelderix.meetoftuhao.module.base.view.TopDefaultView;

/**
 * The home feed (FindFragment) on a screen of its own: the top tab bar's first tab, and where
 * login checks come back to.
 */
public class HomeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_base_home);
		TopDefaultView top = new TopDefaultView(this, findViewById(R.id.yh_top));
		top.initTop(R.drawable.x_yh_top_back, "动态");
		top.leftBtn.setOnClickListener(v -> finish());
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.home_frag_container, new FindFragment()).commit();
		}
	}
}
