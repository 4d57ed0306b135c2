/*
 * Decides whether an incoming join-video-room invitation is shown to the user. It is shown only
 * when the "isVideoDatingShow" preference is false, the host feature is enabled, the foreground
 * activity is not one of the listed login, call, payment, loading, coupon, phone-binding, gift or
 * embedded web screens, the phone-binding prompt is not showing, and the message's JSON does not
 * carry isShield "1". When all of these hold, the invite activity is opened on the current
 * activity context with the raw message content.
 */
package cn.pelderix.meetoftuhao.utils;

import android.text.TextUtils;

import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.module.agoracall.activity.ChatSingleCallActivity;
import cn.pelderix.meetoftuhao.module.agoracall.activity.OnlookerChatSingleCallActivity;
import cn.pelderix.meetoftuhao.module.base.activity.EmbedHtmlActivity;
import cn.pelderix.meetoftuhao.module.base.activity.LaunchMiniProActivity;
import cn.pelderix.meetoftuhao.module.base.activity.LoadingActivity;
import cn.pelderix.meetoftuhao.module.base.view.PhoneBoundGuidePromptDialog;
import cn.pelderix.meetoftuhao.module.calling.ui.GiftActivity;
import cn.pelderix.meetoftuhao.module.message.activity.VideoCallActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.GainCouponActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.PayActivity1;
import cn.pelderix.meetoftuhao.module.pay.activity.QuickPayFcoinActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.QuickPayFcoinPrivacyActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.RechargeVoiceActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.VipActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.VipRenewActivity;
import cn.pelderix.meetoftuhao.module.user.activity.LoginActivity;
import cn.pelderix.meetoftuhao.module.user.activity.PhoneBoundActivity;

import com.cysaro.host.utils.HostCommUtils;
import com.cysaro.host.utils.chatroom.message.AcceptJoinVideoRoomMessage;
import com.cysaro.host.utils.common.LogUtil;

import io.rong.imlib.model.Message;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoDatingCustomUtil {

    /**
     * Returns without effect whenever any condition fails; the message is not queued or retried
     * later.
     */
    public static void acceptJoinRoomInvitation(Message message) {

        String runningActivityName = Tool.getRunningActivityName(MyApplication.getInstance());

        LogUtil.e("VideoDating", "Myapplication-------------" + BaseManager.getInstance().getSpConfig().getBoolean("isVideoDatingShow", false));

        // The preference defaults to false, so a missing key still lets invitations through.
        if (!BaseManager.getInstance().getSpConfig().getBoolean("isVideoDatingShow", false) && HostCommUtils.getInstance().getEnable()) {

            // Screens are compared by canonical class name against the name of the running
            // activity.
            if (!runningActivityName.equals(LoginActivity.class.getCanonicalName())
                    && !runningActivityName.equals(ChatSingleCallActivity.class.getCanonicalName())
                    && !TextUtils.equals(runningActivityName, QuickPayFcoinActivity.class.getCanonicalName())
                    && !TextUtils.equals(runningActivityName, QuickPayFcoinPrivacyActivity.class.getCanonicalName())
                    && !TextUtils.equals(runningActivityName, RechargeVoiceActivity.class.getCanonicalName())
                    && !TextUtils.equals(runningActivityName, VipActivity.class.getCanonicalName())
                    && !TextUtils.equals(runningActivityName, VipRenewActivity.class.getCanonicalName())
                    && !TextUtils.equals(runningActivityName, PayActivity1.class.getCanonicalName())
                    && !TextUtils.equals(runningActivityName, VideoCallActivity.class.getCanonicalName())
                    && !TextUtils.equals(runningActivityName, ChatSingleCallActivity.class.getCanonicalName())
                    && !TextUtils.equals(runningActivityName, OnlookerChatSingleCallActivity.class.getCanonicalName())
                    && !TextUtils.equals(runningActivityName, LoadingActivity.class.getCanonicalName())
                    && !TextUtils.equals(runningActivityName, LaunchMiniProActivity.class.getCanonicalName())
                    && !TextUtils.equals(runningActivityName, GainCouponActivity.class.getCanonicalName())
                    && !TextUtils.equals(runningActivityName, PhoneBoundActivity.class.getCanonicalName())
                    && !TextUtils.equals(runningActivityName, GiftActivity.class.getCanonicalName())
                    && !TextUtils.equals(runningActivityName, EmbedHtmlActivity.class.getCanonicalName())// H5页面
                    && !PhoneBoundGuidePromptDialog.isShow) {                                            //手机绑定弹窗
                // The content is cast to AcceptJoinVideoRoomMessage, and its string is passed
                // unchanged to the invite activity.
                String content = ((AcceptJoinVideoRoomMessage) message.getContent()).getContent();

                try {
                    JSONObject jsonObject = new JSONObject(content);
                    // Only the exact string "1" suppresses the invitation. optString returns an
                    // empty string for a missing key, so the invitation is still shown.
                    if ("1".equals(jsonObject.optString("isShield"))) {//1代表不弹出
                        return;
                    }
                } catch (JSONException e) {
                    // Malformed JSON is only logged, and the invitation still goes ahead.
                    e.printStackTrace();
                }

                // If no current activity context is set, the invitation is dropped without notice.
                if (BaseActivity.curContext != null) {
                    BaseManager.getInstance().startInviteJoinRoomActivity(BaseActivity.curContext, content);
                }
            }
        }
    }
}
