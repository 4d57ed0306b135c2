/*
 * Runs one-to-one paid voice calls, covering both answering an incoming invitation and placing an
 * outgoing or automatically matched call. Call setup goes through the signalling API in
 * m_agoraAPI, whose callbacks arrive on OnSignalListener and are moved to the UI thread. Audio
 * goes through an RtcEngine that is created on a background thread, and its callbacks likewise
 * post back to the UI thread. Clicks, timer ticks and popup actions are all sent as message codes
 * to a single Handler, so the shared call flags are read and written on the main thread only. Each
 * lifecycle step (invite, accept, join, leave, refuse) is reported over HTTP, and the replies in
 * successHC can end the call, refresh the balance or start a match.
 */
package cn.pelderix.meetoftuhao.module.agoracall.activity;

import static cn.pelderix.meetoftuhao.module.agoracall.service.SignalingService.m_agoraAPI;

import android.Manifest;
import android.app.KeyguardManager;
import android.app.KeyguardManager.KeyguardLock;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.SimpleAdapter.ViewBinder;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.Agora;
import cn.pelderix.meetoftuhao.bean.Present;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.json.JsonToObj;
import cn.pelderix.meetoftuhao.module.agoracall.agorautil.AgoraUtil;
import cn.pelderix.meetoftuhao.module.agoracall.agorautil.SignalEngineManager;
import cn.pelderix.meetoftuhao.module.agoracall.dynamickeyutil.DynamicKey4;
import cn.pelderix.meetoftuhao.module.date.view.HorizontalListView;
import cn.pelderix.meetoftuhao.module.message.adapter.PresentAdapter;
import cn.pelderix.meetoftuhao.module.pay.activity.QuickPayFcoinActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.RechargeVoiceActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.VipActivity;
import cn.pelderix.meetoftuhao.module.pay.view.PayFcoinPromptDialog;
import cn.pelderix.meetoftuhao.module.pay.view.PayFcoinPromptDialog.OnDialogClickListener;
import cn.pelderix.meetoftuhao.net.NetUtil;
import cn.pelderix.meetoftuhao.utils.ImageUtils;
import cn.pelderix.meetoftuhao.utils.JsonUtils;
import cn.pelderix.meetoftuhao.utils.Jump;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.NotificationUtil;
import cn.pelderix.meetoftuhao.utils.Tool;

import com.cysaro.host.utils.AgoraSignalManager;
import com.cysaro.host.utils.AgoraSignalManager.OnSignalListener;
import com.cysaro.host.utils.HostCommUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import frame.analytics.EventReporter;
import frame.net.http.HttpResponse;
import frame.listener.NoDoubleClickListener;
import frame.util.LogUtils;
import frame.util.PrefUtil;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

// 语音通话
public class OnlookerChatSingleCallActivity extends BaseActivity implements OnClickListener, OnSignalListener, OnItemClickListener {
	/**
	 * Intent extra key that function() reads to choose between ON_INVITE_RECEIVED and
	 * ON_ACTIVE_CALL handling; any other value, including the default -1, sets up neither path.
	 */
	public static final String KEY_SIGNALING = "key_signaling";
	public static final int ON_INVITE_RECEIVED = 1001;//通知接听
	public static final int ON_ACTIVE_CALL = 1002;//主动呼叫

	/**
	 * Compared with User.getVip_call_type() in function(); only ON_CALL_TYPE_VOICE sets up any UI,
	 * and ON_CALL_TYPE_FULL falls through with no action.
	 */
	public static final int ON_CALL_TYPE_VOICE = 1;
	public static final int ON_CALL_TYPE_FULL= 2;

	private static final String TAG = OnlookerChatSingleCallActivity.class.getSimpleName();

	private SimpleDraweeView mCallHeaderImg;
	private TextView mCallHeaderNickName, mCallRemindInfo, mCallTimeTv, mBottomCallIncomingTips;
	private RelativeLayout mCallMute, mCallHandFree;
	private ImageView mCallMuteIv, mCallHandFreeIv, presentView;
	private TextView mCallAnswer, mCallHangUp, mCallRefuse, mBottomCallConnectedTips;
	private RelativeLayout mBottomCallIncoming, mBottomCallConnected;
	/**
	 * The two hang-up button icons: mCallHangUpDrawableTop is shown when hang-up is enabled, and
	 * the Normal variant while it is disabled during the wait countdown.
	 */
	private Drawable mCallHangUpDrawableTop, mCallHangUpDrawableTopNormal;

	private MediaPlayer mMediaPlayer;

	/**
	 * Seconds of connected talk, shown by the 555 tick through timeCalculate; stopTimer resets it
	 * to 0.
	 */
	private int callBeginTime;
	/**
	 * beginTime is set by startTimer and endTime by each 444 tick; their difference in whole
	 * seconds is checked against duration for the ring timeout.
	 */
	private long beginTime, endTime;
	private Timer timer;
	private TimerTask timerTask;
	private Vibrator vibrator;


	/**
	 * Signalling channel and peer account of the current call, taken from the intent for incoming
	 * calls and from the Agora info for outgoing or matched calls; every signalling callback is
	 * matched against channelID.
	 */
	private String channelID, accountFrom;
	private int functionType;
	private Agora callAgoraInfo;
	private User callUserInfo;

	private KeyguardLock keyguardLock;
	private WakeLock wakeLock;

	// 呼叫礼物相关
	private ListView PresentListView;
	private PresentAdapter adapter;
	private Present present;
	private PopupWindow presentPopup;
	private List<Map<String, String>> datas = new LinkedList<Map<String, String>>();

	/**
	 * Lists the gifts sent during the call: each row map has "txt" and "img" keys, bound to the
	 * item's text and image views, and sendPresentMessage appends a row to datas after a
	 * successful send.
	 */
	private SimpleAdapter presentAdapter = new SimpleAdapter(MyApplication.getInstance(), datas, R.layout.jm_conversation_present_list_item,
			new String[] { "txt", "img" }, new int[] { R.id.jm_conversation_present_list_item_text, R.id.jm_conversation_present_list_item_img });

	{
		// Instance initializer, run when the object is built. Returning true tells SimpleAdapter
		// the view is handled, so text views get the string and image views load it as a URI
		// instead of getting default binding.
		presentAdapter.setViewBinder(new ViewBinder() {
			@Override
			public boolean setViewValue(View view, Object data, String textRepresentation) {
				if ((view instanceof TextView)) {
					((TextView) view).setText(textRepresentation);
				}
				if ((view instanceof SimpleDraweeView)) {
					((SimpleDraweeView) view).setImageURI(Uri.parse(textRepresentation));
				}
				return true;
			}
		});
	}

	/**
	 * Toggle states for mute and speakerphone, flipped in the same expression that passes them to
	 * the engine (messages 101 and 103).
	 */
	private boolean mAudioMutedFlag = false;
	private boolean mAudioHandFreeFlag = false;
	/**
	 * Becomes true only in onJoinChannelSuccess; it separates "still inviting" (end through the
	 * signalling invite) from "in the audio channel" (leave RTC) in message 102 and in
	 * inviteEndCall.
	 */
	private boolean mAudioHangUpFlag = false;
	/**
	 * Read and set through isEndCall(), a test-and-set: the first caller gets false and later
	 * callers get true, so end toasts and end reports happen once.
	 */
	private boolean isEndCall = false;
	/**
	 * Set by inviteEndCall once the invitation has ended. A join success, accept callback or
	 * answer that arrives afterwards sees it and ends or refuses the call instead of starting it.
	 */
	private boolean isJoinChannel = false;
	/**
	 * When true, onLeaveChannel skips the local duration message and reports 0 seconds; it is set
	 * on paths where the call ended before talking began.
	 */
	private boolean isInsertMessage = false;
	/**
	 * Set by onLeaveChannel; afterwards onError skips its state report and inviteEndCall finishes
	 * directly instead of leaving RTC again.
	 */
	private boolean isLeaveChannel = false;
	private boolean isQueryUserNum = false;
	/**
	 * Set when the peer accepts an outgoing call, so onRequestPermissionsResult knows whether to
	 * join audio or to send the invitation.
	 */
	private boolean isOtherAcceptCall = false;

	private RtcEngine mRtcEngine;
	private Thread mEngineInitThread;

	/**
	 * Ring timeout in seconds for the 444 countdown: 30 seconds after startTimer(false), the
	 * invitation is ended, refused or cancelled.
	 */
	private int duration = 30;// 呼叫超时秒数

	/**
	 * Sent inside the call-invite JSON by CallTalk; the present-config reply (501) sets it to 1 or
	 * 0.
	 */
	private int enableGift = MyApplication.isOpenPresentConfig() ? 1 : 0;

	/**
	 * Both permissions are needed before joining audio. checkSelfPermission asks for the whole
	 * array with request code 7 when either one is missing.
	 */
	private static final String[] REQUESTED_PERMISSIONS = {
			Manifest.permission.RECORD_AUDIO,
			Manifest.permission.WRITE_EXTERNAL_STORAGE
	};
	/**
	 * Main-thread dispatcher for every UI action and timer tick: 101 mute, 102 hang up, 103
	 * speaker, 104 refuse, 105 answer, 106 recharge, 107/108 gifts, 444 ring countdown, 555 call
	 * timer, 666 finish.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 101:
					if (mRtcEngine != null) {
						// Assigns the flipped flag and passes it in one step; the icon below still
						// updates when the engine is null, so the UI and the flag stay in step.
						mRtcEngine.muteLocalAudioStream(mAudioMutedFlag = !mAudioMutedFlag);
					}
					if (mAudioMutedFlag) {
						mCallMuteIv.setImageResource(R.drawable.btn_mute_pressed);
					} else {
						mCallMuteIv.setImageResource(R.drawable.btn_mute_normal);
					}
					break;

				case 102:
					// Before the audio join, hanging up an outgoing call with Agora info ends the
					// signalling invite, and the result arrives through onInviteEndByMyself; with
					// no Agora info the screen closes after one second. Once joined, endCall is
					// used instead.
					if (!mAudioHangUpFlag) {
						if (callAgoraInfo != null) {
							m_agoraAPI.channelInviteEnd(callAgoraInfo.getAgora_channel(), callAgoraInfo.getAgora_person_account(), 0);
						} else {
							showToast("聊天已取消");

							stopMediaPlayer();
							handler.sendEmptyMessageDelayed(666, 1000);

							mCallHangUp.setEnabled(false);
						}
					} else {
						endCall();
					}

					if (!NetUtil.checkNetworkState(getThis())) {
						showToast("当前网络不可用，请检查你的网络设置");
						stopMediaPlayer();
						handler.sendEmptyMessageDelayed(666, 1000);
					}
					break;

				case 103:
					if (mRtcEngine != null) {
						mRtcEngine.setEnableSpeakerphone(mAudioHandFreeFlag = !mAudioHandFreeFlag);
					}
					if (mAudioHandFreeFlag) {
						mCallHandFreeIv.setImageResource(R.drawable.btn_hf_pressed);
					} else {
						mCallHandFreeIv.setImageResource(R.drawable.btn_hf_normal);
					}
					break;

				// Refuse button. An auto-dialled call (isTalkDelay) has no incoming invite to
				// refuse, so it ends its own invite or closes. A real incoming call inserts a
				// local chat message, refuses the invite, reports the state and finishes after one
				// second.
				case 104:
					if (!NetUtil.checkNetworkState(getThis())) {
						showToast("当前网络不可用，请检查你的网络设置");
						stopMediaPlayer();
						handler.sendEmptyMessageDelayed(666, 1000);
					}

					try {
						if (isTalkDelay) {
							// 自动拨打时拒绝
							EventReporter.reportAudioTalkAutoCallRefuse();

							// For auto-dialled calls, the "refused" message is inserted locally
							// unless the server config field equals 1.
							if (MyApplication.dataConfig.getStrategy_voice_callback() != 1) {
								TextMessage myMessage = TextMessage.obtain("通话已拒绝");
								myMessage.setExtra(new JSONObject().put("extracall", "/video").toString());
								RongIM.getInstance().insertMessage(ConversationType.PRIVATE,
										callUserInfo.getUserId().toString(),
										callUserInfo.getUserId().toString(),
										myMessage, null);
							}

							if (callAgoraInfo != null) {
								m_agoraAPI.channelInviteEnd(callAgoraInfo.getAgora_channel(), callAgoraInfo.getAgora_person_account(), 0);
							} else {
								showToast("已拒绝,聊天结束");
								stopMediaPlayer();
								handler.sendEmptyMessageDelayed(666, 1000);
							}
						} else {
							// 回电提示
							if (MyApplication.dataConfig.getParttimejob_voice_callback() == 1) {
								// When the callback option is 1, a local rich message that offers
								// a voice invitation is inserted in place of the plain "refused"
								// text; its extra JSON carries the peer's id, name and avatar plus
								// the local city, with extratype audio_talk_delay.
								RichContentMessage myMessage = RichContentMessage.obtain("发来一个语音邀请", "我在等你哦~", null);
								JSONObject extra = new JSONObject();
								extra.put("call_type", 1);
								extra.put("virtual_id", callUserInfo.getUserId());
								extra.put("virtual_nickname", callUserInfo.getName());
								extra.put("virtual_sex", 0);
								extra.put("virtual_age", 22);
								extra.put("virtual_head_img", callUserInfo.getHeadUrl());
								extra.put("virtual_loc_city", MyApplication.getCity());

								extra.put("extratype", "audio_talk_delay");
								myMessage.setExtra(extra.toString());
								RongIM.getInstance().insertMessage(ConversationType.PRIVATE,
										callUserInfo.getUserId().toString(),
										callUserInfo.getUserId().toString(),
										myMessage, null);
							} else {
								TextMessage myMessage = TextMessage.obtain("通话已拒绝");
								myMessage.setExtra(new JSONObject().put("extracall", "/video").toString());
								RongIM.getInstance().insertMessage(ConversationType.PRIVATE,
										callUserInfo.getUserId().toString(),
										callUserInfo.getUserId().toString(),
										myMessage, null);
							}

							// The order is refuse invite, report type 2 state 3, show the toast
							// once, stop audio, then finish after one second through 666.
							m_agoraAPI.channelInviteRefuse(channelID, accountFrom, 0, "");
							requestAgoraState(2, 3, System.currentTimeMillis(), 0, isAuto);
							if (!isEndCall()) {
								showToast("已拒绝,聊天结束");
							}
							stopMediaPlayer();
							handler.sendEmptyMessageDelayed(666, 1000);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					// Disabled after every path, so a second tap can't refuse twice.
					mCallRefuse.setEnabled(false);
					break;

				// Answer button, also fired automatically 1.5 s after an incoming invite. It
				// checks the network, then whether the balance covers one billing unit, and then
				// either requests a match, refuses, or joins audio and accepts.
				case 105:
					// 进行逻辑处理：扣费判断
					if (!NetUtil.checkNetworkState(getThis())) {
						showToast("当前网络不可用，请检查你的网络设置");
						stopMediaPlayer();
						handler.sendEmptyMessageDelayed(666, 1000);
					}
					// 判断余额
					if (AgoraUtil.isOpenAgora()) {
						// Enough funds means fcoin covers the per-unit price, or the copper-coin
						// switch is on and copper coins cover it. Example: price 10, fcoin 5,
						// copper 12 with the switch on, so the call proceeds.
						if (MyApplication.user.getFcoin() >= MyApplication.dataConfig.getAudio_talk_pay_fcoin()
								|| (AgoraUtil.isOpenCopper_coin_sw()
								&& MyApplication.user.getCopper_coin() >= MyApplication.dataConfig.getAudio_talk_pay_fcoin())) {

							// Auto-dialled calls go to the server for a match (reply 331);
							// stopTimer then startTimer(false) restarts the 444 ring countdown
							// from zero for that wait.
							if (isTalkDelay) {
								// 自动拨打：请求匹配通话
								EventReporter.reportAudioTalkAutoCallAnswer();
								stopTimer();
								stopVibrator();
								startTimer(false);
								requestCallTalk(callUserInfo.getVip_call_type(), isAuto);
							} else {
								// isJoinChannel is already true here only when the invite has
								// ended, so the answer turns into a refusal with a zero-length
								// report.
								if (isJoinChannel) {
									LogUtils.log("add", "拒绝通话");
									isInsertMessage = true;
									m_agoraAPI.channelInviteRefuse(channelID, accountFrom, 0, "");
									requestAgoraState(2, 3, System.currentTimeMillis(), 0, isAuto);
									if (!isEndCall()) {
										showToast("已拒绝,聊天结束");
									}
									stopMediaPlayer();
									handler.sendEmptyMessageDelayed(666, 1000);
								} else {
									LogUtils.log("add", "加入通话");
									stopMediaRing();

									// && short-circuits, so the storage check runs only when
									// recording is granted. If either check fails, the permission
									// dialog opens, and onRequestPermissionsResult joins and
									// accepts later.
									if (checkSelfPermission(REQUESTED_PERMISSIONS[0], 7) && checkSelfPermission(REQUESTED_PERMISSIONS[1], 7)) {
										joinChannel(channelID);
										m_agoraAPI.channelInviteAccept(channelID, accountFrom, 0, "");
									}
								}
							}
							mCallAnswer.setEnabled(false);
						} else {
							// Answer stays enabled while funds are short, so the user can try
							// again after recharging; onResume recomputes talk time when a
							// purchase has flagged TalkBuyCoinSuccess.
							mCallAnswer.setEnabled(true);
							EventReporter.reportAudioTalkEnterCoinBlock();
							// Which recharge path is taken depends on VIP state and server
							// settings: setting 2, or setting 1 after at least one finished call
							// ("everAudioCall"), sends the user to the VIP screen; otherwise a
							// quick-pay screen or the pay dialog is shown.
							if (MyApplication.isActualVip() || MyApplication.dataConfig == null) {
								showCallTalkDialog(2);
							} else {
								if ((MyApplication.dataConfig.getBeforevip_intercept_vip_setting() == 1 && PrefUtil.getBoolean("everAudioCall"))
										|| MyApplication.dataConfig.getBeforevip_intercept_vip_setting() == 2) {
									showToast("成为会员即可语音通话");
									jump(VipActivity.class);
								} else {
									if (MyApplication.dataConfig.getBeforevip_buyfcoin_window() == 1) {
										jump(QuickPayFcoinActivity.class, "int_jump_class_after_buy_coin_success", 1);
									} else {

										showCallTalkDialog(2);
									}
								}
							}
						}
					} else {
						// With the voice feature switched off by config, the invite is refused and
						// reported, and the screen closes after one second.
						showToast("语音插件异常,请联系客服");
						if (m_agoraAPI != null) {
							m_agoraAPI.channelInviteRefuse(channelID, accountFrom, 0, "");
						}
						requestAgoraState(2, 3, System.currentTimeMillis(), 0, isAuto);
						stopMediaPlayer();
						handler.sendEmptyMessageDelayed(666, 1000);

						mCallAnswer.setEnabled(false);
					}
					break;

				// The same recharge routing as the short-balance branch of 105, reached from the
				// low-balance tip shown during a call.
				case 106:
					EventReporter.reportAudioTalkEnterCoinBlock();
					// 充值界面
					if (MyApplication.isActualVip() || MyApplication.dataConfig == null) {
						showCallTalkDialog(2);
					} else {
						if ((MyApplication.dataConfig.getBeforevip_intercept_vip_setting() == 1 && PrefUtil.getBoolean("everAudioCall"))
								|| MyApplication.dataConfig.getBeforevip_intercept_vip_setting() == 2) {
							showToast("成为会员即可语音通话");
							jump(VipActivity.class);
						} else {
							if (MyApplication.dataConfig.getBeforevip_buyfcoin_window() == 1) {
								jump(QuickPayFcoinActivity.class, "int_jump_class_after_buy_coin_success", 1);
							} else {

								showCallTalkDialog(2);
							}
						}
					}
					break;
				case 107:
					showPresentWindow();
					break;
				// Send the selected gift. Once the call has run (agoraCallDuration non-zero), the
				// projected balance from getCurrentFcoin must cover the gift price; otherwise the
				// request (reply 502) is not sent.
				case 108:
					presentPopup.dismiss();
					try {
						if (null != callUserInfo) {
							// Example: fcoin 50, per-unit price 10 and 130 s billed beyond copper
							// time give 50 - 30 = 20, so a 25-coin gift is blocked.
							if (agoraCallDuration != 0 && getCurrentFcoin() < present.getfCoin()) {
								showToast("余额不足，请充值");
								return;
							}
							requestSendPresent(callUserInfo.getUserId(), accountFrom, present.getId());
						}
					} catch (Exception e) {
						present = null;
						LogUtils.log(TAG, e.toString());
					}
					break;
				// Ring countdown tick, once per second from startTimer(false). While countDownFlag
				// is set, countDownSecond shows from 10 down to 1 with hang-up disabled, and after
				// that hang-up is enabled.
				case 444:
					// 等待接通倒计时
					endTime = System.currentTimeMillis();
					if (countDownFlag && countDownSecond > 0) {
						mCallHangUp.setEnabled(false);
						// Post-decrement: the text shows the current value, and the counter drops
						// for the next tick.
						mCallRemindInfo.setText("正在为你努力接通中,美女还有" + countDownSecond-- + "秒钟到达...");
						mCallHangUp.setCompoundDrawables(null, mCallHangUpDrawableTopNormal, null, null);
					} else {
						mCallHangUp.setEnabled(true);
						mCallRemindInfo.setText("正在为你努力接通中,美女即将到达...");
						mCallHangUp.setCompoundDrawables(null, mCallHangUpDrawableTop, null, null);
					}

					// Integer seconds since beginTime. At 30 or more, an outgoing call ends its
					// invite, an incoming one is refused and reported, and any other case is
					// cancelled; each path ends up at finish.
					if (((endTime - beginTime) / 1000) >= duration) {
						if (functionType == ON_ACTIVE_CALL && callAgoraInfo != null) {
							// 主动呼叫超时，结束邀请
							m_agoraAPI.channelInviteEnd(callAgoraInfo.getAgora_channel(), callAgoraInfo.getAgora_person_account(), 0);
						} else if (functionType == ON_INVITE_RECEIVED && callUserInfo != null) {
							// 来电超时，拒绝邀请
							m_agoraAPI.channelInviteRefuse(channelID, accountFrom, 0, "");
							requestAgoraState(2, 3, System.currentTimeMillis(), 0, isAuto);
							showToast("已拒绝,聊天结束");
							stopMediaPlayer();
							handler.sendEmptyMessageDelayed(666, 1000);
						} else {
							showToast("聊天已取消");

							stopMediaPlayer();
							handler.sendEmptyMessageDelayed(666, 1000);
						}
					}
					break;
				// Connected-call tick, once per second from startTimer(true). It shows elapsed
				// time, copies it into agoraCallDuration, and counts down a 60-second grace period
				// once prepaid time runs out.
				case 555:
					// 通话计时
					mCallTimeTv.setText("" + timeCalculate(callBeginTime++));
					agoraCallDuration = callBeginTime;
					// && binds tighter than ||, so this is true at second 1 of an outgoing call or
					// at second 3 of an incoming call.
					if (functionType == ON_ACTIVE_CALL && agoraCallDuration == 1
							|| functionType == ON_INVITE_RECEIVED && agoraCallDuration == 3) {
						isQueryUserNum = true;
					}
					// Remaining seconds are rounded down to whole billing units by integer
					// division. Example: durationTalk 180, unit 60, elapsed 100 gives 80/60 = 1,
					// times 60 = 60 > 1, so no warning. At elapsed 130, 50/60 = 0, so the
					// low-balance tip and grace countdown start.
					if ((durationTalk - callBeginTime) / MyApplication.dataConfig.getAudio_talk_pay_timeunit().intValue()
							* MyApplication.dataConfig.getAudio_talk_pay_timeunit().intValue() > 1) {
						mBottomCallIncomingTips.setVisibility(View.GONE);
						if (presentPopup != null && presentPopup.isShowing()) {
							updatePresentFcoin();
						}
					} else {
						// 余额不足，倒计时结束通话
						mBottomCallIncomingTips.setVisibility(View.VISIBLE);
						// minuteDuration drops once per tick while shown; when it reaches 0 the
						// call ends through endCall, and onResume resets it to 60 after a top-up.
						if (minuteDuration > 0) {
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
								mBottomCallIncomingTips.setText(Html.fromHtml("<font color =\"#FBEA2D\">您的银币余额不足，通话将在"
										+ minuteDuration-- + "秒后结束<br><u>去充值</u></font>", Html.FROM_HTML_MODE_COMPACT));
							} else {
								mBottomCallIncomingTips.setText(Html.fromHtml("<font color =\"#FBEA2D\">您的银币余额不足，通话将在"
										+ minuteDuration-- + "秒后结束<br><u>去充值</u></font>"));
							}
						} else {
							endCall();
						}
					}
					break;
				// The delayed close used after most end paths: finish, then stop the timer and
				// vibration.
				case 666:
					stopCallRefuseMedia();
					break;
			}
		}
	};

	/**
	 * 呼叫对方
	 * 
	 * @param user
	 * @param agora
	 */
	private void CallTalk(User user, Agora agora) {
		// Packs both parties' profile fields, the call type and the gift flag into the invite
		// JSON, then invites the peer over signalling. It needs callAgoraInfo for the channel and
		// account; both local and peer city take the local city.
		String strJson = JsonUtils.createCallAgoraJson(user.getVip_call_type(),MyApplication.user.getUserId(),
				MyApplication.user.getName(), MyApplication.user.getSex(),
				MyApplication.user.getAge(), MyApplication.user.getHeadUrl(),
				MyApplication.getCity(),user.getUserId(), user.getName(),
				user.getSex(), user.getAge(), user.getHeadUrl(),MyApplication.getCity(), enableGift);
			callPhone(agora.getAgora_channel(), agora.getAgora_person_account(), strJson);
	}

	private void acquireWakeLock() {
		// Created once and held until releaseWakeLock. The flags turn the screen on when acquired
		// and keep it dim-on; the keyguard is disabled only if the device is locked right now.
		if (null == this.wakeLock) {
			PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
			this.wakeLock = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_DIM_WAKE_LOCK, this.getClass().getCanonicalName());
			this.wakeLock.acquire();// 开始使用
		}
		if (null == this.keyguardLock) {
			KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
			if (km.inKeyguardRestrictedInputMode()) {
				this.keyguardLock = km.newKeyguardLock(this.getClass().getCanonicalName());
				this.keyguardLock.disableKeyguard();
			}
		}
	}

	/**
	 * Starts the signalling invitation; acceptance, refusal, failure and end come back through the
	 * onInvite* callbacks.
	 */
	private void callPhone(String channel, String account, String strJson) {
		m_agoraAPI.channelInviteUser2(channel, account, strJson);
	}

	/**
	 * 礼物图片
	 * 
	 * @param presentUrl
	 */
	private Drawable createPresentMessage(String presentUrl) {
		// Finds a gift icon in three steps: a bundled drawable named after the URL's last path
		// segment up to its first dot (for example rose.png gives rose), then a cached 150x150
		// bitmap, then the default drawable. A segment with no dot makes substring throw, which is
		// caught and falls through.
		Bitmap bm = null;
		try {
			if (!TextUtils.isEmpty(presentUrl)) {
				Uri uri = Uri.parse(presentUrl);
				List<String> dirs = uri.getPathSegments();
				String nameWithSuffix = dirs.get(dirs.size() - 1);
				bm = ImageUtils.getBitmapByDrawable(nameWithSuffix.substring(0, nameWithSuffix.indexOf(".")), this);
			}
		} catch (Exception e) {
			LogUtils.log(TAG, e.toString());
			bm = null;
		}
		if (bm == null) {
			bm = ImageUtils.getCacheBitmap(presentUrl, 150, 150);
		}

		if (bm == null) {
			try {
				bm = ImageUtils.getBitmapByDrawable("present_icon_def", this);
			} catch (Exception e) {
				LogUtils.log(TAG, e.toString());
			}
		}
		return bm != null ? new BitmapDrawable(bm) : null;
	}

	/**
	 * RtcEngine.destroy runs on a new thread, so finish and onDestroy return without waiting for
	 * it.
	 */
	private void destroyEngine() {
		new Thread() {
			@Override
			public void run() {
				RtcEngine.destroy();
			}
		}.start();
	}

	/**
	 * endCall
	 */
	private void endCall() {
		// Ends the signalling invite: outgoing calls use callAgoraInfo, and incoming calls use the
		// channel and account from the intent. Any other functionType does nothing. The local
		// result arrives through onInviteEndByMyself.
		if (functionType == ON_ACTIVE_CALL && callAgoraInfo != null) {
			// 主动呼叫，结束邀请
			m_agoraAPI.channelInviteEnd(callAgoraInfo.getAgora_channel(), callAgoraInfo.getAgora_person_account(), 0);
		} else if (functionType == ON_INVITE_RECEIVED) {
			// 来电，结束邀请
			m_agoraAPI.channelInviteEnd(channelID, accountFrom, 0);
		}
	}

	private void function(Intent intent) {
		// -1 when the extra is missing, which matches neither case below, so nothing is set up.
		functionType = intent.getIntExtra(KEY_SIGNALING, -1);
		LogUtils.log("add", "-----------------------start-----------------------");
		switch (functionType) {
			case ON_INVITE_RECEIVED:
				// 被动拨打
				channelID = intent.getStringExtra("channelID");
				accountFrom = intent.getStringExtra("account");
				try {
					// Peer profile arrives as JSON in the "extra" extra; on a parse error
					// callUserInfo keeps its previous value.
					callUserInfo = JsonToObj.jsonToAgoraExtra(new JSONObject(intent.getStringExtra("extra")));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				startVibrator();
				requestAgoraState(1, 2, System.currentTimeMillis(), 0, isAuto);

				// 判断通话类型
				switch (callUserInfo.getVip_call_type()) {
					case ON_CALL_TYPE_VOICE:
						EventReporter.reportAudioTalkCallBack();
						// 语音通话
						showCallInUI();
						initValue(callUserInfo);
						break;
					case ON_CALL_TYPE_FULL:
						break;
				}
				// Auto-answer: message 105 runs the same balance and permission checks as tapping
				// answer.
				handler.sendEmptyMessageDelayed(105, 1500);// 1.5秒后自动接听
				break;
			case ON_ACTIVE_CALL:
				// 主动拨打
				callUserInfo = (User) intent.getSerializableExtra("showCallUserInfo");
				// True for an auto-dialled call: the screen looks like an incoming call, and
				// answering asks the server for a match (331) instead of dialling straight away.
				isTalkDelay = intent.getBooleanExtra("bool_audio_talk_delay", false);
				// The 1/0 form of isTalkDelay sent with every state report and call request.
				isAuto = isTalkDelay ? 1 : 0;// 自动拨打为1
				// 判断通话类型
				if (callUserInfo != null) {
					switch (callUserInfo.getVip_call_type()) {
						case ON_CALL_TYPE_VOICE: {
							initValue(callUserInfo);
							if (isTalkDelay) {
								// 语音通话
								EventReporter.reportAudioTalkAutoCall();
								startVibrator();
								showCallInUI();
							} else {
								EventReporter.reportAudioTalkActiveCall();
								// 主动呼叫，并且告知状态
								showWaitCallUI();
								countDownFlag = true;
								// A direct outgoing call needs Agora info in the intent. The
								// peer's status query decides the next step: "1" invites at once,
								// anything else sends a wake-up request (332) first.
								callAgoraInfo = (Agora) intent.getSerializableExtra("showCallAgoraInfo");
								channelID = callAgoraInfo.getAgora_channel();
								accountFrom = callAgoraInfo.getAgora_person_account();
								requestAgoraState(2, 1, System.currentTimeMillis(), 0, isAuto);
								m_agoraAPI.queryUserStatus(callAgoraInfo.getAgora_person_account());
							}
						}
							break;
						case ON_CALL_TYPE_FULL:
							break;
					}
				}
				break;
		}
	}

	/**
	 * 当前余额
	 * 
	 * @return
	 */
	private double getCurrentFcoin() {

		// Seconds of talk beyond what copper coins cover; copper time is used first, and only this
		// excess is charged to fcoin.
		int ccoin = 0;// 超出铜币时长的通话秒数

		if (agoraCallDuration - ccoinDurationTalk > 0) {
			ccoin = agoraCallDuration - ccoinDurationTalk;
		}

		// Balance minus the cost of the excess, rounded up to whole billing units. Example: 130 s
		// elapsed and 60 s copper leave 70 s; with a 60 s unit, ceil(70/60) = 2 units, at 10 each
		// this gives fcoin - 20.
		return MyApplication.user.getFcoin() - Math.ceil(1.0f * ccoin  / MyApplication.dataConfig.getAudio_talk_pay_timeunit()) * MyApplication.dataConfig.getAudio_talk_pay_fcoin();
	}

	/**
	 * 是否有权限
	 * 
	 * @return
	 */
	private boolean hasRecordPermission() {
	    // Probes for microphone access by recording: 8 kHz mono 16-bit, reading 640 bytes. It
	    // returns true only if construction and start succeed, the recorder reports
	    // RECORDSTATE_RECORDING, and the read returns more than 0 bytes. The recorder is released
	    // on every path.
	    int sampleRate = 8000;
	    int channelConfig = AudioFormat.CHANNEL_IN_MONO;
	    int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
	    int bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
	    byte[] buffer = new byte[640];
	    AudioRecord audioRecord = null;
	    try{
			audioRecord = new AudioRecord(MediaRecorder.AudioSource.DEFAULT, sampleRate, channelConfig, audioFormat, bufferSize);
			audioRecord.startRecording();
		}
		catch (Exception e) {
			if (audioRecord != null) {
				audioRecord.release();
			}
			return false;
		}
		if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
			if (audioRecord != null) {
				audioRecord.stop();
				audioRecord.release();
			}
			return false;
		}

		int result = audioRecord.read(buffer, 0, 640);
		if (result <= 0) {
			if (audioRecord != null) {
				audioRecord.stop();
				audioRecord.release();
			}
			return false;
		}
		if (audioRecord != null) {
			audioRecord.stop();
			audioRecord.release();
		}
		return true;
	}

	/**
	 * 礼物弹窗
	 * 
	 * @param presents
	 */
	private void initPresentPopup(List<Present> presents) {
		// Builds the gift popup. The list must be non-empty because the first gift is preselected;
		// successHC checks this before calling.
		presentPopup = new PopupWindow(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		View root = LayoutInflater.from(this).inflate(R.layout.jm_conversation_presents, null);
		HorizontalListView hlv = (HorizontalListView) root.findViewById(R.id.jm_conversation_presents_hlv);
		TextView coin = (TextView) root.findViewById(R.id.jm_conversation_presents_coin_tv);
		LinearLayout recharge = (LinearLayout) root.findViewById(R.id.jm_conversation_presents_recharge_ll);
		Button give = (Button) root.findViewById(R.id.jm_conversation_presents_give_btn);

		present = presents.get(0);
		present.setSelect(true);
		adapter = new PresentAdapter(this, handler, presents);
		hlv.setAdapter(adapter);
		hlv.setDividerWidth(Tool.dp2px(this, 10));// 设置分割线宽
		hlv.setOnItemClickListener(this);
		recharge.setOnClickListener(this);
		give.setOnClickListener(this);

		// The balance TextView is stored as the root's tag, so updatePresentFcoin can reach it
		// later.
		root.setTag(coin);

		presentPopup.setContentView(root);
		presentPopup.setFocusable(true);
		presentPopup.setOutsideTouchable(true);
		presentPopup.setBackgroundDrawable(new BitmapDrawable());
	}

	/**
	 * 对方信息
	 * 
	 * @param callUserInfo
	 */
	private void initValue(User callUserInfo) {
		// Shows the peer's avatar and name; callers must have a non-null User.
		mCallHeaderImg.setImageURI(Uri.parse(Tool.checkUrl(callUserInfo.getHeadUrl())));
		mCallHeaderNickName.setText(callUserInfo.getName());
	}

	private void initView() {
		mCallHeaderImg = (SimpleDraweeView) findViewById(R.id.yh_chat_video_voice_call_header_img);
		mCallHeaderNickName = (TextView) findViewById(R.id.yh_chat_video_voice_call_header_nick_name);
		mCallRemindInfo = (TextView) findViewById(R.id.yh_chat_video_voice_call_remind_info);
		mCallTimeTv = (TextView) findViewById(R.id.yh_chat_video_voice_call_time);

		mBottomCallIncomingTips = (TextView) findViewById(R.id.yh_chat_voip_bottom_call_incoming_tips);

		mCallMuteIv = (ImageView) findViewById(R.id.yh_chat_voip_call_mute_iv);
		mCallMute = (RelativeLayout) findViewById(R.id.yh_chat_voip_call_mute);
		mCallHangUp = (TextView) findViewById(R.id.yh_chat_voip_call_hang_up);
		mCallHandFreeIv = (ImageView) findViewById(R.id.yh_chat_voip_call_hand_free_iv);
		mCallHandFree = (RelativeLayout) findViewById(R.id.yh_chat_voip_call_hand_free);

		mBottomCallIncoming = (RelativeLayout) findViewById(R.id.yh_chat_voip_bottom_call_incoming);
		mBottomCallConnectedTips = (TextView) findViewById(R.id.yh_chat_voip_bottom_call_connected_tips);

		mCallAnswer = (TextView) findViewById(R.id.yh_chat_voip_call_answer);
		mCallRefuse = (TextView) findViewById(R.id.yh_chat_voip_call_refuse);

		mBottomCallConnected = (RelativeLayout) findViewById(R.id.yh_chat_voip_bottom_call_connected);
		presentView = (ImageView) findViewById(R.id.yh_chat_voip_present);
		PresentListView = (ListView) findViewById(R.id.yh_chat_voip_present_list);

		// 初始化设置
		mBottomCallConnected.setVisibility(View.GONE);

		// 打电话
		mCallMute.setOnClickListener(new NoDoubleClickListener(this, 1000));
		mCallHangUp.setOnClickListener(new NoDoubleClickListener(this, 2000));
		mCallHandFree.setOnClickListener(new NoDoubleClickListener(this, 1000));

		mCallAnswer.setOnClickListener(new NoDoubleClickListener(this, 1000));
		mCallRefuse.setOnClickListener(new NoDoubleClickListener(this, 1000));

		mBottomCallIncomingTips.setOnClickListener(new NoDoubleClickListener(this, 500));

		presentView.setOnClickListener(new NoDoubleClickListener(this, 1000));
		PresentListView.setAdapter(presentAdapter);

		// Bounds must be set by hand, because setCompoundDrawables (unlike the WithIntrinsicBounds
		// variant) draws nothing for drawables without bounds.
		mCallHangUpDrawableTop = getResources().getDrawable(R.drawable.btn_drop);
		mCallHangUpDrawableTopNormal = getResources().getDrawable(R.drawable.btn_drop_normal);
		mCallHangUpDrawableTop.setBounds(0, 0, mCallHangUpDrawableTop.getMinimumWidth(), mCallHangUpDrawableTop.getMinimumHeight());
		mCallHangUpDrawableTopNormal.setBounds(0, 0, mCallHangUpDrawableTopNormal.getMinimumWidth(), mCallHangUpDrawableTopNormal.getMinimumHeight());
		// The gift icon shows only for actual VIPs with gifts enabled; showCallUI checks the same
		// condition again after connecting.
		presentView.setVisibility((MyApplication.isActualVip() && MyApplication.isOpenPresentConfig()) ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * Creates the RTC engine off the UI thread, first destroying any previous instance.
	 * joinChannel waits on mEngineInitThread before it touches mRtcEngine.
	 */
	private void initializeAgoraEngine() {
		mEngineInitThread = new Thread() {
			@Override
			public void run() {
				RtcEngine.destroy();
				try {
					mRtcEngine = RtcEngine.create(getBaseContext(), "YOUR_AGORA_APP_ID", mRtcEventHandler);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Communication profile: a plain call where every participant can talk.
				mRtcEngine.setChannelProfile(Constants.CHANNEL_PROFILE_COMMUNICATION);
			}
		};
		mEngineInitThread.start();
	}

	/**
	 * Inserts the message into the local private conversation only, without sending it; targetId
	 * and senderId are the peer's id on both call sites. The tag is stored as "extratalk" in the
	 * extra JSON.
	 */
	private void insertMessage(String tag, TextMessage myMessage, String targetId, String senderId) {
		String extra = null;
		try {
			extra = new JSONObject().put("extratalk", tag).toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		myMessage.setExtra(extra);

		RongIM.getInstance().insertMessage(ConversationType.PRIVATE,
				targetId, senderId, myMessage, null);
	}
	
	/**
	 * 通话结束
	 * 
	 * @param tips
	 */
	private void inviteEndCall(String tips) {
		// From here on, late join or accept callbacks are treated as ending the call.
		isJoinChannel = true;
		stopMediaRing();
		// Not yet in audio: show the tip and report once, then close after one second. Already in
		// audio: leave RTC, so onLeaveChannel does the final report; if already left, just close.
		if (!mAudioHangUpFlag) {
			// 尚未加入频道
			if (!isEndCall()) {
				showToast(tips);
				requestAgoraState(2, 4, System.currentTimeMillis(), 0, isAuto);
			}
			handler.sendEmptyMessageDelayed(666, 1000);
		} else {

			if (!isEndCall()) {
				showToast(tips);
			}
			if (!isLeaveChannel) {
				leaveChannelRtc();
			} else {
				handler.sendEmptyMessageDelayed(666, 1000);
			}
		}
	}

	/**
	 * Test-and-set on the isEndCall field: returns false once and true on every later call.
	 */
	private boolean isEndCall() {
		if (isEndCall) {
			return true;
		} else {
			isEndCall = true;
			return false;
		}
	}

	/**
	 * Joins the audio channel with a fresh dynamic key built from the current epoch seconds, a
	 * random salt and the local user id. An empty channel returns at once; an empty token or a
	 * missing engine ends the invite instead.
	 */
	private void joinChannel(String channel) {
		if (TextUtils.isEmpty(channel)) {
			return;
		}
		int timeStamp = (int)(System.currentTimeMillis() / 1000);
		Random random = new Random();
		int salt = random.nextInt();
		long uid = MyApplication.getUserId_2();
		String token = "";

		try{
			token = DynamicKey4.generateMediaChannelKey("YOUR_AGORA_APP_ID", "YOUR_AGORA_APP_CERTIFICATE", channel, timeStamp, salt, uid, 0);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		// Blocks until the background engine creation finishes, so mRtcEngine is set when it is
		// checked below.
		if (mEngineInitThread != null) {
			try {
				mEngineInitThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		if (!TextUtils.isEmpty(token) && mRtcEngine != null) {
			// The uid is cast to int here, while the token was built with the long value.
			mRtcEngine.joinChannel(token, channel, "", (int) uid);
		} else {
			endCall();
		}
	}

	/**
	 * 通话退出
	 */
	private void leaveChannelRtc() {
		// Leaving triggers onLeaveChannel, which does the final report and the local duration
		// message.
		if (mRtcEngine != null) {
			mRtcEngine.leaveChannel();

		}
	}

	/**
	 * Undoes acquireWakeLock and nulls both fields, so a later onResume can acquire them again.
	 */
	private void releaseWakeLock() {
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
			wakeLock = null;
		}
		if (keyguardLock != null) {
			keyguardLock.reenableKeyguard();
			keyguardLock = null;
		}
	}

	/**
	 * Reports a call lifecycle step over HTTP with request code 110; the reply goes to successHC
	 * and an empty reply to nullResultHC, and both can end the call.
	 */
	private void requestAgoraState(int type, int state, long timestamp, int callDuration, int autoFlag) {
		if (type == 2 && state == 4) {
			LogUtils.log("add", "当前通话时长： " + callDuration);
		}
		YhHttpInterface.requestAgoraState(type, state, timestamp, callDuration, autoFlag).send(getThis(), 110, "requestAgoraState");
	}

	/**
	 * Asks the server for a match partner (reply 331) when signalling is online; otherwise it logs
	 * into signalling and sends no request.
	 */
	private void requestCallTalk(int callType, int autoFlag) {
		if (AgoraUtil.AgoraOnline()) {
			YhHttpInterface.requestCallTalk(callUserInfo.getUserId(), callType, autoFlag).send(getThis(), 331, "requestCallTalk");
		} else {
			AgoraUtil.loginAgoraSign(getThis(), MyApplication.dataConfig.getAgora_account());
		}
	}

	/**
	 * Shows a progress dialog that successHC dismisses on reply 501.
	 */
	private void requestPresentConfig(int type, int requestCode) {
		showMyProgressDialog("present_config");
		YhHttpInterface.requestPresentConfig(type).send(getThis(), requestCode, "present_config");
	}

	/**
	 * Charges and sends a gift on the server; on reply 502 the IM gift message is sent and the
	 * balance refreshed.
	 */
	private void requestSendPresent(long userId, String account, String presentId) {
		showMyProgressDialog("present_send");
		YhHttpInterface.requestSendPresent(userId, account, presentId).send(getThis(), 502, "present_send");
	}

	/**
	 * Sent when the peer isn't idle; a successful reply (332) then dials the peer through
	 * CallTalk.
	 */
	private void requestWakeUp() {
		if (callAgoraInfo != null) {
			YhHttpInterface.requestWakeUp(callAgoraInfo.getAgora_person_account()).send(getThis(), 332, "requestWakeUp");
		}
	}

	/**
	 * Sends a gift as an empty-text IM message whose extra JSON carries the gift id, name, image,
	 * type and price. Only on success is a row added to the in-call gift list.
	 */
	private void sendPresentMessage(String presentId, String presentName, final String imageUri, int presentType, int presentPrice) {
		TextMessage myMessage = TextMessage.obtain("");
		io.rong.imlib.model.Message message = io.rong.imlib.model.Message.obtain(String.valueOf(callUserInfo.getUserId()),
				ConversationType.PRIVATE, myMessage);
		try {
			myMessage.setExtra(new JSONObject().put("extratype", "chat_gift").put("presentId", presentId).put("presentName", presentName)
					.put("presentSrc", imageUri).put("presentType", presentType).put("presentPrice", presentPrice).toString());
			message.setContent(myMessage);
			RongIM.getInstance().sendMessage(message, null, null, new IRongCallback.ISendMessageCallback() {
				@Override
				public void onAttached(io.rong.imlib.model.Message message) {
				}

				@Override
				public void onError(io.rong.imlib.model.Message message, RongIMClient.ErrorCode errorCode) {
				}

				@Override
				public void onSuccess(io.rong.imlib.model.Message message) {
					Map<String, String> map = new HashMap<>();
					map.put("txt", "你送给她一个");
					map.put("img", imageUri);
					datas.add(map);
					presentAdapter.notifyDataSetChanged();
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * RTC engine callbacks arrive off the main thread; each one that touches UI or call state
	 * posts to runOnUiThread and does nothing if the activity is finishing.
	 */
	private IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {

		@Override
		public void onAudioRouteChanged(final int routing) {
			LogUtils.log("add", "通信 语音路由已切换至听筒，外放(扬声器)，耳机或蓝牙" + routing);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (isFinishing()) {
						return;
					}
				}
			});
		}

		// On an interrupted connection, the user is told and the signalling invite is ended.
		@Override
		public void onConnectionInterrupted() {
			LogUtils.log("add", "通信 连接中断回调");
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (isFinishing()) {
						return;
					}
					showToast("网络不稳定");
					endCall();
				}
			});
		}

		@Override
		public void onConnectionLost() {
			LogUtils.log("add", "通信 连接丢失回调");
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (isFinishing()) {
						return;
					}
					leaveChannelRtc();
				}
			});

		}

		// On an engine error, the end is reported with the talked seconds (0 when isInsertMessage
		// is set) unless the channel was already left, and then the screen closes.
		@Override
		public void onError(final int err) {
			LogUtils.log("add", "通信onError(int err)" + err);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (isFinishing()) {
						return;
					}
					if (!isLeaveChannel) {
						requestAgoraState(2, 4, System.currentTimeMillis(),isInsertMessage?0:agoraCallDuration, isAuto);
					}

					mCallHangUp.setEnabled(true);
					stopCallRefuseMedia();
				}
			});
		}

		// Audio join succeeded. The hang-up mode switches to "in audio", the matching signalling
		// channel is joined, and the current mute state is applied.
		@Override
		public void onJoinChannelSuccess(final String channel, final int uid, int elapsed) {
			LogUtils.log("add", "通信 加入频道成功的回调");
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (isFinishing()) {
						return;
					}
					mAudioHangUpFlag = true;
					m_agoraAPI.channelJoin(channel);
					mRtcEngine.muteLocalAudioStream(mAudioMutedFlag);

					// If the invite ended while the join was in flight, the call is torn down at
					// once through inviteEndCall, which now leaves RTC.
					if (isJoinChannel) {
						LogUtils.log("add", "通信 加入频道成功的回调(结束通话)对方已挂断");
						isInsertMessage = true;
						inviteEndCall(null);
					} else {
						if (functionType == ON_INVITE_RECEIVED) {
							EventReporter.reportAudioTalkCallBackAnswer();
						} else if (functionType == ON_ACTIVE_CALL) {
							if (isTalkDelay) {
								EventReporter.reportAudioTalkAutoCallAnswerSuccess();
							} else {
								EventReporter.reportAudioTalkActiveCallAnswer();
							}
						}
						LogUtils.log("add", "通信 加入频道成功的回调(开始通话)");
						showCallUI();

						// Switches the one-second ticks to the 555 call timer; removing queued 444
						// messages keeps the old ring countdown from firing after connect.
						startTimer(true);
						handler.removeMessages(444);
						requestAgoraState(2, 2, System.currentTimeMillis(), 0, isAuto);
					}

				}
			});
		}

		@Override
		public void onRejoinChannelSuccess(final String channel, final int uid, int elapsed) {
		}

		// Final step of a connected call: leave the signalling channel and stop the timer. Then
		// either record "everAudioCall", insert a local duration message and report the RTC total
		// seconds, or report 0 when isInsertMessage is set.
		@Override
		public void onLeaveChannel(final IRtcEngineEventHandler.RtcStats stats) {
			LogUtils.log("add", "通信离开频道回调 (onLeaveChannel)");
			runOnUiThread(new Runnable() {
				@Override
				public void run() {

					if (isFinishing()) {
						return;
					}
					m_agoraAPI.channelLeave(channelID);
					isLeaveChannel = true;
					stopTimer();
					if (!isInsertMessage) {
						PrefUtil.putBoolean("everAudioCall", true);
						insertMessage("/AudioTalk", TextMessage.obtain("聊天时长:" + timeCalculate(stats.totalDuration)), "" + callUserInfo.getUserId(), "" + callUserInfo.getUserId());
						requestAgoraState(2, 4, System.currentTimeMillis(), stats.totalDuration, isAuto);
					} else {
						requestAgoraState(2, 4, System.currentTimeMillis(), 0, isAuto);
					}
				}
			});

		}

		@Override
		public void onUserJoined(int uid, int elapsed) {
			LogUtils.log("add", "通信 其他用户加入当前频道回调(onUserJoined)");
		}

		// Only reason code 1 from the engine ends the invite; other reasons are ignored.
		@Override
		public void onUserOffline(final int uid, final int reason) {
			LogUtils.log("add", "通信 用户uid离线时的回调(onUserOffline)");
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (isFinishing()) {
						return;
					}
					if (reason == 1) {
						endCall();
					}
				}
			});
		}

		@Override
		public void onUserMuteAudio(final int uid, final boolean muted) {
			LogUtils.log("add", "通信 用户静音回调 (onUserMuteAudio)");
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (isFinishing()) {
						return;
					}
				}
			});
		}

		// On each stats update the state (type 1, state 2) is reported again, and past 10 seconds
		// of talk any user count other than 2 ends the call.
		@Override
		public void onRtcStats(final IRtcEngineEventHandler.RtcStats stats) {
			LogUtils.log("add", "通信 更新聊天人数：" + stats.users);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (isFinishing()) {
						return;
					}
					requestAgoraState(1, 2, System.currentTimeMillis(), 0, isAuto);

					// 通话超过10秒后频道人数不为2则结束通话
					if (agoraCallDuration > 10 && (stats.users != 2) && !isEndCall) {

						// Guarded by the isEndCall field, so once an end has been recorded, later
						// stats updates don't call endCall again.
						endCall();
					}
				}
			});
		}
	};

	private final static String VIDEO_CALL_REFUSE_MP3 = "video_call_refuse.mp3";
	private final static String VIDEO_CALL_MP3 = "video_call.mp3";
	private int windowOffY;
	
	/**
	 * Splits seconds into days, hours, minutes and seconds. Example: 3725 gives "01:02:05", 125
	 * gives "02:05", and 90000 gives "1 day 01:00:00". Hours appear only when at least 1.
	 */
	public String timeCalculate(long second) {
		long day = Math.round(second) / (24 * 3600);
		long hour = Math.round(second) / 3600 - day * 24;
		long min = Math.round(second) / 60 - day * 24 * 60 - hour * 60;
		long sec = Math.round(second) % 60;
		String value = "";
		if (day == 1) {
			value = String.format("%d day ", day);
		} else if (day > 1) {
			value = String.format("%d days ", day);
		}
		if (hour < 1) {
			value += String.format("%02d:%02d", min, sec);
		} else {
			value += String.format("%02d:%02d:%02d", hour, min, sec);
		}
		return value;
	}

	/**
	 * Prepaid talk seconds: whole billing units affordable from fcoin (plus copper coins when the
	 * switch is on), times 60. It is recomputed in onCreate, onResume after a purchase, and after
	 * balance or gift replies.
	 */
	private int durationTalk; // 剩余可以使用时间（秒）
	private boolean isTalkDelay = false; // 是否是自动拨打
	private int isAuto = 0;
	/**
	 * The part of durationTalk paid by copper coins. Example: copper 12 at price 10 gives 1 unit,
	 * which is 60 s.
	 */
	private int ccoinDurationTalk = 0; // 铜币可聊时长（秒）
	/**
	 * Grace seconds shown after prepaid time runs out, decremented per 555 tick; the call ends at
	 * 0.
	 */
	private int minuteDuration = 60;

	/**
	 * 余额不足提示弹窗
	 */
	private void showCallTalkDialog(final int type) {
		// Pay prompt; for type 2, "stay" opens voice recharge, and either button dismisses it.
		final PayFcoinPromptDialog dialog = new PayFcoinPromptDialog(getThis(), type);
		dialog.setOnDialogClickListener(new OnDialogClickListener() {
			@Override
			public void onExit() {
				dialog.dismiss();
			}

			@Override
			public void onStay() {
				switch (type) {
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
	 * Incoming layout: invite text shown, timer and gift icon hidden, answer and refuse enabled.
	 */
	private void showCallInUI() {
		mBottomCallIncoming.setVisibility(View.INVISIBLE);
		mCallRemindInfo.setText("正在邀请你进行语音聊天...");
		mCallRemindInfo.setVisibility(View.VISIBLE);
		mCallTimeTv.setVisibility(View.INVISIBLE);
		presentView.setVisibility(View.INVISIBLE);
		mCallAnswer.setEnabled(true);
		mCallRefuse.setEnabled(true);
	}

	/**
	 * Connected layout: mute, speaker and hang-up enabled, elapsed time shown, invite text hidden.
	 */
	private void showCallUI() {
		mBottomCallIncoming.setVisibility(View.VISIBLE);
		mBottomCallConnected.setVisibility(View.INVISIBLE);

		mCallMute.setEnabled(true);
		mCallHandFree.setEnabled(true);
		mCallHangUp.setEnabled(true);//挂断

		mCallMute.setVisibility(View.VISIBLE);
		mCallHandFree.setVisibility(View.VISIBLE);
		mCallRemindInfo.setVisibility(View.INVISIBLE);
		mCallTimeTv.setVisibility(View.VISIBLE);
		presentView.setVisibility((MyApplication.isActualVip() && MyApplication.isOpenPresentConfig()) ? View.VISIBLE : View.INVISIBLE);
		mCallHangUp.setCompoundDrawables(null, mCallHangUpDrawableTop, null, null);
	}

	/**
	 * The first open fetches the gift config (501), whose handler builds the popup and calls back
	 * here. Later opens reset the selection to the first gift, refresh the balance, and show the
	 * popup above the gift icon.
	 */
	private void showPresentWindow() {
		if (presentPopup == null) {
			requestPresentConfig(2, 501);
		} else {
			updatePresentPopup();
			// The offset is measured once and cached: popup height plus icon height plus 12 dp,
			// used negatively to place the popup above the icon.
			if (windowOffY == 0) {
				presentPopup.getContentView().measure(0, 0);
				windowOffY = presentPopup.getContentView().getMeasuredHeight() + presentView.getMeasuredHeight() + Tool.dp2px(this, 12);
			}
			if (!isFinishing()) {
				presentPopup.showAsDropDown(presentView, 0, -windowOffY);
			}
		}
	}

	/**
	 * Waiting layout for an outgoing call: all call controls disabled and hidden, hang-up in its
	 * disabled look until the 444 countdown ends.
	 */
	private void showWaitCallUI() {
		mBottomCallIncoming.setVisibility(View.VISIBLE);
		mBottomCallConnected.setVisibility(View.INVISIBLE);

		mCallMute.setEnabled(false);
		mCallHandFree.setEnabled(false);
		mCallHangUp.setEnabled(false);//挂断

		mCallMute.setVisibility(View.INVISIBLE);
		mCallHandFree.setVisibility(View.INVISIBLE);
		mCallTimeTv.setVisibility(View.INVISIBLE);
		presentView.setVisibility(View.INVISIBLE);
		mCallHangUp.setCompoundDrawables(null, mCallHangUpDrawableTopNormal, null, null);
	}

	/**
	 * Stops any current player before creating a new one. Assets are opened by file descriptor
	 * with offset and length because they sit inside the package, and prepare runs synchronously
	 * before start.
	 */
	private void startMediaPlayer(String assetPath, boolean isLoop, MediaPlayer.OnCompletionListener onCompletionListener, MediaPlayer.OnErrorListener errorListener) {
		stopMediaPlayer();
		mMediaPlayer = new MediaPlayer();
		try {
			AssetFileDescriptor afd = this.getAssets().openFd(assetPath);
			mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			mMediaPlayer.setLooping(isLoop);
			mMediaPlayer.setOnCompletionListener(onCompletionListener);
			mMediaPlayer.setOnErrorListener(errorListener);
			mMediaPlayer.prepare();
			mMediaPlayer.start();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts a one-second repeating task with no first delay: encounter false posts 444 (ring
	 * countdown), true posts 555 (call timer). It also resets beginTime.
	 */
	private void startTimer(final boolean encounter) {
		beginTime = System.currentTimeMillis();
		timer = new Timer();
		timerTask = new TimerTask() {
			@Override
			public void run() {
				if (!encounter) {
					handler.sendEmptyMessage(444);
				} else {
					handler.sendEmptyMessage(555);
				}
			}
		};
		timer.schedule(timerTask, 0, 1000);
	}

	/**
	 * Pattern in ms: wait 1000, vibrate 750, wait 1500, vibrate 750. Repeat index 0 loops it until
	 * stopVibrator cancels.
	 */
	private void startVibrator() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			if (vibrator.hasVibrator()) {
				vibrator.vibrate(new long[] { 1000, 750, 1500, 750 }, 0);
			}
		} else {
			vibrator.vibrate(new long[] { 1000, 750, 1500, 750 }, 0);
		}
	}

	/**
	 * Ends the screen. finish releases the wake lock, closes the gift popup and destroys the
	 * engine, and the timer and vibration then stop.
	 */
	private void stopCallRefuseMedia() {
		finish();
		stopTimer();
		stopVibrator();
	}

	private void stopMediaPlayer() {
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	/**
	 * Silences every ringing signal (audio, timer ticks, vibration) once a call is answered,
	 * accepted or ended.
	 */
	private void stopMediaRing() {
		stopMediaPlayer();
		stopTimer();
		stopVibrator();
	}

	/**
	 * 停止计时器
	 */
	private void stopTimer() {
		// Cancels both task and timer so no further 444 or 555 messages are posted, then resets
		// the call-second counter.
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}

		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		callBeginTime = 0;
	}

	private void stopVibrator() {
		if (vibrator != null) {
			vibrator.cancel();
			vibrator = null;
		}
	}

	/**
	 * Shows the projected balance from getCurrentFcoin in the popup label stored as the root
	 * view's tag.
	 */
	private void updatePresentFcoin() {
		String result = Tool.doubleTrans(getCurrentFcoin());
		((TextView) presentPopup.getContentView().getTag()).setText(result);
	}

	/**
	 * Reselects the first gift each time the popup opens, so present matches the highlighted item.
	 */
	private void updatePresentPopup() {
		updatePresentFcoin();
		present = adapter.getItem(0);
		adapter.setSelect(0);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Returns true only if already granted; otherwise it asks for every entry in
	 * REQUESTED_PERMISSIONS and returns false, and the flow continues in
	 * onRequestPermissionsResult.
	 */
	public boolean checkSelfPermission(String permission, int requestCode) {
		LogUtils.log("add", "checkSelfPermission " + permission + " " + requestCode);
		if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {

			ActivityCompat.requestPermissions(this, REQUESTED_PERMISSIONS, requestCode);
			return false;
		}
		return true;
	}

	/**
	 * Seconds of connected talk copied from the 555 tick; used for billing projection, the
	 * user-count check and the error report.
	 */
	private int agoraCallDuration = 0;// 声网总时长

	/**
	 * Seconds shown in the connect countdown; 444 decrements it while countDownFlag is true.
	 */
	private int countDownSecond = 10;// 10秒钟

	private boolean countDownFlag = false; // 接通倒计时是否显示

	/**
	 * Every close path goes through here, so wake lock, popup and engine are released even before
	 * onDestroy.
	 */
	@Override
	public void finish() {
		releaseWakeLock();

		if (null != presentPopup) {
			presentPopup.dismiss();
		}
		destroyEngine();
		super.finish();
	}

	/**
	 * Signalling channel left for this call: disable hang-up and close.
	 */
	void handleChannelLeaved(String channelID) {
		if (TextUtils.equals(channelID, this.channelID)) {
			LogUtils.log("add", "离开频道回调");
			if (isFinishing()) {
				return;
			}
			mCallHangUp.setEnabled(false);
			stopCallRefuseMedia();
		}
	}

	/**
	 * Peer accepted our invite. If the call hasn't ended, ringing stops and audio is joined once
	 * permissions are present; otherwise the acceptance is treated as an end.
	 */
	void handleInviteAccepted(String channelID) {
		if (TextUtils.equals(channelID, this.channelID)) {
			if (!isJoinChannel) {
				stopMediaRing();
				showToast("对方已接通");
				isOtherAcceptCall = true;
				// 对方已经接受，声网平台加入语音聊天
				if (checkSelfPermission(REQUESTED_PERMISSIONS[0], 7) && checkSelfPermission(REQUESTED_PERMISSIONS[1], 7)) {
					joinChannel(channelID);
				}
			} else {
				LogUtils.log("add", "远端已接受呼叫回调（结束通话）");
				isInsertMessage = true;
				inviteEndCall(null);
			}
		}
	}

	/**
	 * An empty channel id also matches, so a refusal without a channel still ends this call; the
	 * toast shows once, state (2, 3) is reported, and the screen closes after one second.
	 */
	void handleInviteRefused(String channelID) {
		if (TextUtils.isEmpty(channelID) || TextUtils.equals(channelID, this.channelID)) {
			if (!isEndCall()) {
				
				showToast("对方已拒绝");
			}
			requestAgoraState(2, 3, System.currentTimeMillis(), 0, isAuto);
			stopMediaPlayer();
			handler.sendEmptyMessageDelayed(666, 1000);
		}
	}

	/**
	 * Only reports state (2, 4) here; closing happens through other callbacks.
	 */
	void handleInviteEndByMyself(String channelID) {
		if (TextUtils.equals(channelID, this.channelID)) {
			requestAgoraState(2, 4, System.currentTimeMillis(), 0, isAuto);
		}
	}

	/**
	 * Empty channel ids match here as well; both peer hang-up and invite failure end through
	 * inviteEndCall with different tips.
	 */
	void handleInviteEndByPeerHangUp(String channelID) {
		if (TextUtils.isEmpty(channelID) || TextUtils.equals(channelID, this.channelID)) {
			inviteEndCall("对方已挂断,聊天结束");
		}
	}

	void handleInviteEndSelf(String channelID) {
		if (TextUtils.isEmpty(channelID) || TextUtils.equals(channelID, this.channelID)) {
			inviteEndCall("已挂断,聊天结束");
		}
	}

	/**
	 * An empty reply to a state report (110) ends the invite.
	 */
	@Override
	public void nullResultHC(int requestCode) {
		switch (requestCode) {
			case 110:
				endCall();
				break;
		}
	}

	/**
	 * Clears keep-screen-on before closing.
	 */
	@Override
	public void onBackPressed() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		finish();
	}

	@Override
	public void onChannelJoinFailed(String channelID, int ecode) {
		if (TextUtils.equals(channelID, this.channelID)) {
			LogUtils.log("add", "加入频道回调");
		}
	}

	@Override
	public void onChannelJoined(String channelID) {
		if (TextUtils.equals(channelID, this.channelID)) {
			LogUtils.log("add", "加入频道回调");
		}
	}

	/**
	 * Signalling callbacks arrive off the main thread; they are posted to it before touching
	 * state.
	 */
	@Override
	public void onChannelLeaved(final String channelID, int iErr) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				handleChannelLeaved(channelID);
			}
		});
	}

	@Override
	public void onChannelQueryUserNumResult(String channelID, int error, final int numOfUser) {
		LogUtils.log("add", "num=" + numOfUser);
	}

	/**
	 * 其他用户进入频道回调
	 */
	@Override
	public void onChannelUserJoined(String account, int uid) {
		LogUtils.log("add", "其他用户加入频道回调");
	}

	/**
	 * 其他用户离开频道回调
	 */
	@Override
	public void onChannelUserLeaved(String account, int uid) {
		LogUtils.log("add", "其他用户离开频道回调");
	}

	/**
	 * Each click only posts a Handler code, so all button work runs through handleMessage in
	 * order.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.jm_conversation_presents_recharge_ll:
				jump(RechargeVoiceActivity.class, "int_jump_class_after_buy_coin_success", 1);
				break;
			case R.id.jm_conversation_presents_give_btn:
					handler.sendEmptyMessage(108);
					break;
			case R.id.yh_chat_voip_bottom_call_incoming_tips:
				// 充值
				handler.sendEmptyMessage(106);
				break;
			case R.id.yh_chat_voip_call_mute:
				// 静音
				handler.sendEmptyMessage(101);
				break;
			case R.id.yh_chat_voip_call_hang_up:
				// 挂断
				handler.sendEmptyMessage(102);
				break;
			case R.id.yh_chat_voip_call_hand_free:
				// 免提
				handler.sendEmptyMessage(103);
				break;
			case R.id.yh_chat_voip_present:
				// 礼物
				handler.sendEmptyMessage(107);
				break;
			case R.id.yh_chat_voip_call_refuse:
				// 拒绝
				handler.sendEmptyMessage(104);
				break;
			case R.id.yh_chat_voip_call_answer:
				// 接听
				handler.sendEmptyMessage(105);
				break;
		}
	}

	/**
	 * Setup order matters: views exist before function() fills them, the vibrator is fetched
	 * before function() starts it, and the engine thread is started before any join waits on it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Tool.setStatusTransparent(this);
		// Without a logged-in user or a network, the screen closes before any call state is built.
		if (MyApplication.user == null) {
			Jump.jumpForLogin(getThis(), OnlookerChatSingleCallActivity.class);
			finish();
			return;
		}
		if (!NetUtil.checkNetworkState(this)) {
			showToast("当前网络不可用，请检查你的网络设置");
			finish();
			return;
		}
		// Switched off for the duration of the call and back on in onDestroy.
		HostCommUtils.getInstance().setDisable();
		setContentView(R.layout.yh_voip_call_video_voice);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

		// Starts the 444 ring countdown at once; beginTime set here is the reference for the
		// 30-second timeout.
		startTimer(false);
		initView();
		// Registered here and cleared in onDestroy, so signalling callbacks reach only this
		// instance.
		SignalEngineManager.getInstance().setOnSignalListener(this);
		initializeAgoraEngine();
		function(getIntent());
		if (AgoraUtil.isOpenTalkConfig()) {
            // 判断是否开启了铜币聊天
            if (AgoraUtil.isOpenCopper_coin_sw()) {
                // Example with the copper switch on: fcoin 25, copper 12, price 10 gives 2 + 1 = 3
                // units, so durationTalk = 180 s and ccoinDurationTalk = 60 s.
                durationTalk = (int) (MyApplication.user.getFcoin()
                        / MyApplication.dataConfig.getAudio_talk_pay_fcoin())
                        + (int) (MyApplication.user.getCopper_coin()
                                / MyApplication.dataConfig.getAudio_talk_pay_fcoin());
                durationTalk *= 60;// 转成秒
                ccoinDurationTalk = (int) (MyApplication.user.getCopper_coin()
                        / MyApplication.dataConfig.getAudio_talk_pay_fcoin());
                ccoinDurationTalk *= 60;// 转成秒
            } else {
                durationTalk = (int) (MyApplication.user.getFcoin()
                        / MyApplication.dataConfig.getAudio_talk_pay_fcoin());
                durationTalk *= 60;// 转成秒
            }
        }
	}

	/**
	 * Teardown mirrors onCreate: engine, listener registration, ringing, wake lock and the
	 * ongoing-call notification.
	 */
	@Override
	protected void onDestroy() {
		LogUtils.log("add", "-------------------------end-------------------------");
		destroyEngine();
		mRtcEngine = null;
		HostCommUtils.getInstance().setEnable();
		SignalEngineManager.getInstance().setOnSignalListener(null);
		stopMediaRing();
		releaseWakeLock();
		NotificationUtil.cancelNotification(this, NotificationUtil.AGORA_CALL_NOTIFICATION_ID);
		super.onDestroy();
	}

	/**
	 * 对方接受呼叫回调
	 */
	@Override
	public void onInviteAcceptedByPeer(final String channelID, String account, int uid, String extra) {
		// Each invite callback only logs here and hands off to its handle* method on the UI
		// thread, where the channel match is checked.
		LogUtils.log("add", "远端已接受呼叫回调");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				handleInviteAccepted(channelID);
			}
		});
	}

	/**
	 * The local end of an invite only triggers a state report.
	 */
	@Override
	public void onInviteEndByMyself(final String channelID, String account, int uid) {
		LogUtils.log("add", "本地已结束呼叫回调");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				handleInviteEndByMyself(channelID);
			}
		});
	}

	@Override
	public void onInviteEndByPeer(final String channelID, String account, int uid, String extra) {
		LogUtils.log("add", "对方已结束呼叫回调");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				handleInviteEndByPeerHangUp(channelID);
			}
		});
	}

	/**
	 * A failed invite is handled like a local hang-up with the "hung up" tip.
	 */
	@Override
	public void onInviteFailed(final String channelID, String account, int uid, int ecode, String extra) {
		LogUtils.log("add", "呼叫失败回调");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				handleInviteEndSelf(channelID);
			}
		});
	}

	@Override
	public void onInviteMsg(String channelID, String account, int uid, String msgType, String msgName, String msgGroup) {
	}

	/**
	 * 收到呼叫邀请回调
	 */
	@Override
	public void onInviteReceived(String channelID, String account, int uid, String extra) {
		if (TextUtils.equals(channelID, this.channelID)) {
			LogUtils.log("add", "收到呼叫邀请回调");
		}
	}

	/**
	 * 对方收到呼叫回调
	 */
	@Override
	public void onInviteReceivedByPeer(String channelID, String account, int uid) {
		if (TextUtils.equals(channelID, this.channelID)) {
			LogUtils.log("add", "远端已收到呼叫回调");
		}
	}

	/**
	 * 对方拒绝呼叫回调
	 */
	@Override
	public void onInviteRefusedByPeer(final String channelID, String account, int uid, String extra) {
		LogUtils.log("add", "对方已拒绝呼叫回调");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				handleInviteRefused(channelID);
			}
		});
	}

	/**
	 * Tracks the tapped gift in present, which message 108 sends.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		present = adapter.getItem(position);
		adapter.setSelect(position);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Returns true for the back key, marking the key-down handled without passing it to the
	 * default handler.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Losing signalling login, logging out or reconnecting all leave the audio channel, which
	 * leads to onLeaveChannel's final report.
	 */
	@Override
	public void onLoginFailed(int ecode) {
		LogUtils.log("add", "登录失败回调");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				leaveChannelRtc();
			}
		});
	}

	@Override
	public void onLoginSuccess(int uid, int fd) {
	}

	@Override
	public void onLogout(int ecode) {
		LogUtils.log("add", "退出登录回调");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				leaveChannelRtc();
			}
		});
	}

	@Override
	public void onMessageAppReceived(String msg) {
	}

	@Override
	public void onMessageChannelReceive(String channelID, String account, int uid, String msg) {

	}

	@Override
	public void onMessageInstantReceive(final String account, int uid, final String msg) {
	}

	@Override
	public void onMessageSendError(String messageID, int ecode) {
	}

	@Override
	public void onMessageSendSuccess(String messageID) {
	}

	/**
	 * A notification is shown while the call screen is in the background; onDestroy cancels it by
	 * the same id.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		NotificationUtil.sendNotification(this, null, "语音通话", NotificationUtil.AGORA_CALL_NOTIFICATION_ID, 1);
	}

	/**
	 * Peer status "1" means the invite goes out at once (once permissions are held); any other
	 * status sends a wake-up request and dials after its reply (332).
	 */
	@Override
	public void onQueryUserStatusResult(String name, final String status) {
		LogUtils.log("add", "status=" + status);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (TextUtils.equals("1", status)) {
					if (checkSelfPermission(REQUESTED_PERMISSIONS[0], 7) && checkSelfPermission(REQUESTED_PERMISSIONS[1], 7)) {
						// 主动呼叫，并且状态空闲
						if (null != callUserInfo && null != callAgoraInfo) {
							CallTalk(callUserInfo, callAgoraInfo);
						}
					}
				} else { // 唤醒
					requestWakeUp();
				}
			}
		});
	}

	@Override
	public void onReconnected(int fd) {

	}

	@Override
	public void onReconnecting(int nretry) {
		LogUtils.log("add", "连接丢失回调");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				leaveChannelRtc();
			}
		});
	}

	/**
	 * Result of the request with code 7. All entries must be granted, and an empty result counts
	 * as denied.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// 请求被中断时结果为空，视为未授权
		boolean granted = grantResults.length > 0;
		// Stops at the first denial, so granted ends up true only when every result is granted.
		for (int result : grantResults) {
			granted = (result == PackageManager.PERMISSION_GRANTED);
			if (!granted) {
				break;
			}
		}

		// Resumes the step the permission request interrupted: incoming calls join audio and
		// accept, outgoing calls invite the peer or, if it already accepted, join audio.
		if (granted) {
			if (functionType == ON_INVITE_RECEIVED) {
				// 来电，声网加入频道
				joinChannel(channelID);
				m_agoraAPI.channelInviteAccept(channelID, accountFrom, 0, "");
			} else if (functionType == ON_ACTIVE_CALL) {
				if (!isOtherAcceptCall) {
					// 对方未接受，主动呼叫
					if (callUserInfo != null && callAgoraInfo != null) {
						CallTalk(callUserInfo, callAgoraInfo);
					}
				} else {
					// 对方已经接受，声网平台加入语音聊天
					joinChannel(channelID);
				}
			}
		} else {
			// Denial ends the call only where audio was about to start; an outgoing call still
			// waiting for the peer keeps waiting.
			if (functionType == ON_INVITE_RECEIVED || (functionType == ON_ACTIVE_CALL && isOtherAcceptCall)) {
				endCall();
				showToast("请在应用设置中打开录音权限");
			}
		}
	}

	/**
	 * Wake lock and keyguard are set on every resume. A purchase elsewhere leaves the
	 * TalkBuyCoinSuccess flag, which recomputes prepaid time, resets the grace countdown and
	 * clears the flag.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		acquireWakeLock();

		if (PrefUtil.getBoolean("TalkBuyCoinSuccess", false) && AgoraUtil.isOpenTalkConfig()) {
            if (AgoraUtil.isOpenCopper_coin_sw()) {
                // 计算当前钻+铜币可以聊天的时长（分钟）
                durationTalk = (int) (MyApplication.user.getFcoin()
                        / MyApplication.dataConfig.getAudio_talk_pay_fcoin())
                        + (int) (MyApplication.user.getCopper_coin()
                                / MyApplication.dataConfig.getAudio_talk_pay_fcoin());
                durationTalk *= 60;// 转成秒
                ccoinDurationTalk = (int) (MyApplication.user.getCopper_coin()
                        / MyApplication.dataConfig.getAudio_talk_pay_fcoin());
                ccoinDurationTalk *= 60;// 转成秒
            } else {
                durationTalk = (int) (MyApplication.user.getFcoin()
                        / MyApplication.dataConfig.getAudio_talk_pay_fcoin());
                durationTalk *= 60;// 转成秒
            }
			minuteDuration = 60;
            PrefUtil.putBoolean("TalkBuyCoinSuccess", false);
        }
	}

	@Override
	protected void setTalkStatus() {
	}

	/**
	 * HTTP replies by request code: 110 state report, 120 balance, 501 gift config, 502 gift send,
	 * 331 match, 332 wake-up.
	 */
	@Override
	public void successHC(HttpResponse resp, int requestCode) {
		JSONObject obj = resp.getJson();
		switch (requestCode) {
			// The state reply replaces callAgoraInfo, which endCall later reads for outgoing
			// calls.
			case 110:
				if (obj.optInt("ret") == 0) {
					callAgoraInfo = JsonToObj.jsonToAgoraState(resp.getJson());
					int state = callAgoraInfo.getAgora_state();

					// Server states 3, 4 and 5 end the invite, only the first time thanks to
					// isEndCall().
					if (state == 3 || state == 4 || state == 5) {
						// 聊天取消或者挂断
						if (!isEndCall()) {
							endCall();
						}
					}

					// States 1 and 5 trigger a balance refresh (reply 120).
					if (state == 1 || state == 5) {
						YhHttpInterface.refreshBalanceReqBean().send(getThis(), 120, "refresh_balance");
					}
				} else {
					endCall();
				}
				break;
			// Stores the refreshed fcoin and copper balance and recomputes prepaid seconds with
			// the same formula as onCreate.
			case 120:
				if (obj.optInt("ret") == 0) {
					//刷新钻币铜币
					MyApplication.refreshCurrentBalance(null, obj.optDouble("fcoin"), obj.optDouble("Ccoin"));

					if (AgoraUtil.isOpenTalkConfig()) {
						// 判断是否开启了铜币聊天
						if (AgoraUtil.isOpenCopper_coin_sw()) {
							// 计算当前钻+铜币可以聊天的时长（分钟）
							durationTalk = (int) (MyApplication.user.getFcoin()
									/ MyApplication.dataConfig.getAudio_talk_pay_fcoin())
									+ (int) (MyApplication.user.getCopper_coin()
											/ MyApplication.dataConfig.getAudio_talk_pay_fcoin());
							durationTalk *= 60;// 转成秒
							ccoinDurationTalk = (int) (MyApplication.user.getCopper_coin()
									/ MyApplication.dataConfig.getAudio_talk_pay_fcoin());
							ccoinDurationTalk *= 60;// 转成秒
						} else {
							durationTalk = (int) (MyApplication.user.getFcoin()
									/ MyApplication.dataConfig.getAudio_talk_pay_fcoin());
							durationTalk *= 60;// 转成秒
						}
					}
				}
				break;
			// When gifts are enabled, a non-empty list builds the popup and reopens it through
			// showPresentWindow; when they are disabled, the gift icon is hidden and later invites
			// carry a gift flag of 0.
			case 501:
				dismissDialog();
				if (obj.optInt("ret") == 0) {
					if (obj.optBoolean("is_enable")) {
						enableGift = 1;
						List<Present> listPresent = JsonToObj.jsonToListPresent(obj);
						if (listPresent != null && listPresent.size() > 0) {
							initPresentPopup(listPresent);
							showPresentWindow();
						}
					} else {
						enableGift = 0;
						presentView.setVisibility(View.INVISIBLE);
					}
				} else {
					showToast(resp.getJson().optString("msg"));
				}
				break;
			// On success the IM gift message goes out with the selected present, and the balance
			// and prepaid time are updated; on failure the selection is cleared.
			case 502:
				dismissDialog();

				if (obj.optInt("ret") == 0) {
					if (present != null) {
						sendPresentMessage(present.getId(), present.getName(), present.getImgUrl(), present.getType(), present.getfCoin());
					}
					
					MyApplication.refreshCurrentBalance(null, obj.optDouble("user_fcoin"));

					if (AgoraUtil.isOpenTalkConfig()) {
						// 判断是否开启了铜币聊天
						if (AgoraUtil.isOpenCopper_coin_sw()) {
							// 计算当前钻+铜币可以聊天的时长（分钟）
							durationTalk = (int) (MyApplication.user.getFcoin()
									/ MyApplication.dataConfig.getAudio_talk_pay_fcoin())
									+ (int) (MyApplication.user.getCopper_coin()
											/ MyApplication.dataConfig.getAudio_talk_pay_fcoin());
							durationTalk *= 60;// 转成秒
							ccoinDurationTalk = (int) (MyApplication.user.getCopper_coin()
									/ MyApplication.dataConfig.getAudio_talk_pay_fcoin());
							ccoinDurationTalk *= 60;// 转成秒
						} else {
							durationTalk = (int) (MyApplication.user.getFcoin()
									/ MyApplication.dataConfig.getAudio_talk_pay_fcoin());
							durationTalk *= 60;// 转成秒
						}
					}
				} else {
					showToast(resp.getJson().optString("msg"));
					present = null;
				}
				break;
			// Match reply for auto-dialled calls: agora_operation 1 gives a partner, and the flow
			// continues like a direct outgoing call (wait UI, countdown, state report, peer status
			// query). Any other value ends the screen.
			case 331:
                if (obj.optInt("ret") == 0) {
                    int agoraOperation = obj.optInt("agora_operation");
                    if (agoraOperation == 1) {
                        callAgoraInfo = JsonToObj.jsonToAgoraTalk(resp.getJson());
                        // A partner account equal to our own is treated as a hang-up and the
                        // screen closes.
                        if (TextUtils.equals(callAgoraInfo.getAgora_user_account(), callAgoraInfo.getAgora_person_account())) {
                            // 对方已挂断,聊天结束
                            showToast("对方已挂断,聊天结束");
                            stopMediaPlayer();
                            handler.sendEmptyMessageDelayed(666, 1000);
                            return;
                        } else {
                            EventReporter.reportAudioTalkMatchSuccessed();
                            showWaitCallUI();
                            countDownFlag = true;
                            channelID = callAgoraInfo.getAgora_channel();
                            accountFrom = callAgoraInfo.getAgora_person_account();
                            requestAgoraState(2, 1, System.currentTimeMillis(), 0, isAuto);
                            m_agoraAPI.queryUserStatus(callAgoraInfo.getAgora_person_account());
                        }
                    } else {
                        EventReporter.reportAudioTalkMatchFailed();
                        countDownFlag = false;
                        // 对方已挂断,聊天结束
                        showToast("对方已挂断,聊天结束");
                        stopMediaPlayer();
                        handler.sendEmptyMessageDelayed(666, 1000);
                    }

                    // The balance returned with a match reply is stored whether or not a partner
                    // was found.
                    MyApplication.refreshCurrentBalance(null, obj.optDouble("fcoin"), obj.optDouble("ccoin"));
                } else {
                    showToast("当前通话出现异常,请稍后重试");
                    requestAgoraState(2, 4, System.currentTimeMillis(), 0, isAuto);
                    stopMediaPlayer();
                    handler.sendEmptyMessageDelayed(666, 1000);
                }
                break;
            // Wake-up accepted: dial the peer once both permissions are held and the call data is
            // present.
            case 332:
                if (obj.optInt("ret") == 0) {
                    if (checkSelfPermission(REQUESTED_PERMISSIONS[0], 7)
                            && checkSelfPermission(REQUESTED_PERMISSIONS[1], 7)) {
                        if (null != callUserInfo && null != callAgoraInfo) {
                            CallTalk(callUserInfo, callAgoraInfo);
                        }
                    }
                }
                break;
		}
	}
}
