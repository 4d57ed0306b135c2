/*
 * A header bar with two radio tabs, create and reply, plus a back icon, shared by a group of
 * activities. Each construction drops finishing activities from a static list and adds the hosting
 * one, then binds the views. Tapping a tab other than the recorded one stores its id and opens
 * that tab's activity through jumpBefore. The back icon finishes every registered activity. The
 * host calls checkBtn to mark which tab it shows; that updates the text colours and the underline.
 */
package cn.pelderix.meetoftuhao.module.date.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.date.activity.CreateDateListActivity;
import cn.pelderix.meetoftuhao.module.date.activity.ReplyDateListActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.base.BaseView;
import frame.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class TopDateManageView extends BaseView{
	
	public RadioGroup radioGroup;
	public RadioButton replyBtn;
	public RadioButton createBtn;
	public ImageView backImg;
	public TextView newsTx;
	public View line1,line2;
	
	public View view;
	
	/**
	 * -1 matches no view id, so until checkBtn or a click sets it, the first tap on either tab
	 * always goes through.
	 */
	public int nowcheckedId =-1;
	
	/**
	 * This list is static and shared by all instances, and each constructor adds its hosting
	 * activity. The context must therefore be an Activity, or the cast fails. Entries stay until
	 * finish() clears the list, or until a later instance drops those already finishing.
	 */
	static List<Activity> list = new ArrayList<Activity>();
	
	
	/**
	 * Setting nowcheckedId here means a later tap on the tab already shown returns early in
	 * onClick instead of reopening the same screen.
	 */
	public void checkBtn(RadioButton btn){
		radioGroup.check(btn.getId());
		nowcheckedId = btn.getId();
		switchState(nowcheckedId);
	}
	
	public TopDateManageView(Context context, View view) {
		super(context);
		// The loop runs backwards, so remove(i) only shifts entries that were already checked.
		for (int i = list.size() - 1; i >= 0; i--) {
			if (list.get(i).isFinishing()) {
				list.remove(i);
			}
		}
		list.add((Activity)context);
		this.view = view;
		init();
	}
	

	@Override
	public void finish() {
		// Every activity in the list is finished, including the one hosting this view. Clearing
		// afterwards leaves the list empty for the next instance.
		for(int i=0;i<list.size();i++){
			list.get(i).finish();
			LogUtils.log("-------name------",list.get(i).getClass().getName());
		}
		list.clear();
	}
	
	void init(){
		radioGroup = (RadioGroup) view.findViewById(R.id.top_datemanage_radioGroup);
		replyBtn = (RadioButton) view.findViewById(R.id.top_datemanage_replydate_btn);
		createBtn = (RadioButton) view.findViewById(R.id.top_datemanage_createdate_btn);
		backImg = (ImageView) view.findViewById(R.id.top_datemanage_back_img);
		newsTx = (TextView)view.findViewById(R.id.top_datemanage_news_tx);
		line1 = view.findViewById(R.id.top_datemanage_replydate_view1);
		line2 = view.findViewById(R.id.top_datemanage_replydate_view2);
		
		createBtn.setOnClickListener(this);
		replyBtn.setOnClickListener(this);
		backImg.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// A repeated tap on the current tab is ignored.
		if (nowcheckedId == v.getId()) {
			return;
		}
		if(v.getId() == R.id.top_datemanage_createdate_btn){
			nowcheckedId = v.getId();
			jumpBefore(CreateDateListActivity.class);
		}
		else if(v.getId() == R.id.top_datemanage_replydate_btn){
			nowcheckedId = v.getId();
			//清零约分红点
			MyApplication.redPointNews.setAgreedNum(0);
			jumpBefore(ReplyDateListActivity.class);
		}
		else if(v.getId() == R.id.top_datemanage_back_img){
			finish();
		}
	}
	
	/**
	 * The argument is a button id, not a time. The selected tab gets the dark text and its
	 * underline; the other gets the gold text. Showing the create tab also clears the shared
	 * hasNewTheme flag. Any other id leaves the styling unchanged.
	 */
	protected void switchState(int duration) {
        switch (duration) {
        case R.id.top_datemanage_createdate_btn:
        	createBtn.setTextColor(Color.parseColor("#333333"));
        	replyBtn.setTextColor(Color.parseColor("#A0751A"));
        	line1.setVisibility(View.VISIBLE);
        	line2.setVisibility(View.INVISIBLE);
        	if (MyApplication.redPointNews.getHasNewTheme()) {
				MyApplication.redPointNews.setHasNewTheme(false);
			}
            break;
        case R.id.top_datemanage_replydate_btn:
            createBtn.setTextColor(Color.parseColor("#A0751A"));
            replyBtn.setTextColor(Color.parseColor("#333333"));
            line1.setVisibility(View.INVISIBLE);
            line2.setVisibility(View.VISIBLE);
            break;
        default:
            break;
    }
        	
        

	}


}
