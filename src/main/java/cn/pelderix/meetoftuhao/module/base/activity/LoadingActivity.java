/*
 * Launch screen that decides at start whether to close the app, route a logged-out user, play a
 * welcome animation for a registered user, or offer one-tap registration to a new one. After a 500
 * ms delay it checks storage, location and phone-state permissions, then starts a location request
 * and a timeout timer. A registered user moves on through jumpNextActivity when one of two things
 * happens first: the animation ends after a fix, or the timer message arrives after the animation
 * has ended. Server replies come back through successHC and nullResultHC, keyed by request code:
 * 121 sets the date base, 122 supplies a name and routing switches, 111 registers, and 115
 * refreshes config and routes. A hidden run of taps on the start image unlocks a host switcher.
 */
package cn.pelderix.meetoftuhao.module.base.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.RedPointNews;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.bean.UserDataConfig;
import cn.pelderix.meetoftuhao.commom.Constants;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.json.JsonToObj;
import cn.pelderix.meetoftuhao.module.calling.model.ChannelStateModel;
import cn.pelderix.meetoftuhao.module.date.activity.DateListActivity;
import cn.pelderix.meetoftuhao.module.freshfeel.activity.NearbyActivity;
import cn.pelderix.meetoftuhao.module.message.activity.NewsActivity;
import cn.pelderix.meetoftuhao.module.user.activity.AlterPortraitActivity;
import cn.pelderix.meetoftuhao.module.user.activity.LoginActivity;
import cn.pelderix.meetoftuhao.module.user.activity.PhoneBoundCheckActivity;
import cn.pelderix.meetoftuhao.module.user.activity.RegistActivity;
import cn.pelderix.meetoftuhao.recevier.Receiver;
import cn.pelderix.meetoftuhao.utils.AlarmManagerUtil;
import cn.pelderix.meetoftuhao.utils.BaseManager;
import cn.pelderix.meetoftuhao.utils.DownLoadVideo;
import cn.pelderix.meetoftuhao.utils.Jump;
import cn.pelderix.meetoftuhao.utils.MobclickAgentUtil;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.ServersRetrieveUtil;
import cn.pelderix.meetoftuhao.utils.Tool;
import cn.pelderix.meetoftuhao.view.HostChangeDevDialog;
import cn.pelderix.meetoftuhao.view.wheel.WheelAdapter;
import cn.pelderix.meetoftuhao.view.wheel.WheelView;

import com.cysaro.host.utils.HostCommUtils;
import com.cysaro.host.utils.common.OtherUtilities;
import com.cysaro.host.utils.common.SharedPreferencesUtils;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

import frame.analytics.service.MyBackService;
import frame.net.http.HttpResponse;
import frame.fresco.ControllerUtil;
import frame.listener.NoDoubleClickListener;
import frame.util.FileUtil;
import frame.util.LogUtils;
import frame.util.PrefUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Gets location callbacks from the Tencent location SDK through onStatusUpdate and
 * onLocationChanged, which callLocation registers and several places remove.
 */
public class LoadingActivity extends BaseActivity implements TencentLocationListener {

    private LinearLayout bottomRl;
    private Button registBtn;
    private TextView registAgreement;
    private TextView registPrivacy;
    private TextView registLogin;
    private View titleLl;
    private ImageView mHostSwitchBtn;
    private ImageView registImg;
    private ImageView loginImg;
    /**
     * Repeating timeout timer made by startTime. It is cancelled by its own task, by
     * onAnimationEnd when a fix came first, and by onDestroy.
     */
    private Timer timer = null;
    //欢迎页滑动时间
    private Boolean isTime = false;
    //欢迎页滑动动画结束
    private boolean isAnimEnd = false;
    //定位是否成功
    private boolean isLocationSuccess;
    //定位管理类
    private TencentLocationManager mLocationManager;
    /**
     * Ticks left before the timeout. Starting from 2, the task runs at 5 s (count 1), 6 s (0) and
     * 7 s (-1), so the timeout lands at 7 s unless a fix ends it sooner. Nothing here resets it,
     * so a later startTime continues from the current value.
     */
    private int count = 2;

    private TextView titleTv;
    private LinearLayout bottomLy;


    private WheelView wheelView;
    private Button confirm;
    private AlertDialog alertDialog;
    /**
     * Base date for the one-tap birthday. It starts as the device's current time in GMT+8, is
     * replaced by the server date from reply 121, and is then shifted by the age picker before
     * register formats it.
     */
    private Calendar calendar;
    /**
     * Shared yyyy-MM-dd format, used both to parse the server's time4 field and to format the
     * birthday sent on registration.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    /**
     * First name from the random-name reply 122. When it is still empty at registration, register
     * picks one from nameList instead.
     */
    private String name;

    private SimpleDraweeView startimg;
    private LinearLayout mHostSwitchLy;
    private TextView mHostShowTv;

    /**
     * Built during construction, so it posts to the main looper. That lets the 333 message sent
     * from the Timer thread run its UI work and the navigation on the main thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 333:
                    // All three conditions are needed: the timeout ran or a fix arrived, the
                    // welcome animation finished, and the user is registered. New users never get
                    // the welcome animation, so isAnimEnd stays false for them and they stay on
                    // the registration panel.
                    if (isTime && isAnimEnd && PrefUtil.getBoolean("is_regist_new")) {
                        mLocationManager.removeUpdates(LoadingActivity.this);
                        jumpNextActivity();
                    }
                    break;
            }
        }
    };

    /**
     * Permissions found not granted during the latest checkSelfPermission call.
     */
    private List<String> per = new ArrayList<>();

    /**
     * 请求权限
     */
    public boolean checkSelfPermission(String[] permission, int perm) {
        // Cleared on each call so a grant from an earlier check doesn't leave a stale entry.
        per.clear();
        for (String str : permission) {
            if (ContextCompat.checkSelfPermission(
                    LoadingActivity.this, str)
                    != PackageManager.PERMISSION_GRANTED) {
                per.add(str);
            }
        }
        // If any permission is missing, the whole input array is requested again, not only the
        // missing ones. The answer arrives in onRequestPermissionsResult, and returning false
        // tells the caller to wait for it rather than go on.
        if (per.size() > 0) {
            //请求权限
            ActivityCompat.requestPermissions(LoadingActivity.this, permission, perm);
            return false;
        }
        return true;
    }

    /**
     * 请求存储、定位、电话权限，requestCode 在onRequestPermissionsResult回调方法中返回
     */
    protected boolean checkSelfPermissions() {
        // Request code 4 is passed through, but onRequestPermissionsResult ignores the code and
        // only checks the grant results.
        return checkSelfPermission(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.READ_PHONE_STATE"}, 4);
    }

    /**
     * 控件点击事件
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // One listener serves every clickable view on this screen and the age-picker confirm
            // button, dispatching on the view id.
            switch (v.getId()) {
                case R.id.loading_bottom_regist_img:

                    jump(RegistActivity.class, "sex", 1);
                    break;
                case R.id.loading_bottom_login_img:
                    jump(LoginActivity.class);
                    break;

                case R.id.yh_user_regist_login:

                    jump(LoginActivity.class);
                    break;
                case R.id.yh_user_age_picker_confirm:
                    // Reads the selected wheel entry; entries look like "35岁", so dropping the
                    // last character leaves "35" for Integer.valueOf.
                    String item = wheelView.getAdapter().getItem(wheelView.getCurrentItem());
                    // item = 18岁
                    item = item.substring(0, item.length() - 1);
                    // item = 18
                    calendar.add(Calendar.YEAR, -Integer.valueOf(item));
                    // The birthday is pinned to January 1 of the shifted year, so only the chosen
                    // age matters. With a server date in year Y and age 35, the result is January
                    // 1 of Y-35.
                    calendar.set(Calendar.MONTH, 0);
                    calendar.set(Calendar.DAY_OF_MONTH, 1);
                    // register formats the calendar right away, so the shift and the pinning above
                    // must happen before this call.
                    register();
                    alertDialog.dismiss();
                    break;
                // Taps on the start image count toward developer mode; see devClick.
                case R.id.start_id_img:
                    devClick();
                    break;
                case R.id.yh_user_regist_btn:
                    jump(RegistActivity.class, "sex", 1);
                    break;
                case R.id.yh_user_regist_agreement:
                    jump(EmbedHtmlActivity.class, "html", "http://dl.docs-server.example/app_privacypolicy/agreement.html", "title", "用户协议");
                    break;
                case R.id.yh_user_regist_privacy:
                    jump(EmbedHtmlActivity.class, "html", "http://dl.docs-server.example/app_privacypolicy/privacy.html", "title", "用户隐私协议");
                    break;
                case R.id.btn_host_switch:
                    switchHost();
                    break;
            }
        }
    };
    /**
     * 开发者模式连续点击检测
     */
    private long mLastClickTime = 0;
    /**
     * Taps still needed within the quick-tap window before the developer password dialog appears;
     * it is reset to DEV_CLICK_TIME after a slow tap or when the dialog is dismissed.
     */
    private int mDevClickTimeRemain = DEV_CLICK_TIME;
    private boolean mIsInDev = false;
    /**
     * Largest gap in milliseconds between taps that still counts as continuing the same sequence.
     */
    private static long DEV_CLICK_DURATION = 1000;
    /**
     * Taps needed in one quick sequence. The first tap only resets the counter, so eleven quick
     * taps in total reach zero.
     */
    private static int DEV_CLICK_TIME = 10;

    /**
     * Filled from the isOpenPhoneRegister and isOpenFemaleRegister flags in reply 122.
     */
    private boolean openPhoneRegister = false;
    private boolean openFemaleRegister = false;
    private boolean isOpenLoginAuth = false;
    private boolean isShow = false;

    //自下而上移入动画
    private TranslateAnimation aKayRegistAnim() {
        // Slides the registration panel up from one own height below its place to its place, over
        // 800 ms at constant speed, running once.
        TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
                0f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 1f, TranslateAnimation.RELATIVE_TO_SELF, 0f);
        translateAnimation.setInterpolator(new LinearInterpolator());// 设置动画插值器,线性动画
        translateAnimation.setRepeatCount(0);// 设置动画重复的次数
        translateAnimation.setDuration(800);// 设置动画时常
        return translateAnimation;
    }

    //定位
    private void callLocation() {
        //定位管理类
        mLocationManager = TencentLocationManager.getInstance(LoadingActivity.this);
        //位置请求对象
        TencentLocationRequest request = TencentLocationRequest.create();
        //位置更新间隔
        request.setInterval(0);
        //精确度
        request.setRequestLevel(3);
        try {
            LogUtils.log("开始定位", "开始定位");
            // Failures to register for updates are only printed. isLocationSuccess stays false,
            // and the timer alone then decides when a registered user moves on.
            mLocationManager.requestLocationUpdates(request, LoadingActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 欢迎页动画
     *
     * @return 动画
     */
    private ScaleAnimation welcomeAnim() {
        //以自身中心为基点，从原尺寸放大到1.2倍
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1.2f, 1, 1.2f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // A 2000 ms scale from 1x to 1.2x around the view centre. fillAfter keeps the image
        // enlarged once it ends.
        scaleAnimation.setDuration(2000);//设置动画时间
        scaleAnimation.setFillAfter(true);//保持动画view状态
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation arg0) {
            }

            public void onAnimationRepeat(Animation arg0) {
            }

            // isAnimEnd is set even without a fix, so a later timeout message can still move the
            // user on through the handler.
            public void onAnimationEnd(Animation arg0) {
                isAnimEnd = true;
                if (isLocationSuccess) {
                    // If the timeout hasn't run yet, it is cancelled so it cannot send a second
                    // 333 and jump again. When isTime is true, the task has already cancelled the
                    // timer itself.
                    if (!isTime) {
                        timer.cancel();
                        timer = null;
                    }
                    LogUtils.log("动画结束", "动画结束");
                    jumpNextActivity();
                }
            }
        });
        return scaleAnimation;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When an existing task is only brought to the front, this new copy closes at once instead
        // of starting a second launch flow.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        //清除所有界面
        if (doClose() || doNext()) {
            // doClose runs first and short-circuits doNext. If either one handles the session, the
            // layout is never inflated and nothing below runs.
            finish();
            return;
        }

        setContentView(R.layout.yh_base_loading);

        // Views must be bound before startAnim and showHost use them. initTime also creates the
        // calendar that the age picker and register later rely on.
        initView();
        initTime();

        initChannelState();
        getRandomName();
        startAnim();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Repeats the close and logout checks for an intent delivered to the running instance.
        // Unlike onCreate, the activity isn't finished here when doNext fires.
        if (!doClose()) {
            doNext();
        }
    }

    private void initChannelState() {
        // Asks ChannelStateModel for the channel state; nothing in this class waits on the result.
        new ChannelStateModel().getStateFromChannel();
    }

    private void getRandomName() {
        showMyProgressDialog(null);
        // Request 122 shows a progress dialog, which successHC closes when reply 122 arrives.
        YhHttpInterface.getRandomName().send(getThis(), 122, "RandomName");
    }

    //获取系统时间
    private void initTime() {
        //取东八区的当前日期，再向服务器请求时间
        calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        ServersRetrieveUtil.urlCheck();
        // Request 121 asks the server for the current time. Its reply overwrites the calendar's
        // device-based date.
        YhHttpInterface.getTimingTime().send(getThis(), 121);
    }


    private boolean doClose() {
        //检查SD卡
        if (!Tool.existSDCard()) {
            // Without external storage, the app shows a toast and closes entirely, not just this
            // screen.
            showToast("SD卡不可用");
            finish();
            MyApplication.close(getApplicationContext());
            return true;
        }
        LogUtils.log("doClose", "doClose");
        // The doClose preference asks for a full exit. The downloaded-video path is deleted first,
        // then the app closes.
        if (PrefUtil.getBoolean("doClose")) {
            LogUtils.log("退出", "退出");
            FileUtil.deleteFile(DownLoadVideo.path);
            finish();
            MyApplication.close(getApplicationContext());
            return true;
        }
        return false;
    }

    private boolean doNext() {
        // The loginOut flag is set back to false at once, so this logout routing happens only once
        // per flag.
        if (PrefUtil.getBoolean("loginOut")) {
            LogUtils.log("结束", "结束所有界面");
            PrefUtil.putBoolean("loginOut", false);
            // Red-point state is reset before logout so the next session starts with a fresh
            // RedPointNews.
            MyApplication.redPointNews = new RedPointNews();
            MyApplication.loginOut();
            Jump.jumpForLoginBack(getThis(), NearbyActivity.class);
            return true;
        }
        return false;
    }

    //进入注册流程标记
    private void onEventRegist() {
        //记录注册日期
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        // Registration and login dates are both set to today's date in the device's default time
        // zone.
        PrefUtil.putString("userRegistDate", date);
        PrefUtil.putString("userLoginDate", date);

        // Marks the session as a new user and reports login/register and register-mode events
        // through MobclickAgentUtil.
        MyApplication.isNewUser = true;
        MobclickAgentUtil.onEventLoginOrRegist();
        MobclickAgentUtil.onEventRegistMode();
    }

    private void openLoginAuth() {

        boolean isRegisterd = PrefUtil.getBoolean("is_regist_new");
    }

    //一键注册
    private void register() {
        // The fallback picks an index from 0 to 17 in the 18-entry nameList.
        if (TextUtils.isEmpty(name)) {
            name = nameList[new Random().nextInt(nameList.length)];
        }
        // Birthday is the calendar shifted by the age picker, formatted as yyyy-MM-dd.
        String birthday = sdf.format(calendar.getTime());
        showMyProgressDialog(null);
        // Request 111, with 1 as the second argument to akeyRegist; the reply arrives in successHC
        // or nullResultHC under code 111.
        YhHttpInterface.akeyRegist(name, 1, birthday, null).send(getThis(), 111, "akeyRegist");
        // The confirm button stays disabled and grey until reply 111 fails, gives a nonzero ret,
        // or reply 115 asks for the phone-bound check.
        confirm.setEnabled(false);
        confirm.setBackgroundResource(R.drawable.age_picker_gray_btn);
        confirm.setText("正在注册");
    }

    private void initView() {

        startimg = (SimpleDraweeView) findViewById(R.id.start_id_img);
        //获取底部选项
        bottomLy = (LinearLayout) findViewById(R.id.loading_bottom_ll);
        registImg = (ImageView) findViewById(R.id.loading_bottom_regist_img);
        loginImg = (ImageView) findViewById(R.id.loading_bottom_login_img);
        titleTv = (TextView) findViewById(R.id.loading_title_tv);
        mHostSwitchLy = (LinearLayout) findViewById(R.id.host_switch_ll);
        mHostSwitchBtn = (ImageView) findViewById(R.id.btn_host_switch);
        mHostShowTv = (TextView) findViewById(R.id.tv_host_switch);
        registImg.setOnClickListener(listener);
        loginImg.setOnClickListener(listener);

        bottomRl = (LinearLayout) findViewById(R.id.loading_bottom_rl);
        registBtn = (Button) findViewById(R.id.yh_user_regist_btn);
        registAgreement = (TextView) findViewById(R.id.yh_user_regist_agreement);
        registPrivacy = (TextView) findViewById(R.id.yh_user_regist_privacy);
        registLogin = (TextView) findViewById(R.id.yh_user_regist_login);
        titleLl = findViewById(R.id.loading_Ttitle_ll);

        registLogin.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
        registLogin.getPaint().setAntiAlias(true);// 抗锯齿
        //按屏幕宽度计算图片宽高
        photoWidth = (int) (MyApplication.phoneInfo.screenW / 3f);//动态计算宽度
        photoHeight = (int) (photoWidth / 0.107f);//高度

        // Register and login-link clicks are wrapped in NoDoubleClickListener; the other views get
        // the bare listener.
        registBtn.setOnClickListener(new NoDoubleClickListener(listener));
        registLogin.setOnClickListener(new NoDoubleClickListener(listener));
        registAgreement.setOnClickListener(listener);
        registPrivacy.setOnClickListener(listener);
        startimg.setOnClickListener(listener);
        mHostSwitchBtn.setOnClickListener(listener);

        showHost();
    }

    private void showHost() {
        // Host label: equal to the live host with folder yuehui means formal, with another folder
        // means pre-release; any other host is labelled test with folder yuehui.
        String ip = SharedPreferencesUtils.getString("netconfig", "srv_ip", "www.app-server.example");
        if (ip.equals(MyApplication.dataConfig.getBob_live_host())) {
            String fileDir = SharedPreferencesUtils.getString("netconfig", "srv_file", "yuehui");
            if ("yuehui".equals(fileDir)) {
                mHostShowTv.setText(ip + "/" + fileDir + "（正式）");
            } else {
                mHostShowTv.setText(ip + "/" + fileDir + "（预发布）");
            }
        } else {
            mHostShowTv.setText(ip + "/" + "yuehui" + "（测试）");
        }
    }

    private boolean mIsPublish = true;

    private void switchHost() {
        // Cycles in this order: live formal → test host → live pre-release (yuehui/pre) → live
        // formal. mIsPublish is false only while pre-release is selected, and that sends the next
        // tap back to formal.
        String ip = HostCommUtils.getInstance().getmServerHost();
        String fileDir = "yuehui";
        //遍历切换 ip和 fileDir
        if (ip.equals(MyApplication.dataConfig.getBob_live_host()) && mIsPublish) {
            // From live formal, the first tap moves to the fixed test host.
            ip = "rel.app-test.example";
            fileDir = "yuehui";
            mHostShowTv.setText("rel.app-test.example" + "/" + fileDir + "（测试）");
        } else if (ip.equals("rel.app-test.example") && mIsPublish) {
            // From the test host, the next tap moves to the live host with folder yuehui/pre, and
            // mIsPublish turns false.
            ip = MyApplication.dataConfig.getBob_live_host();
            fileDir = "yuehui/pre";
            mHostShowTv.setText(ip + "/" + fileDir + "（预发布）");
            mIsPublish = false;
        } else {
            // Any other state, including pre-release, goes back to live formal and sets mIsPublish
            // to true.
            ip = MyApplication.dataConfig.getBob_live_host();
            fileDir = "yuehui";
            mHostShowTv.setText(ip + "/" + fileDir + "（正式）");
            mIsPublish = true;
        }
        //非正式地址都设置为 true
        BaseManager.IS_SWITCH_HOST = !ip.equals(MyApplication.dataConfig.getBob_live_host()) || !fileDir.equals("yuehui");
        //清空保存的 ip
        SharedPreferencesUtils.putString("netconfig", "srv_ip", "");
        // The stored srv_ip is emptied before HostCommUtils gets the new host, folder and fixed
        // "1.2" argument.
        HostCommUtils.getInstance().initServerInfo(ip, "1.2", fileDir);
    }

    private void startCheckSelfPermissions() {
        // Runs only once every requested permission is granted, either right away or from
        // onRequestPermissionsResult.
        this.isOpenLoginAuth = true;
        // IMEI is read only after READ_PHONE_STATE has been granted in the permission check.
        MyApplication.readImei();
        //开始定位
        startLocation();
        openLoginAuth();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Permission checks wait 500 ms after creation. The runnable skips its work if onCreate or
        // startAnim already finished the activity.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (LoadingActivity.this.isFinishing()) return;

                if (checkSelfPermissions()) {
                    startCheckSelfPermissions();
                }

            }
        }, 500);
    }

    private void startLocation() {
        // A zero delay still queues the work as a later main-looper message, after the current one
        // ends.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // This stored time is what MyReceiver compares against to limit relocation to once
                // per ten minutes.
                PrefUtil.putLong("locationTime", System.currentTimeMillis());
                callLocation();
                startTime();
            }
        }, 0);
    }

    private void showAgePicker() {
        // The dialog and its wheel are built once. Later calls only show the same dialog again,
        // keeping the last selected age.
        if (alertDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(LoadingActivity.this);
            View view = LayoutInflater.from(LoadingActivity.this).inflate(R.layout.yh_age_picker_content_dialog, null);
            wheelView = (WheelView) view.findViewById(R.id.yh_user_age_picker);
            confirm = (Button) view.findViewById(R.id.yh_user_age_picker_confirm);
            wheelView.setAdapter(new WheelAdapter() {
                // 53 entries, from "18岁" at index 0 up to "70岁" at index 52.
                private String[] ages = new String[53];

                {
                    for (int i = 18, j = 0; i <= 70; i++, j++) {
                        ages[j] = i + "岁";
                    }
                }

                public String getItem(int index) {
                    return ages[index];
                }

                public int getItemsCount() {
                    return ages.length;
                }

                // 不用设置
                public int getMaximumLength() {
                    return 194;
                }
            });
            wheelView.setCyclic(false);
            // Index 17 preselects 18 + 17 = 35 years.
            wheelView.setCurrentItem(17);
            wheelView.setItemColor(Color.parseColor("#606972"));
            wheelView.setValueColor(Color.parseColor("#1D2023"));
            wheelView.setItemSize(Tool.sp2px(LoadingActivity.this, 17));
            wheelView.setValueSize(Tool.sp2px(LoadingActivity.this, 18));
            confirm.setOnClickListener(listener);
            alertDialog = builder.create();
            alertDialog.setCanceledOnTouchOutside(true);
            alertDialog.setCancelable(true);
            Window window = alertDialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(0));
            // setContentView runs after show, and the width and gravity are applied after that.
            alertDialog.show();
            alertDialog.setContentView(view);
            WindowManager.LayoutParams lp = window.getAttributes();
            // The dialog is fixed at 255 dp wide and centred.
            lp.width = Tool.dp2px(LoadingActivity.this, 255);
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        } else {
            alertDialog.show();
        }
    }

    private int photoHeight;
    private int photoWidth;
    private int contentHeight;
    private int contentWidth;
    private int heightDifferenceValue;

    private void startAnim() {// 开启动画
        // Registration state picks the screen. Registered users get the welcome animation and
        // later auto-navigation; others get the registration panel, or are sent to
        // AlterPortraitActivity if a phone number is already bound.
        boolean isRegisterd = PrefUtil.getBoolean("is_regist_new");
        if (isRegisterd) {
            // Fresco loads the welcome image resized to half the screen width and height.
            DraweeController draweeController = ControllerUtil.createResizeController(startimg, Uri.parse("res://cn.pelderix.meetoftuhao/" + R.drawable.loading_welcome), MyApplication.phoneInfo.screenW / 2, MyApplication.phoneInfo.screenH / 2);
            startimg.setController(draweeController);
            startimg.startAnimation(welcomeAnim());

            titleLl.setVisibility(View.VISIBLE);
            titleTv.setText("欢迎回来");
            registLogin.setVisibility(View.GONE);

        } else {
            // An unregistered user with a bound phone number skips this screen and goes straight
            // on to AlterPortraitActivity.
            String bindPhoneNumber = PrefUtil.getString("bound_phone_number");
            //号码是否绑定
            if (TextUtils.isEmpty(bindPhoneNumber)) {
                DraweeController draweeController = ControllerUtil.createResizeController
                        (startimg, Uri.parse("res://cn.pelderix.meetoftuhao/" + R.drawable.loading_welcome), MyApplication.phoneInfo.screenW / 2, MyApplication.phoneInfo.screenH / 2);
                startimg.setController(draweeController);
                titleTv.setText("为每一个孤独的人邂逅爱情");

                bottomRl.setVisibility(View.VISIBLE);
                //开启动画
                bottomRl.startAnimation(aKayRegistAnim());
            } else {
                jump(AlterPortraitActivity.class);
                finish();
            }
        }
    }

    //重新定位广播接收
    class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.log("接收重新定位广播", "接收重新定位广播");
            // Relocates only when more than 10 * 60 * 1000 = 600000 ms separate now from the
            // stored locationTime. Math.abs also lets a clock set backwards trigger a new fix.
            if (intent.getAction().equals("reLocation")) {
                long currentTimeMillis = System.currentTimeMillis();
                long lastLocationTime = PrefUtil.getLong("locationTime", 0);
                if (Math.abs(currentTimeMillis - lastLocationTime) > 10 * 60 * 1000) {
                    PrefUtil.putLong("locationTime", currentTimeMillis);
                    callLocation();
                }
            }
        }
    }

    private MyReceiver myReceiver;

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.log("注册广播", "注册广播");
        // The null check keeps a single registration across repeated onResume calls; onDestroy
        // unregisters it.
        if (myReceiver == null) {
            myReceiver = new MyReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("reLocation");
            registerReceiver(myReceiver, filter);
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timeout and location updates so neither can call back into the destroyed
        // activity.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(LoadingActivity.this);
        }
        if (myReceiver != null) {
            LogUtils.log("注销重新定位广播", "注销重新定位广播");
            unregisterReceiver(myReceiver);
        }
    }

    /**
     * Writes the same preference keys that a real fix fills, with jm_filter_city copied from the
     * city.
     */
    private void setTestLocation(String lat, String lng, String province, String city, String area) {
        PrefUtil.putString("jm_latitude", lat);
        PrefUtil.putString("jm_longitude", lng);
        PrefUtil.putString("jm_province", province);
        PrefUtil.putString("jm_city", city);
        PrefUtil.putString("jm_filter_city", city);
        PrefUtil.putString("jm_district", area);
    }

    //调试用的测试位置
    private void testLocation(int testCity) {
        // TestLocationTag values from 1 to 12 pick a fixed city. Any other value, including 0,
        // leaves the real fix untouched.
        switch (testCity) {
            case 1:
                setTestLocation("39.92", "116.44", "北京市", "北京市", "朝阳区");
                break;
            case 2:
                setTestLocation("31.18", "121.43", "上海市", "上海市", "徐汇区");
                break;
            case 3:
                setTestLocation("23.12", "113.26", "广东省", "广州市", "越秀区");
                break;
            case 4:
                setTestLocation("22.54", "114.13", "广东省", "深圳市", "罗湖区");
                break;
            case 5:
                setTestLocation("39.11", "117.21", "天津市", "天津市", "和平区");
                break;
            case 6:
                setTestLocation("30.64", "104.04", "四川省", "成都市", "武侯区");
                break;
            case 7:
                setTestLocation("30.27", "120.15", "浙江省", "杭州市", "拱墅区");
                break;
            case 8:
                setTestLocation("36.06", "120.38", "山东省", "青岛市", "市南区");
                break;
            case 9:
                setTestLocation("31.35", "118.43", "安徽省", "芜湖市", "鸠江区");
                break;
            case 10:
                setTestLocation("38.87", "115.46", "河北省", "保定市", "竞秀区");
                break;
            case 11:
                setTestLocation("34.79", "114.30", "河南省", "开封市", "鼓楼区");
                break;
            case 12:
                setTestLocation("40.07", "113.30", "山西省", "大同市", "城区");
                break;
        }
    }

    @Override
    public void onStatusUpdate(String s, int i, String s1) {
//定位状态发生变更的回调方法

    }

    @Override
    public void onLocationChanged(com.tencent.map.geolocation.TencentLocation location, int errorCode, String msg) {
//定位地址发生变更的回调方法，错误码为0时，才可以使用location的内容
        //当错误码为0的时候，才可以使用地址的回调内容
        if (errorCode == 0) {
            LogUtils.log("定位成功", "定位成功");
            // Coordinates are stored as soon as errorCode is 0, even if the region check below
            // rejects the fix.
            PrefUtil.putString("jm_latitude", location.getLatitude() + "");
            PrefUtil.putString("jm_longitude", location.getLongitude() + "");
            //得到地址信息
            String city = location.getCity();
            String district = location.getDistrict();
            String province = location.getProvince();
            if (!TextUtils.isEmpty(city)) {
                // A city name without the 市 suffix gets one appended, so an "Unknown" city becomes
                // "Unknown市". That is why the city is tested with startsWith rather than equality.
                if (!city.endsWith("市")) {
                    city = city + "市";
                }
                if (province.equalsIgnoreCase("Unknown")) province = "未知";
                if (district.equalsIgnoreCase("Unknown")) district = "未知";
                if (city.startsWith("Unknown")) city = "未知";
                // If any region part is unknown, the fix counts as failed. Updates stop and no
                // region preference is written, but the coordinates above stay saved.
                if ("未知".equals(province) || "未知".equals(district) || "未知".equals(city)) {
                    isLocationSuccess = false;
                    mLocationManager.removeUpdates(LoadingActivity.this);
                    return;
                }
                PrefUtil.putString("jm_province", province);
                PrefUtil.putString("jm_city", city);
                PrefUtil.putString("jm_filter_city", city);
                PrefUtil.putString("jm_district", district);

                LogUtils.log("", "province:" + province + "    city:" + city + "   district:" + district + "  " + new Date().toString());
            }


            //定位成功之后取消定位的监听器
            mLocationManager.removeUpdates(LoadingActivity.this);

            //  调试用的测试位置
            int tag = PrefUtil.getInt("TestLocationTag", 0);
            // A positive TestLocationTag overwrites the stored fix with a fixed test city.
            if (tag > 0) testLocation(tag);
            // Request 666 sends the location only for a logged-in user. successHC has no case for
            // 666, so its reply is ignored here.
            if (MyApplication.getUserId_2() != null) {
                YhHttpInterface.uploadGeo().send(getThis(), 666);
            }
            isLocationSuccess = true;
        } else {
            LogUtils.log("定位失败", "定位失败");
            // A failed fix leaves updates running, so the SDK can report again until the timer or
            // onDestroy ends it.
            isLocationSuccess = false;
        }

    }

    /**
     * 跳转至下一个页面
     */
    private void jumpNextActivity() {
        // The filter city is copied from MyApplication.getCity() when the fix worked or a city is
        // already known.
        if (isLocationSuccess || !TextUtils.isEmpty(MyApplication.getCity()))
            PrefUtil.putString("jm_filter_city", MyApplication.getCity());

        // Routing: same_city_sw 1 goes to NearbyActivity; same_city_sw 2 with same_date_sw 1 goes
        // to DateListActivity; anything else goes to NewsActivity, including a null dataConfig.
        // For example, city 2 with date 0 goes to NewsActivity.
        if (MyApplication.dataConfig != null && MyApplication.dataConfig.getSame_city_sw() == 1) {
            jump(NearbyActivity.class, "isLocationSuccess", isLocationSuccess);
        } else if (MyApplication.dataConfig != null && MyApplication.dataConfig.getSame_city_sw() == 2 && MyApplication.dataConfig.getSame_date_sw() == 1) {
            jump(DateListActivity.class, "isLocationSuccess", isLocationSuccess);
        } else {
            jump(NewsActivity.class, "isLocationSuccess", isLocationSuccess);
        }

        // Slide-left transition, then this screen closes so back won't return to it.
        overridePendingTransition(R.anim.push_left_in_no_alpha, R.anim.push_left_out_no_alpha);
        finish();
    }

    public void startTime() {
        //先取消存在的任务后，再开启
        if (timer != null) {
            // Any earlier timer is cancelled first so only one timeout task runs at a time.
            timer.cancel();
            timer = null;
        }
        // 新建定时器
        timer = new Timer();
        // schedule(TimerTask task, long delay, long period)
        timer.schedule(new TimerTask() {
            public void run() {
                count--;

                // The task runs on the Timer thread. It cancels itself on timeout or once a fix
                // exists, and posts 333 so the navigation check runs on the main thread.
                if (count < 0 || isLocationSuccess) {
                    timer.cancel();
                    isTime = true;

                    handler.sendEmptyMessage(333);

                }
            }
        }, 5 * 1000, 1 * 1000);
    }


    /**
     * 18 fallback nicknames used when reply 122 gave no name.
     */
    private String[] nameList = {"结实的春天", "开朗的布莱恩", "留胡子的大地", "执着的宝石", "雪白的白子画", "坚强的肖恩",
            "单身的溪流", "开心的斑马", "缓慢的金毛", "开心的魔镜", "怕黑的信封", "快乐的蛋炒饭",
            "义气的乌龟", "高大的网络", "义气的夜猫子", "背后的枕头", "高高的玫瑰", "哭泣的芹菜"};

    @Override
    public void nullResultHC(int requestType) {
        super.nullResultHC(requestType);
        switch (requestType) {
            case 115:
                // An empty config refresh still marks the user as registered and routes by the
                // same switch rules, clearing the task above the target.
                PrefUtil.putBoolean("is_regist_new", true);
                if (MyApplication.dataConfig != null && MyApplication.dataConfig.getSame_city_sw() == 1) {
                    jumpClearTop(NearbyActivity.class, "isLocationSuccess", isLocationSuccess);
                } else if (MyApplication.dataConfig != null && MyApplication.dataConfig.getSame_city_sw() == 2 && MyApplication.dataConfig.getSame_date_sw() == 1) {
                    jumpClearTop(DateListActivity.class, "isLocationSuccess", isLocationSuccess);
                } else {
                    jumpClearTop(NewsActivity.class, "isLocationSuccess", isLocationSuccess);
                }
                finish();
                break;
            case 111:
                // An empty registration reply turns the confirm button back on so the user can try
                // again.
                confirm.setEnabled(true);
                confirm.setBackgroundResource(R.drawable.age_picker_btn);
                confirm.setText("确定");
                break;
        }
    }

    @Override
    public void successHC(HttpResponse hr, int requestType) {
        JSONObject jb = hr.getJson();
        switch (requestType) {


            case 111:
                dismissDialog();
                // ret 0 means success. The token and rctoken are attached to the parsed User,
                // which is saved before connecting and sending the service broadcasts.
                if (jb.optInt("ret") == 0) {
                    showToast("注册成功");
                    String token = jb.optString("token");
                    String rctoken = jb.optString("rctoken");
                    User u = JsonToObj.jsonToUser(jb);
                    u.setToken(token);
                    u.setRcToken(rctoken);
                    MyApplication.user = u;
                    MyApplication.save();

                    MyApplication.concet();
                    //启动消息服务广播
                    Intent intent1 = new Intent(LoadingActivity.this, Receiver.class);
                    intent1.setAction("startNewsService");
                    sendBroadcast(intent1);

                    //启动数据配置广播
                    Intent intent2 = new Intent(LoadingActivity.this, Receiver.class);
                    intent2.setAction("startDataConfigService");
                    LogUtils.log("xxx", "登录成功开始发送请求运营配置数据广播");
                    sendBroadcast(intent2);


                    Intent intent4 = new Intent(LoadingActivity.this, Receiver.class);
                    intent4.setAction("startShowDialogTimer");
                    sendBroadcast(intent4);

                    PrefUtil.putLong("userRegisterTime", System.currentTimeMillis());
                    startService(new Intent(LoadingActivity.this, MyBackService.class)
                            .setAction("frame.analytics.service.MyBackService.OCPAConversion")
                            .putExtra("conversionType", "MOBILEAPP_REGISTER"));

                    // The customer-service tag is set only when the build's channel is in
                    // Constants.OPPO_CHANNELS.
                    if (Arrays.asList(Constants.OPPO_CHANNELS).contains(Constants.MY_FROMCHENNEL)) {
                        PrefUtil.putInt("CUSTOMER_SERVICE_OPEN_TAG", 1);
                    }
                    MyApplication.editUser = null;
                    //注册成功
                    //标记登录
                    PrefUtil.putBoolean("is_regist_new", true);

                    // The alarm is scheduled only once per install, guarded by the isAlarmReceiver
                    // flag.
                    if (!PrefUtil.getBoolean("isAlarmReceiver")) {
                        PrefUtil.putBoolean("isAlarmReceiver", true);
                        AlarmManagerUtil.setAlarm(getThis(), System.currentTimeMillis());
                    }
                    //进入注册流程标记
                    onEventRegist();
                    // Request 115 refreshes the user's config. Routing happens in its reply, while
                    // finish is called right after sending it.
                    YhHttpInterface.refreshMyDataConfig(null, 0).send(LoadingActivity.this, 115, "refreshMyDataConfig");

                    finish();
                } else {
                    showToast(jb.optString("msg"));
                    confirm.setEnabled(true);
                    confirm.setBackgroundResource(R.drawable.age_picker_btn);
                    confirm.setText("确定");
                }
                break;
            case 115:
                if (jb.optInt("ret") == 0) {
                    LogUtils.log("xxx", "NewsService 请求服务器成功");
                    JsonToObj.refreshUser(jb, false);

                    // matchmaker_set 1 sends the user to PhoneBoundCheckActivity and turns the
                    // confirm button back on. Otherwise the user is marked registered and routed
                    // by the switch rules.
                    if (MyApplication.dataConfig != null && MyApplication.dataConfig.getMatchmaker_set() == 1) {
                        confirm.setEnabled(true);
                        confirm.setBackgroundResource(R.drawable.age_picker_btn);
                        confirm.setText("确定");
                        jumpClearTop(PhoneBoundCheckActivity.class);
                    } else {
                        PrefUtil.putBoolean("is_regist_new", true);
                        if (MyApplication.dataConfig != null && MyApplication.dataConfig.getSame_city_sw() == 1) {
                            jumpClearTop(NearbyActivity.class, "isLocationSuccess", isLocationSuccess);
                        } else if (MyApplication.dataConfig != null && MyApplication.dataConfig.getSame_city_sw() == 2 && MyApplication.dataConfig.getSame_date_sw() == 1) {
                            jumpClearTop(DateListActivity.class, "isLocationSuccess", isLocationSuccess);
                        } else {
                            jumpClearTop(NewsActivity.class, "isLocationSuccess", isLocationSuccess);
                        }
                    }
                } else {
                    // A failed refresh still marks the user as registered and routes them, so
                    // registration never stalls on the config call.
                    LogUtils.log("xxx", "NewsService 请求服务器    " + jb.optString("msg"));
                    PrefUtil.putBoolean("is_regist_new", true);
                    if (MyApplication.dataConfig != null && MyApplication.dataConfig.getSame_city_sw() == 1) {
                        jumpClearTop(NearbyActivity.class, "isLocationSuccess", isLocationSuccess);
                    } else if (MyApplication.dataConfig != null && MyApplication.dataConfig.getSame_city_sw() == 2 && MyApplication.dataConfig.getSame_date_sw() == 1) {
                        jumpClearTop(DateListActivity.class, "isLocationSuccess", isLocationSuccess);
                    } else {
                        jumpClearTop(NewsActivity.class, "isLocationSuccess", isLocationSuccess);
                    }
                    finish();
                }
                break;
            case 121:
                if (jb.optInt("ret") == 0) {
                    // time4 must be in yyyy-MM-dd form. If parsing fails, the calendar keeps its
                    // device-based date.
                    String days = jb.optString("time4");
                    Date date = null;
                    try {
                        date = sdf.parse(days);
                        calendar.setTime(date);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 122:
                dismissDialog();
                if (jb.optInt("ret") == 0) {
                    // Only the first name in the list is kept.
                    LinkedList<String> result = JsonToObj.jsonToRandomNameList(jb);
                    if (!result.isEmpty())
                        name = result.get(0);

                    openPhoneRegister = jb.optBoolean("isOpenPhoneRegister");
                    openFemaleRegister = jb.optBoolean("isOpenFemaleRegister");

                    // An empty UserDataConfig is created if needed. Each switch is overwritten
                    // only when the reply carries a non-null value, so missing keys keep earlier
                    // values.
                    if (MyApplication.dataConfig == null) {
                        MyApplication.dataConfig = new UserDataConfig();
                    }
                    if (!jb.isNull("same_date_sw")) {
                        MyApplication.dataConfig.setSame_date_sw(jb.optInt("same_date_sw"));
                    }
                    if (!jb.isNull("same_city_sw")) {
                        MyApplication.dataConfig.setSame_city_sw(jb.optInt("same_city_sw"));
                    }
                    if (!jb.isNull("home_dynamic_sw")) {
                        MyApplication.dataConfig.setHome_dynamic_sw(jb.optInt("home_dynamic_sw"));
                    }
                    MyApplication.save();
                }
                break;
        }
    }

    /**
     * 权限请求结果回调
     *
     * @param requestCode  请求code
     * @param permissions  请求权限set
     * @param grantResults 授权结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        boolean isHasPer = true;
        // Stops at the first denied permission. An empty grantResults leaves isHasPer true, and
        // the flow goes on as if everything were granted.
        for (int i : grantResults) {
            if (!(isHasPer = i == PackageManager.PERMISSION_GRANTED))
                break;
        }

        // Any denial closes the screen; a full grant starts IMEI reading and location.
        if (isHasPer)
            startCheckSelfPermissions();
        else{
            finish();
        }
    }

    @Override
    public boolean doback(int keyCode, KeyEvent event) {
        // Back always closes the app and reports the key as handled.
        closeApp();
        return true;
    }

    private void devClick() {
        long currentTime = System.currentTimeMillis();
        // A tap more than 1000 ms after the previous one restarts the count at 10 and doesn't
        // count itself. Quick taps then count 9, 8, 7, 6 silently; the sixth quick tap reaches 5
        // and starts the toasts, and the tenth reaches 0 and opens the password dialog.
        if (currentTime - mLastClickTime > DEV_CLICK_DURATION) {
            mDevClickTimeRemain = DEV_CLICK_TIME;
        } else {
            // Once developer mode is on, a quick tap drops the counter to 0 and then to -1.
            // showToast ignores -1, so nothing appears.
            if (mIsInDev) {
                mDevClickTimeRemain = 0;
            }
            mDevClickTimeRemain--;
            if (mDevClickTimeRemain < 6) {
                showToast();
            }
        }
        mLastClickTime = currentTime;
    }

    private void showToast() {
        // Shows the remaining count while it is above zero and opens the dialog at exactly zero;
        // negative values do nothing.
        if (mDevClickTimeRemain > 0) {
            OtherUtilities.showToastText(this, "还需点击" + mDevClickTimeRemain + "次，进入开发者模式");
        } else if (mDevClickTimeRemain == 0) {
            showPasswordDialog();
        }
    }

    private void showPasswordDialog() {
        HostChangeDevDialog dialog = new HostChangeDevDialog(this);
        // Confirming the dialog calls enableDevMode, which shows the host-switch row.
        dialog.setConfirmListener(this::enableDevMode);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(this::onDevDialogDismissed);
        dialog.show();
    }

    void enableDevMode() {
        mHostSwitchLy.setVisibility(View.VISIBLE);
        OtherUtilities.showToastText(this, "您已处于开发者模式");
        mIsInDev = true;
    }

    void onDevDialogDismissed(DialogInterface dialogInterface) {
        // Dismissing the dialog, whether confirmed or not, resets the counter so another full run
        // of quick taps is needed.
        mDevClickTimeRemain = DEV_CLICK_TIME;
    }
}
