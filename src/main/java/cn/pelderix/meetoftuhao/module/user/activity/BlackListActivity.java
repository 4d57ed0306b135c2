/*
 * Shows the logged-in user's blacklist and lets them unblock people or open their profiles.
 * onCreate requests the list with flag 1111, and successHC fills BlackListAdapter with it. The
 * adapter reports taps through the handler: message 110 opens a profile and message 1111 offers an
 * unblock dialog. The user field holds the last tapped user and is shared by the handler, the
 * dialog, the unblock reply (flag 99) and the profile result, so every removal targets that user.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.json.JsonToObj;
import cn.pelderix.meetoftuhao.module.base.view.TopDefaultView;
import cn.pelderix.meetoftuhao.module.user.adapter.BlackListAdapter;
import cn.pelderix.meetoftuhao.utils.Jump;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.net.http.HttpResponse;
import frame.util.PrefUtil;

import java.util.Vector;

import org.json.JSONObject;

public class BlackListActivity extends  BaseActivity{
	private ListView               listView;
	private BlackListAdapter       adapter;
	private TextView               nullTx;
	/**
	 * Last user tapped in the list; the dialog, the unblock reply and the profile result all act
	 * on it.
	 */
	private User user;
	private final int REQUEST_CODE = 114;

	private void showDialog() {
		AlertDialog.Builder dialog=new AlertDialog.Builder(getThis());
		dialog.setTitle(user.getName());
		String[] items=new String[]{"解除黑名单"};
		dialog.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				switch (i) {
					case 0:
						showMyProgressDialog("cancelBlack");
						// Flag 99 routes the reply to the unblock branch of successHC.
						YhHttpInterface.cancelBlack(user.getUserId()).send(getThis(),99,"cancelBlack");
						break;
					default:
						break;
				}	

			}
		});
		dialog.create().show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE) {
			if (data != null) {

				boolean clear = data.getBooleanExtra("removeBlack", false);
				// A profile screen that returns "removeBlack" true has already unblocked the user,
				// so the row is removed locally without reloading.
				if (clear) {
					adapter.list.remove(user);
					adapter.notifyDataSetChanged();
				}
			}

		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if(MyApplication.getLoginUserId() == null){
			Jump.jumpForLogin(getThis(),BlackListActivity.class);
			finish();
			return;
		}
		setContentView(R.layout.yh_user_blacklist);
		TopDefaultView top = new TopDefaultView(getThis(), findViewById(R.id.yh_top));
		top.initTop(R.drawable.x_yh_top_back, "黑名单");
		top.leftBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}

		});
		listView = (ListView) findViewById(R.id.user_blacklist_listview);
		nullTx = (TextView) findViewById(R.id.user_blacklist_lv_nullTx);
		nullTx.setText("暂无黑名单");
		// Starts with a null list; data arrives when the flag 1111 request returns.
		adapter = new BlackListAdapter(getThis(),null,handler);
		listView.setAdapter(adapter);
		showMyProgressDialog(null);
		YhHttpInterface.myblacklist().send(getThis(), 1111);
	}
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// Message 110 opens a profile: your own id goes to MeHomeActivity, any other is
				// stored under "othersHome_userId" before OthersHomeActivity starts.
				case 110:
					user = (User) msg.obj;
					// With no cached user model the tap does nothing.
					if (MyApplication.user!=null) {
						if (user.getUserId().longValue()==MyApplication.user.getUserId().longValue()) {
							jump(MeHomeActivity.class);
						}else{
							PrefUtil.putLong("othersHome_userId", user.getUserId());
							Intent intent = new Intent(BlackListActivity.this,OthersHomeActivity.class);
							startActivityForResult(intent,REQUEST_CODE);
						}

					}
					break;
				// Here 1111 is a handler message code; it does not overlap with the HTTP flag 1111
				// because they arrive through different callbacks.
				case 1111:
					user = (User) msg.obj;
					showDialog();
					break;
			}
		}
	};
	@Override
	public void successHC(HttpResponse hr, int flag) {
		// The dialog is dismissed for every reply, and a non-zero ret shows the server message
		// whatever the flag.
		dismissDialog();
		JSONObject objJson = hr.getJson();
		int ret = objJson.optInt("ret");
		if (ret != 0) {
			showToast("" + objJson.optString("msg"));
		}
		//1.获取黑名单列表
		if(flag == 1111 && ret == 0){
			Vector<User> users = JsonToObj.jsonToPersonsList(objJson);
			System.out.println(objJson.toString()+"哎呀");
			// The "no blacklist" text shows only when the returned list is empty.
			nullTx.setVisibility(users.isEmpty() ? View.VISIBLE : View.GONE);
			adapter.notifyDataSetChanged(users);
		}
		//2.解除黑名单
		if(flag == 99 && ret == 0) {
			adapter.list.remove(user);
			adapter.notifyDataSetChanged();
		}
	}
}
