package cn.pelderix.meetoftuhao.module.dynamic.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.Dynamic;
import cn.pelderix.meetoftuhao.module.dynamic.fragment.DynamicDetailFragment;

import java.util.List;

/**
 * A post's detail page: DynamicDetailFragment on the post in the "dynamic" extra (a List<Dynamic>
 * of one; "p", the caller's row, is read back by the caller itself). A greeting sent from the page
 * (message 1) makes the result RESULT_OK, on which the caller marks the author as greeted.
 */
public class DynamicDetailActivity extends BaseActivity {

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) setResult(RESULT_OK);
		}
	};

	@Override
	@SuppressWarnings("unchecked")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		List<Dynamic> list = (List<Dynamic>) getIntent().getSerializableExtra("dynamic");
		getSupportFragmentManager().beginTransaction()
				.replace(android.R.id.content, new DynamicDetailFragment(list.get(0), handler)).commit();
	}
}
