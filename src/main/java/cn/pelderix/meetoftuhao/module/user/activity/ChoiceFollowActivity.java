/*
 * Lets the logged-in user choose one followed user as a recipient, using the title and Goods
 * passed in the intent. FollowsListFragment loads the follow list into ChoiceFollowsAdapter, which
 * posts message 111 to the handler when a user is chosen. If a gift is set, a user whose worth
 * level is above the gift's level is refused. Otherwise the chosen user goes back to the caller
 * under "user" with RESULT_OK.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.Goods;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.base.view.TopDefaultView;
import cn.pelderix.meetoftuhao.module.user.adapter.ChoiceFollowsAdapter;
import cn.pelderix.meetoftuhao.module.user.fragment.FollowsListFragment;
import cn.pelderix.meetoftuhao.utils.Jump;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.net.http.HttpResponse;
import frame.base.bean.PageList;

import org.json.JSONObject;

public class ChoiceFollowActivity  extends BaseActivity{
	private FollowsListFragment    followsFrag;
	private PageList<User>         followsList;  
	private ChoiceFollowsAdapter         followsAdapter;
	private User curUser;
	private LinearLayout           promtLy;
	private TextView               promtTx;
	/**
	 * Optional gift; when present it sets the level limit and shows a prompt naming level and sex.
	 */
	private Goods                  good;
	private String                 title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if(MyApplication.getLoginUserId() == null){
			Jump.jumpForLogin(getThis(),ChoiceFollowActivity.class);
			finish();
			return;
		}
		setContentView(R.layout.yh_user_myfollows);
		 // The intent extras must be read before findView, which builds the prompt from good.
		 Intent intent =getIntent();
		 title = intent.getStringExtra("title_name");
		 good = (Goods) intent.getSerializableExtra("good_object");
		 findView();
		 
		if (TextUtils.isEmpty(title)) {
			title ="赠送列表";
		}
		TopDefaultView top = new TopDefaultView(getThis(), findViewById(R.id.yh_top));
		top.initTop(R.drawable.x_yh_top_back, title);
		top.leftBtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				finish();
			}
			
		});
		// Empty page list that the fragment fills through the adapter.
		followsList = new PageList<User>();

		followsAdapter = new ChoiceFollowsAdapter(getThis(), followsList,handler);
		followsFrag = new FollowsListFragment(followsAdapter, MyApplication.getLoginUserId(),good);
		FragmentTransaction fragTransaction = getSupportFragmentManager().beginTransaction();
		fragTransaction.add(R.id.choice_myfollows_rl, followsFrag);
		fragTransaction.commit();
		
	}

	/**
	 * Only called when good is non-null. Sex 0 gives 女性, 1 gives 男性, any other value an empty
	 * string; e.g. level 3, sex 1 gives "当前礼物只能赠送给LV3及以下的男性用户".
	 */
	private String getSexText() {
		String sexText = "";
		switch (good.getSex()) {
			case 0:
				sexText = "女性";
				break;
			case 1:
				sexText = "男性";
				break;
		}
		return sexText;
	}

	private void findView() {
		promtLy = (LinearLayout)findViewById(R.id.choice_promt_ll);
		promtTx = (TextView)findViewById(R.id.choice_promt_tx);
		if (good != null) {
			String sexText = getSexText();
			int level = good.getLevel();
			promtTx.setText("当前礼物只能赠送给LV"+level+"及以下的"+sexText+"用户");
			promtLy.setVisibility(View.VISIBLE);
		}else{
			promtLy.setVisibility(View.GONE);
		}
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 111:
					curUser = (User) msg.obj;
					// A user at worth level 5 for a level-3 gift is refused; a user with a null
					// worth level is always accepted.
					if (good != null && curUser.getWorthLevel() != null && curUser.getWorthLevel() > good.getLevel()) {
						showToast("对不起，无法赠送");
						return;
					}
					Intent intent = new Intent();
					// The user sent back is read from the adapter's curUser field.
					intent.putExtra("user", followsAdapter.curUser);
					setResult(RESULT_OK, intent);
					finish();
					break;
			}
		}
	};

	@Override
	public void successHC(HttpResponse hr, int flag) {
		JSONObject objJson = hr.getJson();
		int ret = objJson.optInt("ret");
		if (ret != 0) {
			showToast("" + objJson.optString("msg"));
		}
		// Flag 662 success shows a toast and returns RESULT_OK without a user extra.
		if (ret == 0 && flag ==662) {
			showToast("赠送成功");
			Intent intent = new Intent();
			setResult(RESULT_OK,intent);
			finish();
		}
	}
}
