/*
 * Shows a paged list of same-city dates with an ad banner in the list header, and turns taps in
 * the list and banner into dialogs, screen jumps, replies and app downloads. onCreateView inflates
 * the view once, initView builds the list and header, and loadData shows any cached list and
 * banner before refreshData sends the list request (tag 21) and the banner request (tag 114).
 * successHC handles each response by its tag. The adapters that receive handler post messages to
 * it by their what value. cityDate holds the rows the adapter shows, with theme rows and ad rows
 * mixed in; position and selectedAppointment carry a row from a tap to the reply that answers it.
 */
package cn.pelderix.meetoftuhao.module.date.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.Ad;
import cn.pelderix.meetoftuhao.bean.AppointmentMessage;
import cn.pelderix.meetoftuhao.bean.CityDate;
import cn.pelderix.meetoftuhao.bean.DateTheme;
import cn.pelderix.meetoftuhao.bean.DateThemePush;
import cn.pelderix.meetoftuhao.bean.Dynamic;
import cn.pelderix.meetoftuhao.bean.Home;
import cn.pelderix.meetoftuhao.fragment.BaseFragment;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.json.JsonToObj;
import cn.pelderix.meetoftuhao.module.base.activity.EmbedHtmlActivity;
import cn.pelderix.meetoftuhao.module.base.activity.HomeActivity;
import cn.pelderix.meetoftuhao.module.base.adapter.AdPagerAdapter;
import cn.pelderix.meetoftuhao.module.date.activity.DateListActivity;
import cn.pelderix.meetoftuhao.module.date.activity.DateThemeDetailActivity;
import cn.pelderix.meetoftuhao.module.date.activity.DateThemeListActivity;
import cn.pelderix.meetoftuhao.module.date.activity.DetailTestActivitiy;
import cn.pelderix.meetoftuhao.module.date.activity.SingleThemeActivity;
import cn.pelderix.meetoftuhao.module.date.adapter.CityDateAdapter;
import cn.pelderix.meetoftuhao.module.date.view.DateListDialog;
import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicDetailActivity;
import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicTopicActivity;
import cn.pelderix.meetoftuhao.module.mall.activity.MallDetailActivity;
import cn.pelderix.meetoftuhao.module.mall.bean.JumpMall;
import cn.pelderix.meetoftuhao.module.pay.activity.RechargeVoiceActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.VipActivity;
import cn.pelderix.meetoftuhao.module.setting.FeedBackActivity;
import cn.pelderix.meetoftuhao.net.NetUtil;
import cn.pelderix.meetoftuhao.utils.APKUtils;
import cn.pelderix.meetoftuhao.utils.JsonUtils;
import cn.pelderix.meetoftuhao.utils.Jump;
import com.cysaro.host.utils.common.LogUtil;
import cn.pelderix.meetoftuhao.utils.MessageUtil;
import cn.pelderix.meetoftuhao.utils.MobclickAgentUtil;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.analytics.EventReporter;
import frame.net.http.HttpResponse;
import frame.util.LogUtils;
import frame.util.CacheUtil;
import frame.util.PrefUtil;
import frame.view.OnLoadMoreListener;
import frame.view.OnRefreshListener;
import frame.view.RefreshListView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 *
 * 附近约
 *
 */
public class CityDateFragment extends BaseFragment {
	/**
	 * Matches the detail screen started in message 35 with its result in onActivityResult.
	 */
	private final int REQUEST_CODE = 150;
	private CityDateAdapter mAdapter;
	/**
	 * Set when a detail screen opens, so onActivityResult knows which row's reply flag to update.
	 */
	private AppointmentMessage replyAppointment;
	private DateListActivity mActivity;
	/**
	 * Set in onAttach from the host activity; message 35 calls it with -1.
	 */
	private onRefreshCityListener mCallback;
	private DateListDialog dateListDialog;
	/**
	 * An index into cityDate.getAms(), counted with the injected theme and ad rows; the tag 4
	 * response removes the row at this index.
	 */
	private int position;// 记录哪个选项，便于隐藏约会刷新列表
	/**
	 * Banner data, replaced by the cached copy in loadData or by the tag 114 response.
	 */
	private Home home = new Home();

	private LinearLayout adLy;// 广告指示
	private ViewPager viewPager1;
	private ProgressBar adProgressBar;
	private TextView adProgressBarTv;
	private RelativeLayout adProgressBarRl;
	private SimpleDraweeView adProgressBarSv;
	private AdPagerAdapter adPagerAdapter;
	/**
	 * Set in afterLoadBanner: true when more than one ad is shown, and then the ad list is padded
	 * with a copy at each end.
	 */
	private boolean isInfiniteLoop = false;  //是否无线轮播

	/**
	 * The what value of the banner's auto-advance message; it is removed before being scheduled
	 * again and in onDestroy.
	 */
	private final int msgWhat = 38;

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// Opens the block dialog only when none is showing; if one is already showing, the
				// message is dropped and position is still overwritten.
				case 10:
					final AppointmentMessage am = (AppointmentMessage) msg.obj;
					position = msg.arg1;
					if (dateListDialog == null || !dateListDialog.isShowing()) {
						dateListDialog = new DateListDialog(CityDateFragment.this.getActivity(), R.style.Dialog);
					}else {
						return;
					}
					dateListDialog.SetcustomTx("屏蔽约会");
					dateListDialog.setListDialogClickListener(
							new DateListDialog.onDateListDialogClickListener() {
								@Override
								public void onClickListener() {
									// Blocking needs a logged-in user; without one the user is
									// sent to login and nothing is sent.
									if (MyApplication.user == null) {
										Jump.jumpForLoginToBack(
												CityDateFragment.this.getActivity(),
												CityDateFragment.this
														.getActivity().getClass(),
												"goBackOnlyFinish", true);
										return;
									}
									// Tag 4; on success successHC removes the row at position.
									YhHttpInterface.blockDate(
											am.getDateID(), 0).send(
											CityDateFragment.this.getThis(), 4,
											"blockDate");
								}
							});
					dateListDialog.show();
					break;

				case 34:
					DateTheme dt = (DateTheme) msg.obj;
					// A theme of type 3 that has nodes opens the single-theme screen; every other
					// theme opens the theme detail.
					if (dt.getThemeType() == 3 && dt.getHas_nodes()){
						Jump.jumpBefore(CityDateFragment.this.getActivity(),
								SingleThemeActivity.class, "theme_id", "" + dt.getTheme_id());
					}else {
						Jump.jumpBefore(CityDateFragment.this.getActivity(),
								DateThemeDetailActivity.class, "theme_id", "" + dt.getTheme_id());
					}
					break;

				case 38:
					// Advances one page and schedules itself again in 5000 ms, so once started the
					// loop runs until the message is removed; MyPageChangeListener moves the pager
					// from a padding copy to its real page.
					viewPager1.setCurrentItem(viewPager1.getCurrentItem() + 1);
					handler.sendEmptyMessageDelayed(msgWhat, 5000);
					break;

				case 35:
					MobclickAgentUtil.onEventSeeDate();
					// Tells the host to refresh with -1 before the detail screen opens.
					mCallback.onRefreshFromCity(-1);
					replyAppointment = (AppointmentMessage) msg.obj;
					Intent it = new Intent();
					it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					it.setClass(CityDateFragment.this.getActivity(),
							DetailTestActivitiy.class);
					// The detail screen gets the date and sponsor ids through PrefUtil, not
					// through intent extras, so these writes must come before the start.
					PrefUtil.putLong("appointmentID",
							replyAppointment.getDateID());
					PrefUtil.putLong("issueID", replyAppointment.getSponsor()
							.getUserId());
					PrefUtil.putString("pageTag", "MeetList");
					CityDateFragment.this.startActivityForResult(it, REQUEST_CODE);
					break;

				case 36:
					// msg.obj is an index into the current list; dateStatusReminder decides
					// whether the reply may go ahead.
					selectedAppointment = cityDate.getAms().get((int) msg.obj);
					dateStatusReminder(selectedAppointment);
					break;

				case 33:  //点击广告的跳转
					Ad ad = (Ad) msg.obj;
					LogUtil.e("广告类型", ad.getType() + "");
					// Routes by ad type; a type not listed does nothing. Types 2, 3, 12, 13 and 14
					// parse the tag as a long, so a non-numeric tag throws NumberFormatException
					// here.
					switch (ad.getType()) {
						case 2: //跳转到约会详情
							PrefUtil.putLong("appointmentID", Long.valueOf(ad.getTag()));
							PrefUtil.putString("pageTag", "Home");
							jumpClearTop(DetailTestActivitiy.class);
							break;
						case 3: //跳转到商城详情
							MyApplication.setJumpMall(new JumpMall(3, "", Long.valueOf(ad.getTag())));
							Jump.jump(getActivity(), MallDetailActivity.class);
							break;
						case 6: //跳转到h5页面
							jump(EmbedHtmlActivity.class, "html", ad.getTag());
							break;
						case 7: //浏览器打开
							// Any exception from parsing the tag or starting the view intent, such
							// as no app that can open the link, is caught and ignored.
							try {
								Uri uri = Uri.parse(ad.getTag());
								Intent intentWebView = new Intent(Intent.ACTION_VIEW, uri);
								intentWebView.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intentWebView);
							} catch (Exception ex) {

							}
							break;
						case 8:     //意见反馈
							jump(FeedBackActivity.class);
							break;

						case 9: //跳转到约会大赛
							jumpBefore(DateThemeListActivity.class);
							break;

						case 10: //跳转到单身大赛详情
							if (!TextUtils.isEmpty(ad.getTag())) {
								Jump.jumpBefore(getActivity(), SingleThemeActivity.class, "theme_id", ad.getTag());
							}
							break;

						case 11: //跳转到约会大赛详情
							if (!TextUtils.isEmpty(ad.getTag())) {
								Jump.jumpBefore(getActivity(), DateThemeDetailActivity.class, "theme_id", ad.getTag());
							}
							break;

						// Types 12 and 13 take the same path: the detail screen gets a one-item
						// list holding only the dynamic id, with index 0.
						case 12:
						case 13:
							//跳转到动态详情
							if (MyApplication.user == null) {
								Jump.jumpForLoginToBack(getActivity(), HomeActivity.class, "goBackOnlyFinish", true);
								return;
							}
							Dynamic dy = new Dynamic();
							dy.setDynamicId(Long.parseLong(ad.getTag()));
							Intent intentDy = new Intent(getActivity(), DynamicDetailActivity.class);
							List<Dynamic> dlist = new ArrayList<>();
							dlist.add(dy);
							intentDy.putExtra("dynamic", (Serializable) dlist);
							intentDy.putExtra("p", 0);
							startActivity(intentDy);
							break;

						case 14: //活动话题
							PrefUtil.putLong("newhome_topicsId", Long.parseLong(ad.getTag()));
							PrefUtil.putString("newhome_topic_content", ad.getTag2());
							jump(DynamicTopicActivity.class);
							break;

						case 16:
							jumpBefore(RechargeVoiceActivity.class);
							break;

						case 18:
							// Type 18: tag2 is a package name and tag is a download url;
							// downBaoBaoAPP opens, installs or downloads the app.
							EventReporter.reportAdClick(ad.getTag2());
							CityDateFragment.this.downBaoBaoAPP(ad.getTag2(), ad.getTag());
							break;
					}
					break;
				// Does the same as ad type 18, for app ads clicked in another way.
				case 37:
					Ad ad2 = (Ad) msg.obj;
					EventReporter.reportAdClick(ad2.getTag2());
					CityDateFragment.this.downBaoBaoAPP(ad2.getTag2(), ad2.getTag());
					break;

				default:
					break;
			}
		}
	};

	/**
	 * A pull-to-refresh first cancels any running load-more request and closes its footer, so the
	 * two never run together. Without network the header closes after 200 ms and a toast is shown.
	 */
	public OnRefreshListener rf = new OnRefreshListener() {

		@Override
		public void onRefresh() {
			stopRunThread("loadmore");
			listView.onLoadMoreComplete();

			if (NetUtil.checkNetworkState(getActivity())) {
				refreshData();

			} else {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						LogUtils.log("rururuurur", "rurruuruu");
						listView.onRefreshComplete();
					}
				}, 200);
				showCenterToast("无网络连接");

			}
		}
	};

	/**
	 * The mirror of rf: it cancels a running refresh and closes its header before loading the next
	 * page.
	 */
	OnLoadMoreListener loadMoreListener = new OnLoadMoreListener() {

		@Override
		public void onLoadMore() {
			stopRunThread("refresh");
			listView.onRefreshComplete();
			com.umeng.analytics.MobclickAgent.onEvent(getActivity(), "yuehui_fanye_01");

			if (NetUtil.checkNetworkState(getActivity())) {
				loadMoreData();
			} else {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						listView.onLoadMoreComplete();
					}
				}, 200);
				showCenterToast("无网络连接");

			}
		}
	};

	public RefreshListView listView;
	private View view;
	private TextView nullTx;
	private View headerView;
	/**
	 * Rows that back the adapter: a refresh replaces it and a load-more appends to it.
	 */
	private CityDate cityDate = new CityDate();
	private AppointmentMessage selectedAppointment;
	private CacheUtil<CityDate> cache;

	/**
	 * Builds the fragment with the index stored in its arguments bundle.
	 */
	public static CityDateFragment newInstance(int index) {
		Bundle args = new Bundle();
		args.putInt("index", index);
		CityDateFragment fragment = new CityDateFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Left empty; loading starts from onCreateView through loadData.
	 */
	@Override
	protected void lazyLoad() {

	}



	/**
	 * The list is set up first, then the header is inflated and added, and only then the adapter
	 * is set; the adapter and handler share the rows of cityDate.
	 */
	private void initView() {
		listView = (RefreshListView) view.findViewById(R.id.date_lv);
		nullTx = (TextView) view.findViewById(R.id.date_lv_nullTx);
		nullTx.setText("暂无约会");
		initListView();
		headerView = getActivity().getLayoutInflater().inflate(R.layout.meet_base_home_header_yk, null);
		initArea();
		listView.addHeaderView(headerView);


		mAdapter = new CityDateAdapter(getActivity(), cityDate.getAms(), handler);
		listView.setAdapter(mAdapter);
	}

	private void initArea() {
		viewPager1 = (ViewPager) headerView.findViewById(R.id.yh_newhome_ad_rl);
		adLy  = (LinearLayout)headerView.findViewById(R.id.yh_newhome_aads_ly);
		adProgressBarRl = (RelativeLayout) headerView.findViewById(R.id.yh_newhome_ad_click_view);
		adProgressBarSv = (SimpleDraweeView) headerView.findViewById(R.id.yh_newhome_ad_click_view_sv);
		adProgressBar = (ProgressBar) headerView.findViewById(R.id.yh_newhome_ad_click_view_progress);
		adProgressBarTv = (TextView) headerView.findViewById(R.id.yh_newhome_ad_click_view_progress_tv);

		// The banner is sized to a 720:540 shape of the screen width; a 1080 px wide screen gives
		// 1080 * 540 / 720 = 810 px.
		int height = MyApplication.phoneInfo.screenW * 540 / 720;
		ViewGroup.LayoutParams layoutParams = adProgressBarRl.getLayoutParams();
		ViewGroup.LayoutParams layoutParams2 = adProgressBarSv.getLayoutParams();

		layoutParams2.height = height;
		layoutParams.height = height;
		viewPager1.getLayoutParams().height = height;
		// All banner views start hidden until afterLoadBanner decides to show them.
		adProgressBarRl.setVisibility(View.GONE);
		viewPager1.setVisibility(View.GONE);
		adLy.setVisibility(View.GONE);
	}

	/**
	 * Load-more stays off until a refresh reports a next page. mActivity must already be set,
	 * which onAttach does before onCreateView.
	 */
	private void initListView() {
		listView.resetState();
		listView.setOnRefreshListener(rf);
		listView.setOnMyScrollListener(mActivity.onMyScrollListener);
		listView.setCanRefresh(true);
		listView.setCanLoadMore(false);
		listView.setOnLoadListener(null);
	}

	protected void loadData() {
		// Shows the cached list at once, before the network answers.
		cache = new CacheUtil<>();
		cityDate = cache.get("yk_city_date_list");
		if (null != cityDate) {
			mAdapter.notifyDataSetChanged(cityDate.getAms());
		}

		CacheUtil localCache = new CacheUtil();
		// The cached banner data may be missing, in which case the banner stays hidden until the
		// tag 114 response.
		home = (Home) localCache.get("newhome_all");
		if (home != null && home.getAds() != null) {
			afterLoadBanner();
		}


		// Always sent, whether or not a cache was found.
		refreshData();
	}

	/**
	 * Maps a page of the padded pager to a dot, and remembers the real page to jump to once
	 * scrolling stops.
	 */
	class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		private int mPosition;
		private int adSize;
		private List<ImageView> dotList;
		public MyPageChangeListener(int adSize, List<ImageView> dotList) {
			this.adSize = adSize;
			this.dotList = dotList;
		}
		@Override
		public void onPageScrollStateChanged(int state) {
			// When scrolling stops, jumps without animation to mPosition, so a padding copy is
			// swapped for its real page.
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				viewPager1.setCurrentItem(mPosition, false);
			}
		}
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}
		@Override
		public void onPageSelected(int position) {
			// adSize here is the padded size. With 3 ads the pages are [c,a,b,c,a] and adSize is
			// 5: page 0 gives relPosition 3 and dot 2, page 4 gives relPosition 1 and dot 0, page
			// 2 gives dot 1.
			int relPosition;
			if (isInfiniteLoop) {
				// 设置无线轮播
				if (position < 1) {
					relPosition = adSize - 2;
					position = relPosition;
				} else if (position > adSize - 2) {
					relPosition = 1;
					position = relPosition;
				} else {
					relPosition = position;
				}
				position--;
			} else {
				// 有限轮播
				relPosition = position;
			}
			mPosition = relPosition;
			dotList.get(position).setImageResource(R.drawable.home_dot_focused);
			for (int i = 0; i < dotList.size(); i++) {
				if (i != position) {
					dotList.get(i).setImageResource(R.drawable.home_dot_normal);
				}
			}
		}
	}

	private void afterLoadBanner() {
		// Under content audit the banner is hidden, whatever ads exist.
		if (MyApplication.dataConfig != null && MyApplication.dataConfig.isContentAudit()) {
			viewPager1.setVisibility(View.GONE);
			adLy.setVisibility(View.GONE);
			return;
		}

		// adIsShow 0 shows the banner to all, 1 only to non-VIPs and 2 only to VIPs; any other
		// value hides it. Each ad is then filtered the same way by its isVipShow.
		boolean ishome = home.getAdIsShow() == 0
				|| (home.getAdIsShow() == 1 && !MyApplication.isActualVip())
				|| (home.getAdIsShow() == 2 && MyApplication.isActualVip());
		if (!ishome) {
			viewPager1.setVisibility(View.GONE);
			adLy.setVisibility(View.GONE);
		} else {
			//裁剪广告数据
			List<Ad> list = new ArrayList<>();

			for (int i = 0; i < home.getAds().size(); i++) {
				Ad ad = home.getAds().get(i);

				boolean isShow = ad.getIsVipShow() == 0
						|| (ad.getIsVipShow() == 1 && !MyApplication.isActualVip())
						|| (ad.getIsVipShow() == 2 && MyApplication.isActualVip());

				if (isShow) {
					//广告是否已存在
					if (ad.getType() == 18 && APKUtils.isAppInstalled(getContext(), ad.getTag2())) {
						continue;
					}
					// Each kept ad is copied, so the padding below does not change the list held
					// by home.
					Ad ad1 = new Ad();
					ad1.setType(ad.getType());
					ad1.setTag(ad.getTag());
					ad1.setTag2(ad.getTag2());
					ad1.setTag3(ad.getTag3());
					ad1.setImg_url(ad.getImg_url());
					ad1.setIsVipShow(ad.getIsVipShow());
					list.add(ad1);
				}
			}
			if (!list.isEmpty()) {
				viewPager1.setVisibility(View.VISIBLE);
				adLy.setVisibility(View.VISIBLE);
				int adSize = list.size();

				List<ImageView> dotList = initPoint(adSize, adLy);
				//开启循环轮播
				if (adSize > 1) {
					isInfiniteLoop = true;
					Ad ad = list.get(0);
					list.add(0, list.get(adSize - 1));
					list.add(ad);

					// Any pending auto-advance is removed first, so a second call (cache then
					// network) does not leave two loops running.
					handler.removeMessages(msgWhat);
					handler.sendEmptyMessageDelayed(msgWhat, 5000);
				} else {
					isInfiniteLoop = false;
				}

				adPagerAdapter = new AdPagerAdapter(getActivity(), handler, list);
				viewPager1.setAdapter(adPagerAdapter);//给ViewPager设置适配器
				viewPager1.setCurrentItem(isInfiniteLoop ? 1 : 0);

				// Old listeners are cleared so a listener built for an earlier list size is not
				// kept.
				viewPager1.clearOnPageChangeListeners();
				viewPager1.addOnPageChangeListener(this.new MyPageChangeListener(list.size(), dotList));
			} else {
				viewPager1.setVisibility(View.GONE);
				adLy.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Rebuilds one dot per ad, 7 density units square with 8 px side margins, and marks only the
	 * first as focused.
	 */
	private List<ImageView> initPoint(int pCount, LinearLayout adLy) {
		List<ImageView> dotList = new ArrayList<>();
		adLy.removeAllViews();//移除之前的所有布局

		int dot_s = MyApplication.phoneInfo.getDensityInt(7);
		for (int i = 0; i < pCount; i++) {
			ImageView dot = new ImageView(getActivity());
			if (i == 0) {
				dot.setImageResource(R.drawable.home_dot_focused);
			} else {
				dot.setImageResource(R.drawable.home_dot_normal);
			}
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.setMargins(8, 0, 8, 0);
			lp.width = dot_s;
			lp.height = dot_s;
			dot.setLayoutParams(lp);
			adLy.addView(dot);
			dotList.add(dot);
		}
		return dotList;

	}

	protected void refreshData() {
		LogUtils.log("xxx", "refreshData");
		// Searches for the other sex: user sex 0 searches 1, sex 1 searches 0, and no user, null
		// or any other value searches 2.
		Integer search_Sex_Type = MyApplication.user == null ? 2 : MyApplication.user.getSex();
		if (search_Sex_Type != null && search_Sex_Type == 0) {
			search_Sex_Type = 1;
		} else if (search_Sex_Type != null && search_Sex_Type == 1) {
			search_Sex_Type = 0;
		} else {
			search_Sex_Type = 2;
		}

		// Always asks for page 1, with filters read from preferences; the city filter defaults to
		// 北京市. Tag 21.
		YhHttpInterface.sameCityYH("1", search_Sex_Type, PrefUtil
						.getInt("time", 0), PrefUtil.getInt("money",
						0), PrefUtil.getInt("date_type_local", -1),
				PrefUtil.getString("jm_filter_city", "北京市"),
				PrefUtil.getString("jm_city"),
				PrefUtil.getString("jm_district"))
				.send(CityDateFragment.this.getThis(), 21, "refresh");

		// Also reloads the banner data (tag 114), one page of 5.
		requestDynamics(1, 5, 114);
	}

	protected void loadMoreData() {
		LogUtils.log("xxx", "loadMoreData");
		Integer search_Sex_Type = MyApplication.user == null ? 2 : MyApplication.user.getSex();
		if (search_Sex_Type != null && search_Sex_Type == 0) {
			search_Sex_Type = 1;
		} else if (search_Sex_Type != null && search_Sex_Type == 1) {
			search_Sex_Type = 0;
		} else {
			search_Sex_Type = 2;
		}

		// Asks for the page the last response named, with the same filters as refreshData. Tag 22.
		YhHttpInterface.sameCityYH(cityDate.getNextPage() + "", search_Sex_Type, PrefUtil.getInt("time", 0), PrefUtil.getInt("money", 0), PrefUtil.getInt("date_type_local", -1),
				PrefUtil.getString("jm_filter_city", "北京市"), PrefUtil.getString("jm_city"),
				PrefUtil.getString("jm_district")).send(CityDateFragment.this.getThis(), 22, "loadmore");
	}

	private void requestDynamics(int page, int pageSize, int messageTag) {
		YhHttpInterface.homeDynamic(page, pageSize).send(this.getThis(), messageTag);
	}

	@Override
	public void successHC(HttpResponse obj, int msgTag) {
		super.successHC(obj, msgTag);
		JSONObject jo = obj.getJson();

		// Each branch treats ret 0 as success and otherwise shows the server's msg.
		switch (msgTag) {
			case 114:
				if (jo.optInt("ret") == 0) {
					home = JsonToObj.jsonToHomeDynamic(jo);
					CacheUtil.put("newhome_all", home);

					afterLoadBanner();
				} else {
					showToast(jo.optString("msg"));
				}
				break;

			case 21:
				if (jo.optInt("ret") == 0) {
					// A refresh replaces the whole list. The empty text depends only on real
					// dates, before theme and ad rows are added; the cache then stores the list
					// with those rows.
					cityDate = JsonToObj.jsonToNewCityDates(obj.getJson());
					nullTx.setVisibility(cityDate.getAms().isEmpty() ? View.VISIBLE : View.GONE);
					addThemeToList(cityDate.getAms(), obj.getJson());
					addAdsToList(cityDate.getAms(), obj.getJson());
					afterRefresh();
					CacheUtil.put("yk_city_date_list", cityDate);
				} else {
					listView.onRefreshComplete();
					showToast(jo.optString("msg"));
				}
				break;
			case 22:
				if (jo.optInt("ret") == 0) {
					// A page from load-more gets theme rows but no ad rows before it is appended;
					// hasNext and nextPage are taken from this page.
					CityDate cityDate1 = JsonToObj.jsonToNewCityDates(obj.getJson());
					addThemeToList(cityDate1.getAms(), obj.getJson());
					cityDate.getAms().addAll(cityDate1.getAms());
					cityDate.setHasNext(cityDate1.isHasNext());
					cityDate.setNextPage(cityDate1.getNextPage());
					afterLoadMore();
				} else {
					listView.onLoadMoreComplete();
					showToast(jo.optString("msg"));
				}
				break;

			case 444:
				dismissDialog();
				if (jo.optInt("ret") == 0) {
					// Only users without privilege VIP have their daily reply count raised by one.
					if (!MyApplication.isPrivilegeVip()) {
						MyApplication.dataConfig.setReplyNumToday(MyApplication.dataConfig.getReplyNumToday() + 1);
						LogUtils.log("xxx", "今天已应约次数             " + MyApplication.dataConfig.getReplyNumToday());
					}
					MessageUtil.updateRelationMap(selectedAppointment.getSponsor().getUserId().longValue() + "", null, true, false, selectedAppointment.getDateID().longValue() + "");

					// reply_id comes back as a string and is parsed into a long for the reply
					// message.
					String goUrl1 = JsonUtils.createAddReplyJson("addreply", selectedAppointment.getDateID(), Long.parseLong(jo.optString("reply_id")), MyApplication.user.getUserId(), "查看约会");//约会应答
					MessageUtil.sendCommonMessage("我很有兴趣赴约，怎么联系你。", selectedAppointment.getSponsor().getUserId().longValue() + "", goUrl1, null, 0);
					MessageUtil.updateRelationMap(selectedAppointment.getSponsor().getUserId().longValue() + "", 1);
					MessageUtil.setRelationEstablish(selectedAppointment.getSponsor().getUserId().longValue() + "");

					EventReporter.reportDateDetailReply();//应约成功上报
					// Marks the row as replied, so that a second tap shows the already-replied
					// toast.
					selectedAppointment.setIsReply(1);
					mAdapter.notifyDataSetChanged();
					showToast("应约成功，请耐心等待回复！");
				} else {
					showToast(jo.optString("msg"));
				}
				break;
			case 4://屏蔽约会
				if (jo.optInt("ret") == 0) {
					// Removes the row recorded when the block dialog was opened.
					remove(position);
				} else {
					showToast(jo.optString("msg"));
				}
				break;
		}
	}

	@Override
	public void nullResultHC(int msgTag) {
		super.nullResultHC(msgTag);
		// An empty response closes both the refresh header and the load-more footer, since it may
		// answer either.
		listView.onRefreshComplete();
		listView.onLoadMoreComplete();

	}

	//刷新
	private void afterRefresh() {
		// Load-more turns on only when the refresh reports a next page; refreshing is turned back
		// on in both cases.
		mAdapter.notifyDataSetChanged(cityDate.getAms());
		listView.onRefreshComplete();
		if (cityDate.isHasNext()) {
			listView.setOnLoadListener(loadMoreListener);
			listView.setCanLoadMore(true);
		} else {
			listView.setCanLoadMore(false);
		}
		listView.setCanRefresh(true);
	}

	//加载更多
	private void afterLoadMore() {
		mAdapter.notifyDataSetChanged(cityDate.getAms());
		listView.onLoadMoreComplete();
		// With a next page the listener is set again; with none, load-more is turned off.
		if (cityDate.isHasNext()) {
			listView.setOnLoadListener(loadMoreListener);
		} else {
			listView.setCanLoadMore(false);
		}
	}

	private void remove(int position) {
		// position is an int, so this removes by index, not by object.
		cityDate.getAms().remove(position);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 处理约会状态信息
	 */
	private void dateStatusReminder(AppointmentMessage am) {
		// A user's own date is refused before its status is looked at. Status 0 goes on to the
		// reply only when isReply is 0; a status or isReply value not listed does nothing.
		int dateStatus = am.getDateStatus();
		if (am.getSponsor().getUserId().longValue() == MyApplication.getUserId_2().longValue()) {
			showToast("不能应约自己");
			return;
		}
		switch (dateStatus) {
			case 0:
				if (am.getIsReply() == 0) {
					setReplyDatePageParam(am);
				} else if (am.getIsReply() == 1) {
					showToast("您已应约过此次约会，不能再次应约");
				}
				break;
			case 1:
				showToast("您已应约过此次约会，不能再次应约");
				break;
			case 2:
				showToast("约会已完成");
				break;
			case 3:
				showToast("约会已到期");
				break;
			case 4:
			case 5:
			case 6:
				showToast("抱歉，约会已取消");
				break;
		}
	}

	private void downBaoBaoAPP(String packageName, String url) {

		// Three paths: an installed app is opened and its download record removed; a finished apk
		// in Downloads is installed; otherwise the apk is downloaded if there is network.
		if (APKUtils.isAppInstalled(getContext(), packageName)) {
			// 如果已安装  直接开启      去掉下载记录
			APKUtils.openApp(getActivity(), packageName);
			APKUtils.removePackageName(packageName);
		} else {
			//如果未安装  查看下载APK文件存不存在
			final File apkFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), packageName + ".apk");
			if (APKUtils.isApkExists(apkFile)) {
				//安装
				if (APKUtils.isApkComplete(getContext(), apkFile.getPath())) {
					APKUtils.installApk(getContext(), apkFile);//安装
					APKUtils.addPackageName(packageName);
				} else {
					showToast("应用下载中...");
				}
			} else {  //下载
				if (NetUtil.checkNetworkState(getActivity())) {
					APKUtils.downloadApk(getContext(), url, apkFile.getName());
					APKUtils.addPackageName(packageName);
					EventReporter.reportAdDownloadRequest(packageName);
					showToast("应用开始下载");
				} else {
					showToast("请检查网络连接，稍后再试");
				}
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a DateListActivity and must also implement onRefreshCityListener.
		mActivity = (DateListActivity) activity;
		try {
			mCallback = (CityDateFragment.onRefreshCityListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnHeadlineSelectedListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		// The view is built and loaded only once; later calls return the same view.
		if (view == null) {
			view = inflater.inflate(R.layout.yh_datelist_nearby_listview,
					container, false);
			initView();
			loadData();
		}

		// A reused view may still sit in its old parent, and a view with a parent cannot be added
		// to another, so it is detached first.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}

		return view;
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case REQUEST_CODE:
				// Result code 507 marks the row as not replied and RESULT_OK marks it as replied;
				// any other result leaves it unchanged.
				if (resultCode == 507) {
					replyAppointment.setIsReply(0);
					mAdapter.notifyDataSetChanged();
				} else if (resultCode == Activity.RESULT_OK) {
					replyAppointment.setIsReply(1);
					mAdapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
		}
	}

	protected void setReplyDatePageParam(AppointmentMessage am) {


		// A date with a non-zero integer part of needPay needs privilege VIP, or the user is sent
		// to the VIP screen; 0.5 truncates to 0 and counts as free.
		Double needPay = am.getNeedPay();
		if (!MyApplication.isPrivilegeVip() && needPay != null && needPay.intValue() != 0) {
			jump(VipActivity.class);
			return;
		}

		// Tag 444; the progress dialog is closed in successHC.
		showMyProgressDialog("addReply");
		YhHttpInterface.confirmDate(am.getDateID(), null, null, null, 0L, 0)
				.send(this.getThis(), 444, "addReply");

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Stops the banner's auto-advance loop along with the fragment.
		handler.removeMessages(msgWhat);
		super.onDestroy();
	}

	/**
	 * Implemented by the host activity, which onAttach checks.
	 */
	public interface onRefreshCityListener {
		public void onRefreshFromCity(int dateTypeId);
	}

	/**
	 * 将约会大赛广告条展示在约会列表中
	 */
	private void addThemeToList(List<AppointmentMessage> ams, JSONObject jo) {

		//添加活动推荐广告
		List<DateThemePush> pushList = JsonToObj.jsonToDateThemePush(jo);
		// Each theme push becomes a row of type "400". A push with afterDateId null goes at the
		// end, -1 goes at the top, and any other value goes right after the date with that id,
		// skipping rows without an id; if no date matches, the push is not added. Pushes are
		// inserted one by one, so two pushes that both go at the top end up in reverse order.
		for (int i = 0; i < pushList.size(); i++) {
			DateThemePush push = pushList.get(i);

			AppointmentMessage am = new AppointmentMessage();
			am.setDateType("400");
			am.setThemeList(push.getThemeList());

			if (push.getAfterDateId() == null) {
				ams.add(am);
			} else {
				if (push.getAfterDateId() == -1) {
					ams.add(0, am);
				} else {
					for (int j = 0; j < ams.size(); j++) {
						if (ams.get(j).getDateID() == null) {
							continue;
						}
						if (ams.get(j).getDateID().equals(push.getAfterDateId())) {
							ams.add(j + 1, am);
							break;
						}
					}
				}
			}
		}
	}

	//广告
	private void addAdsToList(List<AppointmentMessage> ams, JSONObject jo) {
		//添加活动推荐广告
		List<Ad> list = JsonToObj.jsonToDateAdsPush(jo);
		// Only ads of type 2 become rows, of type "444"; they are placed by afterDateId in the
		// same way as theme rows, and since theme rows have no date id they are never matched.
		for (int i = 0; i < list.size(); i++) {
			Ad ad = list.get(i);
			if (ad.getType() != 2) {
				continue;
			}

			AppointmentMessage am = new AppointmentMessage();
			am.setDateType("444");
			am.setAd(ad);

			if (ad.getAfterDateId() == null) {
				ams.add(am);
			} else {
				if (ad.getAfterDateId() == -1) {
					ams.add(0, am);
				} else {
					for (int j = 0; j < ams.size(); j++) {
						if (ams.get(j).getDateID() == null) {
							continue;
						}
						if (ams.get(j).getDateID().equals(ad.getAfterDateId())) {
							ams.add(j + 1, am);
							break;
						}
					}
				}
			}
		}
	}

}
