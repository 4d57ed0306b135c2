/*
 * Fills a screen of ten image tiles (three top, three activity, four hot) from a theme list
 * fetched over the network, then lets each tile open a theme screen. The view is inflated once per
 * instance, and that first creation starts loadData, which sends request 21 for the list. A
 * successful reply is cached and handed to getActivityData. That method picks three distinct list
 * entries for the activity tiles and seven distinct theme ids, and sends child requests 1 to 7.
 * successHC fills the top tiles from replies 1 to 3 and the hot tiles from replies 4 to 7. Clicks
 * post messages 11 or 666 to the handler, which opens the matching activity.
 */
package cn.pelderix.meetoftuhao.module.date.fragment;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.DateTheme;
import cn.pelderix.meetoftuhao.bean.SingleTheme;
import cn.pelderix.meetoftuhao.bean.ThemeList;
import cn.pelderix.meetoftuhao.fragment.BaseFragment;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.json.JsonToObj;
import cn.pelderix.meetoftuhao.module.date.activity.DateListActivity;
import cn.pelderix.meetoftuhao.module.date.activity.DateThemeDetailActivity;
import cn.pelderix.meetoftuhao.module.date.activity.SingleThemeActivity;
import cn.pelderix.meetoftuhao.module.freshfeel.view.ISwipeRefreshLayout;
import cn.pelderix.meetoftuhao.net.NetUtil;
import cn.pelderix.meetoftuhao.utils.Tool;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.net.http.HttpResponse;
import frame.util.LogUtils;
import frame.util.CacheUtil;
import frame.util.PrefUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

/**
 * Serves as the click listener for all ten tiles and as the swipe-refresh listener, so pulling
 * down reruns loadData.
 */
public class DateWhereFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

	private ISwipeRefreshLayout refreshLayout;

	private SimpleDraweeView topOneImg, topTwoImg, topThreeImg;
	private SimpleDraweeView activityOneImg, activityTwoImg, activityThreeImg;
	private SimpleDraweeView hotOneImg, hotTwoImg, hotThreeImg, hotFourImg;

	/**
	 * Set in onAttach from the host activity; only the handler's 666 branch uses it, calling
	 * onRefresh(-1).
	 */
	private onRefreshWhereListener mCallback;

	private DateListActivity mActivity;

	/**
	 * Kept across onCreateView calls so inflation, listener setup and the first load happen once
	 * per fragment instance.
	 */
	private View view;

	private String themeid;

	/**
	 * The host activity must implement this, or onAttach throws ClassCastException.
	 */
	public interface onRefreshWhereListener {
		public void onRefresh(int num);
	}

	/**
	 * Rebuilt from each theme list in list order, so position i holds the theme id of list entry
	 * i.
	 */
	private List<Long> themeIds = new ArrayList<>();

	private CacheUtil<ThemeList> cache;

	/**
	 * The index goes into the arguments bundle, which Android keeps when it recreates the
	 * fragment.
	 */
	public static DateWhereFragment newInstance(int index) {
		Bundle args = new Bundle();
		args.putInt("index", index);
		DateWhereFragment fragment = new DateWhereFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_date_where, container, false);
			initView();
			loadData();
			initListener();

		}
		// A View can have only one parent, so a reused view must be detached from its old
		// container before it is returned again; otherwise adding it throws IllegalStateException.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	@Override
	protected void lazyLoad() {

	}

	private void initListener() {
		topOneImg.setOnClickListener(this);
		topTwoImg.setOnClickListener(this);
		topThreeImg.setOnClickListener(this);

		activityOneImg.setOnClickListener(this);
		activityTwoImg.setOnClickListener(this);
		activityThreeImg.setOnClickListener(this);

		hotOneImg.setOnClickListener(this);
		hotTwoImg.setOnClickListener(this);
		hotThreeImg.setOnClickListener(this);
		hotFourImg.setOnClickListener(this);

	}

	// 初始化view
	private void initView() {

		refreshLayout = (ISwipeRefreshLayout) view.findViewById(R.id.date_where_srl);
		refreshLayout.setOnRefreshListener(this);

		topOneImg = (SimpleDraweeView) view.findViewById(R.id.date_where_img_one);
		topTwoImg = (SimpleDraweeView) view.findViewById(R.id.date_where_img_two);
		topThreeImg = (SimpleDraweeView) view.findViewById(R.id.date_where_img_three);

		activityOneImg = (SimpleDraweeView) view.findViewById(R.id.date_where_activity_img_one);
		activityTwoImg = (SimpleDraweeView) view.findViewById(R.id.date_where_activity_img_two);
		activityThreeImg = (SimpleDraweeView) view.findViewById(R.id.date_where_activity_img_three);

		hotOneImg = (SimpleDraweeView) view.findViewById(R.id.date_where_hot_img_one);
		hotTwoImg = (SimpleDraweeView) view.findViewById(R.id.date_where_hot_img_two);
		hotThreeImg = (SimpleDraweeView) view.findViewById(R.id.date_where_hot_img_three);
		hotFourImg = (SimpleDraweeView) view.findViewById(R.id.date_where_hot_img_four);

	}

	/**
	 * Holds the list that activityRandomInts was drawn from; activity tile clicks index into it
	 * with those picks.
	 */
	private ThemeList themeList = new ThemeList();

	/**
	 * Filled by replies 1 to 3 and read by the three top tile clicks.
	 */
	private SingleTheme singleThemeOne = new SingleTheme();
	private SingleTheme singleThemeTwo = new SingleTheme();
	private SingleTheme singleThemeThree = new SingleTheme();

	/**
	 * Filled by replies 4 to 7 and read by the four hot tile clicks.
	 */
	private SingleTheme hotThemeOne = new SingleTheme();
	private SingleTheme hotThemeTwo = new SingleTheme();
	private SingleTheme hotThemeThree = new SingleTheme();
	private SingleTheme hotThemeFour = new SingleTheme();

	// 加载网络数据
	protected void loadData() {

		cache = new CacheUtil<>();

		// Takes the cached list under this key; a successful reply to request 21 replaces it and
		// rewrites the cache entry.
		themeList = cache.get("datelist_date_where");

		// 停止加载更多的线程
		stopRunThread("loadmore");
		// 加载网络数据

		if (NetUtil.checkNetworkState(getActivity())) {

			// Page 1 of the theme list goes out as request 21 tagged "refresh"; successHC and
			// nullResultHC both branch on 21.
			YhHttpInterface.DateTheme(1).send(getThis(), 21, "refresh");
		} else {
			showCenterToast("无网络连接");
		}

	}

	@Override
	public void nullResultHC(int reqIndex) {
		super.nullResultHC(reqIndex);

		// An empty reply to request 21 must still end the refresh animation, or the spinner keeps
		// running.
		switch (reqIndex) {
		case 21:
			refreshLayout.onComplete();
			break;
		default:
			break;
		}
	}

	private Integer[] activityRandomInts = null;

	private Integer[] themeIdRandomInts = null;

	/**
	 * Resets the earlier picks first, so a list with fewer than three entries leaves the activity
	 * tile clicks doing nothing.
	 */
	private void getActivityData(ThemeList tl) {

		activityRandomInts = null;

		themeIdRandomInts = null;

		themeIds.clear();

		if (tl != null) {

			// Draws three distinct positions. With a list of 5 the result might be [4, 0, 2],
			// giving tiles one to three the images of entries 4, 0 and 2.
			activityRandomInts = getRandomArray(3, tl.getList().size());

			if (activityRandomInts != null) {
				activityOneImg.setImageURI(Uri.parse(
						Tool.checkUrl(tl.getList().get(activityRandomInts[0]).getImg_url())));
				activityTwoImg.setImageURI(Uri.parse(
						Tool.checkUrl(tl.getList().get(activityRandomInts[1]).getImg_url())));
				activityThreeImg.setImageURI(Uri.parse(
						Tool.checkUrl(tl.getList().get(activityRandomInts[2]).getImg_url())));
			}

		}

		for (int i = 0; i < tl.getList().size(); i++) {
			themeIds.add(Long.valueOf(tl.getList().get(i).getTheme_id()));
		}

		// Seven distinct themes are needed, one per child request. With only 6 ids getRandomArray
		// returns null and no child requests are sent.
		themeIdRandomInts = getRandomArray(7, themeIds.size());

		// 主题不足7个时不请求
		if (themeIdRandomInts == null) {
			return;
		}

		// Each chosen theme's first page goes out with its own request index. Indexes 1 to 3 feed
		// the top tiles and 4 to 7 feed the hot tiles in successHC.
		YhHttpInterface.getSingleThemeChild(themeIds.get(themeIdRandomInts[0]), 1)
				.send(getThis(), 1);

		YhHttpInterface.getSingleThemeChild(themeIds.get(themeIdRandomInts[1]), 1)
				.send(getThis(), 2);

		YhHttpInterface.getSingleThemeChild(themeIds.get(themeIdRandomInts[2]), 1)
				.send(getThis(), 3);

		YhHttpInterface.getSingleThemeChild(themeIds.get(themeIdRandomInts[3]), 1)
				.send(getThis(), 4);

		YhHttpInterface.getSingleThemeChild(themeIds.get(themeIdRandomInts[4]), 1)
				.send(getThis(), 5);

		YhHttpInterface.getSingleThemeChild(themeIds.get(themeIdRandomInts[5]), 1)
				.send(getThis(), 6);

		YhHttpInterface.getSingleThemeChild(themeIds.get(themeIdRandomInts[6]), 1)
				.send(getThis(), 7);

	}

	/*
	 * 从0到totalCount-1中随机取maxNum个不重复的下标
	 */
	public Integer[] getRandomArray(int maxNum, int totalCount) {
		// Works as a draw without replacement: each picked value is removed from the pool, so none
		// repeats. Example with maxNum 3 and totalCount 5: the pool is [0,1,2,3,4]; drawing
		// position 2 gives 2 and leaves [0,1,3,4]; drawing 3 gives 4 and leaves [0,1,3]; drawing 0
		// gives 0, so the result is [2,4,0].
		List<Integer> baseArrays = new ArrayList<Integer>();

		for (int i = 0; i < totalCount; i++) {
			baseArrays.add(i);
		}

		Random random = new Random();

		// Returns null when more values are asked for than exist; maxNum 0 gives an empty array.
		if (maxNum > baseArrays.size()) {
			return null;
		}

		Integer[] resultArray = new Integer[maxNum];

		int count = 0;

		while (count < maxNum) {
			int cu = random.nextInt(baseArrays.size());
			resultArray[count] = baseArrays.get(cu);
			baseArrays.remove(cu);
			count++;
		}
		return resultArray;
	}

	@Override
	public void successHC(HttpResponse hr, int reqIndex) {
		super.successHC(hr, reqIndex);

		String result;

		// Each branch treats ret 0 as success; any other value shows the reply's msg text as a
		// toast.
		JSONObject jo = hr.getJson();
		switch (reqIndex) {
		case 1:

			if (jo.optInt("ret") == 0) {

				singleThemeOne = JsonToObj.jsonToSingleThemeChild(hr.getJson());

				// Only the first entry of the page list supplies the tile image, and clicks later
				// read the theme id from that same entry.
				if (singleThemeOne.getPageList() != null && singleThemeOne.getPageList().size() != 0) {

					topOneImg.setImageURI(Uri.parse(
							Tool.checkUrl(singleThemeOne.getPageList().get(0).getImg_url())));
				}
			} else {
				result = jo.optString("msg");
				showToast(result);
			}

			break;
		case 2:

			if (jo.optInt("ret") == 0) {
				singleThemeTwo = JsonToObj.jsonToSingleThemeChild(hr.getJson());
				if (singleThemeTwo.getPageList() != null && singleThemeTwo.getPageList().size() != 0) {

					topTwoImg.setImageURI(Uri.parse(
							Tool.checkUrl(singleThemeTwo.getPageList().get(0).getImg_url())));
				}
			} else {
				result = jo.optString("msg");
				showToast(result);
			}

			break;
		case 3:

			if (jo.optInt("ret") == 0) {
				singleThemeThree = JsonToObj.jsonToSingleThemeChild(hr.getJson());
				if (singleThemeThree.getPageList() != null && singleThemeThree.getPageList().size() != 0) {

					topThreeImg.setImageURI(Uri.parse(
							Tool.checkUrl(singleThemeThree.getPageList().get(0).getImg_url())));
				}
			} else {
				result = jo.optString("msg");
				showToast(result);
			}

			break;
		case 4:

			if (jo.optInt("ret") == 0) {
				hotThemeOne = JsonToObj.jsonToSingleThemeChild(hr.getJson());
				if (hotThemeOne != null && hotThemeOne.getPageList() != null
						&& hotThemeOne.getPageList().size() != 0) {

					hotOneImg.setImageURI(Uri.parse(
							Tool.checkUrl(hotThemeOne.getPageList().get(0).getImg_url())));
				}
			} else {
				result = jo.optString("msg");
				showToast(result);
			}

			break;
		case 5:

			if (jo.optInt("ret") == 0) {
				hotThemeTwo = JsonToObj.jsonToSingleThemeChild(hr.getJson());
				if (hotThemeTwo != null && hotThemeTwo.getPageList() != null
						&& hotThemeTwo.getPageList().size() != 0) {

					hotTwoImg.setImageURI(Uri.parse(
							Tool.checkUrl(hotThemeTwo.getPageList().get(0).getImg_url())));
				}
			} else {
				result = jo.optString("msg");
				showToast(result);
			}

			break;
		case 6:

			if (jo.optInt("ret") == 0) {
				hotThemeThree = JsonToObj.jsonToSingleThemeChild(hr.getJson());
				if (hotThemeThree != null && hotThemeThree.getPageList() != null
						&& hotThemeThree.getPageList().size() != 0) {

					hotThreeImg.setImageURI(Uri.parse(
							Tool.checkUrl(hotThemeThree.getPageList().get(0).getImg_url())));
				}
			} else {
				result = jo.optString("msg");
				showToast(result);
			}

			break;
		case 7:

			if (jo.optInt("ret") == 0) {
				hotThemeFour = JsonToObj.jsonToSingleThemeChild(hr.getJson());
				if (hotThemeFour != null && hotThemeFour.getPageList() != null
						&& hotThemeFour.getPageList().size() != 0) {

					hotFourImg.setImageURI(Uri.parse(
							Tool.checkUrl(hotThemeFour.getPageList().get(0).getImg_url())));
				}
			} else {
				result = jo.optString("msg");
				showToast(result);
			}

			break;
		case 21:
			// Ends the refresh animation before checking ret, so it stops on both success and
			// error replies.
			refreshLayout.onComplete();

			if (jo.optInt("ret") == 0) {
				LogUtils.log("themeList", hr.getJson().toString());

				themeList = null;
				themeList = JsonToObj.jsonToThemeList(hr.getJson());

				// The list is cached before the random picks, so the next loadData reads this
				// reply back under the same key.
				CacheUtil.put("datelist_date_where", themeList);

				getActivityData(themeList);
			} else {
				result = jo.optString("msg");
				showToast(result);
			}

			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		loadData();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a DateListActivity; any other activity makes this cast throw before the
		// listener check runs.
		this.mActivity = (DateListActivity) activity;

		try {
			mCallback = (onRefreshWhereListener) activity;

		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
		}
	}

	@Override
	public void onResume() {

		super.onResume();

	}

	/**
	 * Clicks are routed through this handler. Message 11 carries a theme id; message 666 carries a
	 * DateTheme list entry.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			DateTheme dt;

			switch (msg.what) {
			case 11:
				themeid = msg.obj.toString();
				// Stores arg1 under "refresh_index"; every sender in this class passes 0.
				PrefUtil.putInt("refresh_index", msg.arg1);
				jumpBefore(DateThemeDetailActivity.class, "theme_id", themeid);
				break;
			case 666:

				// Tells the host to refresh with -1 before opening the next screen. An entry with
				// child nodes opens SingleThemeActivity; otherwise it opens
				// DateThemeDetailActivity.
				mCallback.onRefresh(-1);

				dt = (DateTheme) msg.obj;
				if (dt.getHas_nodes()) {

					jumpBefore(SingleThemeActivity.class, "theme_id", dt.getTheme_id() + "");
				} else {
					jumpBefore(DateThemeDetailActivity.class, "theme_id",
							dt.getTheme_id() + "");

				}
				break;
			default:
				break;
			}

		}

	};

	@Override
	public void onClick(View v) {

		// A top or hot tile acts only after its child reply has loaded a non-empty page list. An
		// activity tile acts only after at least three themes were listed.
		switch (v.getId()) {
		case R.id.date_where_img_one:
			if (singleThemeOne != null) {
				if (singleThemeOne.getPageList() != null && singleThemeOne.getPageList().size() != 0) {

					handler.obtainMessage(11, 0, 0,
							Long.valueOf(singleThemeOne.getPageList().get(0).getThemeid()))
							.sendToTarget();
				}
			}
			break;
		case R.id.date_where_img_two:
			if (singleThemeTwo != null) {
				if (singleThemeTwo.getPageList() != null && singleThemeTwo.getPageList().size() != 0) {

					handler.obtainMessage(11, 0, 0,
							Long.valueOf(singleThemeTwo.getPageList().get(0).getThemeid()))
							.sendToTarget();
				}
			}
			break;
		case R.id.date_where_img_three:

			if (singleThemeThree != null) {
				if (singleThemeThree.getPageList() != null && singleThemeThree.getPageList().size() != 0) {

					handler.obtainMessage(11, 0, 0,
							Long.valueOf(singleThemeThree.getPageList().get(0).getThemeid()))
							.sendToTarget();
				}
			}
			break;
		case R.id.date_where_activity_img_one:

			if (activityRandomInts != null) {
				// activityRandomInts holds positions in themeList, since both are set from the
				// same reply to request 21.
				handler.obtainMessage(666, 0, 0, themeList.getList().get(activityRandomInts[0])).sendToTarget();
			}

			break;
		case R.id.date_where_activity_img_two:

			if (activityRandomInts != null) {
				handler.obtainMessage(666, 0, 0, themeList.getList().get(activityRandomInts[1])).sendToTarget();
			}
			break;
		case R.id.date_where_activity_img_three:

			if (activityRandomInts != null) {
				handler.obtainMessage(666, 0, 0, themeList.getList().get(activityRandomInts[2])).sendToTarget();
			}
			break;
		case R.id.date_where_hot_img_one:

			if (hotThemeOne != null) {
				if (hotThemeOne.getPageList() != null && hotThemeOne.getPageList().size() != 0) {

					handler.obtainMessage(11, 0, 0,
							Long.valueOf(hotThemeOne.getPageList().get(0).getThemeid()))
							.sendToTarget();
				}
			}
			break;
		case R.id.date_where_hot_img_two:

			if (hotThemeTwo != null) {
				if (hotThemeTwo.getPageList() != null && hotThemeTwo.getPageList().size() != 0) {

					handler.obtainMessage(11, 0, 0,
							Long.valueOf(hotThemeTwo.getPageList().get(0).getThemeid()))
							.sendToTarget();
				}
			}
			break;
		case R.id.date_where_hot_img_three:

			if (hotThemeThree != null) {
				if (hotThemeThree.getPageList() != null && hotThemeThree.getPageList().size() != 0) {

					handler.obtainMessage(11, 0, 0,
							Long.valueOf(hotThemeThree.getPageList().get(0).getThemeid()))
							.sendToTarget();
				}
			}
			break;
		case R.id.date_where_hot_img_four:

			if (hotThemeFour != null) {
				if (hotThemeFour.getPageList() != null && hotThemeFour.getPageList().size() != 0) {

					handler.obtainMessage(11, 0, 0,
							Long.valueOf(hotThemeFour.getPageList().get(0).getThemeid()))
							.sendToTarget();
				}
			}
			break;
		default:
			break;
		}

	}

}
