/*
 * Lists the users who praised one dynamic. The dynamic's id comes from the "dynamic_id" intent
 * extra. A fragment built with a DynamicPraiseAdapter over this activity's page list is placed in
 * the list container.
 */
package cn.pelderix.meetoftuhao.module.dynamic.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.dynamic.adapter.DynamicPraiseAdapter;
import cn.pelderix.meetoftuhao.module.dynamic.fragment.DynamicPraiseFragment;

import frame.base.PageListAdapter;
import frame.base.bean.PageList;

public class DynamicPraiseActivity extends BaseActivity{
	private DynamicPraiseFragment fragment;

	long dynamic_id;
	/**
	 * The same PageList instance is handed to the adapter, which receives the page data.
	 */
	PageList<User> pageList = new PageList<User>();
	
	private PageListAdapter<User> getAdapter(PageList<User> pageList){
		return 	new DynamicPraiseAdapter(getThis(), pageList);
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_dynamic_praise_main);
		((LinearLayout)findViewById(R.id.dynamic_praise_top_return_ll))
		.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// -111 marks a missing extra. finish() does not stop this method, so the fragment is still
		// created and committed with that id.
		dynamic_id = getIntent().getLongExtra("dynamic_id", -111L);
		if (dynamic_id == -111L) {
			finish();
		}
		
		fragment = new DynamicPraiseFragment(getAdapter(pageList), dynamic_id);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.dynamic_praise_listview_rl, fragment);
		ft.commit();
	}
}
