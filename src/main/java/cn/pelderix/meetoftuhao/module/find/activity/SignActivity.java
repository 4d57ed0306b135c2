/*
 * Runs the daily sign-in screen. onCreate sends three requests: the sign-in log (order 77) and the
 * balance (order 99) at start, and the sign-in itself (order 88). The sign-in request is sent only
 * when the handler gets a what-442 message carrying a SignLog. The adapter is given that handler.
 * successHC routes each reply by order. Order 77 appends to the shared list and computes the
 * streak up to today. Order 88 fills and shows the reward dialog, marks the stored SignLog signed
 * and saves a per-day key. Order 99 updates the coin text. The 88 reply relies on the handler
 * having set signLog first.
 */
package cn.pelderix.meetoftuhao.module.find.activity;

import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.Sign;
import cn.pelderix.meetoftuhao.bean.SignLog;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.json.JsonToObj;
import cn.pelderix.meetoftuhao.module.find.adapter.SignAdapter;
import cn.pelderix.meetoftuhao.module.find.view.SignDialog;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Tool;
import cn.pelderix.meetoftuhao.view.MyGridView;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.image.ImageLoader;
import frame.util.LogUtils;
import frame.util.PrefUtil;

import frame.net.http.HttpResponse;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import org.json.JSONObject;

/**
 * 每日签到
 *
 */
public class SignActivity extends BaseActivity {
	private ImageView backimg;
	private TextView nameTx,moneyTx,dayNumTx,signNumTx;
	private SimpleDraweeView headerImg;
	private SignAdapter adapter;

	private SignDialog dialog;
	private MyGridView gridView;


	
	/**
	 * Shared with SignAdapter. The order-77 reply appends to it and nothing here clears it.
	 */
	private  Vector<SignLog> list = new Vector<SignLog>();
	
	private Sign sign;
	/**
	 * Set by the handler just before the sign request. The order-88 success branch calls
	 * setIs_sign(1) on it.
	 */
	private SignLog signLog;
	private int signNum;
	private int position = -1;
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 442://签到
				signLog = (SignLog) msg.obj;
				position = msg.arg2;
				// A fresh dialog replaces the earlier one, so isShowing is false and the request
				// is sent. setDialog and show() later act on this same instance.
				dialog=new SignDialog(R.style.Dialog,SignActivity.this);
				if (!dialog.isShowing()) {
					dialog.show();
					YhHttpInterface.Sign().send(getThis(),88);
				}
				
				break;

			}
		};
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_find_sign_main2);
		dialog=new SignDialog(R.style.Dialog,this);
		gridView = (MyGridView) findViewById(R.id.find_sign_gridview);
		// Color 0 is fully transparent, so tapping a cell shows no selector highlight.
		gridView.setSelector(new ColorDrawable(0));
		adapter = new SignAdapter(getThis(), handler, list);
		gridView.setAdapter(adapter);
		gridView.setFocusable(false);
		
		// Closed by dismissDialog at the top of successHC, on whichever reply arrives first.
		showMyProgressDialog("signActivity");

		YhHttpInterface.SignLog().send(getThis(),77);
		
		backimg=(ImageView) findViewById(R.id.find_sign_back_img);
		backimg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});


		headerImg =(SimpleDraweeView) findViewById(R.id.yh_find_sign_main_head_img);
		nameTx=(TextView) findViewById(R.id.yh_find_sign_main_tv_name);
		moneyTx=(TextView) findViewById(R.id.yh_find_sign_main_tv_money);
		dayNumTx=(TextView) findViewById(R.id.yh_find_sign_main_tv_daynum);
		signNumTx=(TextView) findViewById(R.id.yh_find_sign_main_sign_num);
		
		headerImg.setImageURI(Uri.parse(Tool.checkUrl(MyApplication.user.getHeadUrl())));
		nameTx.setText(MyApplication.user.getName());
		// "#,##0" groups thousands and drops decimals, e.g. 12345.6 becomes "12,346".
		moneyTx.setText("领取银币数："+new DecimalFormat("#,##0").format(MyApplication.user.getFcoin()));


		YhHttpInterface.refreshBalanceReqBean().send(getThis(), 99,"refresh_balance");
	}

	/**
	 * The layout depends on giftkind. -1 shows the coin amount in addedTx plus the gift name. 0
	 * shows a coin reward line only. Any other value loads gift_img into goodsImg. The int cast
	 * truncates: giftnum 5.0 becomes "5银币".
	 */
	protected void setDialog(Sign sign) {
		if (sign.getGiftkind()==-1) {
			dialog.addedTx.setVisibility(View.VISIBLE);
			dialog.addedTx.setText((int)sign.getGiftnum()+"银币");
			dialog.nameTx.setText(sign.getGiftname()+"");
			dialog.cionImg.setVisibility(View.VISIBLE);
			dialog.goodsImg.setVisibility(View.GONE);
		}else if (sign.getGiftkind()==0) {//银币	
			dialog.addedTx.setVisibility(View.GONE);
			dialog.nameTx.setText("奖励"+(int)sign.getGiftnum()+"银币");
			dialog.cionImg.setVisibility(View.VISIBLE);
			dialog.goodsImg.setVisibility(View.GONE);
		}else{
			dialog.cionImg.setVisibility(View.GONE);
			dialog.goodsImg.setVisibility(View.VISIBLE);
			new ImageLoader(sign.getGift_img(),null).display(dialog.goodsImg, 300);
			dialog.addedTx.setVisibility(View.GONE);
			dialog.nameTx.setText(sign.getGiftname()+"");
		}
	}




	@Override
	public void successHC(HttpResponse resp, int order) {
		dismissDialog();
		JSONObject obj = resp.getJson();
		final int tag = obj.optInt("ret");
		// A non-zero ret shows msg, and only order 88 with ret 2 also stores the sign day. The
		// dialog is dismissed first in every case.
		if (tag != 0) {
			showToast(obj.optString("msg") + "");
			if (order == 88 && tag == 2) {
				// 存储签到时间
				final String key = new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + MyApplication.user.getUserId();
				PrefUtil.putString("sign_day", key);
			}
		} else {
			if (order == 77 && tag == 0) { 
				Vector<SignLog> list2=JsonToObj.jsonToSignLog(obj);
				list.addAll(list2);
				adapter.notifyDataSetChanged(list);
				signNum = obj.optInt("sign_num");
				signNumTx.setText(signNum+"");
				
				// num ends as the index of the last entry flagged as today, or 0 if none is.
				int num=0;
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).isIs_today()) {
						num=i;
					}
				}
				int num2=0;
				// Counts the run of signed entries ending at today, resetting on any unsigned one.
				// For is_sign 1,0,1,1 with today at index 3, num2 is 2.
				for (int i = 0; i < num+1; i++) {
					if (list.get(i).getIs_sign()==1) {
						num2++;
					}else {
						num2=0;
					}
				}
				String s=num2+"";
				LogUtils.log("SignActivity   ", s);
				// Pads to two digits: 2 shows as "02", while 12 stays "12".
				if (s.length()==1) {
					dayNumTx.setText("0"+s);
				}else {
					dayNumTx.setText(s);
				}	
			}
			if (order == 88 && tag == 0) {
				// 打开签到dialog页面
				sign=JsonToObj.jsonToSign(obj);
				setDialog(sign);
				// Marks the tapped day signed and redraws the grid from the same list.
				signLog.setIs_sign(1);
				adapter.notifyDataSetChanged();
				showToast("签到成功");
				if (resp.getJson().optInt("ret") == 0) {
					sign = JsonToObj.jsonToSign(resp.getJson());
					setDialog(sign);
					dialog.show();
					// Sets the app-wide sign-up flag after a successful sign-in.
					if (!MyApplication.redPointNews.getIsSignup()) {
						MyApplication.redPointNews.setIsSignup(true);
					}
					// 存储签到时间
					final String key = new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + MyApplication.user.getUserId();
					PrefUtil.putString("sign_day", key);
					
					// Refreshes the balance so order 99 updates moneyTx with the reward.
					YhHttpInterface.refreshBalanceReqBean().send(getThis(), 99,"refresh_balance");
				} else if (resp.getJson().optInt("ret") == 2) {
					// 存储签到时间
					final String key = new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + MyApplication.user.getUserId();
					PrefUtil.putString("sign_day", key);
				} else {
					showToast(resp.getJson().optString("msg"));
				}				
			}
			if( order == 99 && tag == 0){
				// Stores both balances, then reformats the displayed coin count from the refreshed
				// user.
				MyApplication.refreshCurrentBalance(obj.optDouble("coin"), obj.optDouble("fcoin"));
				moneyTx.setText("领取银币数："+new DecimalFormat("#,##0").format(MyApplication.user.getFcoin()));
			}
		}
	}


}
