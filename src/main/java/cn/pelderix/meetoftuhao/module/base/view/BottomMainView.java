/*
 * Drives the bottom tab bar found inside a host view. Tapping a tab records its id in
 * nowcheckedId, reports analytics and opens the matching activity through the BaseView jump
 * helpers. Tapping the tab that is already current calls the OnMyClick callback instead. The video
 * tab shows only when four runtime conditions all hold. Config switches set to 2 hide the city and
 * date tabs.
 */
package cn.pelderix.meetoftuhao.module.base.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.agoracall.agorautil.AgoraUtil;
import cn.pelderix.meetoftuhao.module.calling.ui.VideoMainActivity;
import cn.pelderix.meetoftuhao.module.calling.view.HallFragment;
import cn.pelderix.meetoftuhao.module.date.activity.DateListActivity;
import cn.pelderix.meetoftuhao.module.freshfeel.activity.NearbyActivity;
import cn.pelderix.meetoftuhao.module.message.activity.NewsActivity;
import cn.pelderix.meetoftuhao.module.user.activity.MineActivity;
import cn.pelderix.meetoftuhao.utils.BaseManager;
import cn.pelderix.meetoftuhao.utils.MobclickAgentUtil;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Tool;

import com.cysaro.host.utils.HostCommUtils;
import com.cysaro.host.utils.common.LogUtil;

import frame.analytics.EventReporter;
import frame.base.BaseView;
import frame.util.LogUtils;
import frame.util.PrefUtil;

public class BottomMainView extends BaseView {

	/**
	 * Id of the tab last chosen by checkBtn or by a click. The starting value of -1 matches no
	 * view id, so the first tap on any tab navigates rather than counting as a repeat.
	 */
	public int nowcheckedId = -1;

	public View view;

	public RadioGroup radioGroup;
	public RadioButton btn1;
	public RadioButton btn2;
	public RadioButton btn4;
	public ImageView videoBtn;
	public RadioButton placeholderBtn;
	public TextView messageNewsTx;
	public TextView miniNewsTx;

	public RadioButton cityBtn;
	private View cityRl;
	private View dynamicRl;
	private RelativeLayout newsRl;
	private RelativeLayout mineRl;

	/**
	 * Callback for a tap on the tab that is already current; onClick calls it in place of
	 * navigating again.
	 */
	public  interface  OnMyClick{
		void onMyClick();
	}
	OnMyClick myClick;

	/**
	 * Marks a tab as checked without navigating. It reads placeholderBtn, so init must have run
	 * first. Choosing the placeholder also selects videoBtn, and choosing any other tab clears it.
	 * When the Agora switch, plugin install, user mode and actual-VIP checks all pass, the
	 * placeholder turns INVISIBLE so it keeps its layout space and videoBtn is shown. Otherwise
	 * both become GONE and the slot collapses.
	 */
	public void checkBtn(RadioButton btn) {
		radioGroup.check(btn.getId());
		nowcheckedId = btn.getId();
		if(btn.getId() == placeholderBtn.getId()){
			videoBtn.setSelected(true);
		}else{
			videoBtn.setSelected(false);
		}
		if(AgoraUtil.isOpenAgora()
				&& BaseManager.getInstance().checkPluginInstalled()
				&& HostCommUtils.getInstance().getmUserMode() != null
				&& MyApplication.isActualVip()){
			placeholderBtn.setVisibility(View.INVISIBLE);
			videoBtn.setVisibility(View.VISIBLE);
		}else{
			placeholderBtn.setVisibility(View.GONE);
			videoBtn.setVisibility(View.GONE);
		}
	}

	public BottomMainView(Context context, View view) {
		super(context);
		this.view = view;
		init();
	}

	/**
	 * Finds every child in the supplied view. Each cast throws ClassCastException if the layout
	 * puts a different widget type under that id.
	 */
	void init() {
		radioGroup = (RadioGroup) view.findViewById(R.id.main_bottom_radioGroup);
		cityBtn = (RadioButton) view.findViewById(R.id.main_bottom_city_btn);
		btn1 = (RadioButton) view.findViewById(R.id.main_bottom_btn1);
		btn2 = (RadioButton) view.findViewById(R.id.main_bottom_btn2);
		btn4 = (RadioButton) view.findViewById(R.id.main_bottom_btn4);
		videoBtn = (ImageView)view.findViewById(R.id.main_bottom_video_btn);
		placeholderBtn = (RadioButton) view.findViewById(R.id.main_bottom_btn_placeholder);

		messageNewsTx = (TextView) view.findViewById(R.id.main_bottom_message_news_tx);
		miniNewsTx = (TextView) view.findViewById(R.id.main_bottom_mini_news_tx);

		cityRl = view.findViewById(R.id.main_bottom_city_rl);
		dynamicRl = view.findViewById(R.id.main_bottom_date_rl);
		newsRl = (RelativeLayout) view.findViewById(R.id.main_bottom_message_news_rl);
		mineRl = (RelativeLayout) view.findViewById(R.id.main_bottom_mine_news_rl);

		cityBtn.setOnClickListener(this);
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		btn4.setOnClickListener(this);
		videoBtn.setOnClickListener(this);
		placeholderBtn.setOnClickListener(this);



		// A null dataConfig shows both the city tab and the date tab. A switch value of exactly 2
		// hides a tab's button together with its container, and any other value shows them.
		if(MyApplication.dataConfig != null){
			//开关值为 2 时隐藏

			//同城开关
			if(MyApplication.dataConfig.getSame_city_sw() == 2){
				cityBtn.setVisibility(View.GONE);
				cityRl.setVisibility(View.GONE);
			}else{
				cityBtn.setVisibility(View.VISIBLE);
				cityRl.setVisibility(View.VISIBLE);
			}
			//约会开关
			if(MyApplication.dataConfig.getSame_date_sw() == 2){

				btn1.setVisibility(View.GONE);
				dynamicRl.setVisibility(View.GONE);
			}else{
				btn1.setVisibility(View.VISIBLE);
				dynamicRl.setVisibility(View.VISIBLE);
			}
		}else{
			cityBtn.setVisibility(View.VISIBLE);
			cityRl.setVisibility(View.VISIBLE);

			btn1.setVisibility(View.VISIBLE);
			dynamicRl.setVisibility(View.VISIBLE);
		}


	}

	@Override
	public void onClick(View v) {
		// A repeat tap returns here, so it triggers no analytics and no navigation.
		if (nowcheckedId == v.getId()) {
			if(myClick != null){
				myClick.onMyClick();
			}
			return;
		}
		if (v.getId() == R.id.main_bottom_btn1) {
			LogUtils.log("main_bottom_btn1", "main_bottom_btn1");
			nowcheckedId = v.getId();
			EventReporter.reportEnterDate();
			jumpBefore(DateListActivity.class);
			videoBtn.setSelected(false);
		} else if (v.getId() == R.id.main_bottom_btn2) {
			nowcheckedId = v.getId();
			MobclickAgentUtil.onEventNavigationMessageClick();
			EventReporter.reportEnterMailBox();
			LogUtils.log("main_bottom_btn2", "main_bottom_btn2");
			// News_clear is a one-shot flag. When it is set, it is reset to false and NewsActivity
			// opens through jumpClearTop. Later taps use jumpBefore until the flag is set again.
			if(PrefUtil.getBoolean("News_clear")){
				PrefUtil.putBoolean("News_clear", false);
				jumpClearTop(NewsActivity.class);
			}else{
				jumpBefore(NewsActivity.class);
			}
			videoBtn.setSelected(false);
		} else if(v.getId() == R.id.main_bottom_video_btn
				|| v.getId() == R.id.main_bottom_btn_placeholder){
			// The selected state and nowcheckedId change even when the conditions below fail. In
			// that case nothing opens, and a second tap on this tab counts as a repeat.
			videoBtn.setSelected(true);
			nowcheckedId = v.getId();
			LogUtil.e("main_bottom_btn3", "main_bottom_btn3");
			if(AgoraUtil.isOpenAgora()
					&& BaseManager.getInstance().checkPluginInstalled()
					&& HostCommUtils.getInstance().getmUserMode() != null
					&& MyApplication.isActualVip()) {
				// REQUEST_TYPE is 1 when VideoMainActivity is already the running activity and 2
				// otherwise. The anchor-list flag is raised before the jump.
				if (Tool.getRunningActivityName(MyApplication.getInstance()).equals(VideoMainActivity.class.getName())) {
					HallFragment.REQUEST_TYPE = 1;
				} else {
					HallFragment.REQUEST_TYPE = 2;
				}
				BaseManager.getInstance().setGetAnchorList(true);
				EventReporter.reportClickVideoMain();
				jumpBefore(VideoMainActivity.class);
			}
		} else if (v.getId() == R.id.main_bottom_btn4) {
			LogUtils.log("main_bottom_btn4", "main_bottom_btn4");
			nowcheckedId = v.getId();
			jumpBefore(MineActivity.class);
			videoBtn.setSelected(false);
		} else if (v.getId() == R.id.main_bottom_city_btn) {
			LogUtils.log("同城", "main_bottom_city_btn");
			nowcheckedId = v.getId();
			EventReporter.reportEnterCity();
			jumpBefore(NearbyActivity.class);
			videoBtn.setSelected(false);
		}

	}

	public void setOnMyClick(OnMyClick click){
		this.myClick = click;
	}
}
