/*
 * Shows a vertical list of nearby users, loaded page by page from the server, and lets the viewer
 * greet, follow, chat with, voice-call, or watch the video of a listed person. At startup a
 * background thread reads the cached first page. Its result goes through the handler, which shows
 * the cache and then requests fresh data. Server replies come back in successHC or nullResultHC,
 * keyed by the same request codes passed to send. Row clicks in the adapter post handler messages
 * carrying the row's user and position. After an action succeeds, the row is updated through
 * handler message 28, which reads the row index from PrefUtil; onResume posts the same message
 * when one of four PrefUtil flags is true.
 */
package cn.pelderix.meetoftuhao.module.freshfeel.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.Agora;
import cn.pelderix.meetoftuhao.bean.Greet;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.json.JsonToObj;
import cn.pelderix.meetoftuhao.module.agoracall.activity.ChatSingleCallActivity;
import cn.pelderix.meetoftuhao.module.agoracall.agorautil.AgoraUtil;
import cn.pelderix.meetoftuhao.module.agoracall.service.SignalingService;
import cn.pelderix.meetoftuhao.module.date.activity.HeadImageDetailActivity;
import cn.pelderix.meetoftuhao.module.find.activity.GainFcionActivity;
import cn.pelderix.meetoftuhao.module.freshfeel.view.ISwipeRefreshLayout;
import cn.pelderix.meetoftuhao.module.freshfeel.view.NearbyVideoPayDialog;
import cn.pelderix.meetoftuhao.module.pay.activity.RechargeVoiceActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.VipActivity;
import cn.pelderix.meetoftuhao.module.pay.view.PayFcoinPromptDialog;
import cn.pelderix.meetoftuhao.module.user.activity.LoginEnterActivity;
import cn.pelderix.meetoftuhao.module.user.activity.MeHomeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.OthersHomeActivity;
import cn.pelderix.meetoftuhao.net.NetUtil;
import cn.pelderix.meetoftuhao.utils.Jump;
import cn.pelderix.meetoftuhao.utils.MessageUtil;
import cn.pelderix.meetoftuhao.utils.MobclickAgentUtil;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Tool;
import cn.pelderix.meetoftuhao.view.TextureVideoView;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.analytics.EventReporter;
import frame.base.BaseThread;
import frame.base.BaseFragment;
import frame.base.bean.PageList;
import frame.listener.NoDoubleClickListener;
import frame.net.http.HttpResponse;
import frame.util.LogUtils;
import frame.util.PrefUtil;
import frame.util.CacheUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * 附近的人(新鲜事--->附近的人)
 */

public class NearbyFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * List shown by the adapter; created in initView with a vertical LinearLayoutManager that
     * onScrolled casts back without checking.
     */
    private RecyclerView nearbyRv;
    private NearbyAdapter nearbyAdapter;
    /**
     * Rows the adapter binds by index. It is replaced on a refresh, extended on load-more, and
     * written to the cache after each successful first-page load.
     */
    private PageList<User> page;//本页加载所有的数据
    private ISwipeRefreshLayout swipeRefreshLayout;
    /**
     * Page flag sent with the next list request. Zero means reload from the top (code 101); any
     * other value means append the next page (code 102).
     */
    private int pageTag;
    /**
     * True while a load-more request is in flight, so scroll-to-end events arriving meanwhile do
     * not send duplicates. It is cleared by both successHC and nullResultHC for code 102.
     */
    private boolean isLoadMore;
    /**
     * Key for the cached first page; it is never reassigned here, so initData always takes the
     * cache branch.
     */
    private String cachekey = "nearby_city";
    /**
     * Per-contact relation data from MessageUtil; its "contact_state" entry decides whether
     * tapping hello greets or opens the chat.
     */
    private ConcurrentHashMap<String, Object> relationMap;
    private Dialog contactMatchmakerDialog;
    /**
     * User targeted by the most recent row action. The matchmaker dialog buttons, the greeting
     * sender, the call request and the 331 reply all read this field later, so a newer action
     * replaces the target for pending work.
     */
    private User user;
    /**
     * Time of the last accepted follow or greeting tap; both actions share this one 1500 ms
     * throttle.
     */
    private long time1 = 0;
    /**
     * Row position of the last follow, greeting or call action. The success replies store it in
     * PrefUtil for message 28.
     */
    private int clickPosition = -1;
    /**
     * Time of the last click accepted by isFastDoubleClick. Only the voice-call path uses it.
     */
    private long lastClickTime = 0;
    /**
     * Single pay dialog reused for the VIP, pay and earn-coins prompts. initValue switches its
     * mode on each use, and its click listener is replaced each time.
     */
    private NearbyVideoPayDialog nearbyVideoPayDialog;
    private Agora callAgoraInfo;
    /**
     * Adapter position of the row whose video is playing, or -1 when none is. At most one row has
     * its play flag set through this index.
     */
    private int videoPlayIndex = -1;
    /**
     * View inflated once and reused when the fragment's view is recreated, so the list and its
     * data survive.
     */
    private View rootView;

    //避免因快速点击多次触发
    private boolean isFastDoubleClick(int i) {
        // Returns true when fewer than i milliseconds have passed since the last accepted click; a
        // rejected click does not move lastClickTime. Example with i = 1000: accepted at 10000,
        // then 10600 is rejected (600 < 1000) and 11200 is accepted (1200 ms since 10000).
        long currentTime = System.currentTimeMillis();
        long timeDead = Math.abs(currentTime - lastClickTime);
        if (timeDead < (long) i) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }


    /**
     * Inflates and sets up the view only on the first call; later calls return the same rootView.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup parent,
                             @Nullable Bundle savedInstanceState) {

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.yh_nearby_viewpager, null);
            initView();
            initData();
        }

        // A view can have only one parent, so the kept rootView is detached from the previous
        // container before the framework attaches it again.
        if (rootView.getParent() != null) {
            ViewGroup parentReme = (ViewGroup) rootView.getParent();
            parentReme.removeView(rootView);
        }
        return rootView;
    }

    /**
     * Shows cached rows first, then fetches fresh ones. The cache read runs on a BaseThread and
     * hands its result, possibly null, to handler message 1, which then starts loadData.
     */
    private void initData() {
        nearbyAdapter = new NearbyAdapter();
        nearbyRv.setAdapter(nearbyAdapter);
        if (cachekey != null) {
            new BaseThread() {
                @Override
                public void run() {
                    CacheUtil<PageList<User>> cacheReader = new CacheUtil<>();
                    PageList<User> cached = cacheReader.get(cachekey);
                    // The result is posted rather than applied here, so the adapter is only
                    // touched when the handler runs.
                    handler.obtainMessage(1, cached).sendToTarget();

                }

            }.start(this, "getCache");
        } else {
            if (NetUtil.checkNetworkState(getActivity())) {
                loadData();
            } else {
                LogUtils.log("cccccccccccccccccccc", "cccccccccccccccccc");
                showCenterToast("无网络连接");
            }
        }
    }

    private void loadData() {
        // Requests the opposite sex of the logged-in user: 0 becomes 1, 1 becomes 0, and anything
        // else, including no user or null sex, becomes 2. Example: a user with sex 1 asks for 0.
        Integer sex = (MyApplication.user == null) ? 2 : MyApplication.user.getSex();
        if (sex != null && sex == 0) {
            sex = 1;
        } else if (sex != null && sex == 1) {
            sex = 0;
        } else {
            sex = 2;
        }
        // With pageTag 0 this is a full reload, sent even if one is already running. Otherwise a
        // page is appended only when a list exists, the server reported more rows, and no append
        // is pending.
        if (pageTag == 0) {
            swipeRefreshLayout.setRefreshing(true);//更新数据之前,显示下拉刷新的图标
            YhHttpInterface.nerbyList(pageTag, sex, 0).send(this, 101);
        } else {
            if (page != null && page.hasMore() && !isLoadMore) {
                isLoadMore = true;
                YhHttpInterface.nerbyList(pageTag, sex, 0).send(this, 102);
            }
        }
    }


    /**
     * Routes both background results and row taps through one switch keyed by msg.what. Created
     * with the no-argument constructor, it runs messages on the looper of the thread that built
     * the fragment.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Cached page from initData. It is shown only if it has at least one row; the
                // network load follows either way.
                case 1: {
                    PageList<User> pageListTemp = (PageList<User>) msg.obj;
                    if (pageListTemp != null && pageListTemp.getList() != null && pageListTemp.getList().size() > 0) {
                        LogUtils.log("取缓存", "取缓存");
                        page = pageListTemp;
                        nearbyAdapter.notifyDataSetChanged();
                    }
                    if (NetUtil.checkNetworkState(getActivity())) {
                        loadData();
                    } else {
                        showCenterToast("无网络连接");
                    }
                    break;
                }
                // Applies a finished action to one row. The row index comes from PrefUtil, not the
                // message, and is parsed and bounds-checked against the list. The action's flag is
                // reset so onResume won't apply it again. The stored index is cleared at the end
                // of every run, matched or not.
                case 28: {
                    LogUtils.log("xxx", "28");
                    String funcType = (String) msg.obj;
                    String clickIndex = PrefUtil.getString("fresh_feel_click_list_position");
                    LogUtils.log("xxx", "");
                    if (page != null && !TextUtils.isEmpty(clickIndex)) {
                        int clickPosition = Integer.parseInt(clickIndex);
                        Vector<User> data = page.getList();
                        if (data != null && data.size() > clickPosition) {
                            User userTemp = data.get(clickPosition);
                            if (TextUtils.equals(funcType, "agree")) {
                                userTemp.setContact_status(2);
                                PrefUtil.putBoolean("fresh_feel_click_agree_date_op", false);
                            } else if (TextUtils.equals(funcType, "sayhello")) {
                                userTemp.setHello_status(1);
                                PrefUtil.putBoolean("fresh_feel_is_say_hello_op", false);

                            } else if (TextUtils.equals(funcType, "followOp")) {
                                // Following also bumps the logged-in user's count by one, and a
                                // cancel lowers it by one, keeping the profile figure in step
                                // without a reload.
                                userTemp.setIs_follow(true);
                                //个人信息中同步更新粉丝数
                                MyApplication.user.setFollowsNo(MyApplication.user.getFollowsNo() + 1);
                                PrefUtil.putBoolean("fresh_feel_is_follow_op", false);
                            } else if (TextUtils.equals(funcType, "followCancel")) {
                                userTemp.setIs_follow(false);
                                MyApplication.user.setFollowsNo(MyApplication.user.getFollowsNo() - 1);
                                PrefUtil.putBoolean("fresh_feel_is_follow_cancel", false);
                            }
                            ////修改之后设置进去，并刷新条目[1步操作]
                            data.set(clickPosition, userTemp);
                            //刷新列表[2步操作]
                            nearbyAdapter.notifyDataSetChanged();
                        }

                    }
                    PrefUtil.putString("fresh_feel_click_list_position", null);
                    break;
                }
                //点击用户信息跳转到详情页面(更新item)
                case 35: {
                    if (!isLoginUser()) {
                        toLogin();
                        return;
                    }
                    user = (User) msg.obj;
                    int position = msg.arg1;
                    PrefUtil.putBoolean("fresh_feel_is_say_hello_op", false);
                    PrefUtil.putBoolean("fresh_feel_click_agree_date_op", false);
                    PrefUtil.putBoolean("fresh_feel_is_follow_op", false);
                    PrefUtil.putBoolean("fresh_feel_is_follow_cancel", false);
                    PrefUtil.putString("fresh_feel_click_list_position", position + "");
                    jumpPersonHome(user.getUserId());
                    break;
                }
                // Follow toggle from the heart icon. Taps within 1500 ms of the last accepted
                // follow or greeting are dropped. Code 113 follows and 114 cancels, chosen from
                // the row's current follow state.
                case 38://关注
                    if (!isLoginUser()) {
                        toLogin();
                        return;
                    }
                    long time = System.currentTimeMillis();
                    if ((time - time1) > 1500) {
                        time1 = time;
                    } else {
                        return;
                    }
                    user = (User) msg.obj;
                    clickPosition = msg.arg1;
                    showMyProgressDialog("follow");
                    if (!user.is_follow()) {
                        YhHttpInterface.follow(user.getUserId()).send(getThis(), 113, "follow");
                    } else {
                        YhHttpInterface.cancleFollow(user.getUserId()).send(getThis(), 114, "follow");
                    }
                    break;
                //语音呼叫
                case 41:
                    if (isFastDoubleClick(1000)) return;
                    if (!isLoginUser()) {
                        toLogin();
                        return;
                    }
                    user = (User) msg.obj;
                    clickPosition = msg.arg1;
                    if (AgoraUtil.isOpenAgora()) {
                        if (MyApplication.user.getFcoin() >= MyApplication.dataConfig.getAudio_talk_pay_fcoin()) {
                            showCallTalkDialog(1, 1);
                        } else {
                            EventReporter.reportAudioTalkEnterCoinBlock();
                            showCallTalkDialog(2, 1);
                        }
                    } else {
                        showToast("抱歉，语音功能正在维护");
                    }
                    break;
                //打招呼
                case 34:
                    if (!isLoginUser()) {
                        toLogin();
                        return;
                    }
                    long time1 = System.currentTimeMillis();
                    if ((time1 - NearbyFragment.this.time1) > 1500) {
                        NearbyFragment.this.time1 = time1;
                    } else {
                        return;
                    }
                    user = (User) msg.obj;
                    clickPosition = msg.arg1;
                    // A missing relation map or an empty contact_state both count as "0", meaning
                    // no contact yet.
                    relationMap = MessageUtil.getRelationMap("" + user.getUserId().longValue());
                    String contactState = null;
                    if (relationMap != null) {
                        contactState = (String) relationMap.get("contact_state");
                        contactState = TextUtils.isEmpty(contactState) ? "0" : contactState;
                    } else {
                        contactState = "0";
                    }
                    // Greets only when both the relation state and the row's hello_status are 0.
                    // If the config sets matchmaker_set to 1, the matchmaker dialog comes first;
                    // either of its buttons still sends the greeting. Otherwise a private chat
                    // opens if the IM connection is up.
                    if (TextUtils.equals(contactState, "0") && TextUtils.equals(user.getHello_status() + "", "0")) {// 还没打招呼
                        if (MyApplication.dataConfig != null && MyApplication.dataConfig.getMatchmaker_set() == 1) {
                            showContactMatchmaker();
                        } else {
                            MobclickAgentUtil.onEventSayHello();
                            requestSayHelloInfo(user);
                        }
                    } else {//如果已经打过招呼
                        if (RongIM.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)) {
                            RongIM.getInstance().startPrivateChat(getActivity(), "" + user.getUserId().longValue(), user.getName());
                        } else {
                            showToast("请检查网络");
                        }
                    }
                    break;
                //开始私聊
                case 36:
                    if (!isLoginUser()) {
                        toLogin();
                        return;
                    }
                    user = (User) msg.obj;
                    if (RongIM.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)) {
                        RongIM.getInstance().startPrivateChat(getActivity(), "" + user.getUserId().longValue(), user.getName());
                    } else {
                        showToast("请检查网络");
                    }
                    break;
                //点击头像跳转到详情页面(更新item)
                case 37: {
                    if (!isLoginUser()) {
                        toLogin();
                        return;
                    }
                    user = (User) msg.obj;
                    int position = msg.arg1;
                    PrefUtil.putBoolean("fresh_feel_is_say_hello_op", false);
                    PrefUtil.putBoolean("fresh_feel_click_agree_date_op", false);
                    PrefUtil.putBoolean("fresh_feel_is_follow_op", false);
                    PrefUtil.putBoolean("fresh_feel_is_follow_cancel", false);
                    PrefUtil.putString("fresh_feel_click_list_position", position + "");
                    jumpPersonHome(user.getUserId());
                    break;
                }
            }
        }
    };

    /**
     * Wires refresh, the scroll listener that loads more and stops off-screen video, the vertical
     * layout, and the row spacing.
     */
    private void initView() {
        nearbyRv = rootView.findViewById(R.id.nearby_rv);
        swipeRefreshLayout = rootView.findViewById(R.id.nearby_srl);
        swipeRefreshLayout.setOnRefreshListener(this);
        nearbyRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Checks for the end of the list only once scrolling stops, not on every frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //获取最后一个可见条目的位置
                    int lastVisibleItem = -1;
                    RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                    // 判断是否滚动到底部
                    if (manager instanceof GridLayoutManager) {
                        //通过LayoutManager找到当前显示的最后的item的position
                        lastVisibleItem = ((GridLayoutManager) manager).findLastVisibleItemPosition();
                    } else if (manager instanceof LinearLayoutManager) {
                        lastVisibleItem = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
                    } else if (manager instanceof StaggeredGridLayoutManager) {
                        //瀑布流布局
                        //因为StaggeredGridLayoutManager的特殊性可能导致最后显示的item存在多个，所以这里取到的是一个数组 拿到数组后获取数组的最大值
                        //得到一个int型数组，长度为int的count，即spanCount的数量
                        int[] lastPositions = new int[((StaggeredGridLayoutManager) manager).getSpanCount()];
                        //将上述数组传进函数，逐个填入数据
                        ((StaggeredGridLayoutManager) manager).findLastVisibleItemPositions(lastPositions);
                        //获得最后一个可见view的位置
                        lastVisibleItem = findMax(lastPositions);
                    }
                    // Loads when the last visible position is the final item. With an empty list,
                    // both findLastVisibleItemPosition and getItemCount() - 1 give -1, so loadData
                    // still runs.
                    if (lastVisibleItem == recyclerView.getLayoutManager().getItemCount() - 1) {
                        loadData();
                    }
                }
            }

            // Largest of the per-span last positions. It reads index 0 first, so the array must
            // have at least one element, which spanCount provides.
            private int findMax(int[] lastPositions) {
                int max = lastPositions[0];
                for (int value : lastPositions) {
                    if (value > max) {
                        max = value;
                    }
                }
                return max;
            }

            // Runs on every scroll step. The cast holds because initView installs a
            // LinearLayoutManager.
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                // 正在播放的视频滑出可见范围时停止播放
                if (videoPlayIndex != -1 && (videoPlayIndex < firstVisibleItem || videoPlayIndex > lastVisibleItemPosition)) {
                    stopPlayVideo();
                }
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        nearbyRv.setLayoutManager(linearLayoutManager);
        nearbyRv.addItemDecoration(new AdaperItemDecoration());
    }

    @Override
    public void onDestroy() {
        if (nearbyRv != null) {
            // Drops the scroll listener so late scroll events can't call loadData or stopPlayVideo
            // after the fragment is gone.
            nearbyRv.clearOnScrollListeners();
        }
        super.onDestroy();
    }

    /**
     * Handles server replies by request code: 101 first page, 102 next page, 113 and 114 follow
     * and unfollow, 118 greeting info, 111 paid video, 331 call setup.
     */
    @Override
    public void successHC(HttpResponse hr, int what) {
        JSONObject resultJO = hr.getJson();
        switch (what) {
            case 101:
                // Ends the refresh spinner started in loadData, whether the reply succeeded or
                // not.
                swipeRefreshLayout.onComplete();
                if (hr.getJson().optInt("ret") == 0) {
                    page = JsonToObj.jsonToNearByPerson(hr.getJson());
                    try {
                        // The next request uses the server's page flag. If it can't be parsed,
                        // pageTag becomes 1, so the next scroll to the end appends instead of
                        // reloading.
                        pageTag = Integer.parseInt(page.pageFlag);
                    } catch (Exception e) {
                        pageTag = 1;
                        LogUtils.log("加载", e.toString());
                    }
                    if (cachekey != null) {
                        LogUtils.log("序列化", "序列化" + cachekey);
                        // Only the first page is cached; appended pages are not written back.
                        CacheUtil.put(cachekey, page);
                    }
                    nearbyAdapter.notifyDataSetChanged();
                } else {
                    showToast(hr.getString("msg"));
                }
                break;
            case 102:
                isLoadMore = false;
                if (hr.getJson().optInt("ret") == 0) {
                    PageList<User> page1 = JsonToObj.jsonToNearByPerson(hr.getJson());
                    // Merges the new page into the current one. If the flag can't be parsed,
                    // pageTag simply advances by one, for example from 3 to 4.
                    page.addPage(page1);
                    try {
                        pageTag = Integer.parseInt(page.pageFlag);
                    } catch (Exception e) {
                        pageTag++;
                        LogUtils.log("加载", e.toString());
                    }
                    nearbyAdapter.notifyDataSetChanged();
                } else {
                    showToast(hr.getString("msg"));
                }
                break;
            case 113:
                dismissDialog();
                if (resultJO.optInt("ret") == 0) {
                    // Sets the flag and the position, then posts message 28, which updates the row
                    // at once and resets the flag.
                    PrefUtil.putBoolean("fresh_feel_is_follow_op", true);
                    PrefUtil.putString("fresh_feel_click_list_position", clickPosition + "");
                    handler.obtainMessage(28, "followOp").sendToTarget();
                } else {
                    showToast(hr.getJson().optString("msg"));
                }
                break;
            case 114:
                dismissDialog();
                if (resultJO.optInt("ret") == 0) {
                    PrefUtil.putBoolean("fresh_feel_is_follow_cancel", true);
                    PrefUtil.putString("fresh_feel_click_list_position", clickPosition + "");
                    handler.obtainMessage(28, "followCancel").sendToTarget();
                } else {
                    showToast(hr.getJson().optString("msg"));
                }
                break;
            // Greeting info arrived. The row is marked greeted through message 28. The message
            // built from the reply is then sent over IM to this.user.
            case 118:
                dismissDialog();
                if (resultJO.optInt("ret") == 0) {
                    showToast("打招呼成功");
                    //更改打招呼状态
                    PrefUtil.putBoolean("fresh_feel_is_say_hello_op", true);
                    PrefUtil.putString("fresh_feel_click_list_position", clickPosition + "");
                    handler.obtainMessage(28, "sayhello").sendToTarget();
                    Greet greet = JsonToObj.jsonToSayHelloInfo(hr.getJson());
                    sendRongIMMessage(greet);
                    EventReporter.reportInitiateQA();
                } else {
                    showToast(resultJO.optString("msg"));
                }
                break;
            case 111://付费看视频
                dismissDialog();
                if (resultJO.optInt("ret") == 0) {
                    // Takes the new balance from the reply. Example: a reply with fcoin 40.0 sets
                    // the current balance to 40.0.
                    MyApplication.refreshCurrentBalance(null, resultJO.optDouble("fcoin"));
                    // videoPlayIndex was set when the pay dialog was confirmed. The row starts
                    // playing only now: its play flag is set and the pay mark cleared, so the next
                    // bind loads the clear image and plays the video.
                    if (videoPlayIndex != -1 && page != null && videoPlayIndex < page.size()) {
                        User user = page.get(videoPlayIndex);
                        user.setVideoplay(true);
                        user.setVideo_need_pay((char) 0);
                        nearbyAdapter.notifyDataSetChanged();
                    }
                } else {
                    showToast(resultJO.optString("msg"));
                }
                break;
            case 331:
                dismissDialog();
                if (resultJO.optInt("ret") == 0) {
                    // agora_operation 1 means the other side can be called. Any other value shows
                    // the server message, or a default busy text when that is empty.
                    if (resultJO.optInt("agora_operation") == 1) {
                        EventReporter.reportAudioTalkMatchSuccessed();
                        callAgoraInfo = JsonToObj.jsonToAgoraTalk(hr.getJson());
                        //先做一些打电话的限制
                        if (TextUtils.equals(callAgoraInfo.getAgora_user_account(), callAgoraInfo.getAgora_person_account())) {
                            showToast("不能呼叫自己");
                            return;
                        }
                        this.user.setVip_call_type(1);
                        // The call screen gets four extras; the int 1002 is boxed to an Integer so
                        // it fits the Serializable parameter.
                        jump(ChatSingleCallActivity.class, "showCallUserInfo", this.user, "showCallAgoraInfo", callAgoraInfo, "bool_audio_talk_delay", false, "key_signaling", 1002);
                    } else {
                        EventReporter.reportAudioTalkMatchFailed();
                        String str = resultJO.optString("msg");
                        str = TextUtils.isEmpty(str) ? "对方正忙，请稍后再拨!" : str;
                        showToast(str);
                    }
                    // The balance is refreshed only when the reply carries an fcoin value, whether
                    // or not the call connected.
                    if (!resultJO.isNull("fcoin")) {
                        Double ret = resultJO.optDouble("fcoin");
                        MyApplication.refreshCurrentBalance(null, ret);
                    }
                } else {
                    showToast("当前通话出现异常,请稍后重试");
                    // When the call request fails, a call-state report is sent with the current
                    // time.
                    YhHttpInterface.requestAgoraState(2, 4, System.currentTimeMillis(), 0, 0).send(getThis(), 110, "requestAgoraState");
                }
                break;
        }

    }


    /**
     * No usable reply. For 101 the spinner stops; for 102 the load-more guard is cleared so the
     * next scroll to the end can retry.
     */
    @Override
    public void nullResultHC(int what) {
        super.nullResultHC(what);
        switch (what) {
            case 101:
                swipeRefreshLayout.onComplete();
                break;
            case 102:
                isLoadMore = false;
                break;

        }
    }

    @Override
    public void onRefresh() {
        // Setting pageTag to 0 makes loadData reload from the top. All pending row-action flags
        // and the stored position are cleared because row indexes may change.
        pageTag = 0;
        PrefUtil.putBoolean("fresh_feel_is_say_hello_op", false);
        PrefUtil.putBoolean("fresh_feel_click_agree_date_op", false);
        PrefUtil.putBoolean("fresh_feel_is_follow_op", false);
        PrefUtil.putBoolean("fresh_feel_is_follow_cancel", false);
        PrefUtil.remove("fresh_feel_click_list_position");
        stopPlayVideo();
        loadData();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops playback when the fragment leaves the screen, so a video does not keep running
        // behind another page.
        stopPlayVideo();
    }

    private void stopPlayVideo() {
        if (videoPlayIndex != -1) {
            // Precondition: whenever videoPlayIndex is not -1, page is non-null and long enough.
            // Redrawing then makes onBindViewHolder call stop() on that row's video view.
            page.get(videoPlayIndex).setVideoplay(false);
            videoPlayIndex = -1;
            nearbyAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Flags set true elsewhere while this fragment was hidden are turned into message-28
        // updates on the clicked row.
        boolean isSayHelloOp = PrefUtil.getBoolean("fresh_feel_is_say_hello_op", false);
        boolean isAgreeDate = PrefUtil.getBoolean("fresh_feel_click_agree_date_op", false);
        boolean followOp = PrefUtil.getBoolean("fresh_feel_is_follow_op", false);
        boolean followCancel = PrefUtil.getBoolean("fresh_feel_is_follow_cancel", false);
        // An agreed date is applied alone, and the method returns before the other flags and the
        // adapter refresh.
        if (isAgreeDate) {
            handler.obtainMessage(28, "agree").sendToTarget();
            return;
        }
        if (isSayHelloOp) {
            handler.obtainMessage(28, "sayhello").sendToTarget();
        }
        if (followOp) {
            handler.obtainMessage(28, "followOp").sendToTarget();
        }
        if (followCancel) {
            handler.obtainMessage(28, "followCancel").sendToTarget();
        }
        // Rebinds all rows, for example so call and greeting buttons follow a VIP status changed
        // on another screen.
        if (nearbyAdapter != null) {
            nearbyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Starts an activity with one Serializable extra; callers passing an int rely on autoboxing to
     * Integer.
     */
    public void jump(Class clazz, String key, Serializable serializable) {
        Intent intent = new Intent(getActivity(), clazz);
        intent.putExtra(key, serializable);
        getThis().startActivity(intent);
    }

    /**
     * Starts an activity with four key and value extras, used by the call flow for user, call
     * info, a delay flag and the signaling code.
     */
    public void jump(Class clazz, String key, Serializable serializable, String key2, Serializable serializable2, String key3, Serializable serializable3, String key4, Serializable serializable4) {
        Intent intent = new Intent(getActivity(), clazz);
        intent.putExtra(key, serializable);
        intent.putExtra(key2, serializable2);
        intent.putExtra(key3, serializable3);
        intent.putExtra(key4, serializable4);
        getThis().startActivity(intent);
    }

    private boolean isLoginUser() {
        return MyApplication.user != null;
    }

    private void toLogin() {
        // Opens the login screen through Jump; every row action that needs an account calls this
        // when no user is stored.
        Jump.jumpForLoginClear(getActivity(), LoginEnterActivity.class);
    }

    /**
     * Opens a profile. A logged-out viewer goes through login with HeadImageDetailActivity as the
     * target. The viewer's own id opens MeHomeActivity. Any other id is stored in PrefUtil under
     * othersHome_userId before OthersHomeActivity opens. The slide animation is applied after any
     * of these.
     */
    private void jumpPersonHome(long otherUserId) {
        if (MyApplication.user == null) {
            Jump.jumpForLoginToBack(getActivity(), HeadImageDetailActivity.class, "goBackOnlyFinish", true);
        } else {
            if (otherUserId == MyApplication.getLoginUserId().longValue()) {
                jump(MeHomeActivity.class);
            } else {
                PrefUtil.putLong("othersHome_userId", otherUserId);
                jump(OthersHomeActivity.class);
            }
        }
        getActivity().overridePendingTransition(R.anim.push_left_in_no_alpha, R.anim.push_left_out_no_alpha);
    }

    //联系红娘弹窗
    private void showContactMatchmaker() {
        // Built once and then reused. The buttons read the user field at click time, so the reused
        // dialog always acts on the row tapped last.
        if (contactMatchmakerDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View contentView = inflater.inflate(R.layout.yh_contact_matchmaker, null);
            TextView cancel = (TextView) contentView.findViewById(R.id.yh_contract_matchmaker_cancel);
            TextView ok = (TextView) contentView.findViewById(R.id.yh_contract_matchmaker_ok);
            TextView tv = (TextView) contentView.findViewById(R.id.yh_contract_matchmaker_tv);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击取消
                    if (contactMatchmakerDialog != null) {
                        contactMatchmakerDialog.dismiss();
                    }
                    // Cancel closes the dialog but still sends the greeting.
                    if (user != null) {
                        MobclickAgentUtil.onEventSayHello();
                        requestSayHelloInfo(user);
                    }
                }
            });
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击联系红娘
                    if (contactMatchmakerDialog != null) {
                        contactMatchmakerDialog.dismiss();
                    }
                    if (user != null) {
                        MobclickAgentUtil.onEventSayHello();
                        requestSayHelloInfo(user);
                    }
                    // OK also greets, then opens a private chat with the matchmaker account from
                    // the config.
                    RongIM.getInstance().startPrivateChat(getActivity(), MyApplication.dataConfig.getMatchmaker_userid() +
                            "", "红娘");
                }
            });
            contactMatchmakerDialog = builder.create();
            Window dialogWindow = contactMatchmakerDialog.getWindow();
            dialogWindow.setGravity(Gravity.CENTER);
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // setContentView comes after show(), once the dialog window exists, so the custom
            // layout replaces the builder's empty content. The size and transparent background are
            // set after it.
            contactMatchmakerDialog.show();
            contactMatchmakerDialog.setContentView(contentView);
            contactMatchmakerDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            contactMatchmakerDialog.getWindow().
                    setBackgroundDrawableResource(android.R.color.transparent);
        } else {
            contactMatchmakerDialog.show();
        }
    }

    // 发送打招呼信息
    protected void sendRongIMMessage(final Greet greet) {
        // Sends the greeting text with its extra data as a private IM message to this.user. The
        // reply's next-step value goes into the local relation record.
        final Integer nextStep = greet.getNextStep();
        TextMessage sayHelloMessage = TextMessage.obtain(greet.getMessageContent());
        sayHelloMessage.setExtra(greet.getMessageExtra());
        if (RongIM.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)) {
            // Sending is tried only while IM reports CONNECTED; otherwise a network toast is shown
            // and nothing is sent.
            RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, "" + user.getUserId().longValue(), sayHelloMessage, null, null, new RongIMClient.SendMessageCallback() {
                @Override
                public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {

                }

                @Override
                public void onSuccess(Integer integer) {
                    relationMap = MessageUtil.getRelationMap("" + user.getUserId().longValue());
                    // On first contact, a relation record is created with defaults: online type
                    // "3", contact state "0", next step "2", and sex "2" when the user's value is
                    // null. An existing record is updated with the same derived values.
                    if (relationMap == null) {
                        relationMap = new ConcurrentHashMap<>();
                        relationMap.put("other_user_online", user.getOnlineType() == null ? "3" : user.getOnlineType() + "");
                        relationMap.put("contact_state", "0");
                        relationMap.put("next_step", nextStep == null ? "2" : nextStep + "");
                        relationMap.put("is_active", true);
                        relationMap.put("other_user_sex", user.getSex() == null ? "2" : user.getSex() + "");
                        MessageUtil.putCache("" + user.getUserId().longValue(), relationMap);
                    } else {
                        MessageUtil.updateRelationMap("" + user.getUserId().longValue(), null, nextStep == null ? "2" : nextStep + "", true,
                                user.getOnlineType() == null ? "3" : user.getOnlineType() + "", user.getSex() == null ? "2" : user.getSex() + "", null, null, null);
                    }
                    MessageUtil.updateRelationMap("" + user.getUserId().longValue(), 1);
                    // Fetches up to two latest messages. If the conversation holds at most one,
                    // the conversation entry is removed on the UI thread.
                    RongIM.getInstance().getLatestMessages(Conversation.ConversationType.PRIVATE, "" + user.getUserId().longValue(), 2, new RongIMClient.ResultCallback<List<io.rong.imlib.model.Message>>() {
                        @Override
                        public void onSuccess(List<io.rong.imlib.model.Message> strings) {
                            if (strings == null || strings.size() <= 1) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        RongIM.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, "" + user.getUserId().longValue(), null);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {

                        }
                    });
                }
            }, null);
        } else {
            showToast("请检查网络");
        }
    }

    /**
     * Shows progress and asks the server for greeting content for this user, sending sex "2" when
     * the user's sex is null. The reply comes back as code 118.
     */
    protected void requestSayHelloInfo(User user) {
        showMyProgressDialog(null);
        YhHttpInterface.getSayHelloInfo("" + user.getUserId().longValue(), user.getSex() == null ? "2" : "" + user.getSex().intValue(), 1).send(getThis(), 118, "obtain_sayHello_info");
    }

    /**
     * 通话付费提示弹窗
     */
    private void showCallTalkDialog(final int type, final int callType) {
        // type 1 confirms a paid call and requests it; type 2 sends the viewer to recharge with
        // extra value 1. callType is passed through to the request unchanged.
        final PayFcoinPromptDialog dialog = new PayFcoinPromptDialog(getActivity(), type);
        dialog.setOnDialogClickListener(new PayFcoinPromptDialog.OnDialogClickListener() {
            @Override
            public void onExit() {
                dialog.dismiss();
            }

            @Override
            public void onStay() {
                switch (type) {
                    case 1:
                        requestCallTalk(callType, 0);
                        dialog.dismiss();
                        break;
                    //跳转到充值页面
                    case 2:
                        jump(RechargeVoiceActivity.class, "int_jump_class_after_buy_coin_success", 1);
                        dialog.dismiss();
                        break;
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Sends the call request only when calling is open and the signaling client reports isOnline()
     * == 1. Otherwise nothing happens: no progress dialog and no message. The reply arrives as
     * code 331.
     */
    private void requestCallTalk(int callType, int operation) {
        if (AgoraUtil.isOpenAgora()) {
            if (SignalingService.m_agoraAPI != null && SignalingService.m_agoraAPI.isOnline() == 1) {
                showMyProgressDialog("requestCallTalk");
                YhHttpInterface.requestCallTalk(user.getUserId(), callType, operation).send(getThis(), 331, "requestCallTalk");
            }
        }
    }

    /**
     * Binds rows from page by position and turns taps into handler messages carrying the row's
     * user and position.
     */
    class NearbyAdapter extends RecyclerView.Adapter<NearbyAdapter.ViewHodler> {

        @Override
        public ViewHodler onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates against parent without attaching, so RecyclerView can measure and add the
            // row itself.
            View item = LayoutInflater.from(getActivity()).inflate(R.layout.yh_nearby_dapter_item, parent, false);
            return new ViewHodler(item);
        }

        @Override
        public void onBindViewHolder(final ViewHodler holder, final int position) {
            // Holders are recycled, so every view state set in one branch is reset in the other;
            // the portrait's alpha is restored first.
            final User user = page.get(position);
            holder.userPortrait.setAlpha(1);
            holder.userNickname.setText(user.getName());
            // Sex 1 shows the male icon and any other value the female icon. A null sex leaves
            // whichever icon the recycled holder last had.
            if (user.getSex() != null) {
                if (user.getSex() == 1) {
                    holder.sexIv.setImageResource(R.drawable.near_icon_man);
                } else {
                    holder.sexIv.setImageResource(R.drawable.near_icon_woman);
                }
            }
            holder.userAge.setText(user.getAge() + "岁");
            DecimalFormat df = new DecimalFormat("######0.0");
            // Distance comes in metres and is shown in kilometres with one decimal. Example: 1530
            // becomes 1.53, shown as "1.5km"; 800 becomes "0.8km".
            holder.userDistance.setText(df.format((user.getDistance().doubleValue() / 1000)) + "km");
            // A VIP viewer with calling open gets only the call button. Everyone else sees chat if
            // hello_status is 1, or hello otherwise.
            if (AgoraUtil.isOpenAgora() && MyApplication.isActualVip()) {
                holder.callIv.setVisibility(View.VISIBLE);
                holder.sayHelloTv.setVisibility(View.GONE);
                holder.privateChatTv.setVisibility(View.GONE);
            } else {
                holder.callIv.setVisibility(View.GONE);
                if (user.getHello_status() == 1) {// 已经打招呼
                    holder.privateChatTv.setVisibility(View.VISIBLE);
                    holder.sayHelloTv.setVisibility(View.GONE);
                } else {// 还没打招呼是打招呼状态
                    holder.privateChatTv.setVisibility(View.GONE);
                    holder.sayHelloTv.setVisibility(View.VISIBLE);
                }
            }
            holder.tagIv.setVisibility(View.VISIBLE);
            // Installed on every bind because the holder may now show another user.
            holder.userVideo.setListener(new TextureVideoView.MediaPlayerListener() {
                @Override
                public void onVideoPrepared() {
                    // Once the video is ready, the portrait fades from opaque to clear over 2000
                    // ms, revealing the video under it.
                    ObjectAnimator anim = ObjectAnimator.ofFloat(holder.userPortrait, "alpha", new float[]{1, 0});
                    anim.setDuration(2000);
                    anim.start();
                    anim.addListener(new Animator.AnimatorListener() {

                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // If this row's play flag was cleared during the fade, for example by
                            // tapping another video, the portrait is made opaque again.
                            if (!user.isVideoplay()) {//当点击了下一个视频时,则这个控件显示
                                holder.userPortrait.setAlpha(1);
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }
                    });
                }

                @Override
                public void onVideoEnd() {
                    // At the end of playback the row returns to its still image and play icon, and
                    // the fragment no longer tracks a playing row.
                    holder.videoIv.setVisibility(View.VISIBLE);
                    holder.userPortrait.setAlpha(1);
                    user.setVideoplay(false);
                    videoPlayIndex = -1;
                }
            });
            if (!TextUtils.isEmpty(user.getVideo_url())) {//如果有视频链接
                // A free video shows its normal cover; a paid one shows the blurred cover until
                // paid for.
                if (user.getVideo_need_pay() == 0) {//免费看视频
                    holder.userPortrait.setImageURI(Tool.checkUrl(user.getVideoimg_url()));
                } else {//付费看视频
                    holder.userPortrait.setImageURI(Tool.checkUrl(user.getBlur_videoimg_url()));
                }
                holder.tagIv.setVisibility(View.GONE);
                holder.attentionfIv.setVisibility(View.VISIBLE);
                if (user.is_follow()) {
                    holder.attentionfIv.setImageResource(R.drawable.near_btn_nice_pre);
                } else {
                    holder.attentionfIv.setImageResource(R.drawable.near_btn_nice_nor);
                }
                holder.videoIv.setVisibility(View.VISIBLE);
                // Video tap. VIP viewers play free videos at once, and paid ones go through the
                // pay dialog. Non-VIP viewers get dialog mode 1, which leads to the VIP page.
                holder.videoIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (MyApplication.isActualVip()) {
                            if (user.getVideo_need_pay() == 0) {//看免费视频
                                if (nearbyVideoPayDialog != null) {
                                    if (nearbyVideoPayDialog.isShowing()) {
                                        nearbyVideoPayDialog.dismiss();
                                    }
                                }
                                // The tapped row is flagged first, the previously playing row is
                                // unflagged, and then the index moves, so one row at a time stays
                                // flagged.
                                user.setVideoplay(true);
                                if (videoPlayIndex != -1) {//当点击了不同食的视频
                                    page.get(videoPlayIndex).setVideoplay(false);
                                }
                                videoPlayIndex = position;
                                notifyDataSetChanged();
                            } else {//看付费视频
                                //先获取用户Fcoin
                                if (MyApplication.user.getFcoin() == null || MyApplication.user.getFcoin() == 0 || MyApplication.user.getFcoin() < MyApplication.dataConfig.getVideo_payment_fcoin()) {
                                    if (nearbyVideoPayDialog == null) {
                                        nearbyVideoPayDialog = new NearbyVideoPayDialog(getActivity(), 3);
                                    }
                                    nearbyVideoPayDialog.initValue(3);
                                    nearbyVideoPayDialog.setOnDialogClickListener(new NearbyVideoPayDialog.OnDialogClickListener() {
                                        @Override
                                        public void onExit() {
                                            nearbyVideoPayDialog.dismiss();
                                        }

                                        @Override
                                        public void onStay() {
                                            nearbyVideoPayDialog.dismiss();
                                            jump(GainFcionActivity.class);
                                        }
                                    });
                                    nearbyVideoPayDialog.show();
                                } else {
                                    if (nearbyVideoPayDialog == null) {
                                        nearbyVideoPayDialog = new NearbyVideoPayDialog(getActivity(), 2);
                                    }
                                    nearbyVideoPayDialog.initValue(2);
                                    nearbyVideoPayDialog.setOnDialogClickListener(new NearbyVideoPayDialog.OnDialogClickListener() {
                                        @Override
                                        public void onExit() {
                                            nearbyVideoPayDialog.dismiss();
                                        }

                                        // Confirming payment records the row as the video target
                                        // and sends the charge as code 111. The row starts playing
                                        // only when that reply succeeds.
                                        @Override
                                        public void onStay() {
                                            nearbyVideoPayDialog.dismiss();
                                            if (videoPlayIndex != -1) {//当点击了不同食的视频
                                                page.get(videoPlayIndex).setVideoplay(false);
                                            }
                                            videoPlayIndex = position;
                                            nearbyAdapter.notifyDataSetChanged();
                                            YhHttpInterface.videoPayfcoin(user.getVideo_id()).send(getThis(), 111);
                                        }
                                    });
                                    nearbyVideoPayDialog.show();
                                }
                            }
                        } else {
                            if (nearbyVideoPayDialog == null) {
                                nearbyVideoPayDialog = new NearbyVideoPayDialog(getActivity(), 1);
                            }
                            nearbyVideoPayDialog.initValue(1);
                            nearbyVideoPayDialog.setOnDialogClickListener(new NearbyVideoPayDialog.OnDialogClickListener() {
                                @Override
                                public void onExit() {
                                    nearbyVideoPayDialog.dismiss();
                                }

                                @Override
                                public void onStay() {
                                    nearbyVideoPayDialog.dismiss();
                                    jump(VipActivity.class);
                                }
                            });
                            nearbyVideoPayDialog.show();
                        }
                    }
                });
                // The follow heart is wired only for rows with a video, the only rows where it is
                // visible.
                holder.attentionfIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Message message = handler.obtainMessage();
                        message.obj = user;
                        message.what = 38;
                        message.arg1 = position;
                        handler.sendMessage(message);
                    }
                });
            } else {//无视频链接的状态
                // Rows without video show the user's head image and hide the heart and the play
                // icon.
                holder.userPortrait.setImageURI(user.getHeadUrlSrc());
                holder.tagIv.setVisibility(View.VISIBLE);
                holder.attentionfIv.setVisibility(View.GONE);
                holder.videoIv.setVisibility(View.GONE);
            }
            // A flagged row that isn't playing yet loads its URL and starts. One already playing
            // just keeps the portrait hidden, so a rebind does not restart it. Unflagged rows stop
            // their player.
            if (user.isVideoplay()) {//视频
                if (!holder.userVideo.isPlaying()) {//当前未在播放
                    holder.videoIv.setVisibility(View.GONE);
                    Uri uri = Uri.parse(user.getVideo_url());
                    holder.userVideo.setDataSource(getActivity(), uri);
                    holder.userVideo.play();

                } else {
                    holder.videoIv.setVisibility(View.GONE);
                    holder.userPortrait.setAlpha(0);
                }
            } else {
                holder.userPortrait.setAlpha(1);
                holder.userVideo.stop();
            }
            //语音呼叫
            holder.callIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Message message = handler.obtainMessage();
                    message.obj = user;
                    message.what = 41;
                    message.arg1 = position;
                    handler.sendMessage(message);
                }
            });

            //打招呼
            holder.sayHelloTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Message message = handler.obtainMessage();
                    message.obj = user;
                    message.what = 34;
                    message.arg1 = position;
                    handler.sendMessage(message);
                }
            });
            //开始聊天
            holder.privateChatTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Message message = handler.obtainMessage();
                    message.obj = user;
                    message.what = 36;
                    message.arg1 = position;
                    handler.sendMessage(message);
                }
            });

            // Profile taps go through NoDoubleClickListener; the portrait listener below posts
            // without that wrapper.
            holder.userInfoRl.setOnClickListener(new NoDoubleClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View viewClick) {
                    Message message = handler.obtainMessage();
                    message.obj = user;
                    message.what = 35;
                    message.arg1 = position;
                    handler.sendMessage(message);
                }
            }));

            holder.userPortrait.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Message message = handler.obtainMessage();
                    message.obj = user;
                    message.what = 37;
                    message.arg1 = position;
                    handler.sendMessage(message);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Zero before any data arrives, so the list stays empty until the cache or server
            // fills page.
            if (page == null) {
                return 0;
            }
            return page.size();
        }

        /**
         * Holds one row's views, looked up once when the holder is created.
         */
        class ViewHodler extends RecyclerView.ViewHolder {
            SimpleDraweeView userPortrait;
            TextureVideoView userVideo;
            TextView userNickname;
            TextView userAge;
            TextView userDistance;
            TextView sayHelloTv;
            TextView privateChatTv;
            TextView callIv;
            ImageView sexIv;
            RelativeLayout userInfoRl;
            ImageView tagIv, attentionfIv, videoIv;

            public ViewHodler(View itemView) {
                super(itemView);
                userPortrait = itemView.findViewById(R.id.yh_nearby_item_user_portrait);
                userVideo = itemView.findViewById(R.id.yh_nearby_item_user_video);
                userNickname = itemView.findViewById(R.id.yh_nearby_item_user_nickname);
                userAge = itemView.findViewById(R.id.yh_nearby_item_user_age);
                userDistance = itemView.findViewById(R.id.yh_nearby_item_user_distance);
                sayHelloTv = itemView.findViewById(R.id.yh_nearby_item_say_hello_tv);
                privateChatTv = itemView.findViewById(R.id.yh_nearby_item_privatechat_tv);
                callIv = itemView.findViewById(R.id.yh_nearby_item_call_iv);
                sexIv = itemView.findViewById(R.id.yh_nearby_item_user_sex);
                userInfoRl = itemView.findViewById(R.id.yh_nearby_item_user_info_rl);
                tagIv = itemView.findViewById(R.id.yh_nearby_item_tag);
                attentionfIv = itemView.findViewById(R.id.yh_nearby_attention_tag);
                videoIv = itemView.findViewById(R.id.yh_nearby_video_tag);
            }
        }
    }

    /**
     * Adds a fixed 20 dp bottom gap under every row.
     */
    class AdaperItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * Converted when the decoration is built in initView, while the fragment is attached and
         * getActivity() returns the host.
         */
        int defaultMargin = Tool.dp2px(getActivity(), 20);

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // The bottom edge alone is set, so the gap also appears after the last row.
            outRect.bottom = defaultMargin;
        }

        /**
         * Draws nothing beyond the default; only the offset above changes the layout.
         */
        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(c, parent, state);
        }
    }
}
