/*
 * Searches for users by text after making sure someone is logged in. Without a logged-in user,
 * onCreate hands off to the login flow and finishes before any view is bound. Tapping the search
 * bar swaps it for an input page and raises the keyboard. Confirming non-empty text builds a fresh
 * PageList, a NearbyListAdapter over it and a new SearchFragment. The fragment gets the text and
 * the fixed sex/time filters, and it replaces whatever sits in the results container. Cancel
 * clears the text, and return closes the screen.
 */
package cn.pelderix.meetoftuhao.module.find.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.find.fragment.SearchFragment;
import cn.pelderix.meetoftuhao.module.freshfeel.adapter.NearbyListAdapter;
import cn.pelderix.meetoftuhao.utils.Jump;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.base.bean.PageList;
import frame.base.PageListAdapter;

/**
 * 搜索用户
 */
public class SearchActivity extends BaseActivity{
	private RelativeLayout searchRl,listview_rl;
	private LinearLayout returnLy,searchLy,searchpageLy,confirmLy,cancelLy;
	private EditText searchpageEt;
	
	private SearchFragment fragment;
	private String nameidString;
	private InputMethodManager imm;
	
	
	//搜索条件
	private  int sex = 2;
	private  int time = 0;
	/**
	 * Replaced on each confirm so a new search starts with an empty list instead of the previous
	 * results.
	 */
	PageList<User> pageList= new PageList<User>();

	
	/**
	 * Must run after setContentView. onCreate skips it entirely when no user is logged in.
	 */
	private void find(){
		searchLy=(LinearLayout) findViewById(R.id.find_search_search_ly);
		searchLy.setOnClickListener(listener);
		confirmLy=(LinearLayout) findViewById(R.id.find_search_searchpage_confirm_ly);
		confirmLy.setOnClickListener(listener);
		searchpageEt=(EditText) findViewById(R.id.find_search_searchpage_et);
		searchpageLy=(LinearLayout) findViewById(R.id.find_search_searchpage_ly);
		searchRl=(RelativeLayout) findViewById(R.id.find_search_rl);
		cancelLy=(LinearLayout) findViewById(R.id.find_search_searchpage_cancel_ly);
		cancelLy.setOnClickListener(listener);
		listview_rl=(RelativeLayout) findViewById(R.id.find_search_listview_rl);
		
		returnLy=(LinearLayout) findViewById(R.id.find_search_return_ll);
		returnLy.setOnClickListener(listener);
	}
	
	
	View.OnClickListener listener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.find_search_return_ll:
				finish();
				break;
			case R.id.find_search_search_ly:
				 // Hides the search bar, shows the input page and focuses the field.
				 // toggleSoftInput then flips the keyboard, which shows it when it was hidden.
				 searchRl.setVisibility(View.GONE);
			     searchpageLy.setVisibility(View.VISIBLE);
			     searchpageEt.setFocusable(true);
			     searchpageEt.setFocusableInTouchMode(true);
		         searchpageEt.requestFocus();
		         imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		      	 imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				break;
			case R.id.find_search_searchpage_confirm_ly:
				nameidString = searchpageEt.getText().toString();
				
				// Only an exactly empty string triggers the hint. The text is not trimmed, so "  "
				// is sent as a search.
				if(nameidString.equals("")){
					hint();
				}else{
					// 显示搜索结果
					listview_rl.setVisibility(View.VISIBLE);
					pageList= new PageList<User>();
					// Each confirm creates a new fragment, and replace removes the previous one
					// from the results container, so only the latest search is shown.
					fragment = new SearchFragment(getAdapter(pageList), sex,time, nameidString,mOnSearchListener);
					FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
					ft.replace(R.id.find_search_listview_rl, fragment);
					ft.commit();
				
					// Any failure while hiding the keyboard is swallowed, so the search that was
					// just committed still proceeds.
					try {
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(searchpageEt.getWindowToken(), 0);
					} catch (Exception e) { }
				}
				
				break;
			case R.id.find_search_searchpage_cancel_ly:
				// Clears only the text; the input page stays visible and the current results stay
				// in place.
				searchpageEt.setText("");
				break;

			default:
				break;
			}
		}
	};
	
	
	/**
	 * A new adapter is built per search over the given list, which the fragment fills.
	 */
	private PageListAdapter<User> getAdapter(PageList<User> pagelist) {
		return new NearbyListAdapter(getThis(), pagelist);
	}
	
	/**
	 * Callbacks SearchFragment invokes when a search ends. Both are empty, so ending a search
	 * changes nothing on this screen beyond the fragment itself.
	 */
	private SearchFragment.OnSearchEndListener mOnSearchListener = new SearchFragment.OnSearchEndListener() {

		@Override
		public void haveData() {

		}

		@Override
		public void noData() {

		}
	};
	

	private void hint() {
		Toast.makeText(this, "请输入要搜索内容！", Toast.LENGTH_LONG).show();
	}
	 


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The check runs before setContentView. With no user, the login jump is given
		// SearchActivity.class, this instance finishes, and return skips find() so no views are
		// bound.
		if(MyApplication.user == null){
			Jump.jumpForLogin(getThis(), SearchActivity.class);
			finish();
			return;
		}
		
		setContentView(R.layout.yh_find_search);
		find();
	}

}
