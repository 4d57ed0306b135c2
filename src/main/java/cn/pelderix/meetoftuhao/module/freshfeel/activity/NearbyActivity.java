/*
 * Runs the city and nearby home screen. It first checks for a logged-in user, then either asks for
 * a city by hand or goes straight to building a pager of one or two pages. All actions from the
 * list adapter and dialogs pass through one Handler keyed by message codes, and every network
 * result comes back through successHC keyed by request code. The two channels share the fields
 * user, am, clickPosition and chargeKey. A handler case sets one of them, and a later response
 * reads it: case 32 loads the date that response 222 stores in am, and case 41 picks the user that
 * response 331 calls. onResume re-triggers daily sign-in, schedules delayed mini-program prompts
 * and keeps a RePlugin live-stream plugin installed and logged in. startActivityForResult blocks
 * the same target from being launched twice within 500 ms.
 */
package cn.pelderix.meetoftuhao.module.freshfeel.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseWithRedActivity;
import cn.pelderix.meetoftuhao.bean.Agora;
import cn.pelderix.meetoftuhao.bean.AppointmentMessage;
import cn.pelderix.meetoftuhao.bean.Greet;
import cn.pelderix.meetoftuhao.bean.Sign;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.json.JsonToObj;
import cn.pelderix.meetoftuhao.module.agoracall.activity.ChatSingleCallActivity;
import cn.pelderix.meetoftuhao.module.agoracall.agorautil.AgoraUtil;
import cn.pelderix.meetoftuhao.module.base.activity.LaunchMiniProActivity;
import cn.pelderix.meetoftuhao.module.base.frament.FindFragment;
import cn.pelderix.meetoftuhao.module.base.view.BottomMainView;
import cn.pelderix.meetoftuhao.module.date.activity.DetailTestActivitiy;
import cn.pelderix.meetoftuhao.module.date.activity.HeadImageDetailActivity;
import cn.pelderix.meetoftuhao.module.dynamic.activity.PublishDynamicActivity;
import cn.pelderix.meetoftuhao.module.find.view.SignDialog;
import cn.pelderix.meetoftuhao.module.freshfeel.adapter.NearbyGirdViewListAdapter;
import cn.pelderix.meetoftuhao.module.freshfeel.fragment.NearbyFragment;
import cn.pelderix.meetoftuhao.module.freshfeel.view.NearbyDialog;
import cn.pelderix.meetoftuhao.module.pay.activity.GainCouponActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.RechargeVoiceActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.VipActivity;
import cn.pelderix.meetoftuhao.module.pay.view.PayFcoinPromptDialog;
import cn.pelderix.meetoftuhao.module.user.activity.LoginEnterActivity;
import cn.pelderix.meetoftuhao.module.user.view.LocationCityDialog;
import cn.pelderix.meetoftuhao.utils.BaseManager;
import cn.pelderix.meetoftuhao.utils.JmCommonUtils;
import cn.pelderix.meetoftuhao.utils.JsonUtils;
import cn.pelderix.meetoftuhao.utils.Jump;
import com.cysaro.host.utils.common.LogUtil;
import cn.pelderix.meetoftuhao.utils.MessageUtil;
import cn.pelderix.meetoftuhao.utils.MobclickAgentUtil;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Tool;

import com.cysaro.host.utils.HostCommUtils;
import com.cysaro.host.utils.UserMode;
import com.cysaro.host.utils.common.FileUtil;
import com.cysaro.host.utils.common.OtherUtilities;
import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.model.PluginInfo;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import frame.analytics.EventReporter;
import frame.net.http.HttpResponse;
import frame.base.bean.PageList;
import frame.util.LogUtils;
import frame.util.PrefUtil;
import frame.util.CacheUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Listens to both the tab RadioGroup and the ViewPager so that the checked tab and the shown page
 * follow each other in either direction.
 */
public class NearbyActivity extends BaseWithRedActivity implements RadioGroup.OnCheckedChangeListener,
        ViewPager.OnPageChangeListener {

    PageList<User> pageList = new PageList<>();
    private ViewPager mViewPager;

    private RadioGroup nearbyRadiogroup;
    private RadioButton nearbyOneRb, nearbyTwoRb;
    private LinearLayout nearbyTwoRbrl;
    private View nearbyOneView, nearbyTwoView;
    private List<Fragment> mFragments;
    private FragmentPagerAdapter mAdapter;
    /**
     * Cache key read by handler case 51 to pick a random user from the cached city list before
     * opening the mini-program screen.
     */
    private String cityCacheKey = "nearby_city";
    private CacheUtil<ConcurrentHashMap<String, Object>> relationCache = new CacheUtil<>();
    /**
     * Stays -1 until a greeting or voice-call row is tapped. Response 118 later writes it to
     * preferences so the list can find the row it greeted.
     */
    private int clickPosition = -1;
    private NearbyDialog dialog;
    private User user;
    /**
     * Filled only by response 222. It is null until the first date detail arrives, which is why
     * cases 789 and 456 check it before use.
     */
    public AppointmentMessage am;
    private ConcurrentHashMap<String, Object> relationMap;
    /**
     * Both dialogs are built on first use and then reused, so later calls only show() them again.
     */
    private Dialog matchmakerDialog, contactMatchmakerDialog;
    private String matchmakerTargetId;
    private LocationCityDialog locationDialog;
    /**
     * Time of the last accepted greeting tap. Handler case 34 ignores taps that come less than
     * 1500 ms after it.
     */
    private long time1 = 0;
    private Sign sign;
    private SignDialog signDialog;
    private NearbyFragment fragment;
    private Agora callAgoraInfo;
    /**
     * Holds the per-date preference value. "yes" lets a non-VIP reply without the VIP screen, and
     * response 401 clears it once used.
     */
    private String chargeKey;
    private FindFragment findFragment;
    /**
     * Two entries from the city coordinate map. Index 0 is stored as longitude and index 1 as
     * latitude.
     */
    private String[] lngLats;
    private long startTime;
    /**
     * Taken from the launching intent. When true, the manual city dialog is skipped even if the
     * stored coordinates are empty.
     */
    private boolean isLocationSuccess;

    protected static final int REQUEST_CODE = 0;
    /**
     * The last launch target and its uptime, used together by checkDoubleClick to reject repeated
     * launches.
     */
    private String mActivityJumpTag;
    private long mClickTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a logged-in user the screen redirects to login with this class as the return
        // target, then finishes and returns before any layout is set, so no later setup runs.
        if (MyApplication.user == null) {

            Jump.jumpForLogin(getThis(),NearbyActivity.class);
            finish();
            return;
        }
        setContentView(R.layout.yh_nearby_main);
        // setView must come before initHomeMessage, because message 50 posted from there builds
        // the pages and touches the tab views that setView looks up.
        setView();
        initHomeMessage();
        EventReporter.reportEnterCity();
        checkLocakPlugin();


    }

    /**
     * Looks for "cysaro.apk" at the root of external storage and, only if the file exists, asks
     * whether to reinstall. The button labelled 确定 reinstalls from that path, and the one labelled
     * 关闭 only checks for a newer plugin version.
     */
    private void checkLocakPlugin() {
        PluginInfo pi= RePlugin.getPluginInfo("com.cysaro.plugin");
        LogUtil.e("info","getPluginInfo: $pi");

        String pluginPath= Environment.getExternalStorageDirectory().toString()+File.separator+"cysaro.apk";
        boolean isHave= FileUtil.isHaveOfFile(pluginPath);

        if (isHave){

            AlertDialog.Builder builder=new AlertDialog.Builder(this);
            builder.setTitle("发现新的直播插件");
            builder.setMessage("检测到插件，是否重新安装插件？");
            builder.setNegativeButton("确定",(dialog, which) -> {
                reinstallPlugin(pluginPath,dialog, which);

            });
            builder.setPositiveButton("关闭", (dialog, which) -> {
                checkPluginNewVersion(dialog, which);
            });
            builder.show();
        }
    }

    /**
     * BaseManager returns the installed PluginInfo, or null on failure. After a successful install
     * the plugin welcome flow opens only when a user id is known.
     */
    void reinstallPlugin(String pluginPath,DialogInterface dialog, int which) {
        PluginInfo pi= BaseManager.getInstance().reinstallPlugin(this,pluginPath, "cysaro.apk");
        if (pi!=null){
            OtherUtilities.showToastText(this,"安装直播插件成功");

            Long id=MyApplication.getUserId_2();
            if (id != null) {
                BaseManager.getInstance().openCysaroWelcome(this,true,true);
            }
        }else {

            OtherUtilities.showToastText(this,"安装直播插件失败");

        }
    }

    /**
     * Delegates the version check to BaseManager. The dialog arguments are there only to match the
     * button callback.
     */
    void checkPluginNewVersion(DialogInterface dialog, int which) {
        BaseManager.getInstance().checkPluginNewVersion(this);
    }

    /**
     * Callers reach this only after case 789 has confirmed a logged-in user and a loaded am.
     * Checks run in order: own date first, then the deleted flag, then the status. Only status 0
     * with isReply 0 goes on to reply. Status 0 with isReply 1 shows a toast, and any other
     * isReply value does nothing. Statuses 1, 2 and 3 each show their own message, 4 to 6 share
     * the cancelled message, and unknown statuses are ignored.
     */
    private void dateStatusReminder() {
        int dateStatus = am.getDateStatus();
        int isDeleted = am.getIsDelete();
        if (am.getSponsor().getUserId().longValue() == MyApplication.getUserId_2().longValue()) {
            showToast("不能应约自己");
            return;
        }
        if (isDeleted == 1) {
            showToast("约会已删除,请刷新列表");
        } else {
            switch (dateStatus) {
                case 0:
                    if (am.getIsReply() == 0) {
                        setReplyDatePageParam();
                    } else if (am.getIsReply() == 1) {
                        showToast("已应约过此次约会，不能再次应约");
                    }
                    break;
                case 1:
                    showToast("主人已成功应约");
                    break;
                case 2:
                    showToast("约会已完成");
                    break;
                case 3:
                    showToast("约会已过期");
                    break;
                case 4:
                case 5:
                case 6:
                    showToast("抱歉，约会已取消");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Stores the theme, sponsor id and date id in preferences for the screens that follow. A
     * privilege VIP replies at once. Anyone else with a nonzero needPay and no "yes" marker is
     * sent to VipActivity, which returns here after a successful purchase. For example, needPay 0
     * leads to requestAddReply, while needPay 5.0 with chargeKey null opens the VIP page.
     */
    protected void setReplyDatePageParam() {

        Double needPay;
        needPay = am.getNeedPay();
        PrefUtil.putString("ReplyDate_theme", this.am.getTheme());
        PrefUtil.putLong("sponsor_user_id", this.am.getSponsor().getUserId());
        PrefUtil.putLong("ReplyDate_dateId", this.am.getDateID());
        // The daily limit is read only to be logged here. Nothing in this method enforces it.
        int replyLimitToday = MyApplication.dataConfig.getReplyLimitToday();
        LogUtils.log("xxx", "应约过次数  " + MyApplication.dataConfig.getReplyNumToday() + "  应约限制" + replyLimitToday);
        chargeKey = PrefUtil.getString("charge_reply_date_success" + this.am.getDateID());
        if (MyApplication.isPrivilegeVip()) {
            requestAddReply();
        } else {
            if (needPay != 0 && !TextUtils.equals(chargeKey, "yes")) {
                jump(VipActivity.class, "jump_class_after_openvip_success", NearbyActivity.class);
            } else {
                requestAddReply();
            }

        }
    }

    /**
     * Asks for bound-phone info (answered by response 111) and builds the sign-in dialog that
     * response 88 later fills. The condition reads as: not already located AND (latitude and
     * longitude both empty OR city empty). For example, isLocationSuccess false, coordinates
     * present and city "" opens the manual dialog. isLocationSuccess true always posts message 50.
     */
    private void initHomeMessage() {
        YhHttpInterface.myMobile().send(getThis(), 111);
        signDialog = new SignDialog(R.style.Dialog, this);
        this.isLocationSuccess = getIntent().getBooleanExtra("isLocationSuccess", false);
        if (!isLocationSuccess && (TextUtils.isEmpty(MyApplication.getLatitude()) && TextUtils.isEmpty(MyApplication.getLongitude())
                || TextUtils.isEmpty(MyApplication.getCity()))) {
            handToLocation();
        } else {
            handler.obtainMessage(50).sendToTarget();
        }
    }

    @Override
    public void reNews() {

    }

    /**
     * 手动输入定位
     */
    private int tag = 1;

    /**
     * The coordinate map is loaded first because the city listener below looks up
     * MyApplication.lngAndLatMap.
     */
    private void handToLocation() {
        tag = 0;
        MyApplication.getLngAndLatOfCityMap();
        locationDialog = new LocationCityDialog(this, R.style.Dialog, "直辖市");
        locationDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                // Back is handled only on ACTION_UP, so one key press closes the app once.
                // Returning true consumes the key, so the dialog cannot simply be dismissed
                // without picking a city.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    closeApp();
                    return true;
                }
                return false;
            }
        });

        locationDialog.setCityClickListener(new LocationCityDialog.CityClickListener() {
            @Override
            public void onHometown(String item, String s) {
                // For the municipality and special-region groups, the second string is both the
                // lookup key and the stored province. For example, item "直辖市" with s "北京" looks up
                // "北京" and stores city "北京市".
                if (!item.equals("直辖市") && !item.equals("特别行政区")) {
                    lngLats = MyApplication.lngAndLatMap.get(item);
                    PrefUtil.putString("jm_province", item);
                } else {
                    lngLats = MyApplication.lngAndLatMap.get(s);
                    PrefUtil.putString("jm_province", s);
                }
                PrefUtil.putString("jm_latitude", lngLats[1]);
                PrefUtil.putString("jm_longitude", lngLats[0]);
                // Appends 市 only when the name lacks it, so "上海市" stays unchanged and "上海" becomes
                // "上海市". The filter city gets the same value.
                PrefUtil.putString("jm_city", s.endsWith("市") ? s : s + "市");
                PrefUtil.putString("jm_district", "");
                PrefUtil.putString("jm_filter_city", s.endsWith("市") ? s : s + "市");
                // Coordinates are uploaded only when a user id exists. The reply comes back as
                // request 666.
                if (MyApplication.getUserId_2() != null) {
                    YhHttpInterface.uploadGeo().send(getThis(), 666);
                }
                // Posting 50 builds the pages through the same path as the automatic location
                // branch.
                handler.obtainMessage(50).sendToTarget();

            }
        });
        locationDialog.show();
    }

    /**
     * Builds a fresh list every time message 50 runs. The nearby page is always first. The dynamic
     * page is added only when the config switch equals 1. Otherwise the second tab and its
     * underline are hidden, so the number of tabs matches the number of pages.
     */
    private void initFrag() {
        mFragments = new ArrayList<>();
        fragment = new NearbyFragment();
        findFragment = new FindFragment();
        mFragments.add(fragment);
        if (MyApplication.dataConfig != null && MyApplication.dataConfig.getHome_dynamic_sw() == 1) {
            mFragments.add(findFragment);
        } else {
            nearbyTwoRb.setVisibility(View.GONE);
            nearbyTwoView.setVisibility(View.GONE);
        }
    }

    /**
     * The adapter reads mFragments live, so initFrag must run first. The tabs disabled in setView
     * are enabled only here, once pages exist.
     */
    private void initViewPager() {
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }
        };
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(0);
        // The page listener is attached after setCurrentItem(0), so the initial selection does not
        // go through onPageSelected.
        mViewPager.addOnPageChangeListener(this);
        nearbyOneRb.setEnabled(true);
        nearbyTwoRb.setEnabled(true);
        nearbyRadiogroup.setOnCheckedChangeListener(this);
    }

    /**
     * Both tabs start disabled so that a tap before message 50 cannot move an empty pager. The
     * publish button bound here is shown only while page 1 is selected.
     */
    void setView() {
        mViewPager = (ViewPager) findViewById(R.id.nearby_viewpager);
        nearbyRadiogroup = (RadioGroup) findViewById(R.id.nearby_top_center_radiogroup);
        nearbyOneRb = (RadioButton) findViewById(R.id.nearby_top_one_rb);
        nearbyTwoRb = (RadioButton) findViewById(R.id.nearby_top_two_rb);
        nearbyTwoRbrl = (LinearLayout) findViewById(R.id.datelist_publish_date_dong_rl);
        nearbyOneView = findViewById(R.id.nearby_top_one_view);
        nearbyTwoView = findViewById(R.id.nearby_top_two_view);

        nearbyOneRb.setEnabled(false);
        nearbyTwoRb.setEnabled(false);
        bottomMainView = new BottomMainView(this, findViewById(R.id.yh_bottom));
        nearbyTwoRbrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NearbyActivity.this.jump(PublishDynamicActivity.class, "PublishDynamic", "Dynamic");

            }
        });
    }

    /**
     * Passes this activity's handler into the grid adapter, which is how row taps arrive as
     * handler messages 32 to 41.
     */
    private frame.base.PageListAdapter<User> getAdapter(PageList<User> pageList, String cacheKey) {
        NearbyGirdViewListAdapter adapter;
        adapter = new NearbyGirdViewListAdapter(getThis(), pageList, cacheKey, handler);

        return adapter;
    }

    /**
     * The handler is created with the activity, so it runs its cases on that thread. Each case
     * reads msg.obj as the tapped User where one is needed, and msg.arg1 as the row position.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 28:
                    LogUtils.log("xxx", "28");
                    String flag = (String) msg.obj;
                    PrefUtil.getString("fresh_feel_click_list_position");
                    LogUtils.log("xxx", "");
                    break;

                // The date id goes into preferences and is read straight back for the request. The
                // dialog and progress indicator appear at once, and setDate fills the dialog when
                // response 222 arrives.
                case 32://查看约会
                    MobclickAgentUtil.onEventSeeDate();
                    user = (User) msg.obj;
                    dialog = new NearbyDialog(NearbyActivity.this, R.style.Dialog, handler);
                    PrefUtil.putLong("appointmentID", user.getDate_id());
                    YhHttpInterface.detaiData(PrefUtil.getLong("appointmentID"), MyApplication.getLatitude(), MyApplication
                            .getLongitude(), 5, true).send(getThis(), 222, "detail");
                    dialog.show();
                    showMyProgressDialog("detail");
                    break;
                // Sent from the dialog's reply button. It needs both a login and a date detail
                // already loaded into am.
                case 789://随心约
                    if (!isLoginUser()) {
                        toLogin();
                        return;
                    }
                    if (am != null) {
                        MobclickAgentUtil.onEventReplyDate(1);
                        dateStatusReminder();
                    }
                    break;
                // The date and sponsor ids go to DetailTestActivitiy through preferences, not
                // intent extras. FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance in the task.
                case 456://进入约会详情
                    if (am != null) {
                        Intent intent = new Intent();
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.setClass(NearbyActivity.this, DetailTestActivitiy.class);
                        PrefUtil.putLong("appointmentID", am.getDateID());
                        PrefUtil.putLong("issueID", am.getSponsor().getUserId());
                        PrefUtil.putString("pageTag", "MeetList");
                        startActivity(intent);
                    }
                    break;
                case 33:
                    if (!isLoginUser()) {
                        toLogin();
                        return;
                    }
                    user = (User) msg.obj;
                    // The chat opens only while the RongIM connection status is CONNECTED. Any
                    // other status just shows a network toast.
                    if (RongIM.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus
                            .CONNECTED)) {//"connected"
                        RongIM.getInstance().startPrivateChat(getThis(), user.getUserId() + "", user.getName());
                    } else {
                        showToast("请检查网络");
                    }
                    break;
                // Greeting tap. A missing relation entry or an empty contact_state counts as "0".
                // For example, with no relation map and hello_status 0, the greeting path runs.
                // When the matchmaker config is 1 the matchmaker dialog appears instead, and its
                // buttons send the same greeting. Any other state opens the chat directly.
                case 34:
                    if (!isLoginUser()) {
                        toLogin();
                        return;
                    }

                    long currentTime = System.currentTimeMillis();
                    if (currentTime - time1 > 1500) {
                        time1 = currentTime;
                        user = (User) msg.obj;
                        clickPosition = msg.arg1;
                        String contactState;
                        relationMap = MessageUtil.getRelationMap(user.getUserId() + "");
                        if (relationMap != null) {
                            contactState = (String) relationMap.get("contact_state");
                            if (TextUtils.isEmpty(contactState)) {
                                contactState = "0";
                            }
                        } else {
                            contactState = "0";
                        }
                        // hello_status is compared as text, so a null status becomes "null" and
                        // takes the chat branch.
                        if (TextUtils.equals(contactState, "0") && TextUtils.equals(user.getHello_status() + "", "0")) {
                            if (MyApplication.dataConfig != null && MyApplication.dataConfig.getMatchmaker_set() == 1) {
                                showContactMatchmaker();
                            } else {
                                MobclickAgentUtil.onEventSayHello();
                                requestSayHelloInfo(user);
                            }
                        } else {
                            if (RongIM.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus
                                    .CONNECTED)) {//"connected"
                                RongIM.getInstance().startPrivateChat(getThis(), user.getUserId() + "", user.getName());
                            } else {
                                showToast("请检查网络");
                            }
                        }
                    }

                    break;
                // Clears both "op" flags and records the row position before opening the
                // head-image detail, so onResume starts with no stale refresh request.
                case 35:
                    if (!isLoginUser()) {
                        toLogin();
                        return;
                    }
                    user = (User) msg.obj;
                    int position = msg.arg1;
                    PrefUtil.putBoolean("fresh_feel_is_say_hello_op", false);
                    PrefUtil.putBoolean("fresh_feel_click_agree_date_op", false);
                    PrefUtil.putString("fresh_feel_click_list_position", position + "");
                    Intent intent = new Intent(NearbyActivity.this, HeadImageDetailActivity.class);
                    intent.putExtra("showUser", user);
                    NearbyActivity.this.startActivity(intent);

                    break;
                // The double-click check runs before the login check. A rejected tap does not move
                // the last-click time. The balance is compared with the configured per-call price:
                // for example, a balance of 10 against a price of 20 opens the recharge dialog
                // (type 2).
                case 41://拨打语音电话
                    if (isFastDoubleClick(1000)) {
                        return;
                    }
                    if (!isLoginUser()) {
                        toLogin();
                        return;
                    }
                    user = (User) msg.obj;
                    clickPosition = msg.arg1;
                    if (AgoraUtil.isOpenAgora()) {
                        if (MyApplication.user.getFcoin() >= MyApplication.dataConfig.getAudio_talk_pay_fcoin()) {//余额足够
                            showCallTalkDialog(1, 1);
                        } else {//余额不足
                            EventReporter.reportAudioTalkEnterCoinBlock();
                            showCallTalkDialog(2, 1);
                        }

                    } else {
                        showToast("抱歉，语音功能正在维护");
                    }
                    break;
                // Sent both after automatic location and after a manual city pick. It builds the
                // pages and tabs, jumps to the coupon screen if one is waiting, and shows the
                // matchmaker prompt when the config asks for it.
                case 50://城市改变刷新列表
                    initFrag();
                    initViewPager();
                    checkCoupon();
                    if (MyApplication.dataConfig != null && MyApplication.dataConfig.getMatchmaker_set() == 1) {
                        showContactMatchmaker();
                    }

                    break;
                // Delayed prompt scheduled by refreshDataConfig. It acts only when the matchmaker
                // config is missing or 0, the host is enabled, LaunchMiniProActivity is not
                // already in front and the command flag is not set. With a cached list of 5 users,
                // nextInt(5) picks index 0 to 4 to pass along. Without a cached list the screen
                // opens with no user.
                case 51:
                    if (MyApplication.dataConfig == null || MyApplication.dataConfig.getMatchmaker_set() == 0) {
                        if (!HostCommUtils.getInstance().getEnable()) return;
                        if (!TextUtils.equals(Tool.getRunningActivityName(MyApplication.getInstance()), LaunchMiniProActivity.class.getCanonicalName())) {
                            if (PrefUtil.getBoolean("is_command_launch_wx_miniprogram")) {

                            } else {
                                CacheUtil cityCache = new CacheUtil();
                                if (cityCache.get(cityCacheKey) != null && ((PageList<User>) cityCache.get(cityCacheKey)).getList() != null) {
                                    List<User> userList = ((PageList<User>) cityCache.get(cityCacheKey)).getList();
                                    if (userList != null && !userList.isEmpty()) {
                                        Random random = new Random();
                                        User jumData = userList.get(random.nextInt(userList.size()));
                                        jump(LaunchMiniProActivity.class, "ShowUserInfo", jumData);
                                    }

                                } else {
                                    jump(LaunchMiniProActivity.class);
                                }
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private boolean isLoginUser() {
        return MyApplication.user != null;
    }

    private void toLogin() {
        Jump.jumpForLoginClear(getThis(),LoginEnterActivity.class);
    }

    private long lastClickTime = 0;

    /**
     * Returns true when less than interval ms have passed since the last accepted click. abs also
     * treats a clock moved backwards within the interval as too fast. Only accepted clicks update
     * lastClickTime: with interval 1000, a click at 0 is accepted, one at 600 is rejected and one
     * at 1100 is accepted.
     */
    private boolean isFastDoubleClick(int interval) {
        long currentTime = System.currentTimeMillis();
        long timeD = currentTime - lastClickTime;
        if (Math.abs(timeD) < interval) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

    /**
     * Type 1 means the balance covers the call, and confirming requests the call with isVip 0.
     * Type 2 means the balance is short, and confirming opens recharge with return flag 1. Either
     * choice closes the dialog.
     */
    private void showCallTalkDialog(final int type, final int callType) {
        final PayFcoinPromptDialog dialog = new PayFcoinPromptDialog(getThis(), type);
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
                    case 2:
                        NearbyActivity.this.jump(RechargeVoiceActivity.class, "int_jump_class_after_buy_coin_success", 1);
                        dialog.dismiss();
                        break;
                    default:
                        break;
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The reply comes back as request 118. sendRongIMMessage then addresses the field user, which
     * both callers pass in here.
     */
    protected void requestSayHelloInfo(final User user) {
        showMyProgressDialog(null);
        YhHttpInterface.getSayHelloInfo("" + user.getUserId(), "" + user.getSex(), 1).send(getThis(),
                118, "obtain_sayHello_info");
    }

    /**
     * The greeting is sent only while connected. On success the relation cache gets an entry with
     * defaults ("3" online, "2" next step and sex) if none exists, and the existing entry is
     * updated otherwise. The last two messages are then fetched: if the greeting is the only one,
     * the conversation entry is removed from the list on the UI thread.
     */
    protected void sendRongIMMessage(final Greet greet) {
        final Integer nextStep = greet.getNextStep();

        TextMessage textMessage = TextMessage.obtain(greet.getMessageContent());
        textMessage.setExtra(greet.getMessageExtra());
        if (RongIM.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus
                .CONNECTED)) {//"connected"
            RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, user.getUserId() + "", textMessage, null,
                    null, new RongIMClient.SendMessageCallback() {
                        @Override
                        public void onSuccess(Integer integer) {
                            relationMap = MessageUtil.getRelationMap(user.getUserId() + "");
                            if (relationMap == null) {
                                relationMap = new ConcurrentHashMap<>();
                                relationMap.put("other_user_online", user.getOnlineType() == null ? "3" : (user.getOnlineType() + ""));
                                relationMap.put("contact_state", "0");
                                relationMap.put("next_step", nextStep == null ? "2" : (nextStep + ""));
                                relationMap.put("is_active", true);
                                relationMap.put("other_user_sex", user.getSex() == null ? "2" : (user.getSex() + ""));
                                MessageUtil.putCache(user.getUserId() + "", relationMap);
                            } else {
                                MessageUtil.updateRelationMap(user.getUserId() + "", null, nextStep == null ? "2" : (nextStep + ""),
                                        true, user.getOnlineType() == null ? "3" : (user.getOnlineType() + ""),
                                        user.getSex() == null ? "2" : (user.getSex() + ""), null, null, null);
                            }
                            MessageUtil.updateRelationMap(user.getUserId() + "", 1);
                            RongIM.getInstance().getLatestMessages(Conversation.ConversationType.PRIVATE, user.getUserId() + "", 2,
                                    new RongIMClient.ResultCallback<List<io.rong.imlib.model.Message>>() {
                                        @Override
                                        public void onSuccess(List<io.rong.imlib.model.Message> messages) {
                                            if (messages == null || messages.size() <= 1) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        RongIM.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, user.getUserId() +
                                                                "", null);
                                                    }
                                                });
                                            }
                                        }

                                        @Override
                                        public void onError(RongIMClient.ErrorCode e) {

                                        }
                                    });
                        }

                        @Override
                        public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
                        }
                    }, null);
        } else {
            showToast("请检查网络");
        }

    }

    /**
     * Replies to the date in am. The result comes back as request 401, under the same progress
     * key.
     */
    private void requestAddReply() {
        showMyProgressDialog("addReply");
        YhHttpInterface.confirmDate(this.am.getDateID(), null, null, null, 0, 0).send(getThis(), 401, "addReply");
    }

    /**
     * Built once and reused. Both buttons greet the current user only when user is non-null, which
     * it can be when message 50 shows the dialog before any row is tapped. The OK button also
     * opens a chat with the configured matchmaker id.
     */
    private void showContactMatchmaker() {
        if (contactMatchmakerDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View view = LayoutInflater.from(this).inflate(R.layout.yh_contact_matchmaker, null);
            TextView cancelTv = (TextView) view.findViewById(R.id.yh_contract_matchmaker_cancel);
            TextView okTv = (TextView) view.findViewById(R.id.yh_contract_matchmaker_ok);
            TextView tipTv = (TextView) view.findViewById(R.id.yh_contract_matchmaker_tv);
            cancelTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (contactMatchmakerDialog != null) {
                        contactMatchmakerDialog.dismiss();
                    }
                    if (user != null) {
                        MobclickAgentUtil.onEventSayHello();
                        requestSayHelloInfo(user);
                    }
                }
            });
            okTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (contactMatchmakerDialog != null) {
                        contactMatchmakerDialog.dismiss();
                    }
                    if (user != null) {
                        MobclickAgentUtil.onEventSayHello();
                        requestSayHelloInfo(user);
                    }

                    RongIM.getInstance().startPrivateChat(getThis(), MyApplication.dataConfig.getMatchmaker_userid() + "", "红娘");
                }
            });
            contactMatchmakerDialog = builder.create();
            Window window = contactMatchmakerDialog.getWindow();
            window.setGravity(Gravity.CENTER);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The content view is set after show(), so it replaces the layout the AlertDialog
            // installs when it is shown. The window is then made transparent and sized to its
            // content.
            contactMatchmakerDialog.show();
            contactMatchmakerDialog.setContentView(view);
            contactMatchmakerDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            contactMatchmakerDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        } else {
            contactMatchmakerDialog.show();
        }
    }

    /**
     * Same lazy build-and-reuse pattern as the contact dialog. Its single button only dismisses
     * it.
     */
    private void showMatchmaker() {
        if (matchmakerDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View view = LayoutInflater.from(this).inflate(R.layout.yh_matchmaker, null);
            TextView knowTx = (TextView) view.findViewById(R.id.yh_matchmaker_know);
            knowTx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (matchmakerDialog != null) {
                        matchmakerDialog.dismiss();
                    }
                }
            });
            matchmakerDialog = builder.create();
            Window window = matchmakerDialog.getWindow();
            window.setGravity(Gravity.CENTER);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            matchmakerDialog.show();
            matchmakerDialog.setContentView(view);
            matchmakerDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            matchmakerDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        } else {
            matchmakerDialog.show();
        }
    }

    /**
     * Returns without a request or progress indicator when AgoraOnline is false. Otherwise it
     * calls the field user, and the result comes back as request 331.
     */
    private void requestCallTalk(int callType, int isVip) {
        if (!AgoraUtil.AgoraOnline())
            return;
        showMyProgressDialog("requestCallTalk");
        YhHttpInterface.requestCallTalk(user.getUserId(), callType, isVip).send(getThis(), 331, "requestCallTalk");
    }

    /**
     * Back on this screen closes the app instead of returning to an earlier screen.
     */
    @Override
    public boolean doback(int keyCode, KeyEvent event) {
        closeApp();
        return true;
    }

    /**
     * Fills the NearbyDialog from a loaded date. Sex 0 gets the woman icons and any other value
     * the man icons. The distance is in metres divided by 1000 with one decimal: 1234 becomes
     * "1.2km". isLimit values 0 to 5 choose the time text, and any other value leaves it
     * unchanged. A date already replied to gets a disabled "已应约" button.
     */
    private void setDate(AppointmentMessage appointmentMessage) {
        dialog.appointment_btn.setTag("1");
        dialog.head_img.setImageURI(Uri.parse(Tool.checkUrl(appointmentMessage.getSponsor().getHeadUrl())));
        dialog.name_tx.setText(appointmentMessage.getSponsor().getName());
        if (appointmentMessage.getSponsor().getVipLevel() > 0) {
            dialog.vip_img.setVisibility(View.VISIBLE);
        } else {
            dialog.vip_img.setVisibility(View.GONE);
        }
        if (appointmentMessage.getSponsor().getSex() == 0) {
            dialog.sex_ll.setBackgroundResource(R.drawable.x_yh_icon_sex_woman_b);
            dialog.sex_img.setImageResource(R.drawable.icon_sex_woman);
        } else {
            dialog.sex_ll.setBackgroundResource(R.drawable.x_yh_icon_sex_man_b);
            dialog.sex_img.setImageResource(R.drawable.icon_sex_man);
        }
        dialog.age_tx.setText(appointmentMessage.getSponsor().getAge() + "");
        DecimalFormat format = new DecimalFormat("#0.0");
        double distance = appointmentMessage.getSponsor().getDistance().doubleValue() / 1000;
        String jdstr = format.format(distance);
        dialog.distance_tx.setText(jdstr + "km");
        dialog.theme_tx.setText(appointmentMessage.getDateType() + "");
        dialog.content_tx.setText(appointmentMessage.getTheme() + "");
        String dateTextTrue = JmCommonUtils.formatTime(appointmentMessage.getDateTime(), "MM月dd日",
                null);
        int isLimit = appointmentMessage.getIsLimit();
        if (isLimit == 1) {
            dialog.time_tx.setText(dateTextTrue + " 时间随意");
        } else if (isLimit == 2) {
            dialog.time_tx.setText(dateTextTrue + "前有效");
        } else if (isLimit == 3) {
            dialog.time_tx.setText(dateTextTrue + " 上午");
        } else if (isLimit == 4) {
            dialog.time_tx.setText(dateTextTrue + " 下午");
        } else if (isLimit == 5) {
            dialog.time_tx.setText(dateTextTrue + " 晚上");
        } else if (isLimit == 0) {
            String dateTextWrong = JmCommonUtils.formatTime(appointmentMessage.getDateTime(), "MM月dd日", "HH:mm");
            dialog.time_tx.setText(dateTextWrong);
        }
        dialog.adress_tx.setText(appointmentMessage.getAddress() + "");
        if (appointmentMessage.getIsReply() == 1) {
            dialog.appointment_btn.setBackgroundResource(R.drawable.nearby_btn_is_bg);
            dialog.appointment_btn.setClickable(false);
            dialog.appointment_btn.setText("已应约");
        } else {
            dialog.appointment_btn.setBackgroundResource(R.drawable.nearby_btn_bg);
            dialog.appointment_btn.setClickable(true);
            dialog.appointment_btn.setText("应约约会");
        }

    }

    /**
     * Dispatches on the request code given to each send() call in this activity. Codes the switch
     * does not list are ignored.
     */
    @Override
    public void successHC(HttpResponse res, int reqType) {
        JSONObject jsonObject = res.getJson();

        switch (reqType) {
            // ret 0 shows the reward dialog, sets the sign-up red point and stores today plus the
            // user id, so time() stops asking until the date changes. ret 2 stores the same key
            // without a dialog. Any other ret shows the server message.
            case 88:
                dismissDialog();
                if (res.getJson().optInt("ret") == 0) {
                    sign = JsonToObj.jsonToSign(res.getJson());
                    setDialog(sign);
                    signDialog.show();
                    if (!MyApplication.redPointNews.getIsSignup()) {
                        MyApplication.redPointNews.setIsSignup(true);
                    }
                    // The key is the yyyy-MM-dd date with the user id appended. For user 42 it is
                    // the date string followed by "42", so each account tracks its own sign-in
                    // day.
                    PrefUtil.putString("sign_day", new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + MyApplication.user.getUserId
                            ());
                } else if (res.getJson().optInt("ret") == 2) {
                    PrefUtil.putString("sign_day", new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + MyApplication.user.getUserId
                            ());
                } else {
                    showToast(res.getJson().optString("msg"));
                }
                break;

            // When the logged-in user is the sponsor, the method returns before setDate, so the
            // dialog opened by case 32 stays unfilled.
            case 222:
                dismissDialog();
                if (jsonObject.optInt("ret") == 0) {
                    am = JsonToObj.jsonToDateDetail(res.getJson());
                    long price = am.getCoin();
                    if (isLoginUser()) {
                        if (am.getSponsor().getUserId().longValue() == MyApplication.getUserId_2().longValue()) {
                            return;
                        }
                    }
                    setDate(am);
                } else {
                    showToast(res.getString("msg"));
                }
                break;
            case 110:
                if (jsonObject.optInt("ret") == 0) {
                    callAgoraInfo = JsonToObj.jsonToAgoraState(res.getJson());
                    LogUtils.log("add", "Service_state=" + callAgoraInfo.getAgora_state());
                }
                break;
            // A bound number is stored locally. Otherwise a "showPhoneBoundGuideDialog" broadcast
            // carries the guide flag and text, using the built-in default text when the server
            // sends none.
            case 111:
                // 获取绑定信息
                if (res.getJson().optInt("ret") == 0) {
                    String boundPhoneNumber = res.getJson().optString("bind_phone_number");
                    int bindGuide = res.getJson().optInt("bind_guide");
                    String bindPhoneContent = res.getJson().optString("bind_phone_content");
                    if (TextUtils.isEmpty(bindPhoneContent)) {
                        bindPhoneContent = "为响应国家实名制政策，未绑定手机号的用户需进行绑定手机号操作";
                    }
                    if (!TextUtils.isEmpty(boundPhoneNumber)) {
                        PrefUtil.putString("bound_phone_number", boundPhoneNumber);
                    } else {
                        Intent intent = new Intent("showPhoneBoundGuideDialog");
                        intent.putExtra("bind_phone_content", bindPhoneContent);
                        intent.putExtra("bind_guide", bindGuide);
                        sendBroadcast(intent);
                    }
                }
                break;
            case 666:
                dismissDialog();
                res.getJson().optInt("ret");
                break;
            // On success the preference flags and clickPosition let the list refresh the greeted
            // row. Message 28 is posted, and the server-built greeting is then sent over IM.
            case 118:
                dismissDialog();
                if (jsonObject.optInt("ret") == 0) {
                    showToast("打招呼成功");
                    PrefUtil.putBoolean("fresh_feel_is_say_hello_op", true);
                    PrefUtil.putString("fresh_feel_click_list_position", clickPosition + "");
                    handler.obtainMessage(28, "sayhello").sendToTarget();
                    Greet greet = JsonToObj.jsonToSayHelloInfo(res.getJson());
                    sendRongIMMessage(greet);
                    EventReporter.reportInitiateQA();
                } else {
                    showToast(jsonObject.optString("msg"));
                }
                break;
            // Answers initMiniProgram. The mini program launches only when both the app id and the
            // program id are non-empty, and the jump URL is used as the page path.
            case 301:
                if (jsonObject.optInt("ret") == 0) {
                    String appId = jsonObject.optString("app_id");
                    String appName = jsonObject.optString("mini_apps_id");
                    String jumpUrl = jsonObject.optString("jump_url");
                    if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appName)) return;
                    IWXAPI api = WXAPIFactory.createWXAPI(getThis(), appId);
                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    req.userName = appName; // 填小程序原始id
                    req.path = jumpUrl;  //拉起小程序页面的路径
                    req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
                    api.sendReq(req);
                }

                break;
            // agora_operation 1 means a match: after the same-account guard the call screen opens
            // with the user and call info. Any other value shows the server message or a busy
            // default. fcoin refreshes the balance in both cases. A non-zero ret instead reports
            // the call state as request 110.
            case 331:
                dismissDialog();
                if (jsonObject.optInt("ret") == 0) {
                    if (jsonObject.optInt("agora_operation", 0) == 1) {
                        EventReporter.reportAudioTalkMatchSuccessed();

                        callAgoraInfo = JsonToObj.jsonToAgoraTalk(res.getJson());
                        //主叫与被叫账号相同时，不允许呼叫自己
                        if (TextUtils.equals(callAgoraInfo.getAgora_user_account(), callAgoraInfo.getAgora_person_account())) {
                            showToast("不能呼叫自己");
                            return;
                        }
                        user.setVip_call_type(1);
                        jump(ChatSingleCallActivity.class, "showCallUserInfo", user, "showCallAgoraInfo", callAgoraInfo,
                                "bool_audio_talk_delay", false, "key_signaling", 1002);
                    } else {
                        EventReporter.reportAudioTalkMatchFailed();

                        String msg = jsonObject.optString("msg");
                        showToast(TextUtils.isEmpty(msg) ? "对方正忙，请稍后再拨!" : msg);
                    }
                    if (!jsonObject.isNull("fcoin")) {
                        MyApplication.refreshCurrentBalance(null, jsonObject.optDouble("fcoin"));
                    }
                } else {
                    showToast("当前通话出现异常,请稍后重试");
                    YhHttpInterface.requestAgoraState(2, 4, System.currentTimeMillis(), 0, 0).send(getThis(), 110,
                            "requestAgoraState");
                }
                break;
            // Only non-privilege users have the local daily reply count increased. The reply then
            // goes to the sponsor as an IM message carrying the server's reply_id, and the
            // relation is marked as established.
            case 401:
                dismissDialog();
                if (jsonObject.optInt("ret") == 0) {
                    if (!MyApplication.isPrivilegeVip()) {
                        MyApplication.dataConfig.setReplyNumToday(MyApplication.dataConfig.getReplyNumToday() + 1);
                        LogUtils.log("xxx", "今天已应约次数             " + MyApplication.dataConfig.getReplyNumToday());
                    }
                    MyApplication.refreshCurrentBalance(jsonObject.optDouble("coin"), jsonObject.optDouble("fcoin"));
                    MobclickAgentUtil.onEventReplyDateSuccess(0);
                    String message = JsonUtils.createAddReplyJson("addreply", am.getDateID(), Long.parseLong(jsonObject
                            .optString("reply_id")), MyApplication.user.getUserId(), "查看约会");
                    MessageUtil.sendCommonMessage("我很有兴趣赴约，怎么联系你。", am.getSponsor().getUserId() + "",
                            message, null, 0);
                    MessageUtil.updateRelationMap(am.getSponsor().getUserId() + "", 1);
                    MessageUtil.setRelationEstablish(am.getSponsor().getUserId() + "");
                    EventReporter.reportDateDetailReply();
                    // A consumed "yes" marker is cleared, so the paid allowance for this date
                    // applies to one successful reply.
                    if (TextUtils.equals(chargeKey, "yes")) {
                        PrefUtil.putString("charge_reply_date_success" + am.getDateID(), null);
                    }
                    showToast("应约成功，请耐心等待回复！");
                } else {
                    showToast(jsonObject.optString("msg"));
                }

                break;
            default:
                break;
        }

    }

    /**
     * giftkind -1 shows coins and a gift name. 0 shows coins only. Any other kind shows the gift
     * name and its image. The count is cut to an int, so giftnum 5.0 shows "5银币".
     */
    protected void setDialog(Sign sign) {
        if (sign.getGiftkind() == -1) {
            signDialog.added_ll.setVisibility(View.VISIBLE);
            signDialog.nameTx.setVisibility(View.VISIBLE);
            signDialog.addedTx.setText((int) sign.getGiftnum() + "银币");
            signDialog.nameTx.setText(sign.getGiftname() + "");
            signDialog.cionImg.setVisibility(View.VISIBLE);
            signDialog.goodsImg.setVisibility(View.GONE);
        } else if (sign.getGiftkind() == 0) {
            signDialog.added_ll.setVisibility(View.VISIBLE);
            signDialog.nameTx.setVisibility(View.GONE);
            signDialog.addedTx.setText((int) sign.getGiftnum() + "银币");
            signDialog.cionImg.setVisibility(View.VISIBLE);
            signDialog.goodsImg.setVisibility(View.GONE);
        } else {
            signDialog.added_ll.setVisibility(View.GONE);
            signDialog.nameTx.setVisibility(View.VISIBLE);
            signDialog.nameTx.setText(sign.getGiftname() + "");
            signDialog.cionImg.setVisibility(View.GONE);
            signDialog.goodsImg.setVisibility(View.VISIBLE);
            new frame.image.ImageLoader(sign.getGift_img(), null).display(signDialog.goodsImg, 300);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * When the agree flag is set, the method posts message 28 and returns early, skipping the
     * bottom bar, sign-in and config refresh for this resume. The say-hello flag does not stop the
     * rest of the method.
     */
    @Override
    protected void onResume() {
        super.onResume();
        boolean isSayHello = PrefUtil.getBoolean("fresh_feel_is_say_hello_op", false);
        if (PrefUtil.getBoolean("fresh_feel_click_agree_date_op", false)) {
            handler.obtainMessage(28, "agree").sendToTarget();
            return;
        }
        if (isSayHello) {
            handler.obtainMessage(28, "sayhello").sendToTarget();
        }
        bottomMainView.checkBtn(bottomMainView.cityBtn);
        // The sign-in request goes out only when time() reports a user with sex 1 who has not
        // signed in today.
        if (time()) {
            vipSignin();
        }
        refreshDataConfig();
    }

    /**
     * The first block runs once while the "showLaunchMiniProgram" preference is false, and sets it
     * before scheduling so later resumes skip it. Each interval is in minutes: a list of [3, 10]
     * posts message 51 at 180000 ms and 600000 ms. The plugin part stops when its config is off.
     */
    @Override
    public void refreshDataConfig() {
        if (!PrefUtil.getBoolean("showLaunchMiniProgram")) {
            if (MyApplication.isOpenMiniDiversionConfig() && MyApplication.dataConfig.getMini_regist_config() != 0) {
                if (HostCommUtils.getInstance().getEnable() && MyApplication.dataConfig.getMini_time_interval_list() != null) {
                    PrefUtil.putBoolean("showLaunchMiniProgram", true);
                    for (int i = 0; i < MyApplication.dataConfig.getMini_time_interval_list().size(); i++) {
                        handler.sendEmptyMessageDelayed(51, MyApplication.dataConfig.getMini_time_interval_list().get(i) * 1000 * 60);
                    }

                }
            }
        }
        if (!AgoraUtil.isOpenCysaRoConfig())
            return;

        // The live-plugin check is skipped only for an installed plugin with a non-VIP user.
        // MyApplication.mIsCheckPlugin limits it to one run until that flag is set again.
        if ((MyApplication.isActualVip() && BaseManager.getInstance().checkPluginInstalled()) || (!BaseManager.getInstance().checkPluginInstalled())) {
            if (MyApplication.mIsCheckPlugin) {
                BaseManager.getInstance().checkLivePlugin(this,false);
                MyApplication.mIsCheckPlugin = false;
            }
        }
        if (BaseManager.getInstance().checkPluginInstalled()) {

            UserMode mode = HostCommUtils.getInstance().getmUserMode();
            // A host token that differs from the user's token clears the plugin's user mode, which
            // lets the auto-login below run again.
            if (AgoraUtil.isOpenAgora() && mode != null && !TextUtils.equals(MyApplication.user.getToken(),
                    BaseManager.getInstance().getSpConfig().getString("host_token", ""))) {
                HostCommUtils.getInstance().setmUserMode(null);
            }
            if (AgoraUtil.isOpenAgora()
                    && MyApplication.isActualVip()) {
                // Auto-login starts at most once every 10 s, and only while the plugin has no user
                // mode. A separate call sets the plugin up if it is not initialised yet.
                if (System.currentTimeMillis() - startPluginAutoLoginTime > 10 * 1000 && BaseManager.getInstance().checkPluginInstalled()
                        && HostCommUtils.getInstance().getmUserMode() == null) {
                    LogUtil.e("info", "插件已经安装，没有自动登录，启动自动登录");
                    startPluginAutoLoginTime =System.currentTimeMillis();
                    BaseManager.getInstance().openCysaroWelcome(this,true,true);
                }
                if (MyApplication.isActualVip() && BaseManager.getInstance().checkPluginInstalled() && !HostCommUtils.getInstance().isPluginInit())
                    BaseManager.getInstance().openCysaroWelcome(this,true,false);
            }
        }
    }

    /**
     * Returns true only for a logged-in user with sex 1 whose stored sign_day differs from today's
     * date plus user id.
     */
    private Boolean time() {
        if (MyApplication.user != null) {
            if (MyApplication.user.getSex() == 1) {
                String currentDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date())+MyApplication.user.getUserId();
                String sign_day = PrefUtil.getString("sign_day");
                if (!currentDate.equals(sign_day)) {
                    return true;
                }
            }
        }
        return false;
    }

    //检查红包
    private void checkCoupon() {
        // Opens the coupon screen only when GainCouponActivity reports a waiting coupon.
        if (GainCouponActivity.existCoupon()) {
            jump(GainCouponActivity.class);
        }
    }


    /**
     * The response arrives as request 88 and fills signDialog.
     */
    private void vipSignin() {
        if (MyApplication.user != null) {
            YhHttpInterface.Sign().send(getThis(), 88);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Checks the matching tab, which runs onCheckedChanged and its setCurrentItem on the page
     * already shown. The publish button appears only on page 1.
     */
    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 0:
                nearbyOneRb.setChecked(true);
                nearbyTwoRbrl.setVisibility(View.GONE);
                break;
            case 1:
                nearbyTwoRb.setChecked(true);
                nearbyTwoRbrl.setVisibility(View.VISIBLE);
                break;
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Swaps the text and underline colours so the selected tab is dark, then moves the pager to
     * the matching page.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        switch (i) {
            case R.id.nearby_top_one_rb:
                nearbyOneRb.setTextColor(Color.parseColor("#333333"));
                nearbyTwoRb.setTextColor(Color.parseColor("#A0751A"));
                nearbyOneView.setBackgroundColor(Color.parseColor("#333333"));
                nearbyTwoView.setBackground(null);
                mViewPager.setCurrentItem(0);
                break;
            case R.id.nearby_top_two_rb:
                nearbyOneRb.setTextColor(Color.parseColor("#A0751A"));
                nearbyTwoRb.setTextColor(Color.parseColor("#333333"));
                nearbyOneView.setBackground(null);
                nearbyTwoView.setBackgroundColor(Color.parseColor("#333333"));
                mViewPager.setCurrentItem(1);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the first-launch flag the first time this screen is destroyed.
        if (PrefUtil.getBoolean("fresh_isFirstLaunch", true)) {
            PrefUtil.putBoolean("fresh_isFirstLaunch", false);
        }
        // Removes pending message 51 so delayed mini-program prompts do not fire after the screen
        // is gone.
        handler.removeMessages(51);
        super.onDestroy();

    }

    /**
     * Sends the request only when mini-program diversion is on. The reply is handled as request
     * 301.
     */
    public void initMiniProgram() {
        if (MyApplication.isOpenMiniDiversionConfig()) {
            YhHttpInterface.GetWXMiniDiversion(1, MyApplication.dataConfig.getMini_banner_config()).send(getThis(),
                    301, "getWXAppID");
        }
    }

    /**
     * Activity.startActivity goes through this method, so every launch from this screen passes
     * checkDoubleClick.
     */
    @Override
    @SuppressLint("RestrictedApi")
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        if (checkDoubleClick(intent)) {
            super.startActivityForResult(intent, requestCode, options);
        }
    }

    /**
     * 防止启动组件时重启的退出程序，从而达到快速点击的时候不重复启动页面的目的
     *
     * @return true/false
     */
    protected boolean checkDoubleClick(Intent intent) {
        // The tag is the target class name or, without a component, the intent action. An intent
        // with neither is always allowed. A launch is blocked when its tag matches the last one
        // within 500 ms of uptime. The tag and time are recorded even when blocked, so with
        // launches at 1000, 1300 and 1700 the last two are blocked, and one at 2300 is allowed.
        boolean yes = true;

        // 获取标识当前点击的页面标签
        String cTag;
        if (intent.getComponent() != null) {
            cTag = intent.getComponent().getClassName();
        } else if (intent.getAction() != null) {
            cTag = intent.getAction();
        } else {
            return yes;
        }

        if (cTag.equals(mActivityJumpTag) && mClickTime >= (SystemClock.uptimeMillis() - 500)) {
            yes = false;
        }
        mActivityJumpTag = cTag;
        mClickTime = SystemClock.uptimeMillis();
        return yes;
    }
}
