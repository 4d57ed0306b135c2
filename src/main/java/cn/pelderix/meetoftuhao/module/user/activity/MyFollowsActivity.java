/*
 * Shows two tabs, people the signed-in user follows and people who follow them, as two fragments
 * in a ViewPager. The radio buttons and the pager keep each other in step. Both list adapters post
 * follow actions to one Handler with codes 226, 227 or 228 and the User as the object. The handler
 * keeps that User in the user field, shows a progress dialog and sends the request under code 122,
 * 123 or 124. successHC then updates that user, the follow count in MyApplication.user and the
 * adapters; a second action started before the first answers replaces the user field.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.module.user.adapter.FollowsListAdapter;
import cn.pelderix.meetoftuhao.module.user.fragment.FansListFragment;
import cn.pelderix.meetoftuhao.module.user.fragment.FollowsListFragment;
import cn.pelderix.meetoftuhao.utils.Jump;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.net.http.HttpResponse;
import frame.base.bean.PageList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyFollowsActivity extends BaseActivity{
	private RadioButton myFollowsBtn,myFansBtn;
	private FragmentPagerAdapter mAdapter;
	private ViewPager mViewPager;
	private List<Fragment> mFragments;
	/**
	 * Empty page lists handed to the adapters; successHC later edits the follows list through
	 * followsAdapter.pageList.
	 */
	private PageList<User> followsList,fansList;
	private FollowsListAdapter followsAdapter,fansAdapter;
	private FollowsListFragment followsFrag;
	private FansListFragment fansFrag;
	private LinearLayout backLy;
	private User user;
	
	/**
	 * Does not call the superclass, so no fragment or view state goes into the bundle, and
	 * onCreate builds the fragments afresh.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		
	}
	/**
	 * The page tags are derived from the user id, for example id 42 gives "myFollows_follows_42"
	 * and "myFollows_fans_42", and each tag goes to both the adapter and the fragment. Insertion
	 * order fixes the pager index: 0 is follows and 1 is fans, as mOnClick and mOnPageChange
	 * assume.
	 */
	private void initFrag(){
		// The id is unboxed here; onCreate has already returned when it is null, which would
		// otherwise throw a NullPointerException.
		long userId=MyApplication.getUserId_2();
		String followsPageTag="myFollows_follows_"+userId;
		String fansPageTag="myFollows_fans_"+userId;
		mFragments=new ArrayList<Fragment>();//fragment集合
		followsList=new PageList<User>();
		fansList=new PageList<User>();
		followsAdapter=new FollowsListAdapter(getThis(), followsList,handler,followsPageTag);
		fansAdapter=new FollowsListAdapter(getThis(), fansList,handler,fansPageTag);
		followsFrag=new FollowsListFragment(followsAdapter,userId,followsPageTag);//我的关注
		fansFrag = new FansListFragment(fansAdapter,userId,fansPageTag);//我的粉丝
		mFragments.add(followsFrag);
		mFragments.add(fansFrag);//集合中添加fragment
	}
	private void initView(){
		backLy = (LinearLayout) findViewById(R.id.follows_back_ly);
		myFollowsBtn = (RadioButton) findViewById(R.id.follows_myfollows_btn);
		myFansBtn = (RadioButton) findViewById(R.id.follows_myfans_btn);
		mViewPager = (ViewPager) findViewById(R.id.follows_viewpager);
		
		myFollowsBtn.setText("我的关注");
		myFansBtn.setText("我的粉丝");
		
		backLy.setOnClickListener(mOnClick);
		myFollowsBtn.setOnClickListener(mOnClick);
		myFansBtn.setOnClickListener(mOnClick);
	}
	@Override
	public void successHC(HttpResponse response, int requestCode) {
		switch (requestCode) {
		// Unfollow removes the user from the follows list only, matched by User.equals, and lowers
		// the shared follow count by one. It then calls followsFrag.showNUll on the shorter list.
		case 122:// 取消关注 回调
			dismissDialog();
			JSONObject json=response.getJson();
			if(json.optInt("ret")==0){
				MyApplication.user.setFollowsNo(MyApplication.user.getFollowsNo()-1);
				followsAdapter.pageList.remove(user);
				followsAdapter.notifyDataSetChanged();
				
				followsFrag.showNUll();
			}else{
				// On failure the server's msg text is shown and nothing local changes.
				showToast(response.getString("msg"));
			}
			break;
		// The status and the follow count change here, and both adapters are refreshed because the
		// same user can appear in both lists.
		case 123:// 关注 回调
			dismissDialog();
			JSONObject json1=response.getJson();
			if(json1.optInt("ret")==0){
				int followStatus=response.getJson().optInt("follow_status");
				user.setFollowStatus(followStatus);
				MyApplication.user.setFollowsNo(MyApplication.user.getFollowsNo()+1);
				followsAdapter.notifyDataSetChanged();
				fansAdapter.notifyDataSetChanged();
				
			}else{
				showToast(response.getString("msg"));
			}
			break;
		// Cancelling a friend keeps the user in both lists. It stores the follow_status from the
		// response and lowers the shared follow count.
		case 124: // 取消好友
			dismissDialog();
			JSONObject json2=response.getJson();
			if(json2.optInt("ret")==0){
				int followStatus1=response.getJson().optInt("follow_status");
				user.setFollowStatus(followStatus1);
				MyApplication.user.setFollowsNo(MyApplication.user.getFollowsNo()-1);
				followsAdapter.notifyDataSetChanged();
				fansAdapter.notifyDataSetChanged();
				
			}else{
				showToast(response.getString("msg"));
			}
			break;
		}
	}
	
	/**
	 * Must run after initView and initFrag because it uses the pager, both buttons and mFragments.
	 * A missing "isFans" extra defaults to false, which opens the follows tab. The checked tab's
	 * text is 18sp and the other is 16sp.
	 */
	private void initViewPager(){
		mAdapter=new FragmentPagerAdapter(getSupportFragmentManager()){
			@Override
			public int getCount() {
				return mFragments.size();
			}
			@Override
			public Fragment getItem(int position) {
				return mFragments.get(position);
			}
		};
		mViewPager.setAdapter(mAdapter);//viewpager适配器
		mViewPager.setOnPageChangeListener(mOnPageChange);
		Boolean isFans = getIntent().getBooleanExtra("isFans",false);
		if(isFans){
			myFansBtn.setChecked(true);
			myFollowsBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			myFansBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			mViewPager.setCurrentItem(1);
		}else{
			myFollowsBtn.setChecked(true);
			myFollowsBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			myFansBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			mViewPager.setCurrentItem(0);
		}
		
	}

	/**
	 * A tap only moves the pager. The checked state and text sizes are then set by mOnPageChange.
	 */
	private View.OnClickListener mOnClick = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.follows_back_ly:
				finish();
				break;
			case R.id.follows_myfollows_btn:
				mViewPager.setCurrentItem(0);
				break;
			case R.id.follows_myfans_btn:
				mViewPager.setCurrentItem(1);
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// With no user id the visitor goes to login, and this screen finishes before any view is
		// built.
		if(MyApplication.getUserId_2()==null){
			Jump.jumpForLogin(getThis(), MyFollowsActivity.class);
			finish();
			return ;
		}
		
		setContentView(R.layout.yh_user_follows);
		// The order matters: views first, then fragments, then the pager that needs both.
		initView();
		initFrag();
		initViewPager();
	};
	private ViewPager.OnPageChangeListener mOnPageChange =new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int arg0) {
			switch (arg0) {
			case 0:
				myFollowsBtn.setChecked(true);
				myFollowsBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
				myFansBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				break;
			case 1:
				myFansBtn.setChecked(true);
				myFollowsBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				myFansBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
				break;
			}
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};

	/**
	 * Created as a field while the activity is built on the main thread, so messages are handled
	 * there. msg.obj must be a User. Code 228 sends the same cancel request as 226 but under 124,
	 * so the reply updates that user's status instead of removing it.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 226://取消关注
				user = (User) msg.obj;
				showMyProgressDialog("cancelfollow");
				YhHttpInterface.cancleFollow(user.getUserId()).send(getThis(), 122,"cancelfollow");
				break;
			case 227://关注
				user = (User) msg.obj;
				showMyProgressDialog("follow");
				YhHttpInterface.follow(user.getUserId()).send(getThis(), 123,"follow");
				break;
			case 228://取消好友
				user = (User) msg.obj;
				showMyProgressDialog("follow");
				YhHttpInterface.cancleFollow(user.getUserId()).send(getThis(), 124, "friend");
				break;
			}
		};
	};
}
