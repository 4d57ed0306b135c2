/*
 * Shows a home feed screen: a list with a header holding an ad banner pager and a notice marquee,
 * above a paged list of Dynamic items drawn by MeetStaggeredAdapter. On first creation it inflates
 * the layout once, shows any Home object cached under "newhome_all", then requests page 1 after
 * 300 ms. successInThreadHC parses that response into the shared home field and caches it, and
 * successHC then renders header, topics, banner and list from home, so it relies on that parse
 * having run first. Pull-to-refresh reloads page 1, and load-more appends later pages to
 * dynamicList. Clicks from the adapter and the banner arrive as messages on mHandler, which opens
 * detail screens, toggles zan state, starts greetings and drives banner auto-scroll.
 */
package cn.pelderix.meetoftuhao.module.base.frament;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.Ad;
import cn.pelderix.meetoftuhao.bean.DateTheme;
import cn.pelderix.meetoftuhao.bean.Dynamic;
import cn.pelderix.meetoftuhao.bean.Greet;
import cn.pelderix.meetoftuhao.bean.Home;
import cn.pelderix.meetoftuhao.bean.HomeDynamicList;
import cn.pelderix.meetoftuhao.bean.PhoneInfo;
import cn.pelderix.meetoftuhao.bean.Topic;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.fragment.BaseFragment;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.json.JsonToObj;
import cn.pelderix.meetoftuhao.module.base.activity.EmbedHtmlActivity;
import cn.pelderix.meetoftuhao.module.base.activity.HomeActivity;
import cn.pelderix.meetoftuhao.module.base.adapter.AdPagerAdapter;
import cn.pelderix.meetoftuhao.module.base.adapter.MeetStaggeredAdapter;
import cn.pelderix.meetoftuhao.module.base.utils.BBLiveListener;
import cn.pelderix.meetoftuhao.module.base.utils.BBLiveUtil;
import cn.pelderix.meetoftuhao.module.base.view.internal.HomeListView;
import cn.pelderix.meetoftuhao.module.base.view.internal.PLA_AbsListView;
import cn.pelderix.meetoftuhao.module.date.activity.DateThemeDetailActivity;
import cn.pelderix.meetoftuhao.module.date.activity.DateThemeListActivity;
import cn.pelderix.meetoftuhao.module.date.activity.DetailTestActivitiy;
import cn.pelderix.meetoftuhao.module.date.activity.SingleThemeActivity;
import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicDetailActivity;
import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicTopicActivity;
import cn.pelderix.meetoftuhao.module.dynamic.bean.MultiPictureBean;
import cn.pelderix.meetoftuhao.module.find.activity.SearchActivity;
import cn.pelderix.meetoftuhao.module.mall.activity.MallDetailActivity;
import cn.pelderix.meetoftuhao.module.mall.bean.JumpMall;
import cn.pelderix.meetoftuhao.module.pay.activity.RechargeVoiceActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.VipActivity;
import cn.pelderix.meetoftuhao.module.pay.view.PayPromptDialog;
import cn.pelderix.meetoftuhao.module.setting.FeedBackActivity;
import cn.pelderix.meetoftuhao.net.NetUtil;
import cn.pelderix.meetoftuhao.utils.APKUtils;
import cn.pelderix.meetoftuhao.utils.FastBlur;
import cn.pelderix.meetoftuhao.utils.Jump;
import cn.pelderix.meetoftuhao.utils.MessageUtil;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Tool;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import frame.analytics.EventReporter;
import frame.net.http.HttpResponse;
import frame.util.CacheUtil;
import frame.util.PrefUtil;
import frame.util.LogUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Implements BBLiveListener so FindFragment.this can be handed to BBLiveUtil.downloadBBLivePlugin
 * and receive onSuccess, onFail and updateProgress for the plugin download overlay.
 */
public class FindFragment extends BaseFragment implements BBLiveListener {

	/**
	 * Created in addHead with an empty list; each load afterwards passes the current dynamics list
	 * through notifyDataSetChanged(list).
	 */
	private MeetStaggeredAdapter adapter;
	/**
	 * Root view, inflated only once and reused by every later onCreateView call, so list position,
	 * banner and loaded data survive the fragment's view being detached and re-attached.
	 */
	private View view;
	private ImageView backToTopImg;

	/**
	 * Stays -1 unless the arguments bundle carries FRAGMENT_INDEX, which newInstance always puts.
	 */
	private int mCurrentIndex = -1;
	private static final String FRAGMENT_INDEX = "fragment_index";
	private OnRefreshProgressListener mCallback;
	/**
	 * Replaced in loadDate by the cached value (null when nothing is cached) and by every
	 * successful page-1 parse in successInThreadHC; header, topics and banner are all rendered
	 * from it.
	 */
	private Home home = new Home();
	/**
	 * viewPager1 is the ad banner found in initArea; its height is set there from the screen
	 * width.
	 */
	private ViewPager viewPager1, viewPager2;
	/**
	 * Screen metrics taken from MyApplication.phoneInfo in initView; afterLoadBody reads screenW
	 * and getDensityInt from it.
	 */
	private PhoneInfo info;
	/**
	 * Fade-out built by setAnim and started by hideBottomBar.
	 */
	private Animation alpAnimation;
	private LinearLayout publishImg;
	private AdPagerAdapter adPagerAdapter;
	/**
	 * Set just before loadDate in onCreateView; loadDate stops after showing cached data and sends
	 * no request while this is false.
	 */
	private boolean isPrepared;

	/**
	 * Inflated in addHead and added as the list header; initArea and initView look up their
	 * widgets inside it, so addHead must run before initView.
	 */
	private View headerView;
	private RelativeLayout dateThemeRl;
	private LinearLayout activityEntryLy;
	private LinearLayout themeLy, themeLy2, adLy;
	private LinearLayout noticeLy;
	private ImageView acRedImg;
	private TextView noticeTx;
	private Dynamic dynamic1;
	private Greet greet;
	private TextView nullTx;
	/**
	 * Overlay in the header that shows a blurred image, a progress bar and status text while the
	 * video plugin downloads; initArea gives it the banner's height.
	 */
	private RelativeLayout adProgressBarRl;
	private SimpleDraweeView adProgressBarSv;
	private ProgressBar adProgressBar;
	private TextView adProgressBarTv;

	/**
	 * 刷新進捗リスナー
	 *
	 */
	public interface OnRefreshProgressListener {
		/**
		 * 刷新を通知する
		 */
		void onRefresh(int progress);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}

	/**
	 * 自動で広告バーをスクロールするかどうか
	 */
	private boolean isInfiniteLoop = false;

	private HomeListView listView;

	/**
	 * Holds the last page-1 Home under the key "newhome_all" so the next creation can draw before
	 * the network answers.
	 */
	private CacheUtil<Home> cache;
	private boolean hasCache;
	/**
	 * Index of the dynamic last opened through message 701, kept so onActivityResult can update
	 * that same item when the detail screen returns.
	 */
	private int position;
	/**
	 * Request code for the detail screen started from message 701; onActivityResult only acts on
	 * results carrying it.
	 */
	private final int REQUEST_CODE = 201;
	/**
	 * scrollList places item position1 so that its top sits vh pixels above the list's bottom
	 * edge: with a list height of 1200 and vh 300, the top lands at 900.
	 */
	private int position1;
	private int vh;

	/**
	 * What-code of the banner auto-advance message, equal to case 35 below; every scheduler
	 * removes pending copies first so at most one is queued.
	 */
	private final int msgWhat = 35;

	/**
	 * Central dispatcher: the adapter and AdPagerAdapter are given this handler and post their
	 * clicks to it, and MessageUtil.sendCommonMessage is given it to report back with 704.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// obj is a DateTheme. Theme type 1 requires a logged-in user and opens
			// SingleThemeActivity when the theme has nodes, otherwise DateThemeDetailActivity;
			// type 2 opens the detail page with no login check; other types do nothing.
			case 34:
				DateTheme dateTheme1 = (DateTheme) msg.obj;
				LogUtils.log("", dateTheme1.getImg_url());
				switch (dateTheme1.getThemeType()) {
				case 1:
					if (MyApplication.user == null) {
						Jump.jumpForLoginToBack(getActivity(), HomeActivity.class, "goBackOnlyFinish", true);
					} else {
						if (dateTheme1.getHas_nodes()) {
							Jump.jumpBefore(getActivity(), SingleThemeActivity.class, "theme_id", dateTheme1.getTheme_id() + "");
						} else {
							Jump.jumpBefore(getActivity(), DateThemeDetailActivity.class, "theme_id", dateTheme1.getTheme_id() + "");
						}
					}
					break;
				case 2:
					Jump.jumpBefore(getActivity(), DateThemeDetailActivity.class, "theme_id", dateTheme1.getTheme_id() + "");
					break;
				}
				break;
			// Advances the banner one page and schedules itself again in 5 s, so the loop runs
			// until onStop or afterLoadBanner removes the message; stepping onto a padded end copy
			// is undone by MyPageChangeListener.
			case 35:
				viewPager1.setCurrentItem(viewPager1.getCurrentItem() + 1);
				sendEmptyMessageDelayed(msgWhat, 5000);
				break;
			// obj is the list index of the clicked dynamic. Its view count is raised locally, its
			// single image (img as full size, img2 as small) is wrapped in a one-element picture
			// list, and the detail screen is started for a result.
			case 701:
				if (MyApplication.user == null) {
					Jump.jumpForLoginToBack(getActivity(), HomeActivity.class, "goBackOnlyFinish", true);
					return;
				}
				// Stored before launching so onActivityResult can find the same item afterwards.
				position = (int) msg.obj;
				Dynamic dynamic = dynamicList.getDynamics().get(position);
				dynamic.setViewNo(dynamic.getViewNo() + 1);

				ArrayList<MultiPictureBean> pictureBeans = new ArrayList<MultiPictureBean>();
				MultiPictureBean multiPictureBean = new MultiPictureBean();
				multiPictureBean.setImgUrl(dynamic.getImg());
				multiPictureBean.setImgSmallUrl(dynamic.getImg2());
				pictureBeans.add(multiPictureBean);
				dynamic.setImgFileList(pictureBeans);

				List<Dynamic> dynamicList2 = new ArrayList<Dynamic>();
				dynamicList2.add(dynamic);
				Intent intent = new Intent(getActivity(), DynamicDetailActivity.class);
				intent.putExtra("dynamic", (Serializable) dynamicList2);
				intent.putExtra("p", position);
				intent.putExtra("from_other", true);
				startActivityForResult(intent, REQUEST_CODE);
				break;

			// obj is the Dynamic and arg1 its position. The zan state flips locally first and the
			// adapter redraws at once; the server request follows 100 ms later. Example: zanNo 4
			// and not zanned becomes zanNo 5, the current user is appended to the zan list, and
			// the request is sent with 0.
			case 705:
				if (MyApplication.user == null) {
					Jump.jumpForLoginToBack(getActivity(), HomeActivity.class, "goBackOnlyFinish", true);
					return;
				}
				int p = msg.arg1;
				dynamic1 = (Dynamic) msg.obj;
				if (dynamic1.getIsZan()) {
					dynamic1.setIsZan(false);
					dynamic1.setZanNo(dynamic1.getZanNo() - 1);
					for (int i = 0; i < dynamic1.getZanlList().size(); i++) {
						if (dynamic1.getZanlList().get(i).getUserId().longValue() == MyApplication.getUserId_2().longValue()) {
							dynamic1.getZanlList().remove(i);
						}
					}
				} else {
					dynamic1.setIsZan(true);
					dynamic1.setZanNo(dynamic1.getZanNo() + 1);
					User zanUser = new User();
					zanUser.setUserId(MyApplication.getUserId_2());
					zanUser.setName(MyApplication.user.getName());
					ArrayList<User> users = dynamic1.getZanlList();
					// A dynamic with no zan list yet gets a fresh one holding only the current
					// user.
					if (users == null) {
						users = new ArrayList<User>();
					}
					users.add(zanUser);
					dynamic1.setZanlList(users);
				}
				adapter.notifyDataSetChanged();
				// Runs after the local redraw and reads the dynamic1 field when it fires; it sends
				// 0 when the item is now zanned and 1 when it is not.
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (dynamic1.getIsZan()) {
							YhHttpInterface.dynamicZan(dynamic1.getDynamicId(), 0).send(getThis(), 113);
						} else {
							YhHttpInterface.dynamicZan(dynamic1.getDynamicId(), 1).send(getThis(), 113);
						}

					}
				}, 100);
				break;
			// obj is a dynamic id; a Dynamic holding only that id is passed so the detail screen
			// works from the id alone, and no result is awaited.
			case 702:
				if (MyApplication.user == null) {
					Jump.jumpForLoginToBack(getActivity(), HomeActivity.class, "goBackOnlyFinish", true);
					return;
				}
				long shopId = (long) msg.obj;
				Dynamic dynamicShop = new Dynamic();
				dynamicShop.setDynamicId(shopId);
				Intent localIntent1 = new Intent(getActivity(), DynamicDetailActivity.class);
				List<Dynamic> dynamics = new ArrayList<Dynamic>();
				dynamics.add(dynamicShop);
				localIntent1.putExtra("dynamic", (Serializable) dynamics);
				localIntent1.putExtra("p", 0);
				startActivity(localIntent1);
				break;
			// Banner click: obj is the Ad, and its type picks the target while tag, tag2 and tag3
			// carry the parameters for that target.
			case 33:
				Ad ad = (Ad) msg.obj;
				LogUtils.log("广告类型", ad.getType() + "");
				switch (ad.getType()) {
				// Type 3 expects tag to hold a numeric mall id, wrapped in a JumpMall stored on
				// MyApplication before MallDetailActivity opens.
				case 3:
					MyApplication.setJumpMall(new JumpMall(3, "", Long.valueOf(ad.getTag())));
					Jump.jump(getActivity(), MallDetailActivity.class);
					break;
				// Type 7 opens tag as a URI with ACTION_VIEW; any exception, such as no app being
				// able to handle the URI, is swallowed and the click does nothing.
				case 7:
					try {
						Uri uri = Uri.parse(ad.getTag());
						Intent it = new Intent(Intent.ACTION_VIEW, uri);
						it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(it);
					} catch (Exception e) {

					}
					break;
				case 8:
					jump(FeedBackActivity.class);
					break;
				case 9:
					jumpBefore(DateThemeListActivity.class);
					break;
				// Types 10 and 11 open a theme by the id in tag and ignore the click when tag is
				// empty.
				case 10:
					if (!TextUtils.isEmpty(ad.getTag())) {
						Jump.jumpBefore(getActivity(), SingleThemeActivity.class, "theme_id", ad.getTag());
					}
					break;
				case 11:
					if (!TextUtils.isEmpty(ad.getTag())) {
						Jump.jumpBefore(getActivity(), DateThemeDetailActivity.class, "theme_id", ad.getTag());
					}
					break;
				// Types 12 and 13 require login and treat tag as a dynamic id, opening the detail
				// screen the same way as message 702.
				case 12:
				case 13:
					if (MyApplication.user == null) {
						Jump.jumpForLoginToBack(getActivity(), HomeActivity.class, "goBackOnlyFinish", true);
						return;
					}
					Dynamic dynamic1 = new Dynamic();
					dynamic1.setDynamicId(Long.parseLong((ad.getTag())));
					Intent intent1 = new Intent(getActivity(), DynamicDetailActivity.class);
					List<Dynamic> dynamics1 = new ArrayList<Dynamic>();
					dynamics1.add(dynamic1);
					intent1.putExtra("dynamic", (Serializable) dynamics1);
					intent1.putExtra("p", 0);
					startActivity(intent1);
					break;
				// Type 14 stores the topic id from tag and the topic text from tag2 in preferences
				// under newhome_topicsId and newhome_topic_content before opening
				// DynamicTopicActivity.
				case 14:
					PrefUtil.putLong("newhome_topicsId", Long.parseLong((ad.getTag())));
					PrefUtil.putString("newhome_topic_content", (ad.getTag2()));
					jump(DynamicTopicActivity.class);
					break;
				case 6:
					jump(EmbedHtmlActivity.class, "html", ad.getTag());
					break;
				// Type 2 stores tag as appointmentID and "Home" as pageTag in preferences, then
				// opens DetailTestActivitiy with jumpClearTop.
				case 2:
					PrefUtil.putLong("appointmentID", Long.valueOf(ad.getTag()));
					PrefUtil.putString("pageTag", "Home");
					jumpClearTop(DetailTestActivitiy.class);
					break;
				case 16:
					jumpBefore(RechargeVoiceActivity.class);
					break;
				// Type 18 reports the click with tag2. When BBLiveUtil says tag3 calls for the
				// plugin, it needs a network and shows the download dialog with the ad image;
				// otherwise downBaoBaoAPP treats tag2 as a package name and tag as the download
				// URL.
				case 18:
					EventReporter.reportAdClick(ad.getTag2());
					boolean isUseBBLivePlugin = BBLiveUtil.useBBLivePlugin(ad.getTag3());
					if (isUseBBLivePlugin) {
						if (NetUtil.checkNetworkState(getActivity())) {
							showDownloadBBLivePluginDialog(ad.getImg_url());
						} else {
							showToast("请检查网络连接，稍后再试");
						}
					} else {
						downBaoBaoAPP(ad.getTag2(), ad.getTag());
					}
					break;
				default:
					break;
				}
				break;
			// The toast text depends on whether dataConfig hides the VIP service entrance.
			case 513:
				showToast(MyApplication.dataConfig.isHideVipServiceEntrance() ? "评论功能暂未开放" : "评论目前仅开放给会员使用");
				break;
			// obj is a list index; the item is kept in dynamic1 so the 118 response and message
			// 704 act on the same user.
			case 703:
				dynamic1 = dynamicList.getDynamics().get((int) msg.obj);
				requestSayHelloInfo();
				break;
			// Posted back by MessageUtil.sendCommonMessage after the greeting sent from successHC
			// 118; it needs both dynamic1's user and greet. The relation map for that user is
			// created with defaults ("3" online type, "2" next step, "2" sex when those are null)
			// or updated with the same values.
			case 704:
				final User user = dynamic1.getUser();
				if (user != null && greet != null) {
					Integer currentStep = greet.getCurrentStep();
					Integer nextStep = greet.getNextStep();
					relationMap = MessageUtil.getRelationMap(user.getUserId().longValue() + "");
					if (relationMap == null) {
						relationMap = new ConcurrentHashMap<String, Object>();
						relationMap.put("other_user_online",
								user.getOnlineType() == null ? "3" : user.getOnlineType() + "");
						relationMap.put("contact_state", "0");
						relationMap.put("next_step", nextStep == null ? "2" : nextStep + "");
						relationMap.put("is_active", true);
						relationMap.put("other_user_sex", user.getSex() == null ? "2" : user.getSex() + "");
						MessageUtil.putCache(user.getUserId().longValue() + "", relationMap);
					} else {
						MessageUtil.updateRelationMap(user.getUserId().longValue() + "", null, nextStep == null ? "2" : nextStep + "", true,
								user.getOnlineType() == null ? "3" : user.getOnlineType() + "", user.getSex() == null ? "2" : user.getSex() + "", null, null, null);
					}
					MessageUtil.updateRelationMap(user.getUserId().longValue() + "", 1);
					// 会话中没有更早的消息时移除该会话
					RongIM.getInstance().getLatestMessages(Conversation.ConversationType.PRIVATE, user.getUserId().longValue() + "", 2,
							new RongIMClient.ResultCallback<List<io.rong.imlib.model.Message>>() {
								@Override
								public void onSuccess(List<io.rong.imlib.model.Message> messages) {
									if (messages != null && messages.size() > 1) {
									} else {
										RongIM.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, user.getUserId().longValue() + "", null);
									}
								}

								@Override
								public void onError(RongIMClient.ErrorCode e) {

								}
							});
				}
				break;
			}
		}
	};

	/**
	 * Stores the index in the arguments bundle, which the framework keeps when it recreates the
	 * fragment; onCreateView reads it back.
	 */
	public static FindFragment newInstance(int index) {
		Bundle args = new Bundle();
		args.putInt(FRAGMENT_INDEX, index);
		FindFragment frag = new FindFragment();
		frag.setArguments(args);
		return frag;
	}

	/**
	 * True until a page-1 load succeeds or the cache supplies dynamics; while true, load-more asks
	 * for page 1 under code 114 instead of the next page.
	 */
	private boolean isFirst = true;

	@Override
	protected void lazyLoad() {

	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflation, header setup and the first load happen only on the first call; later calls
		// return the same view.
		if (view == null) {
			view = inflater.inflate(R.layout.yh_base_home_first_frag, container, false);
			Bundle args = getArguments();
			if (args != null) {
				mCurrentIndex = args.getInt(FRAGMENT_INDEX);
			}
			// addHead must come first because it inflates headerView, which initView reads.
			addHead();
			initView();

			setAnim();
			// Set before loadDate so that call goes on to request fresh data.
			isPrepared = true;
			loadDate();

		}
		// A View can have only one parent; the kept view is removed from its old container, or
		// adding it to the new one would throw IllegalStateException.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}

		return view;
	}

	private void initView() {
		backToTopImg = (ImageView) view.findViewById(R.id.yh_newhome_back_top_iv);
		nullTx = (TextView) view.findViewById(R.id.yh_newhome_null_tx);
		noticeTx = (TextView) headerView.findViewById(R.id.yh_home_header_notice_tx);
		noticeLy = (LinearLayout) headerView.findViewById(R.id.yh_home_header_notice_ll);
		noticeLy.setOnClickListener(clickListener);
		info = MyApplication.phoneInfo;
		backToTopImg.setOnClickListener(clickListener);
		view.findViewById(R.id.yh_newhome_search_tx).setOnClickListener(v -> jump(SearchActivity.class));
	}
	/**
	 * Net count of scroll steps, positive upward; onScroll resets it whenever its magnitude passes
	 * 2.
	 */
	private int movepx = 0;    // 滑动方向的累计步数
	private HomeDynamicList dynamicList = new HomeDynamicList();

	/**
	 * 下拉刷新数据
	 *
	 **/
	HomeListView.OnRefreshListener rf = new HomeListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			LogUtils.log("onRefresh", "onRefreshonRefresh");
			listView.onLoadMoreComplete();
			requestDynamics(1, 3, 114);
		}
	};

	/**
	 * 列表向下滑动加载更多数据
	 *
	 **/

	HomeListView.OnLoadMoreListener lm = new HomeListView.OnLoadMoreListener() {
		@Override
		public void onLoadMore() {
			LogUtils.log("onLoadMore", "onLoadMore");
			listView.onRefreshComplete();
			if (NetUtil.checkNetworkState(getActivity())) {
				// Nothing has loaded yet, so the next page number is unknown and page 1 is
				// requested under code 114 instead.
				if (isFirst) {
					requestDynamics(1, 3, 114);
				} else {
					if (!dynamicList.isHasNext()) {
						showToast("没有更多了");
						listView.onLoadMoreComplete();
					} else {
						requestDynamics(dynamicList.getNextPage(), 3, 115);
					}
				}
			} else {
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						listView.onLoadMoreComplete();
						showToast("网络不给力，请稍后重试");
					}
				}, 500);
			}
		}
	};

	/**
	 * 上一次第一个可视元素的下标
	 */
	private int mListViewFirstItem = 0;
	/**
	 * 上一次第一个可视元素在窗口的位置
	 */
	private int mScreenY = 0;
	/**
	 * Last direction reported to onScrollDirectionChanged; a report happens only when a new burst
	 * of steps points the other way.
	 */
	private boolean mIsScrollToUp = false;

	@SuppressLint("InflateParams")
	private void addHead() {
		listView = (HomeListView) view.findViewById(R.id.list);

		listView.setCanRefresh(true);
		listView.setCanLoadMore(true);
		listView.setOnRefreshListener(rf);
		listView.setOnLoadListener(lm);

		listView.listener = onScrollListener;

		listView.mColumnNumber = 1; // 动态设置瀑布列元素
		HomeListView.DEFAULT_COLUMN_NUMBER = 1;
		// Must be inflated before initArea, which finds the banner widgets inside it.
		headerView = getActivity().getLayoutInflater().inflate(R.layout.meet_base_home_header_yk, null);
		//头部广告
		initArea();

		listView.addHeaderView(headerView);

		// The adapter gets mHandler so its item clicks come back as messages 701, 702, 703, 705
		// and 513.
		adapter = new MeetStaggeredAdapter(getActivity(), mHandler, new ArrayList<Dynamic>());
		listView.setAdapter(adapter);


	}

	private PLA_AbsListView.OnScrollListener onScrollListener = new PLA_AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {

		}

		// Works out scroll direction. When the first visible index changes, the index change
		// decides it; otherwise the first child's on-screen y does. Example: same index and y
		// moving 400, 380, 360, 340 adds one upward step each time; on the step where movepx
		// reaches 3, it resets to 0 and an upward report fires if the last report was downward.
		@Override
		public void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			if (view.getChildCount() > 0) {
				View firstVisibleItemView = view.getChildAt(0);
				if (firstVisibleItemView == null) {
					return;
				}

				int[] location = new int[2];
				firstVisibleItemView.getLocationOnScreen(location);

				boolean isScrollToUp = false;
				if (firstVisibleItem != mListViewFirstItem) {
					if (firstVisibleItem > mListViewFirstItem) {
						movepx++;
						isScrollToUp = true;
					} else {
						movepx--;
					}

					mListViewFirstItem = firstVisibleItem;
					mScreenY = location[1];
				} else {
					// Equal y values leave movepx unchanged, so a list at rest never triggers a
					// report.
					if (mScreenY > location[1]) {
						isScrollToUp = true;
						movepx++;
					} else if (mScreenY < location[1]) {
						isScrollToUp = false;
						movepx--;
					}

					mScreenY = location[1];
				}
				if (Math.abs(movepx) > 2) {
					movepx = 0;
					if (mIsScrollToUp != isScrollToUp) {
						onScrollDirectionChanged(isScrollToUp);
						mIsScrollToUp = isScrollToUp;
					}
				}
			}

		}
	};


	/**
	 * 滑动方向改变
	 *
	 * @param isScrollUp true，表示向上滑动；false，表示向下滑动
	 */
	private void onScrollDirectionChanged(boolean isScrollUp) {
		LogUtils.log("isScrollToUp", isScrollUp ? "上滑" : "下滑!!!");
	}


	/**
	 * Waits 400 ms before reading the list height so layout has finished, then places item
	 * position1 as described at its field.
	 */
	private void scrollList() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				int h = listView.getHeight();
				LogUtils.log("xxxxxxxxxx", "h:" + h + "   vh:" + vh);
				listView.setSelectionFromTop(position1, h - vh);
			}
		}, 400);
	}

	/**
	 * If the fade is still running it marks a forced stop and cancels it, then makes publishImg
	 * visible.
	 */
	private void showBottomBar() {
		if (isAnimShown) {
			isForcedStop = true;
			publishImg.clearAnimation();
		}
		publishImg.setVisibility(View.VISIBLE);
	}

	private boolean isAnimShown = false;
	private boolean isForcedStop = false;

	private void hideBottomBar() {
		publishImg.startAnimation(alpAnimation);
	}

	/**
	 * Fade from opaque to transparent over 500 ms; the listener sets isAnimShown while it runs and
	 * clears isForcedStop at each start.
	 */
	private void setAnim() {
		alpAnimation = new AlphaAnimation(1.0f, 0f);
		alpAnimation.setDuration(500);
		alpAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				isForcedStop = false;
				isAnimShown = true;
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				isAnimShown = false;
				if (isForcedStop) {
				}
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}
		});

	}


	/**
	 * The page number and type go into the homeDynamic request, and reqCode routes the answer: 114
	 * replaces the list, 115 appends to it.
	 */
	private void requestDynamics(int nextPage, int type, final int reqCode) {
		YhHttpInterface.homeDynamic(nextPage, type).send(getThis(), reqCode);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * The BuyVipSuccess flag is cleared on first read so the plugin SDK setup and list refresh
	 * happen once per purchase. Auto-scroll restarts only for a looping banner, with pending
	 * copies removed first.
	 */
	@Override
	public void onResume() {
		super.onResume();

		if (PrefUtil.getBoolean("BuyVipSuccess")) {
			PrefUtil.putBoolean("BuyVipSuccess", false);
			BBLiveUtil.initBBLiveSdk(getActivity());
			listView.showHeadAndRefresh();
		}
		if (isInfiniteLoop) {
			mHandler.removeMessages(msgWhat);
			mHandler.sendEmptyMessageDelayed(msgWhat, 5000);
		}
	}

	/**
	 * Stops the banner from advancing while the fragment is not visible; onResume schedules it
	 * again.
	 */
	@Override
	public void onStop() {
		super.onStop();
		mHandler.removeMessages(msgWhat);
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.yh_newhome_back_top_iv:
				// When Tool.isMillisecond(500) allows it, any fling is stopped before jumping to
				// the top so leftover list motion does not carry on after the jump.
				if (Tool.isMillisecond(500)) {
					Tool.stopListFling(listView);
					listView.setSelectionFromTop(0, 0);
				}
				break;
			case R.id.yh_home_header_notice_ll:
				// Without a notice the tap opens VipActivity unless content audit is on. Notice
				// type 1 opens its tag as an HTML page titled with the notice label, type 2 does
				// nothing, and any other type falls back to VipActivity under the same audit
				// check.
				if (home == null || home.getNotice() == null) {
					//无公告
					if (MyApplication.dataConfig == null || !MyApplication.dataConfig.isContentAudit()) {
						jump(VipActivity.class, "is_show_free_desc", "no");
					}
					return;
				}

				if (home.getNotice().getType() == 1) {
					jump(EmbedHtmlActivity.class, "html", home.getNotice().getTag(), "title", "公告");
				} else if (home.getNotice().getType() == 2) {
					//暂时跳转为空
				} else {
					if (MyApplication.dataConfig == null || !MyApplication.dataConfig.isContentAudit()) {
						jump(VipActivity.class, "is_show_free_desc", "no");
					}
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Does nothing when dynamic1 has no user. Sex defaults to "2" when unset; the progress dialog
	 * shown here is dismissed when the 118 response reaches successHC.
	 */
	protected void requestSayHelloInfo() {
		if (dynamic1.getUser() != null) {
			showMyProgressDialog(null);
			YhHttpInterface.getSayHelloInfo("" + dynamic1.getUser().getUserId().longValue(), dynamic1.getUser().getSex() == null ? "2" : "" + dynamic1.getUser().getSex().intValue(),
					dynamic1.getUser().getSayHelloStep()).send(getThis(), 118, "obtain_sayHello_info");
		}
	}

	private List<Topic> topics=new ArrayList<Topic>();

	private boolean kbflag;

	/**
	 * Topics from the last load, minus the first one when that one has an image.
	 */
	private List<Topic> fourTopics;
	private ConcurrentHashMap<String, Object> relationMap;

	/**
	 * Stops both list indicators on an empty response so neither keeps spinning, then defers to
	 * the base handling.
	 */
	@Override
	public void nullResultHC(int whatDo) {
		listView.onRefreshComplete();
		listView.onLoadMoreComplete();
		super.nullResultHC(whatDo);
	}

	/**
	 * Shows the notice text as an endlessly repeating marquee; a TextView only scrolls its marquee
	 * while it is selected, so setSelected(true) is required. Without notice content the bar is
	 * hidden.
	 */
	private void afterLoadHeader() {
		LogUtils.log("afterLoadHeader", "afterLoadHeader");
		if (home.getNotice() != null && !TextUtils.isEmpty(home.getNotice().getContent())) {
			noticeTx.setText(home.getNotice().getContent());
			noticeLy.setVisibility(View.VISIBLE);

			noticeTx.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			noticeTx.setMarqueeRepeatLimit(-1);
			noticeTx.setFocusable(true);
			noticeTx.setFocusableInTouchMode(true);
			noticeTx.setSelected(true);
		} else {
			noticeLy.setVisibility(View.GONE);
		}
	}

	/**
	 * The field topics takes all topics and the local copy drops the first when it has an image.
	 * Example: five topics with an image on the first leave four in fourTopics, and on a 1080 px
	 * wide screen where 16 dp is 48 px, h becomes (1080 - 48) * 176 / 718 = 252 after integer
	 * division.
	 */
	private void afterLoadBody() {
		topics = home.getTopics();
		List<Topic> topics = new ArrayList<Topic>();
		topics.addAll(this.topics);

		boolean hasImg = false;
		int w = 0, h = 0;
		if (this.topics.size() > 0) {
			if (!TextUtils.isEmpty(this.topics.get(0).getTopicImg())) {
				hasImg = true;
				topics.remove(0);
			}
		}
		fourTopics = new ArrayList<Topic>();
		fourTopics.addAll(topics);

		if (hasImg) {
			w = 718;
			h = 176;
			h = (info.screenW - info.getDensityInt(16)) * h / w;

		}

	}

	/**
	 * Hidden entirely under content audit. adIsShow 0 shows the banner to everyone, 1 only to
	 * non-VIP users and 2 only to VIP users; each ad is filtered by the same rule on isVipShow,
	 * and type-18 ads are skipped when the package in tag2 is already installed. Kept ads are
	 * copied into new Ad objects.
	 */
	private void afterLoadBanner() {

		final LinearLayout linearLayout = adLy;
		if (MyApplication.dataConfig != null && MyApplication.dataConfig.isContentAudit()) {
			viewPager1.setVisibility(View.GONE);
			linearLayout.setVisibility(View.GONE);
			return;
		}

		if (home.getAdIsShow() == 0 || (home.getAdIsShow() == 1 && !MyApplication.isActualVip()) || (home.getAdIsShow() == 2 && MyApplication.isActualVip())) {
			final List<Ad> ads = new ArrayList<Ad>();

			for (int i = 0; i < home.getAds().size(); i++) {
				Ad ad = home.getAds().get(i);
				if (ad.getIsVipShow() == 0 || (ad.getIsVipShow() == 1 && !MyApplication.isActualVip()) || (ad.getIsVipShow() == 2 && MyApplication.isActualVip())) {
					if (ad.getType() == 18) {
						if (APKUtils.isAppInstalled(getContext(), ad.getTag2())) {
							continue;
						}
					}
					Ad ad1 = new Ad();
					ad1.setType(ad.getType());
					ad1.setTag(ad.getTag());
					ad1.setTag2(ad.getTag2());
					ad1.setTag3(ad.getTag3());
					ad1.setImg_url(ad.getImg_url());
					ad1.setIsVipShow(ad.getIsVipShow());
					ads.add(ad1);
				}
			}

			if (ads.isEmpty()) {
				viewPager1.setVisibility(View.GONE);
				linearLayout.setVisibility(View.GONE);
			} else {
				viewPager1.setVisibility(View.VISIBLE);
				linearLayout.setVisibility(View.VISIBLE);

				final List<ImageView> ivs = initPoint(ads.size(), linearLayout);

				/**
				 * 首尾各补一页以实现循环滚动
				 */
				if (ads.size() > 1) {
					isInfiniteLoop = true;
					Ad ad = ads.get(0);
					Ad newAd = ads.get(ads.size() - 1);
					ads.add(0, newAd);
					ads.add(ad);

					// Clears any pending advance before scheduling a new one, so repeated loads
					// never queue two.
					mHandler.removeMessages(35);
					mHandler.sendEmptyMessageDelayed(msgWhat, 5000);
				} else {
					isInfiniteLoop = false;
				}

				adPagerAdapter = new AdPagerAdapter(getActivity(), mHandler, ads);
				viewPager1.setAdapter(adPagerAdapter);
				viewPager1.setCurrentItem(isInfiniteLoop ? 1 : 0);
				viewPager1.clearOnPageChangeListeners();
				// Gets the padded size, which it needs to map end copies back to the real pages.
				viewPager1.addOnPageChangeListener(new MyPageChangeListener(ads.size(), ivs));
			}
		} else {
			viewPager1.setVisibility(View.GONE);
			linearLayout.setVisibility(View.GONE);
		}

	}

	/**
	 * Maps pager positions to dots and, for a looping banner, snaps the end copies back to their
	 * real pages.
	 */
	class MyPageChangeListener implements OnPageChangeListener {

		private List<ImageView> dotList;
		private int adSize;
		private int mPosition;

		public MyPageChangeListener(int size, List<ImageView> list) {
			adSize = size;
			dotList = list;
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// State 0 is the idle state: once a swipe settles, the pager jumps without animation
			// to the real page chosen in onPageSelected.
			if (state == 0) {
				viewPager1.setCurrentItem(mPosition, false);
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			int pos = 0;
			// With adSize 5 (three real ads padded), selecting 0 (the copy of C) maps to 3 and dot
			// 2, and selecting 4 (the copy of A) maps to 1 and dot 0; real pages 1 to 3 map to
			// dots 0 to 2.
			if (isInfiniteLoop) {
				if (position < 1) {
					position = adSize - 2;
				} else if (position > adSize - 2) {
					position = 1;
				}
				pos = position - 1;
			} else {
				pos = position;
			}
			mPosition = position;
			/**
			 * 图片滚动的时候改变小圆点的背景
			 */
			dotList.get(pos).setImageResource(R.drawable.home_dot_focused);
			for (int i = 0; i < dotList.size(); i++) {
				if (i != pos) {
					dotList.get(i).setImageResource(R.drawable.home_dot_normal);
				}
			}
		}
	}


	/**
	 * Clears the container and adds one dot per real ad, the first one focused. Each dot is a 7 dp
	 * square; the side margins of 8 are in pixels, as setMargins takes pixels.
	 */
	private List<ImageView> initPoint(int starCount, LinearLayout linearLayout) {
		List<ImageView> ivs = new ArrayList<ImageView>();
		linearLayout.removeAllViews();
		for (int i = 0; i < starCount; i++) {
			ImageView image = new ImageView(getActivity());
			if (i == 0) {
				image.setImageResource(R.drawable.home_dot_focused);
			} else {
				image.setImageResource(R.drawable.home_dot_normal);
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.setMargins(8, 0, 8, 0);
			int point = MyApplication.phoneInfo.getDensityInt(7);
			params.width = point;
			params.height = point;
			image.setLayoutParams(params);
			linearLayout.addView(image);
			ivs.add(image);
		}
		return ivs;
	}

	/**
	 * With a cached Home, header, topics, banner and list are drawn straight away, and isFirst
	 * turns false only when the cache holds dynamics. Page 1 is then requested with type 5 after
	 * 300 ms.
	 */
	private void loadDate() {
		LogUtils.log("loadDate", "loadDate");
		cache = new CacheUtil<Home>();
		home = cache.get("newhome_all");
		if (home != null) {
			hasCache = true;
			afterLoadHeader();
			if (home.getTopics() != null) {
				afterLoadBody();
			}
			if (home.getAds() != null) {
				afterLoadBanner();
			}
			dynamicList = home.getDynamicList();
			if (dynamicList != null) {
				if (dynamicList.getDynamics() != null) {
					isFirst = false;
					adapter.notifyDataSetChanged(dynamicList.getDynamics());
					listView.listener = onScrollListener;
				}
			}
		}

		if (!isPrepared) {
			return;
		}

		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				requestDynamics(1, 5, 114);
			}
		}, 300);
	}

	/**
	 * Code 114 draws from home, which successInThreadHC has already replaced with the parsed
	 * response, and hides the empty-state text. Code 115 parses the page again here, appends its
	 * items and copies hasNext and nextPage for the next load-more.
	 */
	@Override
	public void successHC(HttpResponse response, int whatDo) {
		LogUtils.log("successHC", "successHC");
		JSONObject json = response.getJson();
		switch (whatDo) {
		case 114:
			nullTx.setVisibility(View.GONE);
			listView.onRefreshComplete();
			listView.onLoadMoreComplete();
			if (json.optInt("ret") == 0) {
				isFirst = false;

				afterLoadHeader();
				if (home.getTopics() != null) {
					afterLoadBody();
				}
				if (home.getAds() != null) {
					afterLoadBanner();
				}

				dynamicList = home.getDynamicList();
				adapter.notifyDataSetChanged(dynamicList.getDynamics());
				listView.listener = onScrollListener;
				// Numbers the items after each replace or append.
				setNum(dynamicList.getDynamics());
			} else {
				showToast(json.optString("msg"));
			}
			break;
		case 115:
			listView.onLoadMoreComplete();
			if (json.optInt("ret") == 0) {
				HomeDynamicList dynamicList2 = JsonToObj.jsonToHomeDynamic(json).getDynamicList();
				dynamicList.getDynamics().addAll(dynamicList2.getDynamics());
				dynamicList.setHasNext(dynamicList2.isHasNext());
				dynamicList.setNextPage(dynamicList2.getNextPage());
				adapter.notifyDataSetChanged(dynamicList.getDynamics());
				setNum(dynamicList.getDynamics());
			} else {
				showToast(json.optString("msg"));
			}
			break;
		// Code 118: the parsed greeting is sent as a chat message that reports back to mHandler
		// with 704, then the user's say-hello step is reset to 0 and the list redrawn.
		case 118:
			dismissDialog();
			if (json.optInt("ret") == 0) {
				showToast("打招呼成功");
				greet = JsonToObj.jsonToSayHelloInfo(json);
				MessageUtil.sendCommonMessage(greet.getMessageContent(),
						dynamic1.getUser().getUserId().longValue() + "", greet.getMessageExtra(),
						mHandler, 704);
				EventReporter.reportInitiateQA();
				dynamic1.getUser().setSayHelloStep(0);
				adapter.notifyDataSetChanged();
			} else {
				showToast(json.optString("msg"));
			}
			break;
		}
	}


	/**
	 * Writes each item's list index into it; after 20 items are followed by an appended page of
	 * 10, they are numbered 0 to 29.
	 */
	private void setNum(List<Dynamic> dynamicList) {
		for (int i = 0; i < dynamicList.size(); i++) {
			dynamicList.get(i).setNum(i);
		}

	}

	/**
	 * Only page-1 answers with ret 0 replace home and are cached under "newhome_all", the key
	 * loadDate reads on a later creation.
	 */
	@Override
	public void successInThreadHC(HttpResponse response, int whatDo) {
		JSONObject json = response.getJson();
		switch (whatDo) {
		case 114:
			if (json.optInt("ret") == 0) {
				home = JsonToObj.jsonToHomeDynamic(json);
				CacheUtil.put("newhome_all", home);
			}
			break;
		}
	}

	/**
	 * Banner, plugin overlay and its image all get a height of 540/720 of the screen width: 1080
	 * px wide gives 810. All start hidden until afterLoadBanner or the plugin dialog shows them.
	 */
	private void initArea() {
		viewPager1 = (ViewPager) headerView.findViewById(R.id.yh_newhome_ad_rl);

		adLy = (LinearLayout) headerView.findViewById(R.id.yh_newhome_aads_ly);
		adProgressBarRl = (RelativeLayout) headerView.findViewById(R.id.yh_newhome_ad_click_view);
		adProgressBarSv = (SimpleDraweeView) headerView.findViewById(R.id.yh_newhome_ad_click_view_sv);
		adProgressBar = (ProgressBar) headerView.findViewById(R.id.yh_newhome_ad_click_view_progress);
		adProgressBarTv = (TextView) headerView.findViewById(R.id.yh_newhome_ad_click_view_progress_tv);

		int w = 720, h = 540;
		h = MyApplication.phoneInfo.screenW * h / w;

		ViewGroup.LayoutParams adProgressBarRlLp = adProgressBarRl.getLayoutParams();
		ViewGroup.LayoutParams adProgressBarSvLp = adProgressBarSv.getLayoutParams();
		ViewGroup.LayoutParams viewPager1Lp = viewPager1.getLayoutParams();

		adProgressBarSvLp.height = h;
		adProgressBarRlLp.height = h;
		viewPager1Lp.height = h;

		adProgressBarRl.setVisibility(View.GONE);
		viewPager1.setVisibility(View.GONE);
		adLy.setVisibility(View.GONE);

	}

	/**
	 * Acts only on an OK result for REQUEST_CODE, resetting the say-hello step of the item stored
	 * in position and redrawing the list.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtils.log("DynamicDetailActivityonActivityResult", "onActivityResult" + requestCode + "....." + resultCode);
		if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE) {
			LogUtils.log("RESULT_OKREQUEST_CODE", "++++++++++++++");
			dynamicList.getDynamics().get(position).getUser().setSayHelloStep(0);
			adapter.notifyDataSetChanged(dynamicList.getDynamics());
		}
	}

	/**
	 * 已安装则打开应用，否则安装已下载的安装包或开始下载
	 */
	private void downBaoBaoAPP(String packageName, String downloadUrl) {
		// An installed app is opened and its package dropped from the APKUtils package list;
		// otherwise the APK path is the public Downloads folder plus packageName.apk.
		if (APKUtils.isAppInstalled(getContext(), packageName)) {
			APKUtils.openApp(getActivity(), packageName);
			APKUtils.removePackageName(packageName);
		} else {
			File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
			File apkFile = new File(downloadDir, packageName + ".apk");
			// Returns silently unless the file resolves directly inside Downloads; a package name
			// such as "a/b" would place it in a subfolder and is rejected.
			if (!isDirectChild(downloadDir, apkFile)) {
				return;
			}
			if (APKUtils.isApkExists(apkFile)) {
				// An existing but incomplete APK is treated as still downloading; a complete one
				// is installed and its package recorded.
				if (APKUtils.isApkComplete(getContext(), apkFile.getPath())) {
					APKUtils.installApk(getContext(), apkFile);
					APKUtils.addPackageName(packageName);
				} else {
					showToast("应用下载中...");
				}
			} else if (NetUtil.checkNetworkState(getActivity())) {
				APKUtils.downloadApk(getContext(), downloadUrl, apkFile.getName());
				APKUtils.addPackageName(packageName);
				EventReporter.reportAdDownloadRequest(packageName);
				showToast("应用开始下载");
			} else {
				showToast("请检查网络连接，稍后再试");
			}
		}
	}

	/**
	 * Compares canonical paths, so ".." segments and symbolic links are resolved before the parent
	 * check; any IOException counts as not a direct child.
	 */
	private static boolean isDirectChild(File dir, File file) {
		try {
			File parent = file.getCanonicalFile().getParentFile();
			return parent != null && parent.equals(dir.getCanonicalFile());
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Hides the overlay and passes the success on to BBLiveUtil.
	 */
	@Override
	public void onSuccess() {
		showToast("安装视频组件成功");
		adProgressBarRl.setVisibility(View.GONE);
		BBLiveUtil.handlerBBLiveInstallResult(true);
	}

	@Override
	public void onFail() {
		showToast("安装视频组件遇到了点问题，请稍后重试。");
		BBLiveUtil.handlerBBLiveInstallResult(false);
		adProgressBarRl.setVisibility(View.GONE);
	}

	/**
	 * 0 to 99 shows the percentage and 100 switches to the installing text; any other value leaves
	 * the text as it is.
	 */
	@Override
	public void updateProgress(int progress) {
		if (progress >= 0 && progress < 100) {
			adProgressBarTv.setText("正在下载视频组件，请稍侯...(" + progress + "%)");
		} else if (progress == 100) {
			adProgressBarTv.setText("正在安装视频组件，请稍侯...");
		}
	}

	/**
	 * 显示下载视频组件对话框
	 */
	private void showDownloadBBLivePluginDialog(final String url) {

		final PayPromptDialog dialog = new PayPromptDialog(getContext(), 3);
		dialog.setOnDialogClickListener(new PayPromptDialog.OnDialogClickListener() {

			@Override
			public void onStay() {
				BBLiveUtil.downloadBBLivePlugin(getContext(), FindFragment.this);
				adProgressBarRl.setVisibility(View.VISIBLE);
				adProgressBarRl.setOnClickListener(null);
				displayReplyImg(adProgressBarSv, Uri.parse(Tool.checkUrl(url)));
				adProgressBarTv.setText("正在检查视频组件，请稍侯...");
				dialog.dismiss();
			}

			@Override
			public void onExit() {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * 显示键盘
	 */
	private void showKeyBoard() {
		mHandler.postDelayed(new Runnable() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, InputMethodManager.SHOW_IMPLICIT);
				kbflag = true;
			}
		}, 100);
	}

	/**
	 * Does nothing unless kbflag is set, then toggles the keyboard closed and clears the flag.
	 */
	public void closeSoftInput() {
		if (kbflag) {
			InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
			kbflag = false;
		}
	}

	/**
	 * Newlines become spaces, then runs of two or more spaces collapse to one: "a\n\n  b" becomes
	 * "a    b" and then "a b".
	 */
	protected String handelInput(String value) {
		value = value.replace('\n', ' ');
		value = value.replaceAll(" {2,}", " ");
		return value;
	}

	/**
	 * 以高斯模糊效果显示图片
	 *
	 * @param dynamicUserImg
	 * @param uri
	 */
	public void displayReplyImg(SimpleDraweeView dynamicUserImg, Uri uri) {
		//高斯模糊BasePostprocessor
		BasePostprocessor redMeshPostprocessor = new BasePostprocessor() {
			@Override
			public String getName() {
				return "redMeshPostprocessor";
			}

			@Override
			public void process(Bitmap bitmap) {
				LogUtils.log("xxx", "process");
				FastBlur.doBlur(bitmap, 16, true);
			}
		};
		ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
				.setPostprocessor(redMeshPostprocessor)
				.build();
		DraweeController controller = Fresco.newDraweeControllerBuilder()
				.setImageRequest(request)
				.setOldController(dynamicUserImg.getController())
				.build();
		dynamicUserImg.setController(controller);
	}

}
