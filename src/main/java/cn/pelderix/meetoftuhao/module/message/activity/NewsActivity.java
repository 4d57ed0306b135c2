package cn.pelderix.meetoftuhao.module.message.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseWithRedActivity;
import cn.pelderix.meetoftuhao.custom.OnRefreshPointListener;
import cn.pelderix.meetoftuhao.module.base.view.BottomMainView;
import cn.pelderix.meetoftuhao.module.message.fragment.CollectFragment;
import cn.pelderix.meetoftuhao.module.pay.view.LimitMoneyPromptDialog;
import cn.pelderix.meetoftuhao.utils.Jump;
import cn.pelderix.meetoftuhao.utils.MediaManager;
import cn.pelderix.meetoftuhao.utils.MobclickAgentUtil;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Tool;

import frame.net.http.HttpResponse;
import frame.util.LogUtils;
import frame.util.PrefUtil;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.RongIMClient.ConnectionStatusListener;
import io.rong.imlib.RongIMClient.ErrorCode;
import io.rong.imlib.RongIMClient.ResultCallback;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Conversation.ConversationType;

import java.util.List;

import org.json.JSONObject;

public class NewsActivity extends BaseWithRedActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, OnRefreshPointListener {
	private NewFragPagerAdapter mFragPagerAdapter;
	private ViewPager viewPager;
	private LinearLayout mNewsTab1, mNewsTab2;
	private TextView mNewsTabTv1, mNewsTabTv2;
	private View mNewsTabView1, mNewsTabView2;
	private int conversationTotalNum;
	private RelativeLayout mComplaintsVoiceBtn;
	private Fragment mConversationFragment, mCollectFragment;
	private TextView lgnoreUnreadTv;
	private Button addNews;
	
	private boolean mIsInitialize = true;
	private PopupWindow pop;
	private View view;
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				if(RongIM.getInstance().getCurrentConnectionStatus().equals(ConnectionStatusListener.ConnectionStatus.CONNECTED)){
					List<Conversation> list=(List<Conversation>) msg.obj;
					if(resultCallBack==null){
						resultCallBack=new MyResultCallBack();
					}
					conversationTotalNum=list.size();
					for(int i=0;i<conversationTotalNum;i++){
						Conversation c=list.get(i);
						if(ConversationType.PRIVATE==c.getConversationType()){
							RongIM.getInstance().clearMessagesUnreadStatus(ConversationType.PRIVATE, c.getTargetId(), resultCallBack);
						}else if(ConversationType.SYSTEM==c.getConversationType()){
							RongIM.getInstance().clearMessagesUnreadStatus(ConversationType.SYSTEM, c.getTargetId(), resultCallBack);
						}
					}
					refreshRCPoint();
				}
				break;
			case 120:
				Integer num = (Integer) msg.obj;
				if(num == null || num <= 0){
					bottomMainView.messageNewsTx.setVisibility(View.GONE);
				}else{
					bottomMainView.messageNewsTx.setVisibility(View.VISIBLE);
				}
				break;
			}
		};
	};
	private MyResultCallBack resultCallBack;
	private void findView() {
		bottomMainView = new BottomMainView(getThis(), findViewById(R.id.yh_bottom));

		viewPager = (ViewPager) findViewById(R.id.yh_news_viewpager);

		mComplaintsVoiceBtn = (RelativeLayout) findViewById(R.id.yh_news_complaints_voice_btn);

		mNewsTab1 = (LinearLayout) findViewById(R.id.yh_news_tab1);
		mNewsTab2 = (LinearLayout) findViewById(R.id.yh_news_tab2);

		mNewsTabTv1 = (TextView) findViewById(R.id.yh_news_tab_tv1);
		mNewsTabTv2 = (TextView) findViewById(R.id.yh_news_tab_tv2);

		mNewsTabView1 = findViewById(R.id.yh_news_view1);
		mNewsTabView2 = findViewById(R.id.yh_news_view2);
		
		//全部已读
		lgnoreUnreadTv = (TextView) findViewById(R.id.yh_user_news_lgnore_unread_ll);
		lgnoreUnreadTv.setOnClickListener(this);

		mComplaintsVoiceBtn.setOnClickListener(this);
		mNewsTab1.setOnClickListener(this);
		mNewsTab2.setOnClickListener(this);
		
		mComplaintsVoiceBtn.setVisibility(MyApplication.isActualVip() ? View.VISIBLE : View.GONE);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (MyApplication.getUserId_2() == null) {
			Jump.jumpForLogin(getThis(), NewsActivity.class);
			finish();
			return;
		}
		setContentView(R.layout.yh_user_news);
		findView();
		initViewPger();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initView() {
		selectNavSelection(0);
	}

	private void initViewPger() {
		initView();
		viewPager.setOffscreenPageLimit(1);
		mFragPagerAdapter = new NewFragPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(mFragPagerAdapter);
		viewPager.setOnPageChangeListener(this);
	}

	private void resetPoint(int arg0) {
		if(RongIM.getInstance().getCurrentConnectionStatus().equals(ConnectionStatusListener.ConnectionStatus.CONNECTED)){
			RongIM.getInstance().getTotalUnreadCount(new ResultCallback<Integer>() {
				@Override
				public void onSuccess(Integer integer) {
					handler.obtainMessage(120, integer).sendToTarget();
				}
				@Override
				public void onError(ErrorCode e) {
					handler.obtainMessage(120).sendToTarget();
				}
			});
		}else{
			handler.obtainMessage(120).sendToTarget();
		}
	}

	private void selectNavSelection(int index) {
		resetPoint(index);
	}

	// 客服投诉约会专线对话框
	private void showComplaintsDialog(String content) {
		LimitMoneyPromptDialog dialog = new LimitMoneyPromptDialog(getThis());
		dialog.setContent(content, 20);
		dialog.setConfirmText("关闭");
		dialog.show();
	}

	// 全部已读弹出窗口
	private void showPopWindows() {
		LogUtils.log("xxx", "showPopWindows");
		if (mIsInitialize) {
			mIsInitialize = false;
			view = LayoutInflater.from(this).inflate(R.layout.yh_user_news_pop, null);
			LinearLayout llIgnoreUnread = (LinearLayout) view.findViewById(R.id.yh_user_news_lgnore_unread_ll);
			llIgnoreUnread.setOnClickListener(this);
			pop = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
			pop.setBackgroundDrawable(new BitmapDrawable());
		}

		if (pop == null) {
			mIsInitialize = true;
			return;
		}

		if (pop.isShowing()) {
			pop.dismiss();
		}
	}

	// 标签切换选择
	private void tabChange(int id) {
		switch (id) {
		case R.id.yh_news_tab1:
			mNewsTabTv1.setTextColor(Color.parseColor("#333333"));
			mNewsTabTv1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.massage_icon_sayhi_pre, 0, 0, 0);
			mNewsTabView1.setVisibility(View.VISIBLE);
			
			mNewsTabTv2.setTextColor(Color.parseColor("#B8B8B8"));
			mNewsTabTv2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.massage_icon_collect_nor, 0, 0, 0);
			mNewsTabView2.setVisibility(View.GONE);
			mComplaintsVoiceBtn.setVisibility(MyApplication.isActualVip() ? View.VISIBLE : View.GONE);
			
			break;
		case R.id.yh_news_tab2:
			mNewsTabTv1.setTextColor(Color.parseColor("#B8B8B8"));
			mNewsTabTv1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.massage_icon_sayhi_nor, 0, 0, 0);
			mNewsTabView1.setVisibility(View.GONE);
			
			mNewsTabTv2.setTextColor(Color.parseColor("#333333"));
			mNewsTabTv2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.massage_icon_collect_pre, 0, 0, 0);
			mNewsTabView2.setVisibility(View.VISIBLE);
			mComplaintsVoiceBtn.setVisibility(View.GONE);
			break;
		}
	}

	private class NewFragPagerAdapter extends FragmentPagerAdapter {
		public NewFragPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			switch (position) {
			case 0:
				if(mConversationFragment == null){
					ConversationListFragment listFragment = new ConversationListFragment();
					Uri uri = Uri.parse("rong://" +getApplicationInfo().packageName).buildUpon()
							.appendPath("conversationlist")
							.appendQueryParameter(ConversationType.PRIVATE.getName(), "false")//会话列表界面，设置私聊会话是否聚合显示
							.appendQueryParameter(ConversationType.GROUP.getName(), "true")//会话列表界面，设置群组会话是否聚合显示
							.appendQueryParameter(ConversationType.DISCUSSION.getName(), "false")//会话列表界面，设置讨论组会话是否聚合显示
							.appendQueryParameter(ConversationType.APP_PUBLIC_SERVICE.getName(), "false")//会话列表界面，设置公共服务号是否聚合显示
							.appendQueryParameter(ConversationType.PUBLIC_SERVICE.getName(), "false")//会话列表界面，设置公共服务号是否聚合显示
							.appendQueryParameter(ConversationType.SYSTEM.getName(), "true")//会话列表界面，设置系统会话是否聚合显示
							.appendQueryParameter(ConversationType.CUSTOMER_SERVICE.getName(), "false")//会话列表界面，设置客服会话是否聚合显示
							.build();
					listFragment.setUri(uri);
					fragment = listFragment;
					mConversationFragment = fragment;
				}else{
					fragment = mConversationFragment;
				}
				break;
			case 1:
				if (mCollectFragment == null) {
					mCollectFragment = CollectFragment.newInstance(1);
				}
				fragment = mCollectFragment;
				break;
			}
			return fragment;
		}
	}

	@Override
	public boolean doback(int keyCode, KeyEvent event) {
		closeApp();
		return true;}

	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.yh_user_news_lgnore_unread_ll:
			if(RongIM.getInstance().getCurrentConnectionStatus().equals(ConnectionStatusListener.ConnectionStatus.CONNECTED)){
				RongIM.getInstance().getConversationList(new ResultCallback<List<Conversation>>() {
					@Override
					public void onError(ErrorCode errorCode) {}
					@Override
					public void onSuccess(List<Conversation> list) {
						if(list!=null&&list.size()>0)
							handler.obtainMessage(100, list).sendToTarget();
					}
				});
			}
			break;
		case R.id.yh_news_tab1:
			viewPager.setCurrentItem(0);
			tabChange(v.getId());
			break;
		case R.id.yh_news_tab2:
			viewPager.setCurrentItem(1);
			tabChange(v.getId());
			break;
		case R.id.yh_news_complaints_voice_btn:
			showComplaintsDialog("客服投诉电话:\n4000000000");
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}
	@Override
	public void onPageSelected(int position) {
		LogUtils.log("xxx", "onPageSelected");
		switch (position) {
		case 0:
			MobclickAgentUtil.onEventChatEnterSubMessage();
			selectNavSelection(0);
			tabChange(R.id.yh_news_tab1);
			break;
		case 1:
			tabChange(R.id.yh_news_tab2);
			break;
		}
	}

	protected void onPause() {
		super.onPause();
		MediaManager.release();
	}

	protected void onResume() {
		if(!RongIM.getInstance().getCurrentConnectionStatus().equals(ConnectionStatusListener.ConnectionStatus.CONNECTED)){
			MyApplication.concet();
		}
		super.onResume();
		bottomMainView.checkBtn(bottomMainView.btn2);
		reNews();
		mComplaintsVoiceBtn.setVisibility(MyApplication.isActualVip() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void reNews() {
		if(viewPager != null){
			resetPoint(viewPager.getCurrentItem());
		}
	}
	@Override
	public void refresh(int pos) {
		resetPoint(pos);
	}

	@Override
	public void refreshDataConfig() {
	}
	
	class MyResultCallBack extends ResultCallback<Boolean>{
		@Override
		public void onError(ErrorCode errorCode) {
			
		}
		@Override
		public void onSuccess(Boolean b) {
			
		}
	}
	
	protected void refreshRCPoint() {
		reRedPointNews();
	}
	
	@Override
	public void successHC(HttpResponse res, int state) {
		JSONObject jo = res.getJson();
		int ret = jo.optInt("ret");
		switch (state) {
		case 200://获取时间
			if(ret == 0){
				String time1 = jo.optString("time1");//服务器时间
				String time2 = PrefUtil.getString("jm_now_time_message");
				boolean sameDay = Tool.isSameDay(Tool.timeStrToDate(time2, "yyyy-MM-dd HH:mm:ss"), Tool.timeStrToDate(time1, "yyyy-MM-dd HH:mm:ss"));
				PrefUtil.putString("jm_now_time_message", time1);
			}else{
				showToast(jo.optString("msg"));
			}
			break;
		}
	}

	public String getCurProcessName(Context context) {

		int pid = android.os.Process.myPid();

		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

		for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {

			if (appProcess.pid == pid) {

				return appProcess.processName;

			}

		}
		return null;

	}
}
