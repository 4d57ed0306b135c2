/*
 * Runs the Agora signaling client as a started Android service: it keeps one static
 * AgoraAPIOnlySignal engine, registers a callback on it, and logs the user in with a token
 * computed on the device. Each start intent carries a command and an account. COMMAND_INIT creates
 * the engine if needed, replaces its callback, and logs in only when the engine status is 0.
 * COMMAND_LOGIN logs in again with the engine already held. Most callbacks log and then forward to
 * SignalEngineManager and then AgoraSignalManager, in that order. Incoming invites are refused as
 * busy, handed to a plugin, posted on MessageBus, or opened in a call screen.
 */
package cn.pelderix.meetoftuhao.module.agoracall.service;

import app.bus.MessageBus;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import cn.pelderix.meetoftuhao.module.agoracall.activity.ChatSingleCallActivity;
import cn.pelderix.meetoftuhao.module.agoracall.activity.OnlookerChatSingleCallActivity;
import cn.pelderix.meetoftuhao.module.agoracall.agorautil.SignalEngineManager;
import cn.pelderix.meetoftuhao.module.base.activity.LaunchMiniProActivity;
import cn.pelderix.meetoftuhao.module.base.activity.LoadingActivity;
import cn.pelderix.meetoftuhao.module.base.view.PhoneBoundGuidePromptDialog;
import cn.pelderix.meetoftuhao.module.calling.ui.GiftActivity;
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
import cn.pelderix.meetoftuhao.utils.BaseManager;
import com.cysaro.host.utils.common.LogUtil;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Tool;

import com.alipay.sdk.app.H5PayActivity;
import com.cysaro.host.utils.AgoraSignalManager;
import com.cysaro.host.utils.HostCommUtils;

import frame.util.LogUtils;

import io.agora.AgoraAPIOnlySignal;
import io.agora.NativeAgoraAPI;
import io.rong.imlib.model.Message;

import java.io.File;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 驱动信令系统的服务，其主要功能分为如下几点：
 * 信令系统的初始化
 *信令系统的登录
 *监听信令系统的回调
 */

public class SignalingService extends Service {

    /**
     * Log tag used by every LogUtils call in the service and its callback.
     */
    private static final String TAG = "SignalingService";

    /**
     * Public and static, so the engine outlives any one service instance and other classes can
     * reach it. It is created once by initAgoraSignal and is never cleared here, not even in
     * onDestroy.
     */
    public static AgoraAPIOnlySignal m_agoraAPI;

    /**
     * Value of the KEY_COMMAND extra that makes onStartCommand run initAgoraSignal.
     */
    public static final int COMMAND_INIT = 1000;

    /**
     * Value of the KEY_COMMAND extra that makes onStartCommand run loginSignaling2. The same
     * number is also put as "key_signaling" on the call screen intent for incoming invites.
     */
    public static final int COMMAND_LOGIN = 1001;

    /**
     * Intent extra key read by onStartCommand. A missing key reads as -1, which matches no
     * command.
     */
    public static final String KEY_COMMAND = "key_command";


    /**
     * Account from the latest start intent. Each onStartCommand overwrites it, and the same value
     * is passed on to init or login.
     */
    private String account;


    /**
     * Works only as a started service: binding throws UnsupportedOperationException, so callers
     * must use startService with the command extras.
     */
    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    /**
     * Only logs. The engine itself is built lazily on the first COMMAND_INIT.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.log(TAG, "signalingService onCreate");
    }


    /**
     * Only logs. It neither logs out nor releases the static engine, so callbacks stay registered
     * after the service is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.log(TAG, "signalingService onDestroy");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // An intent with no command extra gives -1. The switch ignores it, but "account" is still
        // stored.
        int command = intent.getIntExtra(KEY_COMMAND, -1);
        account = intent.getStringExtra("account");
        // Commands run synchronously on the main thread. A repeated COMMAND_INIT registers a fresh
        // callback object each time.
        switch (command) {
            case COMMAND_INIT:
                initAgoraSignal(account);
                break;
            case COMMAND_LOGIN:
                loginSignaling2(account);
                break;
            default:
                break;
        }
        // Asks the system to restart the service with the last intent if the process is killed, so
        // the init or login command is run again.
        return START_REDELIVER_INTENT;
    }

    /**
     * Turns bytes into lowercase hex, two characters per byte, so the output has twice the input
     * length and an empty array gives an empty string. For byte 0xAB (-85 signed), 0xF0 & -85 is
     * 0xA0, shifted right by 4 that is 10 ('a'), and 0x0F & -85 is 11 ('b'), giving "ab".
     */
    private String hexlify(final byte[] data) {
        char[] DIGITS_LOWER = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a',
                'b', 'c', 'd', 'e', 'f'};
        char[] DIGITS_UPPER = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A',
                'B', 'C', 'D', 'E', 'F'};

        // Only the lowercase table is selected for lookup.
        char[] toDigits = DIGITS_LOWER;
        int l = data.length;
        char[] out = new char[l << 1];
        // two characters form the hex value.
        for (int i = 0, j = 0; i < l; i++) {
            // Masking with 0xF0 before >>> keeps the index at 0..15 even for negative bytes,
            // because the sign bits are cleared before the shift.
            out[j++] = toDigits[(0xF0 & data[i]) >>> 4];
            out[j++] = toDigits[0x0F & data[i]];
        }
        return new String(out);
    }

    /**
     * Builds the login token as "1:" + appID + ":" + expiredTime + ":" + MD5 hex of
     * account+appID+appCertificate+expiredTime. For appID "A", certificate "C", account "u1" and
     * expiredTime 100, the digest input is "u1AC100" and the token is "1:A:100:" followed by 32
     * hex characters. expiredTime is in seconds, as loginSignaling2 passes it.
     */
    public String calcToken(String appID, String appCertificate, String account, long expiredTime) {
        return "1:" + appID + ":" + expiredTime + ":" + md5hex((account + appID + appCertificate + expiredTime).getBytes());
    }

    /**
     * 初始化信令系统并设置回调
     */
    private void initAgoraSignal(String account) {
        // Creates the shared engine only once. Later inits reuse it and only replace its callback.
        if (m_agoraAPI == null) {
            m_agoraAPI = AgoraAPIOnlySignal.getInstance(this, "YOUR_AGORA_APP_ID");
        }
        // If getInstance returns null, no callback is set and no login is attempted.
        if (m_agoraAPI == null) {
            return;
        }
        // Registers the anonymous callback that routes engine events into the app. Events for
        // which no method is overridden here keep the base class behaviour.
        m_agoraAPI.callbackSet(new io.agora.NativeAgoraAPI.CallBack() {

            // Login result goes to both managers. Nothing here retries a failed login; a retry
            // needs a new COMMAND_LOGIN intent.
            @Override
            public void onLoginSuccess(int uid, int fd) {
                super.onLoginSuccess(uid, fd);
                LogUtils.log(TAG, " 登录成功回调 onLoginSuccess uid=" + uid);
                SignalEngineManager.getInstance().onLoginSuccess(uid, fd);
                AgoraSignalManager.getInstance().onLoginSuccess(uid, fd);
            }

            @Override
            public void onLoginFailed(int ecode) {
                super.onLoginFailed(ecode);
                LogUtils.log(TAG, " 登录失败回调 onLoginFailed ecode=" + ecode);
                SignalEngineManager.getInstance().onLoginFailed(ecode);
                AgoraSignalManager.getInstance().onLoginFailed(ecode);
            }

            @Override
            public void onLogout(int ecode) {
                super.onLogout(ecode);
                LogUtils.log(TAG, " 退出登录回调 onLogout ecode=" + ecode);
                SignalEngineManager.getInstance().onLogout(ecode);
                AgoraSignalManager.getInstance().onLogout(ecode);
            }

            // Appends each engine log line to agoraLog.txt in the app's private files directory.
            // No super call is made and nothing is forwarded, so engine logs only reach this file.
            // Any I/O error is printed and the line is dropped.
            @Override
            public void onLog(String txt) {
                String path = SignalingService.this.getFilesDir().getAbsolutePath() + File.separator + "agoraLog.txt";
                File file = new File(path);
                try {
                    if (!file.exists()) {
                        // Creates the file on first use. writeTxtToFile then appends at the
                        // current end of the file.
                        file.createNewFile();
                    }
                    writeTxtToFile(txt, path);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Decides how to treat an incoming call invite. The extra must be a JSON object: if it
            // is not, the JSONException is caught, nothing is replied and no manager is notified.
            // The busy checks run first, then the path splits on whether the JSON has an
            // "isPlugin" key.
            @Override
            public void onInviteReceived(String channelID, String account, int uid, String extra) {
                super.onInviteReceived(channelID, account, uid, extra);
                try {
                    // The name of the foreground activity is compared against a fixed set of
                    // payment, VIP, loading, coupon and call screens to decide whether the user is
                    // busy.
                    String activityName = Tool.getRunningActivityName(MyApplication.getInstance());
                    // Parsed before the busy check, so even a busy refusal needs a valid JSON
                    // extra.
                    JSONObject jsonObject = new JSONObject(extra);
                    // 当前处于支付等界面时，以忙线拒绝来电
                    if (TextUtils.equals(activityName, H5PayActivity.class.getCanonicalName())
                            || TextUtils.equals(activityName, MyApplication.getInstance().getPackageName()
                            + ".wxapi.WXPayEntryActivity")
                            || TextUtils.equals(activityName, QuickPayFcoinActivity.class.getCanonicalName())
                            || TextUtils.equals(activityName, QuickPayFcoinPrivacyActivity.class.getCanonicalName())
                            || TextUtils.equals(activityName, RechargeVoiceActivity.class.getCanonicalName())
                            || TextUtils.equals(activityName, VipActivity.class.getCanonicalName())
                            || TextUtils.equals(activityName, VipRenewActivity.class.getCanonicalName())
                            || TextUtils.equals(activityName, PayActivity1.class.getCanonicalName())
                            || TextUtils.equals(activityName, EventDetailsActivity.class.getCanonicalName())
                            || TextUtils.equals(activityName, TermsServiceActivity.class.getCanonicalName())
                            || TextUtils.equals(activityName, VideoCallActivity.class.getCanonicalName())
                            || TextUtils.equals(activityName, ChatSingleCallActivity.class.getCanonicalName())
                            || TextUtils.equals(activityName, OnlookerChatSingleCallActivity.class.getCanonicalName())
                            || TextUtils.equals(activityName, LoadingActivity.class.getCanonicalName())
                            || TextUtils.equals(activityName, LaunchMiniProActivity.class.getCanonicalName())
                            || TextUtils.equals(activityName, GainCouponActivity.class.getCanonicalName())
                            || TextUtils.equals(activityName, PhoneBoundActivity.class.getCanonicalName()) && MyApplication.isActualVip()
                            || TextUtils.equals(activityName, GiftActivity.class.getCanonicalName()) && MyApplication.isActualVip()
                            || !HostCommUtils.getInstance().getEnable()
                            || PhoneBoundGuidePromptDialog.isShow
                            || TextUtils.equals(activityName, "com.alipay.android.msp.ui.views.MspContainerActivity")) {
                        // Reached when any busy rule matches. Because && binds tighter than ||,
                        // the phone bound and gift screens count as busy only for an actual VIP.
                        // Busy also holds when the host helper reports not enabled or when the
                        // phone bound prompt dialog is showing, whatever the screen.
                        LogUtils.log("At_AudioTalkCall", "currentActivity=" + activityName);
                        JSONObject jsonObject1 = new JSONObject();
                        jsonObject1.put("isBusy", "1");
                        // Refuses through the signaling engine with {"isBusy":"1"} as the extra,
                        // so the caller can tell a busy reply from a plain refusal.
                        m_agoraAPI.channelInviteRefuse(channelID, account, 0, jsonObject1.toString());
                        // Plugin invites also get the refusal reported to the host helper, using
                        // the "call_id" from the invite JSON (optString gives "" if it is absent).
                        if (jsonObject.has("isPlugin")) {
                            HostCommUtils.getInstance().callRefuse(account, jsonObject.optString("call_id"));
                        }
                    } else {
                        // App-level invites, those without "isPlugin", are handled in the app.
                        // Plugin invites go to the branch below.
                        if (!jsonObject.has("isPlugin")) {
                            LogUtils.log(TAG, "onInviteReceived : channelID=" + channelID + ",account=" + account + ",extra=" + extra);
                            // When the "isVideoDatingShow" preference is true, the invite is
                            // wrapped as a "videoDatingVoiceCall" Message on MessageBus and the
                            // method returns. In that case no activity starts and
                            // SignalEngineManager is not told about it.
                            if (BaseManager.getInstance().getSpConfig().getBoolean("isVideoDatingShow", false)) {
                                // 以消息形式转交音频来电
                                JSONObject jsonObject2 = new JSONObject();
                                Message result = new Message();
                                jsonObject2.put("channelID", channelID);
                                jsonObject2.put("account", account);
                                jsonObject2.put("uid", uid);
                                jsonObject2.put("extra", extra);
                                result.setObjectName("videoDatingVoiceCall");
                                result.setExtra(jsonObject2.toString());
                                // Uses the same -110 code as the instant messages reposted in
                                // onMessageInstantReceive.
                                MessageBus.getInstance().post(result, -110);
                                return;
                            }
                            Intent intent = new Intent(SignalingService.this, ChatSingleCallActivity.class);
                            // NEW_TASK is needed because a Service context starts the activity.
                            // CLEAR_TOP brings an existing ChatSingleCallActivity to the front
                            // instead of stacking a second one.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("key_signaling", COMMAND_LOGIN);
                            intent.putExtra("channelID", channelID);
                            intent.putExtra("account", account);
                            intent.putExtra("uid", uid);
                            intent.putExtra("extra", extra);
                            LogUtils.log("add", "onInviteReceived  extra:" + extra);
                            // The activity starts first and SignalEngineManager is notified after
                            // it. AgoraSignalManager is not told about incoming invites on this
                            // path.
                            startActivity(intent);
                            // Only SignalEngineManager gets incoming invites. AgoraSignalManager
                            // has no onInviteReceived call anywhere in this callback.
                            SignalEngineManager.getInstance().onInviteReceived(channelID, account, uid, extra);
                        } else {
                            // 是否安装插件，并且登录
                            if (!BaseManager.getInstance().checkPluginInstalled() ||
                                    null == HostCommUtils.getInstance().getmUserMode() ||
                                    !HostCommUtils.getInstance().getmUserMode().getId()
                                            .equals("" + MyApplication.user.getUserId().longValue())) {
                                // A plugin invite is dropped with no reply unless the plugin is
                                // installed and the host helper's user id string equals the
                                // current user id. For example, a user id of 42L must match "42".
                                return;
                            }
                            // A plugin invite is acted on only when the "isVideoDatingShow"
                            // preference is false. Otherwise it is dropped with no reply.
                            if (!BaseManager.getInstance().getSpConfig().getBoolean("isVideoDatingShow", false)) {
                                LogUtil.e("info", "收到来自主播端的邀请通话信令\n" +
                                        "come here to jump into Video");
                                // Records the caller, then disables the host call flow before
                                // opening the one-to-one video screen with the channel and the
                                // parsed invite JSON.
                                HostCommUtils.getInstance().setLastCallingUserId(account);
                                //禁用现有呼叫流程
                                HostCommUtils.getInstance().setDisable();
                                BaseManager.getInstance().jump2OneToOneVideoActivity(
                                        SignalingService.this, channelID, jsonObject);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // Confirms the peer got our invite. Like most callbacks below it, it logs and forwards
            // the same arguments to SignalEngineManager and then AgoraSignalManager.
            @Override
            public void onInviteReceivedByPeer(String channelID, String account, int uid) {
                super.onInviteReceivedByPeer(channelID, account, uid);
                LogUtils.log(TAG, "远端已收到呼叫回调 onInviteReceivedByPeer : channelID=" + channelID + ",account=" + account);
                SignalEngineManager.getInstance().onInviteReceivedByPeer(channelID, account, uid);
                AgoraSignalManager.getInstance().onInviteReceivedByPeer(channelID, account, uid);
            }

            @Override
            public void onInviteAcceptedByPeer(String channelID, String account, int uid, String extra) {
                super.onInviteAcceptedByPeer(channelID, account, uid, extra);
                LogUtils.log(TAG, "远端已接受呼叫回调 onInviteAcceptedByPeer : channelID=" + channelID + ",account=" + account + ",extra=" + extra);
                SignalEngineManager.getInstance().onInviteAcceptedByPeer(channelID, account, uid, extra);
                AgoraSignalManager.getInstance().onInviteAcceptedByPeer(channelID, account, uid, extra);            }

            @Override
            public void onInviteRefusedByPeer(String channelID, String account, int uid, String extra) {
                super.onInviteRefusedByPeer(channelID, account, uid, extra);
                LogUtils.log(TAG, "对方已拒绝呼叫回调 onInviteRefusedByPeer : channelID=" + channelID + ",account=" + account + ",extra=" + extra);
                SignalEngineManager.getInstance().onInviteRefusedByPeer(channelID, account, uid, extra);
                AgoraSignalManager.getInstance().onInviteRefusedByPeer(channelID, account, uid, extra);
            }

            @Override
            public void onInviteFailed(String channelID, String account, int uid, int ecode, String extra) {
                super.onInviteFailed(channelID, account, uid, ecode, extra);
                LogUtils.log(TAG, "onInviteFailed : channelID=" + channelID + ",account=" + account + ",extra=" + extra);
                SignalEngineManager.getInstance().onInviteFailed(channelID, account, uid, ecode, extra);
                AgoraSignalManager.getInstance().onInviteFailed(channelID, account, uid, ecode, extra);
            }

            // The peer ended the invite. The cancel flag is set only while the host helper reports
            // enabled, and this happens before both managers are notified.
            @Override
            public void onInviteEndByPeer(String channelID, String account, int uid, String extra) {
                super.onInviteEndByPeer(channelID, account, uid, extra);
                LogUtils.log(TAG, "onInviteEndByPeer : channelID=" + channelID + ",account=" + account + ",extra=" + extra);
                if (HostCommUtils.getInstance().getEnable()) {
                    // 取消呼叫
                    mIsCancel = true;
                }
                SignalEngineManager.getInstance().onInviteEndByPeer(channelID, account, uid, extra);
                AgoraSignalManager.getInstance().onInviteEndByPeer(channelID, account, uid, extra);
            }

            @Override
            public void onInviteEndByMyself(String channelID, String account, int uid) {
                super.onInviteEndByMyself(channelID, account, uid);
                LogUtils.log(TAG, "onInviteEndByMyself : channelID=" + channelID + ",account=" + account);
                SignalEngineManager.getInstance().onInviteEndByMyself(channelID, account, uid);
                AgoraSignalManager.getInstance().onInviteEndByMyself(channelID, account, uid);
            }

            // Forwards in-call invite messages with their type, data and extra unchanged.
            @Override
            public void onInviteMsg(String channelID, String account, int uid, String msgType, String msgData, String extra) {
                super.onInviteMsg(channelID, account, uid, msgType, msgData, extra);
                LogUtils.log(TAG, "onInviteMsg : channelID=" + channelID + ",account=" + account + ",extra=" + extra + ",msgData=" + msgData);
                SignalEngineManager.getInstance().onInviteMsg(channelID, account, uid, msgType, msgData, extra);
                AgoraSignalManager.getInstance().onInviteMsg(channelID, account, uid, msgType, msgData, extra);
            }

            // Send results are matched by messageID in the managers. Errors log only the ID here,
            // while the error code is passed on.
            @Override
            public void onMessageSendSuccess(String messageID) {
                super.onMessageSendSuccess(messageID);
                LogUtils.log(TAG, "onMessageSendSuccess : messageID=" + messageID);
                SignalEngineManager.getInstance().onMessageSendSuccess(messageID);
                AgoraSignalManager.getInstance().onMessageSendSuccess(messageID);
            }

            @Override
            public void onMessageSendError(String messageID, int ecode) {
                super.onMessageSendError(messageID, ecode);
                LogUtils.log(TAG, "onMessageSendError : messageID=" + messageID);
                SignalEngineManager.getInstance().onMessageSendError(messageID, ecode);
                AgoraSignalManager.getInstance().onMessageSendError(messageID, ecode);
            }

            // Instant messages first go to both managers unchanged. Then, if the text is a JSON
            // object with a "type" string, it is also posted on MessageBus.
            @Override
            public void onMessageInstantReceive(String account, int uid, String msg) {
                super.onMessageInstantReceive(account, uid, msg);
                LogUtils.log(TAG, "onMessageInstantReceive : msg=" + msg + ",account=" + account);
                SignalEngineManager.getInstance().onMessageInstantReceive(account, uid, msg);
                AgoraSignalManager.getInstance().onMessageInstantReceive(account, uid, msg);

                try {
                    JSONObject object = new JSONObject(msg);
                    // getString throws when "type" is missing. The catch below then skips only the
                    // bus post, because both managers already received the message.
                    String messageName = object.getString("type");
                    Message result = new Message();
                    // The message type becomes the bus Message object name, and the whole raw JSON
                    // text rides along as its extra.
                    result.setObjectName(messageName);
                    result.setExtra(msg);
                    MessageBus.getInstance().post(result, -110);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Channel join, leave, membership and attribute events are forwarded unchanged to both
            // managers in the same order.
            @Override
            public void onChannelJoined(String channelID) {
                super.onChannelJoined(channelID);
                LogUtils.log(TAG, " 加入频道回调 onChannelJoined channelID=" + channelID);
                SignalEngineManager.getInstance().onChannelJoined(channelID);
                AgoraSignalManager.getInstance().onChannelJoined(channelID);
            }

            @Override
            public void onChannelJoinFailed(String channelID, int ecode) {
                super.onChannelJoinFailed(channelID, ecode);
                LogUtils.log(TAG, " 加入频道失败回调 onChannelJoinFailed channelID=" + channelID);
                SignalEngineManager.getInstance().onChannelJoinFailed(channelID, ecode);
                AgoraSignalManager.getInstance().onChannelJoinFailed(channelID, ecode);
            }

            @Override
            public void onChannelLeaved(String channelID, int ecode) {
                super.onChannelLeaved(channelID, ecode);
                LogUtils.log(TAG, "离开频道 channelID=" + channelID);
                SignalEngineManager.getInstance().onChannelLeaved(channelID, ecode);
                AgoraSignalManager.getInstance().onChannelLeaved(channelID, ecode);
            }

            @Override
            public void onChannelUserJoined(String account, int uid) {
                super.onChannelUserJoined(account, uid);
                LogUtils.log(TAG, "account" + account + "加入频道");
                SignalEngineManager.getInstance().onChannelUserJoined(account, uid);
                AgoraSignalManager.getInstance().onChannelUserJoined(account, uid);
            }

            @Override
            public void onChannelUserLeaved(String account, int uid) {
                super.onChannelUserLeaved(account, uid);
                LogUtils.log(TAG, "account" + account + "离开频道");
                SignalEngineManager.getInstance().onChannelUserLeaved(account, uid);
                AgoraSignalManager.getInstance().onChannelUserLeaved(account, uid);
            }

            @Override
            public void onChannelUserList(String[] accounts, int[] uids) {
                super.onChannelUserList(accounts, uids);
                LogUtils.log(TAG, "频道用户 accounts = " + Arrays.toString(accounts));
                SignalEngineManager.getInstance().onChannelUserList(accounts, uids);
                AgoraSignalManager.getInstance().onChannelUserList(accounts, uids);
            }

            @Override
            public void onChannelQueryUserNumResult(String channelID, int ecode, int num) {
                super.onChannelQueryUserNumResult(channelID, ecode, num);
                LogUtils.log(TAG, "查询的用户数量 channelID=" + channelID + ",num=" + num);
                SignalEngineManager.getInstance().onChannelQueryUserNumResult(channelID, ecode, num);
                AgoraSignalManager.getInstance().onChannelQueryUserNumResult(channelID, ecode, num);
            }

            @Override
            public void onChannelAttrUpdated(String channelID, String name, String value, String type) {
                super.onChannelAttrUpdated(channelID, name, value, type);
                LogUtils.log(TAG, "频道属性发生变化 channelID=" + channelID + ",name=" + name + ",value=" + value + ",type=" + type);
                SignalEngineManager.getInstance().onChannelAttrUpdated(channelID, name, value, type);
                AgoraSignalManager.getInstance().onChannelAttrUpdated(channelID, name, value, type);

            }

            @Override
            public void onQueryUserStatusResult(String account, String status) {
                super.onQueryUserStatusResult(account, status);
                LogUtils.log(TAG, "返回查询的用户的状态 name=" + account + ",status=" + status);
                SignalEngineManager.getInstance().onQueryUserStatusResult(account, status);
                AgoraSignalManager.getInstance().onQueryUserStatusResult(account, status);
            }

            // Reconnect progress: nretry is passed through, and onReconnected hands the managers
            // the new fd.
            @Override
            public void onReconnected(int fd) {
                super.onReconnected(fd);
                LogUtils.log(TAG, "onReconnected  重连成功回调");
                SignalEngineManager.getInstance().onReconnected(fd);
                AgoraSignalManager.getInstance().onReconnected(fd);
            }

            @Override
            public void onReconnecting(int nretry) {
                super.onReconnecting(nretry);
                LogUtils.log(TAG, "onReconnecting nretry=" + nretry);
                SignalEngineManager.getInstance().onReconnecting(nretry);
                AgoraSignalManager.getInstance().onReconnecting(nretry);
            }

            @Override
            public void onMessageAppReceived(String msg) {
                super.onMessageAppReceived(msg);
                LogUtils.log(TAG, "onMessageAppReceived : msg=" + msg);
                SignalEngineManager.getInstance().onMessageAppReceived(msg);
                AgoraSignalManager.getInstance().onMessageAppReceived(msg);
            }

            @Override
            public void onMessageChannelReceive(String channelID, String account, int uid, String msg) {
                super.onMessageChannelReceive(channelID, account, uid, msg);
                LogUtils.log(TAG, "onMessageChannelReceive channelID=" + channelID + ",account=" + account + ",msg=" + msg);
                SignalEngineManager.getInstance().onMessageChannelReceive(channelID, account, uid, msg);
                AgoraSignalManager.getInstance().onMessageChannelReceive(channelID, account, uid, msg);
            }
        });
        // Logs in at once only when getStatus() returns 0. For any other status, init just
        // registers the callback and login waits for a COMMAND_LOGIN intent.
        if (m_agoraAPI.getStatus() == 0) {
            loginSignaling2(account);
        }
    }

    /**
     * Instance field written by the callback in onInviteEndByPeer. It starts false and nothing
     * here resets it.
     */
    private boolean mIsCancel = false;

    /**
     * agora Signal 登录
     */
    private void loginSignaling2(String account) {
        // Passed to login2 as an empty uid string.
        String uid = "";
        // The token expires 3600 seconds (one hour) after the current Unix time in seconds. Each
        // call makes a new token.
        String token = calcToken("YOUR_AGORA_APP_ID", "YOUR_AGORA_APP_CERTIFICATE", account, System.currentTimeMillis() / 1000 + 3600);
        LogUtils.log("add", "登录信令系统");
        if (m_agoraAPI != null) {
            // Login is skipped silently if the engine was never created, so COMMAND_LOGIN before a
            // successful COMMAND_INIT does nothing. The result comes back later through
            // onLoginSuccess or onLoginFailed.
            m_agoraAPI.login2("YOUR_AGORA_APP_ID", account, token, 0, uid, 30, 5);
        }
    }

    /**
     * 计算数据的MD5十六进制串
     */
    private String md5hex(byte[] data) {
        // Hashes the bytes in one update call and returns 32 lowercase hex characters, because an
        // MD5 digest is always 16 bytes.
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(data);
            return hexlify(md5.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only when the platform has no MD5 provider; the exception is printed and an
        // empty string is returned.
        return "";
    }

    // 将字符串追加到文本文件末尾
    private void writeTxtToFile(String strcontent, String filePath) throws Exception {
        File file = new File(filePath);
        String strContent = strcontent + "\r\n";
        // "rwd" mode creates the file if it is missing and writes content updates synchronously to
        // storage before write returns.
        RandomAccessFile raf = new RandomAccessFile(file, "rwd");
        try {
            // Seeking to the current length makes the write an append rather than an overwrite of
            // the start of the file.
            raf.seek(file.length());
            // getBytes uses the platform default charset.
            raf.write(strContent.getBytes());
        } finally {
            // Closed in finally, so the file handle is released even if seek or write throws.
            raf.close();
        }
    }

}
