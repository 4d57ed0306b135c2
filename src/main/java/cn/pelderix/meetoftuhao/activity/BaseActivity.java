/*
 * Base screen that shared app-wide behaviour hangs off. On create it registers itself with
 * MyApplication, makes a float window, optionally starts the Agora signalling engine and registers
 * a receiver for the group-call broadcast, and onDestroy undoes each of these. onResume and onStop
 * track app foreground and background moves through MyApplication static flags and broadcasts to
 * Receiver, and each resume hands this activity's Handler to BaseManager so posted message codes
 * reach the screen in front. Level-up notices queued as "&"-separated entries under the "levelUp"
 * preference are popped one at a time into a reused dialog, with a timer keeping shows about five
 * seconds apart.
 */
package cn.pelderix.meetoftuhao.activity;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.agoracall.activity.ChatSingleCallActivity;
import cn.pelderix.meetoftuhao.module.agoracall.agorautil.AgoraUtil;
import cn.pelderix.meetoftuhao.module.base.activity.LoadingActivity;
import cn.pelderix.meetoftuhao.module.base.view.PhoneBoundGuidePromptDialog;
import cn.pelderix.meetoftuhao.module.base.view.floatview.manager.FloatWindowUtil;
import cn.pelderix.meetoftuhao.module.base.view.floatview.view.FloatWindowView;
import cn.pelderix.meetoftuhao.module.calling.model.GroupCallModel;
import cn.pelderix.meetoftuhao.module.calling.ui.GiftActivity;
import cn.pelderix.meetoftuhao.module.calling.ui.GroupCallActivity;
import cn.pelderix.meetoftuhao.module.message.activity.VideoCallActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.EventDetailsActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.GainCouponActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.PayActivity1;
import cn.pelderix.meetoftuhao.module.pay.activity.QuickPayFcoinActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.QuickPayFcoinPrivacyActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.RechargeVoiceActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.TermsServiceActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.VipActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.VipRenewActivity;
import cn.pelderix.meetoftuhao.module.user.activity.PhoneBoundActivity;
import cn.pelderix.meetoftuhao.recevier.Receiver;
import cn.pelderix.meetoftuhao.utils.BaseManager;
import cn.pelderix.meetoftuhao.utils.MobclickAgentUtil;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Tool;
import cn.pelderix.meetoftuhao.view.StageGetLayout;

import com.alipay.sdk.app.H5PayActivity;
import com.cysaro.host.utils.HostCommUtils;
import com.cysaro.host.utils.common.DpSpPxSwitch;
import com.cysaro.host.utils.common.LogUtil;
import com.cysaro.host.utils.common.OtherUtilities;

import frame.analytics.MicrospotReporter;
import frame.net.http.HttpResponse;
import frame.base.FrameActivity;
import frame.util.LogUtils;
import frame.util.PrefUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class BaseActivity extends FrameActivity {

    /**
     * Set in both onCreate and onResume, so it refers to the activity most recently created or
     * resumed; the handler's toast uses it.
     */
    public static Context curContext;
    private final String TAG = this.getClass().getName();
    /**
     * Guards showRechargeDialog against stacking a second prompt; only the dialog's dismiss
     * listener clears it.
     */
    protected boolean mIsRecharging;
    /**
     * Created per activity in onCreate, published as the global float window on resume, hidden on
     * pause and removed on destroy.
     */
    private FloatWindowView mCurrentFloatWindow;

    private GroupCallReceiver mReceiver;

    /**
     * The handler casts msg.obj for this code to a Long, so senders must attach a boxed long; any
     * other type or null throws.
     */
    public static final int MSG_WHAT_PLUGIN_LOAD_SUCCESS = 99;

    /**
     * Double-press exit with a 3000 ms window. time1 starts at 0, so the first press only toasts.
     * Example: a press at 10000 ms toasts and sets time1=10000; a press at 12000 ms (2000 ms
     * later) closes the app; a press at 14000 ms instead would toast again and restart the window.
     */
    public void closeApp() {
        long time = System.currentTimeMillis();
        if (time - time1 > 3000) {
            time1 = time;
            showToast("再按一次退出程序");
        } else {
            MyApplication.doClose(getThis());
        }
    }

    /**
     * Hook for subclasses to change back-key handling. The default calls the superclass onKeyDown
     * directly, not this class's override, which would route straight back here and recurse.
     */
    public boolean doback(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Runs on every call and resets the configuration to defaults first, so user settings such as
     * a changed font scale do not reach resource lookups and layout sizing.
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }

    /**
     * Foreground means some running process whose name equals the package name has foreground
     * importance; processes of this app with other names are not matched, and a null process list
     * counts as background.
     */
    public boolean isAppOnForeground() {
        // Returns a list of application processes that are running on the
        // device

        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null)
            return false;

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }

        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so code run during the framework's setup already sees
        // this activity.
        curContext = this;
        super.onCreate(savedInstanceState);
        // Paired with MyApplication.remove in onDestroy.
        MyApplication.add(this);
        LogUtils.log(TAG, "onCreate");
        mCurrentFloatWindow = FloatWindowUtil.getNewFloatWindow(this);

        if (AgoraUtil.isOpenAgora()) {
            AgoraUtil.initSignalEngine(this, MyApplication.dataConfig.getAgora_account());//初始化Agora引擎
        }

        // Each live instance registers its own receiver, so one broadcast reaches them all; the
        // showGroupCallAty flag set by the first one makes the others return early.
        mReceiver = new GroupCallReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_get_group_anchors_not_null");
        registerReceiver(mReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        MyApplication.remove(this);
        super.onDestroy();
        LogUtils.log(TAG, "onDestroy");
        // Must match the registration in onCreate; unregistering a receiver that was never
        // registered throws.
        unregisterReceiver(mReceiver);
        FloatWindowUtil.removeFloatWindow(mCurrentFloatWindow);
        // Dropped so the destroyed activity no longer holds the removed window.
        mCurrentFloatWindow = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through doback so subclasses can override it without reimplementing
        // onKeyDown.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return doback(keyCode, event);
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPause(this);
        LogUtils.log(TAG, "onPause");
        FloatWindowUtil.hideFloatWindow(mCurrentFloatWindow);
        // Pausing drops the visible notice and any pending timer. The shown entry was already
        // removed from the queue, so it is not shown again; the remaining entries come back
        // through showStageDialog on the next resume.
        if (mStageGetDialog != null) mStageGetDialog.dismiss();
        if (mStageDialogShowTimer != null) mStageDialogShowTimer.cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the next queued level-up notice, if any, whenever a screen comes to the front.
        showStageDialog();
        // Messages posted through BaseManager are handled by whichever activity resumed last.
        BaseManager.getInstance().setHandler(mHandler);
        curContext = this;
        com.umeng.analytics.MobclickAgent.onResume(this);
        // Either flag means a return from background or a reset. Both are cleared before the
        // broadcasts, so the start and relocation broadcasts go out once per return.
        if (MyApplication.isBackstage || MyApplication.isReset) {
            LogUtils.log("resetreset", MyApplication.isReset + "");
            MyApplication.isReset = false;
            MyApplication.isBackstage = false;
            LogUtils.log("", "从后台进入前台");
            Intent intent = new Intent(this, Receiver.class);
            intent.setAction("startNewsService");
            sendBroadcast(intent);
            sendBroadcast(new Intent("reLocation"));
        }
        onEventLogin();
        LogUtils.log(TAG, "onResume");
        // The current screen's float window becomes the global one before it is refreshed.
        FloatWindowUtil.mGlobalFloatWindow = mCurrentFloatWindow;
        FloatWindowUtil.refreshFloatWindow(mCurrentFloatWindow);

        if (AgoraUtil.isOpenAgora()) {
            AgoraUtil.loginAgoraSign(this, MyApplication.dataConfig.getAgora_account());//登录Agora
        }

        setTalkStatus();
        // Each resume of a base screen marks the app as not inside the plugin.
        BaseManager.getInstance().getSpConfig().put("is_in_plugin", false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Moving between this app's own activities keeps its process in the foreground, so this
        // runs only when the whole app leaves the foreground.
        if (!isAppOnForeground()) {
            MyApplication.isBackstage = true;
            LogUtils.log("", "从前台进入后台");
            Intent intent = new Intent(this, Receiver.class);
            intent.setAction("stopNewsService");
            sendBroadcast(intent);
            // The reporter service starts only when a user is logged in.
            if (MyApplication.user != null) {
                MicrospotReporter.startMicrospotService(MyApplication.user, MyApplication.isNewUser);
            }
        }
    }

    /**
     * Re-enables HostCommUtils unless the top activity is the Alipay H5 pay page or the WeChat pay
     * entry page; on those pages the current enable state is left unchanged.
     */
    protected void setTalkStatus() {
        String runningActivityName = Tool.getRunningActivityName(MyApplication.getInstance());
        if (TextUtils.equals(runningActivityName, H5PayActivity.class.getCanonicalName()) ||
                TextUtils.equals(runningActivityName, MyApplication.getInstance().getPackageName() + ".wxapi.WXPayEntryActivity")) {
        } else {
            HostCommUtils.getInstance().setEnable();
        }
    }

    /**
     * The view parameter is unused; the signature matches the click-listener lambda that calls it.
     */
    static void dismissDialog(AlertDialog mDialog, View v) {
        mDialog.dismiss();
    }

    /**
     * Dismisses the prompt, then opens the recharge screen with jump code 3 and clears
     * MyApplication.returnClassAfterPay.
     */
    void openRechargeVoice(AlertDialog mDialog, View v) {
        mDialog.dismiss();
        Intent i8 = new Intent(
                BaseActivity.this, RechargeVoiceActivity.class);
        i8.putExtra("int_jump_class_after_buy_coin_success", 3);
        MyApplication.returnClassAfterPay = null;
        startActivity(i8);
    }

    /**
     * Fires on every dismissal path (accept, cancel or back key), so the guard is always released
     * once the prompt closes.
     */
    void onRechargeDismiss(DialogInterface dialog) {
        mIsRecharging = false;
    }

    /**
     * Unwraps the response JSON and forwards its "ret" field as totalPage; a response without JSON
     * is dropped and the three-argument hook is not called.
     */
    @Override
    public void successHC(HttpResponse httpResponse, int taskId) {
        JSONObject json = httpResponse.getJson();
        if (json != null) {
            int totalPage = json.optInt("ret");
            successHC(json, totalPage, taskId);
        }
    }

    /**
     * No-op hook for subclasses that want the parsed JSON.
     */
    public void successHC(JSONObject json, int totalPage, int taskId) {

    }

    protected void showRechargeDialog() {
        if (mIsRecharging) return;
        mIsRecharging = true;
        // The dialog's size and content are set only after show(), because its window is
        // configured after it is shown; the content view replaces the default alert layout at 300
        // by 230 dp.
        AlertDialog mDialog = new AlertDialog.Builder(BaseActivity.this).create();
        View v = LayoutInflater.from(BaseActivity.this).inflate(R.layout.layout_dialog_recharge, null);
        v.findViewById(R.id.recharge_accept).setOnClickListener(v1 -> openRechargeVoice(mDialog, v1));
        v.findViewById(R.id.recharge_cancel).setOnClickListener(v12 -> dismissDialog(mDialog, v12));
        mDialog.setOnDismissListener(BaseActivity.this::onRechargeDismiss);
        mDialog.setCanceledOnTouchOutside(false);
        if (!isFinishing()) {
            mDialog.show(); // 显示
            Window dialogWindow = mDialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参值
            lp.width = DpSpPxSwitch.dp2px(BaseActivity.this, 300);
            lp.height = DpSpPxSwitch.dp2px(BaseActivity.this, 230);
            dialogWindow.setAttributes(lp);
            mDialog.getWindow().setContentView(v);
            mDialog.getWindow().setGravity(Gravity.CENTER);
        }
    }

    public final static int MSG_WHAT_SHOW_6003_TOAST = 98;

    /**
     * Handler created during construction on the main thread, so messages run on the UI thread. It
     * handles 98 (logged in elsewhere toast), 102 (open a conversation window from the message's
     * data bundle), 107 (show next level notice), 99 (log the attached value, then fetch
     * group-call anchors) and 104 (log out); other codes are ignored.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case MSG_WHAT_SHOW_6003_TOAST:
                    OtherUtilities.showToastText(curContext,
                            "该账户在别的地方登陆，请重新登录");
                    break;
                case 102:
                    BaseManager.getInstance().openConversationWindowEx(BaseActivity.this, msg.getData());
                    break;
                case 107:
                    showStageDialog();
                    break;
                case MSG_WHAT_PLUGIN_LOAD_SUCCESS:
                    LogUtil.e("plugin_load", (long) msg.obj + "");
                    GroupCallModel groupCallModel = new GroupCallModel();
                    groupCallModel.getGroupCallAnchors();
                    break;
                case 104:
                    BaseManager.getInstance().LogOut();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Time of the last back press that showed the exit toast.
     */
    private long time1 = 0;
    private StageGetLayout mStageDialogView;
    private AlertDialog mStageGetDialog;

    /**
     * Counts queued notices: "" gives 0 and "5|1&6|2" gives 2.
     */
    private int getLevelUpSize() {
        String str = BaseManager.getInstance().getSpConfig().getString("levelUp", "");
        if (TextUtils.isEmpty(str)) return 0;
        String[] leaveStageInfo = str.split("&");
        return leaveStageInfo.length;
    }

    private CountDownTimer mStageDialogShowTimer = null;
    private long mStageLastShowTime = 0;

    /**
     * Returns without doing anything during a video or single call. If the dialog is already
     * showing, it restarts the timer only when exactly one entry is queued; with more entries,
     * saveNewLevelSp already started one. Otherwise it stamps the show time, pops the first entry
     * and shows it. Trace with "5|1&6|2": the queue becomes "6|2", a timer starts and "5|1" shows;
     * when the timer finishes, "6|2" is popped, the queue becomes "" and no timer starts.
     */
    protected void showStageDialog() {
        String runningActivityName = Tool.getRunningActivityName(MyApplication.getInstance());
        if (TextUtils.equals(runningActivityName, VideoCallActivity.class.getCanonicalName())
                || TextUtils.equals(runningActivityName, ChatSingleCallActivity.class.getCanonicalName())) {
            return;
        }
        String str = BaseManager.getInstance().getSpConfig().getString("levelUp", "");
        if (TextUtils.isEmpty(str)) return;
        String[] leaveStageInfo = str.split("&");

        if (mStageGetDialog != null && mStageGetDialog.isShowing()) {//如果弹框在显示
            if (leaveStageInfo.length == 1)
                startStageTimer();//只有一个通告，重新计时直至显示
            return;
        }

        mStageLastShowTime = System.currentTimeMillis();//更新dialog显示时间

        saveNewLevelSp();//更新存储信息SP

        showStageGetDialog(leaveStageInfo[0]);

    }

    /**
     * Rewrites the queue without its first entry: "a&b&c" becomes "b&c", and a single entry
     * becomes "". The spacing timer starts only when entries remain.
     */
    private void saveNewLevelSp() {
        String str = BaseManager.getInstance().getSpConfig().getString("levelUp", "");
        String[] leaveStageInfo = str.split("&");
        int length = leaveStageInfo.length;
        //开始设置新的升级对象
        StringBuilder stringBuilder = new StringBuilder();
        if (length > 1) {
            //有大于0个未显示通告，最少有一个通告未显示
            for (int i = 1; i < length; i++) {
                stringBuilder.append(leaveStageInfo[i]);
                if (i < length - 1)
                    stringBuilder.append("&");
            }
            startStageTimer();
        }

        BaseManager.getInstance().getSpConfig().put("levelUp", stringBuilder.toString());
    }

    /**
     * Each entry must be "level|type" with two integers; text that is not a number, or an entry
     * with no "|", throws here. The dialog and its layout are built once and then reused through
     * setData.
     */
    private void showStageGetDialog(String data) {
        if (TextUtils.isEmpty(data)) return;
        int currentLevel = Integer.valueOf(data.split("\\|")[0]);
        int stageType = Integer.valueOf(data.split("\\|")[1]);
        if (mStageGetDialog == null) {
            mStageGetDialog = new AlertDialog.Builder(this).create();
            mStageDialogView = new StageGetLayout(this, currentLevel, stageType, BaseActivity.this::hideStageAndShow);
            mStageGetDialog.setCanceledOnTouchOutside(false);
        } else {
            mStageDialogView.setData(currentLevel, stageType);
        }
        if (!isFinishing()) {
            mStageGetDialog.show(); // 显示
            Window window = mStageGetDialog.getWindow();
            assert window != null;
            View appDecorView = window.getDecorView();
            // Zero decor padding plus MATCH_PARENT width lets the notice layout span the full
            // screen width.
            appDecorView.setPadding(0, 0, 0, 0);// 设置边框
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            mStageGetDialog.getWindow().setContentView(mStageDialogView);
            mStageGetDialog.getWindow().setGravity(Gravity.CENTER);
        }
    }

    /**
     * Callback from StageGetLayout. When more notices are queued, it cancels the pending timer and
     * shows the next one at once instead of waiting.
     */
    void hideStageAndShow() {
        mStageGetDialog.dismiss();
        if (getLevelUpSize() > 0) {
            if (mStageDialogShowTimer != null) {
                mStageDialogShowTimer.cancel();
                mStageDialogShowTimer = null;
            }
            showStageDialog();
        }
    }

    private void startStageTimer() {
        // Waits out the rest of five seconds since the last show, but at least 100 ms. Example:
        // shown 1200 ms ago gives 3800 ms; shown 7000 ms ago gives 100 ms. Tick interval equals
        // the duration, so only onFinish matters.
        long durationTime = Math.max(5000L - (System.currentTimeMillis() - mStageLastShowTime), 100);
        mStageDialogShowTimer = new CountDownTimer(durationTime, durationTime) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                if (mStageGetDialog != null && mStageGetDialog.isShowing())
                    mStageGetDialog.dismiss();
                showStageDialog();
            }
        };
        mStageDialogShowTimer.start();
    }

    /**
     * Marks the user as new when the stored registration date equals today's yyyy-MM-dd. It sends
     * the login analytics event at most once per day, and records the date only when a user is
     * logged in, so later resumes retry until one is.
     */
    private void onEventLogin() {
        String format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        String lastRegistDate = PrefUtil.getString("userRegistDate");
        if (format.equals(lastRegistDate)) {
            MyApplication.isNewUser = true;
        } else {
            MyApplication.isNewUser = false;
        }

        String lastLoginDate = PrefUtil.getString("userLoginDate");
        if (!format.equals(lastLoginDate)) {
            if (MyApplication.user != null) {
                PrefUtil.putString("userLoginDate", format);
                MobclickAgentUtil.onEventLoginOrRegist();
            }
        }
    }

    //接收群呼主播列表不为空的广播
    private class GroupCallReceiver extends BroadcastReceiver {
        /**
         * Opens GroupCallActivity unless one is already flagged as shown, or the top screen is a
         * payment, call, loading, coupon or terms screen, or the phone-bound or gift screen for an
         * actual VIP, or HostCommUtils is disabled, or the phone-binding prompt is showing.
         */
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("action_get_group_anchors_not_null")) {
                String runningActivityName = Tool.getRunningActivityName(MyApplication.getInstance());
                if (BaseManager.getInstance().isShowGroupCallAty()
                        || TextUtils.equals(runningActivityName, H5PayActivity.class.getCanonicalName())
                        || TextUtils.equals(runningActivityName, MyApplication.getInstance().getPackageName() + ".wxapi.WXPayEntryActivity") //微信支付界面
                        || TextUtils.equals(runningActivityName, QuickPayFcoinActivity.class.getCanonicalName())
                        || TextUtils.equals(runningActivityName, QuickPayFcoinPrivacyActivity.class.getCanonicalName())
                        || TextUtils.equals(runningActivityName, RechargeVoiceActivity.class.getCanonicalName())
                        || TextUtils.equals(runningActivityName, VipActivity.class.getCanonicalName())
                        || TextUtils.equals(runningActivityName, VipRenewActivity.class.getCanonicalName())
                        || TextUtils.equals(runningActivityName, PayActivity1.class.getCanonicalName())
                        || TextUtils.equals(runningActivityName, EventDetailsActivity.class.getCanonicalName())
                        || TextUtils.equals(runningActivityName, TermsServiceActivity.class.getCanonicalName())
                        || TextUtils.equals(runningActivityName, VideoCallActivity.class.getCanonicalName())
                        || TextUtils.equals(runningActivityName, ChatSingleCallActivity.class.getCanonicalName())
                        || TextUtils.equals(runningActivityName, LoadingActivity.class.getCanonicalName())
                        || TextUtils.equals(runningActivityName, GainCouponActivity.class.getCanonicalName())
                        || (TextUtils.equals(runningActivityName, PhoneBoundActivity.class.getCanonicalName())
                        && MyApplication.isActualVip())
                        || (TextUtils.equals(runningActivityName, GiftActivity.class.getCanonicalName())
                        && MyApplication.isActualVip())
                        || !HostCommUtils.getInstance().getEnable()
                        || PhoneBoundGuidePromptDialog.isShow) {
                    return;
                }
                // The flag is set before the jump so receivers in other live instances see it and
                // skip.
                BaseManager.getInstance().setShowGroupCallAty(true);
                GroupCallActivity.jump2Me(BaseActivity.this);
            }
        }
    }

}
