package cn.pelderix.meetoftuhao.module.user.activity;

import android.os.Bundle;

import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.module.date.activity.DateListActivity;
import cn.pelderix.meetoftuhao.module.freshfeel.activity.NearbyActivity;
import cn.pelderix.meetoftuhao.module.message.activity.NewsActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;

/**
 * Enters the app after a login: opens the first tab the data config picks (Nearby when
 * same_city_sw is 1, DateList when same_city_sw is 2 and same_date_sw 1, else News) and closes.
 */
public class LoginEnterActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (MyApplication.dataConfig != null && MyApplication.dataConfig.getSame_city_sw() == 1) {
			jumpClearTop(NearbyActivity.class);
		} else if (MyApplication.dataConfig != null && MyApplication.dataConfig.getSame_city_sw() == 2
				&& MyApplication.dataConfig.getSame_date_sw() == 1) {
			jumpClearTop(DateListActivity.class);
		} else {
			jumpClearTop(NewsActivity.class);
		}
		finish();
	}
}
