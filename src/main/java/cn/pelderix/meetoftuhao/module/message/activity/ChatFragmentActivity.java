/*
 * Runs a one-to-one chat screen whose bottom bar switches between the IM input box and custom
 * panels: VIP prompt, free chat, gift recommendation, quick reply, option group, accept gift, date
 * reply, date agree and temporary question. A notice(key) call posts message 11 to the handler.
 * The handler reads the per-target relation map from MessageUtil and the cached MessageExtra,
 * picks a state constant and calls updateButtomUI, which shows one of three bottom containers and
 * fills it. Panel buttons start YhHttpInterface requests tagged with request codes, and successHC
 * handles each reply by updating the relation map and often choosing a new bottom state. findView
 * must run before setTitle, which sets targetId before any request uses it.
 */
package cn.pelderix.meetoftuhao.module.message.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.Agora;
import cn.pelderix.meetoftuhao.bean.Goods;
import cn.pelderix.meetoftuhao.bean.Greet;
import cn.pelderix.meetoftuhao.bean.MessageExtra;
import cn.pelderix.meetoftuhao.bean.Present;
import cn.pelderix.meetoftuhao.bean.QuestionOption;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.custom.NotifyMessage;
import cn.pelderix.meetoftuhao.db.UserInfoTable;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.interfacemanager.NotifyMessageManager;
import cn.pelderix.meetoftuhao.json.JsonToObj;
import cn.pelderix.meetoftuhao.module.agoracall.activity.ChatSingleCallActivity;
import cn.pelderix.meetoftuhao.module.agoracall.agorautil.AgoraUtil;
import cn.pelderix.meetoftuhao.module.base.activity.EmbedHtmlActivity;
import cn.pelderix.meetoftuhao.module.calling.ui.GiftActivity;
import cn.pelderix.meetoftuhao.module.date.view.HorizontalListView;
import cn.pelderix.meetoftuhao.module.find.activity.GainFcionActivity;
import cn.pelderix.meetoftuhao.module.message.adapter.MsgGiftHLAdapter;
import cn.pelderix.meetoftuhao.module.message.adapter.MsgOptionAdapter;
import cn.pelderix.meetoftuhao.module.message.adapter.PresentAdapter2;
import cn.pelderix.meetoftuhao.module.message.fragment.IConversationFragment;
import cn.pelderix.meetoftuhao.module.message.message.OptionsMessage;
import cn.pelderix.meetoftuhao.module.message.util.FreeToChatUtil;
import cn.pelderix.meetoftuhao.module.message.util.GetUserInfoModel;
import cn.pelderix.meetoftuhao.module.message.util.SpecialMessageUtil;
import cn.pelderix.meetoftuhao.module.message.view.ReportDialog;
import cn.pelderix.meetoftuhao.module.pay.activity.QuickPayFcoinActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.QuickPayFcoinPrivacyActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.RechargeVoiceActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.VipActivity;
import cn.pelderix.meetoftuhao.module.pay.view.PayFcoinPromptDialog;
import cn.pelderix.meetoftuhao.utils.BaseManager;
import cn.pelderix.meetoftuhao.utils.JsonUtils;
import cn.pelderix.meetoftuhao.utils.MessageUtil;
import cn.pelderix.meetoftuhao.utils.MobclickAgentUtil;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Tool;
import cn.pelderix.meetoftuhao.view.LinearLayoutForListView;

import com.cysaro.host.utils.HostCommUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import frame.analytics.EventReporter;
import frame.net.http.HttpResponse;
import frame.listener.NoDoubleClickListener;
import frame.util.LogUtils;
import frame.util.CacheUtil;
import frame.util.PrefUtil;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click, ViewStub-inflate, grid-item and fragment-inflate listener, and as the
 * NotifyMessage receiver while resumed. Every UI change therefore funnels through onClick,
 * onInflate, onItemClick, onInflateComplete and the NotifyMessage callbacks (notice, update,
 * refreshTitle, queryQAMessage).
 */
public class ChatFragmentActivity extends BaseActivity implements View.OnClickListener, NotifyMessage, ViewStub.OnInflateListener, AdapterView.OnItemClickListener, IConversationFragment.InflateComplete {
    /**
     * what codes for the handler below, kept far above the small codes 3, 10, 11 and 12 that the
     * same handler also switches on, so the two ranges cannot collide.
     */
    private static final int RONGIM_MSG_SUCCESS = 1000001;
    private static final int RONGIM_MSG_FAIL = 1000002;
    /**
     * Filled from the intent's targetId query parameter in setTitle. It is used in every
     * preference and relation-map key, in the suffix check in notice, and parsed as a long for
     * several requests, so it must be set before any of those run.
     */
    public String targetId;
    private TextView name;
    private String title;
    private RelativeLayout quickReplyRl;
    private TextView quickReplayContentTx;
    private LinearLayout backLy;
    private RelativeLayout buttomCoverRl;
    private LinearLayout moreImg;
    private FrameLayout converFragment; //会话Fragment容器
    /**
     * Cache key of the MessageExtra currently driving the bottom bar, taken from the obj of
     * handler message 11. Code 202 and refreshStatus remove or rewrite the cached entry under this
     * key, so a handled letter is not offered again.
     */
    private String key;// 回复的key
    private LinearLayout openVipLy;
    private TextView openVipTx;
    private LinearLayout freeChatLy;
    private TextView freeChatPromtTx;
    private LinearLayout giftPromtLy;
    private TextView giftPromtTx;
    private ViewStub optionGroupVs;
    private ViewStub acceptGiftVs;
    private ViewStub giftViewStub;
    private Button acceptCancleBtn;
    private Button acceptConfirmBtn;
    private RelativeLayout acceptGiftMainRl;
    private TextView acceptGiftCoinTx;
    private SimpleDraweeView acceptGiftImg;
    private TextView acceptGiftNameTx;
    private RelativeLayout optionGroupRl;
    private RelativeLayout mChatTalkCallBtn;
    private RelativeLayout mChatTalkGiftBtn;
    private RelativeLayout mChatReplyBtn;
    private RelativeLayout sayHelloButtomRl;
    private LinearLayoutForListView optionLyForLv;
    private TextView helloContentTx;
    private Button cancleBtn;
    private Button giveBtn;
    private TextView rechargeTx;
    private TextView balanceTx;
    private HorizontalListView giftsHlv;
    private MsgGiftHLAdapter mGiftAdapter;
    private RelativeLayout dateButtomRl; //约会操作底部布局
    private LinearLayout addReplyPromtLL; //写回约提示
    private TextView addReplyPromtTx; //写回约提示
    private LinearLayout agreeDatePromtLy;//同意约会提示
    private TextView agreeDataPromtTx;
    private RelativeLayout commonButtomRl;//普通底部操作布局
    private LinearLayout tempPromtLy;
    private TextView tempPromtTx;
    /**
     * These ints are the states passed to updateButtomUI. The switch statements in
     * updateCommonButtomUI, updateDateButtomUI and updateSayHelloButtomUI use the raw numbers 0 to
     * 10 as case labels, so changing a value here means changing those labels too.
     */
    private int DEFAULT_NO_CHAT_STATE = 0;//默认的状态，默认是收到中立回复的状态
    private int ACTIVE_YES_CHAT_STATE = 1;//可以聊天的状态
    private int NO_CHAT_TO_GIFT_PROMT_STATE = 2;//你的打招呼对方没回复，主动推荐领取礼物的状态
    private int NO_CHAT_TO_VIP_STATE = 3;//需要开通VIP状态
    private int NO_CHAT_TO_QUICK_REPLAY_STATE = 4;//快速发一条消息状态
    private int NO_CHAT_TO_OPTION_GROUP = 5;//有定制的搭讪，对方回复问题的选项组
    private int NO_CHAT_TO_ACCEPT_GIFT = 6;//被赠送礼物的状态
    private int FREE_CHAT_STATE = 7;//免费聊天的状态
    private int NO_CHAT_TO_REPLY_DATE = 8;  //还没有回复约会
    private int NO_CHAT_TO_AGREE_DATE = 9;//对方回复约会，等待自己同意状态
    private int NO_CHAT_TO_TEMP_STATE = 10;//临时提问状态
    /**
     * When true, onResume re-evaluates the bottom through notice. onCreate and onNewIntent set it
     * false when they start the request-code-100 contact query, because that reply calls notice
     * itself; onPause sets it back to true.
     */
    private boolean noticeTag = true;
    /**
     * Per-target map read from MessageUtil. Keys read in this class are contact_state, is_active,
     * next_step, other_user_online, waitReply, agree_statu, reply_statu, date_id, response_theme,
     * theme_id and other_user_sex. A contact_state of "2" counts as a contact; "1" allows chat
     * only together with VIP privilege.
     */
    private ConcurrentHashMap<String, Object> relationMap;
    private RongExtension rongExtension;//融云默认的输入框布局
    private CacheUtil<MessageExtra> cache;
    private MessageExtra messageExtra;
    private Goods gift;
    /**
     * Set by handler message 12 after comparing the selected gift's price with the balance. The
     * give button reads it to choose between buying the gift and opening the recharge page.
     */
    private boolean canGive;
    /**
     * Present currently selected in the gift popup. It is set on popup creation, on grid clicks
     * and in updatePresentPopup, read when code 502 succeeds to build the gift message, and
     * cleared when the send fails.
     */
    private Present present;//赠送礼物
    private PresentAdapter2 presentAdapter;
    private PopupWindow presentPopup;
    private Greet greet;
    private ImageView mChatTalkCallIv;
    private TextView mChatTalkCallTv;
    private LinearLayout tipsLl;
    private ImageView closeIv;
    private LinearLayout mChatMenuLL;
    //语音、视频通话
    private User callUserInfo;
    /**
     * Created in a field initializer while the activity is built on the main thread, so every
     * message and delayed runnable posted here runs on the UI thread. That is why background
     * callbacks post here before touching views.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RONGIM_MSG_SUCCESS:
                    // The list is read by position: index 0 is the first argument of the video
                    // jump, 1 the nickname, 2 the user id, 3 the rc_id and 4 the head URL. It
                    // therefore needs at least five elements.
                    List data2 = (List) msg.obj;
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("user_id", data2.get(2));
                        obj.put("nickname", data2.get(1));
                        obj.put("rc_id", data2.get(3));
                        obj.put("head_url", data2.get(4));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Opens the video screen only for actual VIPs with the plugin installed. In
                    // any other case this message changes nothing on screen.
                    if (MyApplication.isActualVip() && BaseManager.getInstance().checkPluginInstalled()) {
                        HostCommUtils.getInstance().setLastCallingUserId((String) data2.get(2));
                        HostCommUtils.getInstance().setDisable();
                        BaseManager.getInstance().jump2OneToOneVideoActivity(ChatFragmentActivity.this, (String) data2.get(0), obj);
                    }
                    break;

                case RONGIM_MSG_FAIL:
                    showCenterToast("系统繁忙，请稍后再试");
                    break;

                // Callback code passed with the "我想去" reply in onClick. It stores the theme id
                // with the flag true, the same four-argument overload the invitetheme branch uses
                // with false. If the relation is neither "1" nor "2", it marks "1" and lets the
                // code-200 reply settle the bottom.
                case 3:
                    isrequestContact = false;
                    relationMap = MessageUtil.getRelationMap(targetId);
                    String contactState = (String) relationMap.get("contact_state");
                    MessageUtil.updateRelationMap(targetId, null, messageExtra.getThemeId() + "", true);

                    if (!TextUtils.equals(contactState, "1") && !TextUtils.equals(contactState, "2")) {
                        MessageUtil.updateRelationMap(targetId, "1", null, null);
                        // Setting this makes code 200 fall back to the VIP prompt when the server
                        // grants no chat rights. Without it, that reply would leave the bottom as
                        // it is.
                        isrequestContact = true;
                        requestContact(1, 200, null, true);
                    }
                    // Reached only when no contact request was started above, so the bottom can be
                    // decided from the state already known.
                    if (!isrequestContact) {
                        if ((MyApplication.isPrivilegeVip() && TextUtils.equals(contactState, "1")) || TextUtils.equals(contactState, "2")) {
                            updateButtomUI(ACTIVE_YES_CHAT_STATE, null);
                        } else {
                            updateButtomUI(NO_CHAT_TO_VIP_STATE, MyApplication.dataConfig.getPlaceVipText());
                        }
                    }
                    break;

                // Sent by the single-option button in initOptionGroup or by MsgOptionAdapter,
                // which receives this handler. The option text goes out as type 1, so
                // refreshStatus case 1 then updates the relation and clears the option list.
                case 10://快速回复按钮选项回调
                    QuestionOption option = (QuestionOption) msg.obj;
                    sendRongIMMessage(option.getOptionContent(), messageExtra.getReplayExtra(), 1);
                    MessageUtil.setRelationEstablish(targetId);//建立关系
                    // An isrbt of 1 is the only case whose answer is reported to the server and
                    // counted as a QA mail answer.
                    if (messageExtra.getIsrbt() == 1) { //机器人回复时上报回答
                        YhHttpInterface.reportSayHelloAnswer(targetId, option.getOptionId(), messageExtra.getStrategyType())
                                .send(getThis(), 102, "reportSayHelloAnswer");
                        EventReporter.reportQAMailAnswer();
                    }
                    break;

                // Main bottom-state decision, entered only through notice(key). It loads the
                // relation map, treating a missing map as empty, and the cached MessageExtra, then
                // branches on the extra's type. Most branches end in exactly one updateButtomUI
                // call, but some wait for a network reply instead.
                case 11:
                    //获取本地回复
                    LogUtils.log("xxx", "handler  start");
                    LogUtils.log("xxx", "目标ID    " + targetId);
                    key = (String) msg.obj;
                    LogUtils.log("targetID   " + targetId + "   11   key", key + "");

                    relationMap = MessageUtil.getRelationMap(targetId);
                    if (relationMap == null) {
                        relationMap = new ConcurrentHashMap();
                    }
                    String contact_state = (String) relationMap.get("contact_state");//关系状态参数
                    Boolean isActive = (Boolean) relationMap.get("is_active");
                    String nextStep = (String) relationMap.get("next_step");
                    String online = (String) relationMap.get("other_user_online");
                    LogUtils.log("xxx", "状态们    contactState   " + contact_state + "   isActive   " + isActive + "    nextStep   " + nextStep + "   online   " + online);
                    // Recomputed from the local map on every notice, so a later change to
                    // contact_state is picked up the next time this message runs.
                    isContactPerson = judgeContactPerson(contact_state);

                    if (cache == null) {
                        cache = new CacheUtil();
                    }
                    LogUtils.log("xxx", "handler    key=  " + key);
                    messageExtra = cache.get(key);//MessageExtra
                    String extraType = null;
                    if (messageExtra != null) {
                        extraType = messageExtra.getExtraType(); //mail 类型
                    }
                    // Contacts and system targets go straight to chat unless goChat rejects the
                    // letter type. Five types keep their own panel even for contacts.
                    if ((isContactPerson || FreeToChatUtil.targetIsSystem(targetId)) && goChat(messageExtra, extraType)) {
                        updateButtomUI(ACTIVE_YES_CHAT_STATE, null);

                    } else {
                        //针对不同的信件类型做处理
                        if (messageExtra == null) {
                            LogUtils.log("xxx", "messageExtra==null");
                            // An active relation with no cached letter depends on next_step. For
                            // example, contact "1" with next_step "2" shows the gift prompt, "0"
                            // shows chat or VIP, and any other value such as "5" leaves the bottom
                            // unchanged.
                            if (isActive != null && isActive) { //关系是否活跃
                                if (TextUtils.equals(contact_state, "1")) {
                                    if (TextUtils.equals(nextStep, "2")) {
                                        //显示推荐礼物按钮(后台设置)
                                        updateButtomUI(NO_CHAT_TO_GIFT_PROMT_STATE, MyApplication.dataConfig.getHelloGiftText());
                                    } else if (TextUtils.equals(nextStep, "0")) {
                                        if (MyApplication.isPrivilegeVip()) {
                                            updateButtomUI(ACTIVE_YES_CHAT_STATE, null);
                                        } else {
                                            updateButtomUI(NO_CHAT_TO_VIP_STATE, MyApplication.dataConfig.getHelloVipText());
                                        }
                                    }
                                } else {
                                    // Without contact state "1", an online peer gets the gift
                                    // prompt first; otherwise the choice is between the VIP prompt
                                    // and chat.
                                    if (!TextUtils.isEmpty(online) && TextUtils.equals(online, "1")) {
                                        //显示推荐礼物按钮
                                        LogUtils.log("xxx", "no    default");
                                        updateButtomUI(NO_CHAT_TO_GIFT_PROMT_STATE, MyApplication.dataConfig.getHelloGiftText());
                                    } else {
                                        LogUtils.log("xxx", "default");
                                        //显示VIP开通（后台设置）文字
                                        if (!MyApplication.isPrivilegeVip() && !TextUtils.equals(contact_state, "2")) {
                                            updateButtomUI(NO_CHAT_TO_VIP_STATE, MyApplication.dataConfig.getHelloVipText());
                                        } else {
                                            updateButtomUI(ACTIVE_YES_CHAT_STATE, null);
                                        }
                                    }
                                }
                            } else {
                                // An inactive relation allows chat only for a contact, or for a
                                // privileged VIP with state "1".
                                if (TextUtils.equals(contact_state, "2") || (MyApplication.isPrivilegeVip() && TextUtils.equals(contact_state, "1"))) {
                                    updateButtomUI(ACTIVE_YES_CHAT_STATE, null);
                                } else {
                                    //显示VIP开通（后台设置）文字
                                    updateButtomUI(NO_CHAT_TO_VIP_STATE, MyApplication.dataConfig.getHelloVipText());
                                }
                            }

                        } else {
                            // For a greeting letter, next_step comes from the reply-extra JSON and
                            // falls back to "0" when that JSON fails to parse or lacks the key. It
                            // is written back with the active flag false before the panel is
                            // chosen.
                            if (messageExtra != null && TextUtils.equals(extraType, "sayhello")) {
                                JSONObject jsonObject = null;
                                try {
                                    jsonObject = new JSONObject(messageExtra.getReplayExtra());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                String next_step = "0";
                                if (jsonObject != null && !TextUtils.isEmpty(jsonObject.optString("next_step"))) {
                                    next_step = jsonObject.optString("next_step");
                                }
                                MessageUtil.updateRelationMap(targetId, null, next_step, false, null, null, null, null, null);
                                // A non-null option list means the options have not been answered
                                // yet; refreshStatus case 1 clears the list after an answer, so
                                // later visits skip this panel.
                                if (messageExtra.getReplayContent() != null) {
                                    LogUtils.log("xxx", "notice   sayhello");
                                    updateButtomUI(NO_CHAT_TO_OPTION_GROUP, null);
                                } else {
                                    //有VIP权限
                                    if (MyApplication.isPrivilegeVip()) {
                                        updateButtomUI(ACTIVE_YES_CHAT_STATE, null);
                                    } else {
                                        // With no VIP privilege, a true waitReply flag shows the
                                        // neutral covered state 0. A missing or false flag shows
                                        // the VIP prompt.
                                        Boolean waitReply = (Boolean) relationMap.get("waitReply");
                                        if (waitReply == null || !waitReply) {
                                            updateButtomUI(NO_CHAT_TO_VIP_STATE, MyApplication.dataConfig.getHelloVipText());
                                        }else{
                                            updateButtomUI(DEFAULT_NO_CHAT_STATE, null);
                                        }
                                    }
                                }

                            } else if (messageExtra != null && TextUtils.equals(extraType, "replayhello")) {
                                LogUtils.log("xxx", "notice   replayhello");
                                LogUtils.log("xxx", "打印    " + messageExtra.getReplayExtra());
                                String next_step = "0";
                                // next_step is taken from the extra's own field only when the
                                // reply-extra string is also present; otherwise it stays "0".
                                if (messageExtra.getReplayExtra() != null && messageExtra.getNextStep() != null) {
                                    next_step = messageExtra.getNextStep() + "";
                                }
                                if (MyApplication.isPrivilegeVip()) {
                                    MessageUtil.updateRelationMap(targetId, "1", next_step, true, null, null, null, null, null);
                                    updateButtomUI(ACTIVE_YES_CHAT_STATE, null);

                                } else {
                                    // A next_step of "2" defers the bottom to the request-code-101
                                    // reply. Any other value marks the relation "1", starts a
                                    // saved contact request and shows the VIP prompt until code
                                    // 200 possibly switches to chat.
                                    if (TextUtils.equals(next_step, "2")) {
                                        LogUtils.log("xxx", "replayhello   nextStep==2");
                                        requestSayHelloInfo(Integer.parseInt(next_step));//获取推荐的快捷回复信息
                                    } else {
                                        MessageUtil.updateRelationMap(targetId, "1", next_step, true, null, null, null, null, null);
                                        //请求关系接口,成功取出状态status,设置底部按钮状态。
                                        requestContact(1, 200, null, true);
                                    //显示（后台）VIP开通，开通VIP可以回复
                                    updateButtomUI(NO_CHAT_TO_VIP_STATE, MyApplication.dataConfig.getHelloVipText());
                                }
                                }

                            } else if (messageExtra != null && TextUtils.equals(extraType, "hello_gift")) {
                                //跟某人赠送礼物没回复
                                LogUtils.log("xxx", "hello_gift");
                                // Whether the received gift is still acceptable depends on server
                                // time, so the bottom is chosen in the code-204 reply rather than
                                // here.
                                requestTimngTime();

                            } else if (messageExtra != null && TextUtils.equals(extraType, "agreereply")) {
                                // If the peer is not yet a contact, the relation is marked "1" and
                                // re-queried. The bottom is still chosen right away from the old
                                // state; code 200 may correct it later.
                                if (!TextUtils.equals(contact_state, "2")) {
                                    //请求接口，成功取出状态status，设置底部按钮状态
                                    MessageUtil.updateRelationMap(targetId, "1", null, true, null);
                                    requestContact(1, 200, null, true);
                                }
                                if (TextUtils.equals(contact_state, "2") || MyApplication.isPrivilegeVip()) {
                                    updateButtomUI(ACTIVE_YES_CHAT_STATE, null);
                                } else {
                                    //后台平台设置开通VIP文字
                                    updateButtomUI(NO_CHAT_TO_VIP_STATE, MyApplication.dataConfig.getDateVipText());
                                }
                            } else if (messageExtra != null && TextUtils.equals(extraType, "addreply")) {
                                // agree_statu true leads to chat or VIP. reply_statu false leads
                                // to chat, for actual VIPs too, or VIP. reply_statu true asks the
                                // user to agree to the date. When both flags are missing, no
                                // branch updates the bottom.
                                Boolean agree_statu = (Boolean) relationMap.get("agree_statu");
                                Boolean reply_statu = (Boolean) relationMap.get("reply_statu");
                                if (agree_statu != null && agree_statu) {
                                    //有VIP权限
                                    if ((MyApplication.isPrivilegeVip() && TextUtils.equals(contact_state, "1")) || TextUtils.equals(contact_state, "2")) {
                                        updateButtomUI(ACTIVE_YES_CHAT_STATE, null);
                                    } else {
                                        //后台平台设置开通VIP文字
                                        updateButtomUI(NO_CHAT_TO_VIP_STATE, MyApplication.dataConfig.getDateVipText());
                                    }
                                } else if (reply_statu != null && !reply_statu) {
                                    //还未回复
                                    if (TextUtils.equals(contact_state, "2") || (MyApplication.isPrivilegeVip() && TextUtils.equals(contact_state, "1")
                                            || MyApplication.isActualVip())) {
                                        updateButtomUI(ACTIVE_YES_CHAT_STATE, null);
                                    } else {
                                        //后台平台设置开通VIP文字。点击开通VIP，可以回复
                                        updateButtomUI(NO_CHAT_TO_VIP_STATE, MyApplication.dataConfig.getHelloVipText());
                                    }
                                } else if (reply_statu != null && reply_statu) {
                                    //已经回复，需要同意约会
                                    updateButtomUI(NO_CHAT_TO_AGREE_DATE, MyApplication.dataConfig.getAgreeDateText());
                                }
                            } else if (messageExtra != null && TextUtils.equals(extraType, "add_gift_reply_date")) {
                                //赠送礼物-回复约会：不更新底部
                            } else if (messageExtra != null && TextUtils.equals(extraType, "invitedate")) {
                                //约会
                                Boolean replyStatu = (Boolean) relationMap.get("reply_statu");
                                // The date id stored in the map is compared with the letter's id.
                                // A letter id of 0 becomes null, so a letter without a date and a
                                // map without date_id count as the same date.
                                String dateIds = (String) relationMap.get("date_id");

                                String dateId;
                                if (messageExtra.getDateId() != 0) {
                                    dateId = messageExtra.getDateId() + "";
                                } else {
                                    dateId = null;
                                }
                                // Same date: once replied, the user may chat or sees the VIP
                                // prompt; not yet replied, the reply-date prompt is shown.
                                if (TextUtils.equals(dateIds, dateId)) {
                                    if (replyStatu != null && replyStatu) {
                                        if ((MyApplication.isPrivilegeVip() && TextUtils.equals(contact_state, "1")) ||
                                                TextUtils.equals(contact_state, "2") || MyApplication.isActualVip()) {
                                            updateButtomUI(ACTIVE_YES_CHAT_STATE, null);
                                        } else {
                                            //后台平台设置开通VIP文字。点击开通VIP，可以回复
                                            updateButtomUI(NO_CHAT_TO_VIP_STATE, MyApplication.dataConfig.getDateVipText());
                                        }
                                    } else {
                                        //根据后台设置情况显示文字（等待回复）
                                        updateButtomUI(NO_CHAT_TO_REPLY_DATE, MyApplication.dataConfig.getReplyDateText());
                                    }
                                } else {
                                    // A new date replaces the stored entry. This is the same
                                    // five-argument overload code 401 calls with true after
                                    // replying; here it gets false, and the reply prompt follows.
                                    MessageUtil.updateRelationMap(targetId, null, false, false, dateId);
                                    //根据后台设置情况显示文字（等待回复）
                                    updateButtomUI(NO_CHAT_TO_REPLY_DATE, MyApplication.dataConfig.getReplyDateText());
                                }

                            } else if (messageExtra != null && TextUtils.equals(extraType, "invitetheme")) {
                                //临时提问
                                Boolean response_theme = (Boolean) relationMap.get("response_theme");
                                // Theme ids are compared as strings, for example a theme id of 12
                                // becomes "12". A matching theme then depends on whether the
                                // question was already answered.
                                String theme_id = (String) relationMap.get("theme_id");

                                if (TextUtils.equals(theme_id, messageExtra.getThemeId() + "")) {
                                    if (response_theme) {
                                        //已经同意了临时提问，是否有权限跟他聊
                                        if ((MyApplication.isPrivilegeVip() && TextUtils.equals(contact_state, "1")) || TextUtils.equals(contact_state, "2")) {
                                            //有权限聊天
                                            updateButtomUI(ACTIVE_YES_CHAT_STATE, null);
                                        } else {
                                            updateButtomUI(NO_CHAT_TO_VIP_STATE, MyApplication.dataConfig.getPlaceVipText());
                                        }
                                    } else {
                                        //没有同意临时提问
                                        updateButtomUI(NO_CHAT_TO_TEMP_STATE, MyApplication.dataConfig.getWantToGotext());
                                    }
                                } else {
                                    // A new theme is stored as relation "1" with the answered flag
                                    // false, so the temporary-question prompt shows until the user
                                    // replies.
                                    MessageUtil.updateRelationMap(targetId, "1", messageExtra.getThemeId() + "", false);
                                    updateButtomUI(NO_CHAT_TO_TEMP_STATE, MyApplication.dataConfig.getWantToGotext());
                                }


                            } else if (messageExtra != null && TextUtils.equals(extraType, "response_invitetheme")) {

                                // When the peer answered our temporary question, the relation is
                                // upgraded and re-queried if it is not yet "1" or "2". The bottom
                                // is decided now from the state read before that update.
                                if (!TextUtils.equals(contact_state, "1") && !TextUtils.equals(contact_state, "2")) {
                                    //请求关系接口,成功取出状态status,设置底部按钮状态。
                                    MessageUtil.updateRelationMap(targetId, "1", null, null, null);
                                    requestContact(1, 200, null, true);
                                }
                                if ((MyApplication.isPrivilegeVip() && TextUtils.equals(contact_state, "1")) || TextUtils.equals(contact_state, "2")) {
                                    //有权限聊天
                                    updateButtomUI(ACTIVE_YES_CHAT_STATE, null);
                                } else {
                                    updateButtomUI(NO_CHAT_TO_VIP_STATE, MyApplication.dataConfig.getPlaceVipText());
                                }
                            }
                            LogUtils.log("xxx", "handler  end");
                        }
                    }
                    break;
                // Selected-gift callback from MsgGiftHLAdapter, initGiftViewStub and
                // notifyBalance. A nonzero coin price means paying in gold coins, otherwise
                // silver. For example, price 50 against a balance of 30 compares greater than
                // zero, which switches the button to recharge.
                case 12://选中礼物回调
                    gift = (Goods) msg.obj;
                    String moneyStr = "";
                    Double moneyNum;
                    if (isCoin(gift.getPriceCoin(), gift.getPriceFcoin())) {
                        moneyType = "金币";
                        moneyNum = MyApplication.user.getCoin();
                        moneyStr = Tool.doubleTrans(moneyNum) + "金币";
                        //判断金额是否满足如果金额不满足转为充值界面
                        if (Double.compare(gift.getPriceCoin(), moneyNum == null ? 0 : moneyNum) > 0) {
                            rechargeTx.setVisibility(View.VISIBLE);
                            giveBtn.setTag("charge");
                            giveBtn.setText("充值");
                            canGive = false;
                        } else {
                            rechargeTx.setVisibility(View.GONE);
                            giveBtn.setTag("give");
                            giveBtn.setText("赠送");
                            canGive = true;
                        }
                    } else {
                        moneyType = "银币";
                        moneyNum = MyApplication.user.getFcoin();
                        moneyStr = Tool.doubleTrans(moneyNum) + "银币";
                        if (Double.compare(gift.getPriceFcoin(), moneyNum != null ? moneyNum : 0) > 0) {
                            rechargeTx.setVisibility(View.VISIBLE);
                            canGive = false;
                            giveBtn.setText("充值");
                            giveBtn.setTag("charge");
                        } else {
                            rechargeTx.setVisibility(View.GONE);
                            giveBtn.setTag("give");
                            giveBtn.setText("赠送");
                            canGive = true;
                        }
                    }
                    // moneyType set above is read again by the give button to choose the pay flag
                    // and the recharge event.
                    balanceTx.setText("余额：" + moneyStr);
                    break;
            }
        }
    };
    /**
     * A ViewStub can be inflated only once. onInflate sets these flags, and later code checks them
     * to choose between inflating and just changing visibility.
     */
    private boolean isOptionVSInflate = false;
    private boolean isGiftVSInflate = false;
    private boolean isAcceptGiftVSInflate = false;
    /**
     * Mirrors the is_enable flag from the code-501 reply.
     */
    private int enableGift = 0;//是否可以送礼 1可以送礼 0不可以
    /**
     * Holds "金币" or "银币", set by handler message 12. The give button maps "金币" to pay flag 1 and
     * anything else to 0.
     */
    String moneyType = "";

    /**
     * Order matters: findView binds the views that setTitle and setBottom touch, and setTitle sets
     * targetId before the contact request and fragment URI use it. When a contact request starts,
     * noticeTag is cleared so onResume does not evaluate the bottom before the code-100 reply
     * does.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgentUtil.onEventChatEnterPrivate();
        setContentView(R.layout.activity_test2_fragment);
        findView();
        setTitle();
        setBottom();
        //按条件主动请求关系接口
        if (isRequestContact()) {
            noticeTag = false;
            showMyProgressDialog(null);
            requestContact(-1, 100, null, false);
        }
        initConversationFragment();

        seeMail();//查看信件


    }


    /**
     * 前往会话，根据回复key，状态和其他参数等数据条件做UI判断显示
     *
     * @param messageExtra
     * @param extraType
     */
    protected boolean goChat(MessageExtra messageExtra, String extraType) {
        // Returns false for hello_gift, invitedate, addreply, invitetheme and
        // response_invitetheme, so those letters keep their panel even for contacts. It returns
        // true for every other type, including a null extra.
        boolean b = true;
        if (messageExtra != null && TextUtils.equals(extraType, "hello_gift")) {
            //送礼信件前往礼物提示
            b = false;
        }

        if (messageExtra != null && TextUtils.equals(extraType, "invitedate")) {
            //约会前往回复约会
            b = false;
        }
        if (messageExtra != null && TextUtils.equals(extraType, "addreply")) {
            //回复约会前往回复约会
            b = false;
        }

        if (messageExtra != null && TextUtils.equals(extraType, "invitetheme")) {
            //临时提问
            b = false;
        }
        if (messageExtra != null && TextUtils.equals(extraType, "response_invitetheme")) {
            //临时提问同意
            b = false;
        }
        return b;


    }

    private boolean isrequestContact;

    /**
     * 根据关系状态设置底部：可以聊天或开通VIP
     */
    private void chatOrWait() {
        // Used by the gift-prompt state when the hello-gift switch is off. It checks the same chat
        // rights as elsewhere plus actual VIP status, and makes no change when the target has no
        // relation map.
        relationMap = MessageUtil.getRelationMap(targetId);
        if (relationMap != null) {
            String contactState = (String) relationMap.get("contact_state");
            if ((MyApplication.isPrivilegeVip() && TextUtils.equals(contactState, "1")) || TextUtils.equals(contactState, "2")
                    || MyApplication.isActualVip()) {
                //有权限聊天
                updateButtomUI(ACTIVE_YES_CHAT_STATE, null);
            } else {
                updateButtomUI(NO_CHAT_TO_VIP_STATE, MyApplication.dataConfig.getHelloVipText());
            }
        }
    }

    /**
     * 查看信件：标记已读并上报
     */
    private void seeMail() {
        // The cached extra is found through a preference holding its cache key, built from the
        // login user id and targetId. The seeMail flag on the extra is saved back, so each letter
        // is marked read and reported only once. Only sayhello, invitedate, invitetheme and
        // hello_gift letters are marked.
        if (!FreeToChatUtil.targetIsSystem(targetId)) {
            EventReporter.reportMailSee();
        }
        String cacheKey = PrefUtil.getString("jm_message_extra_cache_" + MyApplication.getLoginUserId().longValue() + targetId);
        MessageExtra extra = new CacheUtil<MessageExtra>().get(cacheKey);
        if (extra != null && !extra.isSeeMail()) {
            if (TextUtils.equals(extra.getExtraType(), "sayhello")
                    || TextUtils.equals(extra.getExtraType(), "invitedate")
                    || TextUtils.equals(extra.getExtraType(), "invitetheme")
                    || TextUtils.equals(extra.getExtraType(), "hello_gift")) {
                MessageUtil.setNonAdminMailRead(targetId);
                // isrbt 1 and 2 pick different report events. Other isrbt values, and the
                // invitetheme and hello_gift types, get no type-specific report.
                if (TextUtils.equals(extra.getExtraType(), "sayhello")) {
                    if (extra.getIsrbt() == 1) {
                        EventReporter.reportQAMailSee();
                    } else if (extra.getIsrbt() == 2) {
                        EventReporter.reportJZMailSee();
                    }
                } else if (TextUtils.equals(extra.getExtraType(), "invitedate")) {
                    if (extra.getIsrbt() == 1) {
                        EventReporter.reportDateMailSee();
                    } else if (extra.getIsrbt() == 2) {
                        EventReporter.reportJZMailSee();
                    }
                }
                extra.setSeeMail(true);
                CacheUtil.put(cacheKey, extra);
            }
        }
    }

    /**
     * Focus changes fire repeatedly while the activity lives, so this flag limits the matchmaker
     * greeting to one run per activity instance.
     */
    private boolean matchmakerGreetingPosted;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        //与红娘的会话没有历史消息时，自动发送问候并插入红娘消息
        if (MyApplication.dataConfig.getMatchmaker_set() == 1 &&
                TextUtils.equals(targetId, MyApplication.dataConfig.getMatchmaker_userid() + "")) {
            RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, targetId, -1, 100,
                    new RongIMClient.ResultCallback<List<io.rong.imlib.model.Message>>() {
                        @Override
                        public void onSuccess(List<io.rong.imlib.model.Message> messages) {
                            if ((messages == null || messages.size() == 0) && !matchmakerGreetingPosted) {
                                matchmakerGreetingPosted = true;
                                // The three runnables are spaced at 1, 2 and 3 seconds so the
                                // user's greeting, the matchmaker's text and the options message
                                // appear in that order.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        //用户自动回复
                                        TextMessage myTextMessage = new TextMessage("嗨你好，我想找合适的另一半，您能帮我介绍吗？");
                                        io.rong.imlib.model.Message myMessage = io.rong.imlib.model.Message.obtain(targetId, Conversation.ConversationType.PRIVATE, myTextMessage);
                                        RongIM.getInstance().sendMessage(myMessage, null, null, null, null);
                                    }
                                }, 1000);

                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        //插入红娘消息
                                        TextMessage textMessage = new TextMessage("hi，你好，我是红娘小红，很高兴能为您服务。在这里我将为您提供情感咨询，性格匹配等服务，" +
                                                "愿能帮您挑选到合适的伴侣。请您描述下您对另一半的要求");
                                        // The sender passed is targetId, so the inserted text
                                        // appears as coming from the matchmaker without being sent
                                        // over the network.
                                        RongIM.getInstance().insertMessage(Conversation.ConversationType.PRIVATE, targetId, targetId, textMessage);

                                    }
                                }, 2000);

                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        //插入红娘自定义消息
                                        OptionsMessage optionsMessage = new OptionsMessage();
                                        RongIM.getInstance().insertMessage(Conversation.ConversationType.PRIVATE, targetId, targetId, optionsMessage);
                                    }
                                }, 3000);

                            }

                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode e) {

                        }
                    });
        }
    }

    /**
     * 是否开始请求联系人关系
     *
     * @return
     */
    private boolean isRequestContact() {
        // Non-contacts always get a request. For a contact, the request happens only when the
        // stored last-request time for this user and target falls on an earlier day than this app
        // start. For example, last yesterday and this start today gives a negative comparison, so
        // the new time is stored and the request goes ahead.
        boolean b = true;
        String lastTime = PrefUtil.getString("last_time_start_up" + MyApplication.getLoginUserId().longValue() + targetId);
        //本次启动软件的时间
        String thisTime = PrefUtil.getString("this_time_start_up");

        // An empty stored value means this pair was never requested, so the current start time is
        // recorded and a request is allowed.
        if (TextUtils.isEmpty(lastTime)) {
            //记录时间
            PrefUtil.putString("last_time_start_up" + MyApplication.getLoginUserId().longValue() + targetId, thisTime);
            b = true;
            //返回为空代表首次请求
        } else {
            Date lastDate = new Date(Long.parseLong(lastTime));
            Date thisDate = new Date(Long.parseLong(thisTime));
            int li = Tool.compareDate(lastDate, thisDate);
            if (li == 0) {
                b = false;  //表示是同一天
            } else if (li < 0) {
                PrefUtil.putString("last_time_start_up" + MyApplication.getLoginUserId().longValue() + targetId, thisTime);
                b = true;  //当前时间大于上次时间
            } else {
                // A stored time later than the current start allows no request and is left
                // unchanged.
                b = false; //当前时间小于上次时间
            }
        }

        ConcurrentHashMap<String, Object> relationMap = MessageUtil.getRelationMap(targetId);
        if (relationMap != null) {
            String contactState = (String) relationMap.get("contact_state");
            if (TextUtils.equals("2", contactState)) {
                return b;//已是联系人时按日期判断
            }
        }
        return true;
    }

    /**
     * 是否为联系人（状态2）
     *
     * @return
     */
    private boolean judgeContactPerson(String state) {
        // Only state "2" counts as a contact; "1", null or any other value returns false.
        if (TextUtils.equals(state, "2")) {
            return true;
        }
        return false;
    }

    /**
     * 初始化会话UI
     */
    private void initConversationView() {
        // Called only from onInflateComplete, because these buttons and the input extension belong
        // to the conversation fragment's layout and are found only after it inflates. Voice and
        // gift buttons need actual VIP status, their feature switch, and a non-system target.
        mChatTalkCallBtn = (RelativeLayout) findViewById(R.id.yh_chat_bottom_voice_btn);
        mChatTalkGiftBtn = (RelativeLayout) findViewById(R.id.yh_chat_bottom_gift_btn);
        mChatReplyBtn = (RelativeLayout) findViewById(R.id.yh_chat_bottom_reply_btn);
        mChatTalkCallIv = (ImageView) findViewById(R.id.yh_chat_bottom_voice_iv);
        mChatTalkCallTv = (TextView) findViewById(R.id.yh_chat_bottom_voice_tv);

        mChatReplyBtn.setOnClickListener(this);
        mChatTalkCallBtn.setOnClickListener(this);
        //获取礼物
        mChatTalkGiftBtn.setOnClickListener(this);
        rongExtension = (RongExtension) findViewById(R.id.rc_extension);

        //是否显示语音
        mChatTalkCallBtn.setVisibility((MyApplication.isActualVip() && AgoraUtil.isOpenTalkConfig() && !FreeToChatUtil.targetIsSystem(targetId)) ? View.VISIBLE : View.GONE);
        //是否显示送礼
        mChatTalkGiftBtn.setVisibility((MyApplication.isActualVip() && MyApplication.isOpenPresentConfig() && !FreeToChatUtil.targetIsSystem(targetId)) ? View.VISIBLE : View.GONE);
        System.out.println(MyApplication.isOpenPresentConfig() + "大爷" + AgoraUtil.isOpenTalkConfig());
        //快捷回复按钮始终隐藏
        mChatReplyBtn.setVisibility(TextUtils.equals(targetId, "KEFU150209336827696") ? View.GONE : View.GONE);

        //是否直播用户
        mChatTalkCallIv.setImageResource(BaseManager.getInstance().isLiveUser(targetId) ? R.drawable.chat_btn_video : R.drawable.massage_btn_call);
        LogUtils.log("!!! targetId", targetId);
        mChatTalkCallTv.setText(BaseManager.getInstance().isLiveUser(targetId) ? getResources().getString(R.string.silver_per_video) : getResources().getString(R.string.silver_per_voice));

        //客服会话不显示更多
        moreImg.setVisibility(TextUtils.equals(targetId, "KEFU150209336827696") ? View.GONE : View.VISIBLE);
        // setTitle and setBottom run again now that rongExtension exists, so the bottom state can
        // show or hide the input box this time.
        setTitle();
        setBottom();

    }

    private void initConversationData() {

    }

    /**
     * 初始化会话fragment
     */
    private void initConversationFragment() {
        // The same fragment instance is reused across onNewIntent. Its adapter is cleared first so
        // the previous target's messages do not flash before the new URI loads.
        if (fragment == null) {
            fragment = new IConversationFragment();
            fragment.setInflateComplete(this);
        }

        Uri uri;
        Conversation.ConversationType mConversationType;
        // The conversation type comes from the last path segment of the intent data, upper-cased,
        // so ".../conversation/private" maps to PRIVATE. Without data it defaults to PRIVATE.
        if (getIntent().getData() != null) {
            mConversationType = Conversation.ConversationType.valueOf(getIntent().getData().getLastPathSegment().toUpperCase(Locale.US));
        } else {
            mConversationType = Conversation.ConversationType.PRIVATE;
        }
        if (fragment.getMessageAdapter() != null) {
            fragment.getMessageAdapter().clear();
            fragment.getMessageAdapter().notifyDataSetChanged();
        }


        // The fragment reads the target and title from this URI, so targetId and title must
        // already be set by setTitle.
        uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation")
                .appendPath(mConversationType.getName().toLowerCase())
                .appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", title)
                .build();

        fragment.setUri(uri);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.conversation_layout, fragment);

        // Allows the commit after state has been saved, which onNewIntent can reach, without
        // throwing.
        transaction.commitAllowingStateLoss();
    }

    private boolean isContactPerson;//是否为联系人（状态2）
    private IConversationFragment fragment = null;

    /**
     * Binds the activity-level bottom views and registers this activity for their clicks and for
     * the three ViewStubs' inflate events. It must run before any updateButtomUI call, because
     * those calls dereference these fields.
     */
    private void findView() {
        tempPromtLy = (LinearLayout) findViewById(R.id.yh_chat_temp_prompt_ll);
        tempPromtTx = (TextView) findViewById(R.id.yh_chat_temp_prompt_tx);

        commonButtomRl = (RelativeLayout) findViewById(R.id.conversation_common_buttom_rl);

        addReplyPromtLL = (LinearLayout) findViewById(R.id.yh_chat_replydate_prompt_ll);
        addReplyPromtTx = (TextView) findViewById(R.id.yh_chat_replydate_prompt_tx);
        sayHelloButtomRl = (RelativeLayout) findViewById(R.id.conversation_sayhello_buttom_rl);
        dateButtomRl = (RelativeLayout) findViewById(R.id.conversation_dateOperation_buttom_rl);
        freeChatPromtTx = (TextView) findViewById(R.id.yh_chat_free_chat_promt_tx);
        agreeDatePromtLy = (LinearLayout) findViewById(R.id.yh_chat_agreedate_prompt_ll);
        agreeDataPromtTx = (TextView) findViewById(R.id.yh_chat_agreedate_prompt_tx);
        freeChatLy = (LinearLayout) findViewById(R.id.yh_chat_free_chat_ll);

        acceptGiftVs = (ViewStub) findViewById(R.id.yh_chat_accept_gift_viewstub);
        giftPromtLy = (LinearLayout) findViewById(R.id.yh_chat_gift_prompt_ll);
        giftPromtTx = (TextView) findViewById(R.id.yh_chat_gift_prompt_tx);
        openVipLy = (LinearLayout) findViewById(R.id.yh_chat_buyvip_prompt_ll);
        openVipTx = (TextView) findViewById(R.id.yh_chat_buyvip_prompt_tx);
        optionGroupVs = (ViewStub) findViewById(R.id.yh_chat_option_group_viewstub);
        giftViewStub = (ViewStub) findViewById(R.id.yh_chat_gift_viewstub);
        quickReplyRl = (RelativeLayout) findViewById(R.id.yh_chat_quick_reply_rl);
        quickReplayContentTx = (TextView) findViewById(R.id.yh_chat_quick_reply_content_tx);
        name = (TextView) findViewById(R.id.chat_name);
        backLy = (LinearLayout) findViewById(R.id.yh_chat_back_ly);
        buttomCoverRl = (RelativeLayout) findViewById(R.id.yh_chat_buttom_cover_rl);
        moreImg = (LinearLayout) findViewById(R.id.user_others_home_top_main_more_img_rl1);
        converFragment = (FrameLayout) findViewById(R.id.conversation_layout);


        backLy.setOnClickListener(this);
        buttomCoverRl.setOnClickListener(this);
        quickReplyRl.setOnClickListener(this);
        optionGroupVs.setOnInflateListener(this);
        openVipLy.setOnClickListener(this);
        giftPromtLy.setOnClickListener(this);
        giftViewStub.setOnInflateListener(this);
        acceptGiftVs.setOnInflateListener(this);
        freeChatLy.setOnClickListener(this);
        addReplyPromtLL.setOnClickListener(this);
        agreeDatePromtLy.setOnClickListener(this);
        tempPromtLy.setOnClickListener(this);
        moreImg.setOnClickListener(this);

        tipsLl = (LinearLayout) findViewById(R.id.conversation_tips_ll);
        closeIv = (ImageView) findViewById(R.id.conversation_tips_close_iv);
        closeIv.setOnClickListener(this);
    }

    /**
     * The fragment gets the first chance to consume back, for example to close its own panels. The
     * activity finishes only when it declines.
     */
    @Override
    public void onBackPressed() {

        if (fragment == null) {
            super.onBackPressed();
        } else if (!fragment.onBackPressed()) {
            finish();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 设置标题和会话对象
     */
    private void setTitle() {
        // With intent data, the title and targetId are read from the query and the title is saved
        // to preferences. Without data, only the title is restored and targetId keeps its previous
        // value. The conversation tips show once per installation because the preference flag is
        // cleared on first display.
        title = "";
        if (getIntent().getData() != null) {
            title = getIntent().getData().getQueryParameter("title");
            targetId = getIntent().getData().getQueryParameter("targetId");
            MyApplication.curPrivateUserId = targetId;
            name.setText(title);
            if (title.equals("系统消息"))// 是否系统消息
            {
                moreImg.setVisibility(View.GONE);
            }
            PrefUtil.putString("ChatFragmentTitle", title);
        } else {
            title = PrefUtil.getString("ChatFragmentTitle");
            if (title == null) {
                title = "";
            }
        }
        if (FreeToChatUtil.canOpenFreeChat(targetId)) {
            moreImg.setVisibility(View.VISIBLE);
            //聊天提示
            if (PrefUtil.getBoolean("showConversationTips", true)) {
                PrefUtil.putBoolean("showConversationTips", false);
                tipsLl.setVisibility(View.VISIBLE);
            }
        }

        // Balance refresh request sent every time the title is set.
        YhHttpInterface.refreshBalanceReqBean().send(getThis(), 120, "refresh_balance");
    }

    /**
     * 设置底部聊天显示
     */
    private void setBottom() {

        // Initial guess made before the relation is known: a non-system target without VIP
        // privilege starts on the VIP prompt. updateButtomUI may still turn that into chat when
        // free input is allowed.
        if (!FreeToChatUtil.targetIsSystem(targetId) && !MyApplication.isPrivilegeVip()) {
            //非系统会话且无VIP权限,显示设置开通VIP文字
            updateButtomUI(NO_CHAT_TO_VIP_STATE, MyApplication.dataConfig.getPlaceVipText());
        } else {
            //可以聊天
            updateButtomUI(ACTIVE_YES_CHAT_STATE, null);
        }
    }

    /**
     * setIntent must come first so setTitle reads the new target. The contact check and fragment
     * URI are then rebuilt for that target.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        setTitle();

        if (isRequestContact()) {
            noticeTag = false;
            showMyProgressDialog(null);
            requestContact(-1, 100, null, false);
        }

        initConversationFragment();
    }

    /**
     * Central click dispatcher for the activity views, inflated stubs, popup buttons and forwarded
     * menu items. It is keyed by view id, so any view registered with this listener needs a case
     * here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.yh_chat_back_ly:
                finish();
                break;
            //更多
            case R.id.user_others_home_top_main_more_img_rl1:
                // The menu drops down 65dp to the left of and 20dp below the more button.
                PopupWindow pop = initPopupWindow();
                pop.showAsDropDown(v, -Tool.dp2px(this, 65), Tool.dp2px(this, 20));
                break;
            //关闭TIPS
            case R.id.conversation_tips_close_iv:
                tipsLl.setVisibility(View.GONE);
                break;
            //快捷回复
            case R.id.yh_chat_bottom_reply_btn:
                jump(EmbedHtmlActivity.class, "html", "http://help.example/app/product/question_notice/index.html", "title",
                        "快捷回复");
                break;
            //接受礼物
            case R.id.jm_conversation_accept_gift_cacle_btn:
                //拒绝礼物
                requestAcceptGift(gift, false);
                break;
            case R.id.jm_conversation_accept_gift_accept_btn:
                //接受礼物
                requestAcceptGift(gift, true);
                break;
            //开通VIP
            case R.id.yh_chat_buyvip_prompt_ll:
                EventReporter.reportMailEnterVip();
                Intent intentVip = new Intent(this, VipActivity.class);
                if (messageExtra != null) {
                    String extra_type = messageExtra.getExtraType();
                    if (TextUtils.equals(extra_type, "sayhello")) {
                        if (messageExtra.getIsrbt() == 1) {
                            EventReporter.reportQAMailEnterVip();
                        } else if (messageExtra.getIsrbt() == 2) {
                            EventReporter.reportJZMailEnterVip();
                        }
                    } else if (TextUtils.equals(extra_type, "invitedate")) {
                        if (messageExtra.getIsrbt() == 1) {
                            EventReporter.reportDateMailEnterVip();
                        } else if (messageExtra.getIsrbt() == 2) {
                            EventReporter.reportJZMailEnterVip();
                        }
                    }
                    if (TextUtils.equals(extra_type, "sayhello") || TextUtils.equals(extra_type, "replayhello")) {
                        MobclickAgentUtil.onEventSayHelloClickVipBlock();
                        intentVip.putExtra("isFromSayHello", true);
                    }
                }
                intentVip.putExtra("jump_class_after_openvip_success", ChatFragmentActivity.class);
                intentVip.putExtra("because_who_user_id", targetId);
                startActivity(intentVip);
                break;
            //开启免费聊天
            case R.id.yh_chat_free_chat_ll:
                // openFreeChat makes the code-200 reply add one to today's free-chat count. The
                // request is not saved for retry.
                openFreeChat = true;
                requestContact(2, 200, "free", false);
                break;
            //回复临时提问
            case R.id.yh_chat_temp_prompt_ll:
                // Handler code 3 receives the send result, and handler case 3 then updates the
                // theme flag and the bottom.
                MessageUtil.sendCommonMessage("我想去", targetId, JsonUtils.createResponseInviteJson("response_invitetheme"), handler, 3);
                break;
            //应约
            case R.id.yh_chat_replydate_prompt_ll:
                //埋点
                MobclickAgentUtil.onEventReplyDate(2);

                // A limit of -1 means unlimited replies; otherwise reaching the limit redirects to
                // VIP. For example, limit 3 with 3 used shows the VIP page, and 2 used sends the
                // code-401 request. messageExtra must be set, as it is when the date branches show
                // this prompt.
                if (MyApplication.dataConfig.getReplyLimitToday() == -1) {//回复次数不限制
                    showMyProgressDialog("addReply");
                    YhHttpInterface.confirmDate(messageExtra.getDateId(), null, null, null, 0, 0).send(getThis(), 401, "addReply");
                } else if (MyApplication.dataConfig.getReplyNumToday() >= MyApplication.dataConfig.getReplyLimitToday()) {
                    showToast("成为会员即可应约约会");
                    jump(VipActivity.class, "jump_class_after_openvip_success", ChatFragmentActivity.class, "because_who_user_id", targetId);
                } else {
                    showMyProgressDialog("addReply");
                    YhHttpInterface.confirmDate(messageExtra.getDateId(), null, null, null, 0, 0).send(getThis(), 401, "addReply");
                }
                break;
            case R.id.yh_chat_agreedate_prompt_ll:
                //埋点
                MobclickAgentUtil.onEventAgreeDateClick(2);

                // Agreeing is allowed when the limit is -1 or today's count is below it; otherwise
                // the user is sent to the VIP page.
                if (MyApplication.dataConfig.getFreeToAgreeLimitToday() == -1 || MyApplication.dataConfig.getFreeToAgreeNumToday() < MyApplication.dataConfig.getFreeToAgreeLimitToday()) {//同意约会次数不限制或未超限
                    showMyProgressDialog("agree_am");
                    YhHttpInterface.agree(messageExtra.getReplyid() + "", messageExtra.getDateId(), null, null).send(getThis(), 402, "agree_am");
                } else {
                    showToast("成为会员即可同意约会");
                    jump(VipActivity.class, "jump_class_after_openvip_success", ChatFragmentActivity.class, "because_who_user_id", targetId);
                }
                break;
            //提示礼物
            case R.id.yh_chat_gift_prompt_ll:
                MobclickAgentUtil.onEventSayHelloGiftNowClick();
                requestRecommendGift();
                break;
            //快速回复-按钮
            case R.id.yh_chat_quick_reply_rl:
                MobclickAgentUtil.onEventSayHelloQuickReplyClick();
                // greet is filled by the code-101 reply. Type 2 makes refreshStatus drop the
                // cached letter afterwards.
                sendRongIMMessage(greet.getMessageContent(), greet.getMessageExtra(), 2);
                break;
            //打招呼礼物选项赠送按钮
            case R.id.jm_conversation_gifts_give_btn:
                MobclickAgentUtil.onEventSayHelloGiftClick();
                // When the balance suffices, the gift is bought with category 2 and the pay flag
                // from moneyType, answered by code 203. Otherwise both currencies open the same
                // recharge page, and only gold reports a block event.
                if (canGive) {
                    requestBuyGood(2, gift.getId(), TextUtils.equals(moneyType, "金币") ? 1 : 0, targetId, 0);
                } else {
                    if (TextUtils.equals(moneyType, "金币")) {
                        MobclickAgentUtil.onEventSayHelloGiftGoldBlock();
                        jump(RechargeVoiceActivity.class, "jump_class_after_openvip_success", ChatFragmentActivity.class);
                    } else {
                        jump(RechargeVoiceActivity.class, "jump_class_after_openvip_success", ChatFragmentActivity.class);
                    }
                }
                break;
            //打招呼礼物选项取消
            case R.id.jm_conversation_gifts_cancle_btn:
                // Closing the gift list returns to the gift prompt rather than the input box.
                giftViewStub.setVisibility(View.GONE);
                updateButtomUI(NO_CHAT_TO_GIFT_PROMT_STATE, MyApplication.dataConfig.getHelloGiftText());
                break;
            //直接赠送-充值
            case R.id.jm_conversation_presents_recharge_ll:
                com.umeng.analytics.MobclickAgent.onEvent(getThis(), "wo_lingyinbi_01");
                jumpClearTop(QuickPayFcoinPrivacyActivity.class, "page_tag", "mine");
                break;
            //直接赠送-赠送
            case R.id.jm_conversation_presents_give_btn:
                // The popup closes before checking the balance. A price above the silver balance
                // opens the recharge page; otherwise code 502 sends the gift, and its reply posts
                // the gift message.
                if (present != null) {
                    presentPopup.dismiss();

                    if (present.getfCoin() > MyApplication.user.getFcoin()) {
                        //余额不足
                        com.umeng.analytics.MobclickAgent.onEvent(getThis(), "wo_lingyinbi_01");
                        jumpClearTop(QuickPayFcoinPrivacyActivity.class, "page_tag", "mine");
                    } else {
                        if (!TextUtils.isEmpty(targetId)) {
                            requestSendPresent(Long.parseLong(targetId), null, present.getId());
                        }
                    }
                } else {
                    showToast("请选择要赠送的礼物");
                }
                break;
            //赠送礼物
            case R.id.yh_chat_bottom_gift_btn:
                // Live users get the full gift screen; others get the in-chat popup, which is
                // fetched from the server the first time.
                if (BaseManager.getInstance().isLiveUser(targetId)) {
                    GiftActivity.JumpToMe(this, targetId, "", "", "");
                } else {
                    showPresentWindow();
                }
                break;
            //语音
            case R.id.yh_chat_bottom_voice_btn:
                // For non-live targets, getUserInfo may finish only after the code-601 reply, so a
                // quick first call can reach code 331 while callUserInfo is still null.
                if (BaseManager.getInstance().isLiveUser(targetId)) {
                    new GetUserInfoModel(handler).getUserInfo(targetId);
                } else {
                    if (callUserInfo == null) {
                        getUserInfo();

                    }
                    if (AgoraUtil.isOpenTalkConfig()) {
                        boolean isEnoughFcoin = MyApplication.user.getFcoin() >= MyApplication.dataConfig.getAudio_talk_pay_fcoin();
                        //银币不够时判断铜币是否足够
                        if (AgoraUtil.isOpenCopper_coin_sw()) {
                            // With the copper switch on, either silver or copper alone may cover
                            // the price. For example, price 10 with silver 5 and copper 12 counts
                            // as enough.
                            isEnoughFcoin = MyApplication.user.getFcoin() >= MyApplication.dataConfig.getAudio_talk_pay_fcoin() || MyApplication.user.getCopper_coin()
                                    >= MyApplication.dataConfig.getAudio_talk_pay_fcoin();
                        }
                        if (isEnoughFcoin) {
                            showCallTalkDialog(1, 1);
                        } else {
                            EventReporter.reportAudioTalkEnterCoinBlock();
                            // Without enough coins, VIPs see the earn-coins dialog. Otherwise
                            // intercept setting 2, or setting 1 once a call was made before, opens
                            // the VIP page; then the buy-coin window flag chooses quick pay or the
                            // dialog.
                            if (MyApplication.isActualVip() || MyApplication.dataConfig == null) {
                                showCallTalkDialog(2, 1);
                                return;
                            }
                            if (MyApplication.dataConfig.getBeforevip_intercept_vip_setting() == 1 && PrefUtil.getBoolean
                                    ("everAudioCall")) {
                                showToast("成为会员即可语音通话");
                                jump(VipActivity.class);
                            } else if (MyApplication.dataConfig.getBeforevip_intercept_vip_setting() == 2) {
                                showToast("成为会员即可语音通话");
                                jump(VipActivity.class);
                            } else {
                                if (MyApplication.dataConfig.getBeforevip_buyfcoin_window() == 1) {
                                    jump(QuickPayFcoinActivity.class, "int_jump_class_after_buy_coin_success", 1);
                                } else {
                                    showCallTalkDialog(2, 1);
                                }
                            }
                        }
                    } else {

                        showToast("语音插件异常,请联系客服");
                    }
                }
                break;

            //举报、拉黑
            case R.id.user_othershome_pop_block_ll:
                // The same menu item toggles the state, matching the label chosen in
                // initPopupWindow.
                if (isBlack()) {
                    removeBlack();
                } else {
                    toBlack();
                }
                break;
            case R.id.user_othershome_pop_report_ll:
                report();
                break;

            default:
                break;
        }
    }


    /**
     * Registers this activity as the NotifyMessage receiver; onPause unregisters it. The gift
     * balance is refreshed if that panel was inflated, for example after returning from recharge.
     * The bottom is re-evaluated unless a contact request is already pending.
     */
    @Override
    protected void onResume() {
        super.onResume();
        NotifyMessageManager.getInstance().setNotifyMessage(this);
        com.umeng.analytics.MobclickAgent.onResume(this);
        com.umeng.analytics.MobclickAgent.onEvent(this, "xiaoxi_01");
        LogUtils.log("xxx", "chat  onresume   " + targetId);
        if (isGiftVSInflate) {
            LogUtils.log("xxx", "notifyBalance");
            notifyBalance();
        }

        //打开聊天界面时立即更新底部UI
        if (noticeTag) {
            //查看聊天界面状态
            notice(PrefUtil.getString("jm_message_extra_cache_" + MyApplication.getLoginUserId().longValue() + targetId));
        }

        // A visible VIP prompt combined with VIP privilege means the user just gained VIP, so the
        // relation is upgraded to "1" and chat opens at once.
        if (openVipLy.getVisibility() == View.VISIBLE) {
            if (MyApplication.isPrivilegeVip()) {
                requestContact(1, 200, null, true);
                MessageUtil.updateRelationMap(targetId, "1", null, null, null, null, null, null, null);
                updateButtomUI(ACTIVE_YES_CHAT_STATE, null);
            }
        }
        //查询QA回复内容
        queryQAMessage();
        //查询特殊的消息
        SpecialMessageUtil.handleSpecialMessage(targetId);
    }

    /**
     * Resets noticeTag so the next resume re-evaluates the bottom, and stops this activity from
     * receiving notifications while paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (!noticeTag) {
            noticeTag = true;
        }
        NotifyMessageManager.getInstance().setNotifyMessage(null);
        com.umeng.analytics.MobclickAgent.onPause(this);

    }

    /**
     * May be called from another thread, hence the post to the UI thread. An empty typing text
     * restores the title.
     */
    @Override
    public void refreshTitle(final String inputting) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                name.setText(TextUtils.isEmpty(inputting) ? title : inputting);
            }
        });
    }

    /**
     * Set only by the free-chat button and cleared by the first successful contact reply, which
     * increments today's free-chat count.
     */
    private boolean openFreeChat;//是否打开免费聊天

    /**
     * 更新底部UI
     *
     * @param state
     * @param isHelloMessage 底部提示文字
     */
    private void updateButtomUI(int state, String isHelloMessage) {
        //切换会话状态时隐藏融云底部布局，出现底部自定义布局
        if (rongExtension != null) {
            // Entry point for every bottom change. The input box is hidden first, and only the
            // chat state (case 1 of updateCommonButtomUI) shows it again. States 0 and 3 become
            // chat when free input is allowed for this target. The text is set next, then one of
            // the three containers is shown. For example, state 3 with text sets the VIP text,
            // shows the common container and runs judgeOpenVipShow.
            rongExtension.setVisibility(View.INVISIBLE);
        }
        // The limit dialog shows each time this substitution happens.
        if (state == DEFAULT_NO_CHAT_STATE || state == NO_CHAT_TO_VIP_STATE) {
            if (FreeToChatUtil.canOpenFreeChatInputBox(targetId)) {
                FreeToChatUtil.showFreeLimitPromptDialog(this);
                state = ACTIVE_YES_CHAT_STATE;
            }
        }

        System.out.println(state + "为多少");
        /**
         * 文字刷新
         */
        updateButtomUIText(state, isHelloMessage);

        /**
         打招呼状态
         */
        if (state == NO_CHAT_TO_GIFT_PROMT_STATE || state == NO_CHAT_TO_QUICK_REPLAY_STATE || state == NO_CHAT_TO_OPTION_GROUP || state == NO_CHAT_TO_ACCEPT_GIFT) {
            //显示打招呼底部布局
            commonButtomRl.setVisibility(View.GONE);
            dateButtomRl.setVisibility(View.GONE);
            sayHelloButtomRl.setVisibility(View.VISIBLE);
            //更新打招呼布局UI
            updateSayHelloButtomUI(state);
        } else if (state == NO_CHAT_TO_REPLY_DATE || state == NO_CHAT_TO_AGREE_DATE) {
            /**
             * 约会操作
             */
            commonButtomRl.setVisibility(View.GONE);
            sayHelloButtomRl.setVisibility(View.GONE);
            dateButtomRl.setVisibility(View.VISIBLE);
            //更新约会布局UI
            updateDateButtomUI(state);


        } else {
            /**
             * 通用底部状态
             */
            dateButtomRl.setVisibility(View.GONE);
            sayHelloButtomRl.setVisibility(View.GONE);
            commonButtomRl.setVisibility(View.VISIBLE);
            //更新普通底部状态
            updateCommonButtomUI(state);
        }
    }


    /**
     * 更新文字
     *
     * @param state
     * @param text
     */
    private void updateButtomUIText(int state, String text) {
        // A null or empty text keeps the previous text. Only states 2, 3, 8, 9 and 10 have a text
        // view.
        if (!TextUtils.isEmpty(text)) {
            if (state == NO_CHAT_TO_GIFT_PROMT_STATE) {
                giftPromtTx.setText(text);
            } else if (state == NO_CHAT_TO_VIP_STATE) {
                openVipTx.setText(text);
            } else if (state == NO_CHAT_TO_REPLY_DATE) {
                addReplyPromtTx.setText(text);
            } else if (state == NO_CHAT_TO_AGREE_DATE) {
                agreeDataPromtTx.setText(text);
            } else if (state == NO_CHAT_TO_TEMP_STATE) {
                tempPromtTx.setText(text);
            }
        }
    }

    /**
     * 更新普通底部状态
     *
     * @param state
     */
    private void updateCommonButtomUI(int state) {
        // Handles only states 0, 1, 3, 7 and 10; the other states go to the say-hello or date
        // containers. Case 1 also hides any inflated stubs so no old panel stays over the input
        // box.
        switch (state) {
            case 0://收到中立回复
                quickReplyRl.setVisibility(View.GONE);
                optionGroupVs.setVisibility(View.GONE);
                giftPromtLy.setVisibility(View.GONE);
                openVipLy.setVisibility(View.GONE);
                freeChatLy.setVisibility(View.GONE);
                tempPromtLy.setVisibility(View.GONE);
                buttomCoverRl.setVisibility(View.VISIBLE);

                break;
            /**
             * 聊天
             */
            case 1:
                buttomCoverRl.setVisibility(View.GONE);
                quickReplyRl.setVisibility(View.GONE);
                optionGroupVs.setVisibility(View.GONE);
                giftPromtLy.setVisibility(View.GONE);
                openVipLy.setVisibility(View.GONE);
                freeChatLy.setVisibility(View.GONE);
                tempPromtLy.setVisibility(View.GONE);
                if (isAcceptGiftVSInflate) {
                    acceptGiftVs.setVisibility(View.GONE);
                }
                if (isGiftVSInflate) {
                    giftViewStub.setVisibility(View.GONE);
                }
                if (rongExtension != null) {
                    rongExtension.setVisibility(View.VISIBLE);
                }
                break;
            /**
             * 无权限聊天,免费聊天可见
             */
            case 3:
                buttomCoverRl.setVisibility(View.GONE);
                quickReplyRl.setVisibility(View.GONE);
                optionGroupVs.setVisibility(View.GONE);
                giftPromtLy.setVisibility(View.GONE);
                tempPromtLy.setVisibility(View.GONE);
                // State 3 hands the choice between the VIP prompt, the free-chat button and plain
                // chat to judgeOpenVipShow, which may call updateButtomUI again.
                judgeOpenVipShow();
                if (isGiftVSInflate) {
                    LogUtils.log("xxx", "隐藏推荐礼物UIxxx");
                    giftViewStub.setVisibility(View.GONE);
                }
                break;
            case 7://显示免费聊按钮
                buttomCoverRl.setVisibility(View.GONE);
                giftPromtLy.setVisibility(View.GONE);
                openVipLy.setVisibility(View.GONE);
                quickReplyRl.setVisibility(View.GONE);
                freeChatLy.setVisibility(View.VISIBLE);
                tempPromtLy.setVisibility(View.GONE);
                // The remaining count is limit minus used, for example 5 minus 2 shows 3 chances.
                freeChatPromtTx.setText("您今天还有" + (MyApplication.dataConfig.getFreeToChatLimitToday() - MyApplication.dataConfig.getFreeToChatNumToday())
                        + "次免费聊天机会，立刻开启聊天");
                break;
            /**
             * 临时提问状态
             */
            case 10:
                quickReplyRl.setVisibility(View.GONE);
                optionGroupVs.setVisibility(View.GONE);
                giftPromtLy.setVisibility(View.GONE);
                openVipLy.setVisibility(View.GONE);
                freeChatLy.setVisibility(View.GONE);
                buttomCoverRl.setVisibility(View.GONE);
                tempPromtLy.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 更新约会底部布局
     *
     * @param state
     */
    private void updateDateButtomUI(int state) {
        // Exactly one of the two date prompts is visible, depending on whether the user still has
        // to reply to the date or to agree to one.
        switch (state) {
            //应约约会
            case 8:
                agreeDatePromtLy.setVisibility(View.GONE);
                addReplyPromtLL.setVisibility(View.VISIBLE);
                break;
            //同意约会
            case 9:
                addReplyPromtLL.setVisibility(View.GONE);
                agreeDatePromtLy.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 更新打招呼底部布局
     *
     * @param state
     */
    private void updateSayHelloButtomUI(int state) {
        // Fills the say-hello container. The option and accept-gift stubs inflate on first use and
        // are only shown or hidden afterwards.
        switch (state) {
            /**
             *礼物提示
             */
            case 2:
                buttomCoverRl.setVisibility(View.GONE);
                quickReplyRl.setVisibility(View.GONE);
                optionGroupVs.setVisibility(View.GONE);
                openVipLy.setVisibility(View.GONE);
                freeChatLy.setVisibility(View.GONE);

                if (isGiftVSInflate) {
                    giftViewStub.setVisibility(View.GONE);
                }
                // With the hello-gift switch off, the prompt is skipped and chatOrWait chooses
                // between chat and the VIP prompt.
                if (MyApplication.dataConfig.getHelloGiftSwitch() == 1) {
                    giftPromtLy.setVisibility(View.VISIBLE);//显示打招呼礼物布局
                } else {
                    chatOrWait();
                }
                break;
            /**
             * 快捷回复
             */
            case 4:
                buttomCoverRl.setVisibility(View.GONE);
                optionGroupVs.setVisibility(View.GONE);
                giftPromtLy.setVisibility(View.GONE);
                openVipLy.setVisibility(View.GONE);
                freeChatLy.setVisibility(View.GONE);
                quickReplyRl.setVisibility(View.VISIBLE);

                if (isGiftVSInflate) {
                    LogUtils.log("xxx", "隐藏推荐礼物UI");
                    giftViewStub.setVisibility(View.GONE);
                }
                break;
            /**
             * 选项
             */
            case 5:
                buttomCoverRl.setVisibility(View.GONE);
                giftPromtLy.setVisibility(View.GONE);
                openVipLy.setVisibility(View.GONE);
                freeChatLy.setVisibility(View.GONE);
                quickReplyRl.setVisibility(View.GONE);
                // After the first inflation, the stub is only made visible again. The options
                // shown are still the ones bound by the first initOptionGroup call.
                if (isOptionVSInflate) {
                    optionGroupVs.setVisibility(View.VISIBLE);
                } else {
                    initOptionGroup(messageExtra);
                }
                break;
            /**
             * 接受礼物
             */
            case 6:
                buttomCoverRl.setVisibility(View.GONE);

                giftPromtLy.setVisibility(View.GONE);
                openVipLy.setVisibility(View.GONE);
                freeChatLy.setVisibility(View.GONE);
                quickReplyRl.setVisibility(View.GONE);
                if (isOptionVSInflate) {
                    optionGroupVs.setVisibility(View.GONE);
                }
                if (isAcceptGiftVSInflate) {
                    // The existing accept panel is refreshed only when both the gift field and the
                    // letter's gift are set. messageExtra must be non-null here.
                    if (gift != null && messageExtra.getGift() != null) {
                        refreshAcceptGift(messageExtra.getSendUserName());
                    }

                    acceptGiftVs.setVisibility(View.VISIBLE);
                } else {
                    initAcceptGift(messageExtra);
                }
                break;

        }
    }


    /**
     * 根据今日免费聊天次数决定显示开通VIP或免费聊天，限制为-1时可直接聊天
     */
    private void judgeOpenVipShow() {
        // A limit of -1 means free chat is unlimited, so the input box opens directly. Otherwise
        // reaching the limit shows the VIP prompt; for example, limit 3 with 1 used shows the
        // free-chat button offering 2 more.
        if (MyApplication.dataConfig.getFreeToChatLimitToday() == -1) {
            updateButtomUI(ACTIVE_YES_CHAT_STATE, null);
        } else {
            //超限制次数显示开通VIP，否则显示免费聊天按钮
            if (MyApplication.dataConfig.getFreeToChatNumToday() >= MyApplication.dataConfig.getFreeToChatLimitToday()) {

                MobclickAgentUtil.onEventChatVipBlock();
                openVipLy.setVisibility(View.VISIBLE);
                freeChatLy.setVisibility(View.GONE);
            } else {
                updateButtomUI(FREE_CHAT_STATE, null);
            }
        }
    }


    /**
     * Dispatches server replies by the request code given when the request was sent; a ret of 0
     * means success. Several branches update the relation map and then choose a new bottom state,
     * either directly or through notice.
     */
    @Override
    public void successHC(HttpResponse response, int requestCode) {
        JSONObject json = response.getJson();
        int ret = json.optInt("ret");
        switch (requestCode) {
            // Reply to the startup contact query. Status and online flag are stored, then notice
            // runs the full decision, because onResume skipped it while noticeTag was false.
            case 100:
                dismissDialog();
                if (ret == 0) {
                    int isonline = json.optInt("isonline");
                    String state = json.optString("status");
                    MessageUtil.updateRelationMap(targetId, state, null, null, isonline + "", null, null, null, null);
                    isContactPerson = judgeContactPerson(state);
                    notice(PrefUtil.getString("jm_message_extra_cache_" + MyApplication.getLoginUserId().longValue() + targetId));

                } else {
                    LogUtils.log("add", response.getJson().optString("msg"));
                }
                break;

            /**\
             * 上报QA回答
             */
            case 102:
                if (ret == 0) {
                    LogUtils.log("reportSayHelloAnswer", "success");
                } else {
                    showToast(response.getJson().optString("msg"));
                }
                break;

            /**
             * 联系人关系
             */
            case 200://联系人请求成功
            // The saved retry parameters are cleared before ret is checked, so only replies that
            // never arrive are retried. Without chat rights, the bottom changes only when handler
            // case 3 asked for the VIP fallback.
            case 300://重发联系人请求成功
                dismissDialog();
                PrefUtil.putString("jm_request_contact_param" + MyApplication.user.getUserId().longValue() + targetId, null);
                if (ret == 0) {
                    int isonline = json.optInt("isonline");
                    String status = json.optString("status");
                    isContactPerson = judgeContactPerson(status);

                    if ((MyApplication.isPrivilegeVip() && TextUtils.equals(status, "1")) || TextUtils.equals(status, "2")) {
                        //有权限聊天
                        updateButtomUI(ACTIVE_YES_CHAT_STATE, null);

                    } else if (isrequestContact) {
                        isrequestContact = false;
                        updateButtomUI(NO_CHAT_TO_VIP_STATE, MyApplication.dataConfig.getPlaceVipText());
                    }


                    MessageUtil.updateRelationMap(targetId, status, null, null, isonline + "", null, null, null, null);

                    if (openFreeChat) {
                        //请求接口成功后免费聊天次数加1
                        openFreeChat = false;
                        MyApplication.dataConfig.setFreeToChatNumToday(MyApplication.dataConfig.getFreeToChatNumToday() + 1);
                    }
                }
                break;

            /**
             * 打招呼
             */
            case 101://打招呼信息问题和回复请求成功
                dismissDialog();
                if (ret == 0) {
                    greet = JsonToObj.jsonToSayHelloInfo(response.getJson());
                    if (!TextUtils.isEmpty(greet.getMessageContent())) { //有快捷回复内容
                        //显示快捷回复按钮和内容
                        quickReplayContentTx.setText(greet.getMessageContent());
                        //显示快捷回复
                        updateButtomUI(NO_CHAT_TO_QUICK_REPLAY_STATE, null);
                    } else {
                        //有VIP权限
                        if (MyApplication.isPrivilegeVip()) {
                            updateButtomUI(ACTIVE_YES_CHAT_STATE, null);
                        } else {
                            updateButtomUI(NO_CHAT_TO_VIP_STATE, MyApplication.dataConfig.getHelloVipText());
                            //埋点
                            MobclickAgentUtil.onEventSayHelloVipBlock();
                        }
                    }
                    requestContact(1, 200, null, true);
                    MessageUtil.updateRelationMap(targetId, "1", greet != null && greet.getNextStep() != null ? greet.getNextStep() + "" : "0", true, null, null, null, null, null);
                } else {
                    showToast(response.getJson().optString("msg"));
                }
                break;

            // The first recommended gift becomes the selection. An empty list leaves the gift
            // prompt as it was.
            case 201://获取推荐礼物成功
                dismissDialog();
                if (ret == 0) {
                    ArrayList<Goods> goodses = JsonToObj.jsonToRecommendGifts(json);
                    if (goodses != null && goodses.size() > 0) {
                        gift = goodses.get(0); //设置礼物数据
                        //显示推荐礼物内容布局
                        giftPromtLy.setVisibility(View.GONE);
                        if (isGiftVSInflate) {
                            //刷新adapter
                            mGiftAdapter.notifyDataSetChanged(goodses);
                            giftViewStub.setVisibility(View.VISIBLE);
                        } else {
                            initGiftViewStub(goodses);
                        }
                    }
                } else {
                    showToast(response.getJson().optString("msg"));
                }
                break;
            // After accepting or rejecting, the user's level is updated, and charm or worth is
            // chosen by sex 0 or 1 and saved. The letter is dropped from the cache and the
            // relation marked inactive, so notice no longer finds the gift.
            case 202://接受礼物回调
                dismissDialog();
                if (ret == 0) {
                    //更新本地等级
                    if (!json.isNull("user_level")) {
                        int userLevel = json.optInt("user_level");
                        MyApplication.user.setWorthLevel(userLevel);
                    }
                    if (!json.isNull("worthcharm")) {
                        if (MyApplication.user.getSex() == 0) {
                            MyApplication.user.setGlamour(json.optLong("worthcharm"));
                        } else if (MyApplication.user.getSex() == 1) {
                            MyApplication.user.setWorth(json.optLong("worthcharm"));
                        }
                    }
                    MyApplication.save();
                    CacheUtil.remove(key);
                    MessageUtil.updateRelationMap(targetId, null, null, false, null, null, null, null, null);
                    notice(PrefUtil.getString("jm_message_extra_cache_" + MyApplication.getLoginUserId().longValue() + targetId));
                } else {
                    showToast(response.getJson().optString("msg"));
                }
                break;

            /**
             * 策略送礼
             */
            case 203:
                dismissDialog();
                long endTime = 0;

                if (ret == 0) {
                    MobclickAgentUtil.onEventSayHelloGiftSuccess();
                    if (!json.isNull("worth_level")) {
                        int worthlevel = json.optInt("worth_level");
                        MyApplication.user.setWorthLevel(worthlevel);
                    }
                    if (!json.isNull("end_timgstamp")) {
                        endTime = json.optLong("end_timgstamp");
                    }

                    if (!json.isNull("gift_id")) {
                        long goodsId = json.optLong("gift_id");
                        gift.setId(goodsId);
                    }

                    if (endTime != 0) {
                        sendRIMRichMessage(gift, endTime); //发多媒体文件消息
                    }

                    MyApplication.refreshCurrentBalance(json.optDouble("coin"), json.optDouble("fcoin"));
                } else {
                    showToast(response.getJson().optString("msg"));
                }
                break;
            /**
             * 获取当前时间
             */
            case 204:
                dismissDialog();
                if (ret == 0) {
                    String serverTime = json.optString("time1");
                    long endgmt = messageExtra.getEndTimgStamp();
                    Date serverDate = Tool.timeStrToDate(serverTime, "yyyy-MM-dd HH:mm:ss"); //转时间
                    Date giftDbljDate = new Date(endgmt);
                    if (messageExtra.getGift() != null) { //取出保存的gift
                        gift = messageExtra.getGift();
                    }
                    if (serverDate.before(giftDbljDate)) {
                        LogUtils.log("xxx", "礼物未过期");
                        updateButtomUI(NO_CHAT_TO_ACCEPT_GIFT, null);
                    } else {
                        String contact_state = (String) MessageUtil.getRelationMap(targetId).get("contact_state");
                        MessageUtil.updateRelationMap(targetId, null, null, false, null, null, null, null, null);
                        if (TextUtils.equals(contact_state, "1")) {
                            if (MyApplication.isPrivilegeVip()) {
                                updateButtomUI(ACTIVE_YES_CHAT_STATE, null);
                            } else {
                                updateButtomUI(NO_CHAT_TO_VIP_STATE, MyApplication.dataConfig.getHelloVipText());
                            }
                        } else {
                            updateButtomUI(NO_CHAT_TO_VIP_STATE, MyApplication.dataConfig.getHelloVipText());
                        }
                    }
                } else {
                    showToast(response.getJson().optString("msg"));
                }
                break;

            /**
             * 应约约会回调
             */
            case 401:
                dismissDialog();
                if (ret == 0) {
                    showToast("应约成功，请耐心等待回复！");
                    MessageUtil.updateRelationMap(targetId, null, true, false, messageExtra.getDateId() + "");
                    if (!MyApplication.isPrivilegeVip()) {
                        MyApplication.dataConfig.setReplyNumToday(MyApplication.dataConfig.getReplyNumToday() + 1);
                        LogUtils.log("xxx", "今天已应约次数             " + MyApplication.dataConfig.getReplyNumToday());
                    }
                    relationMap = MessageUtil.getRelationMap(targetId);
                    if (relationMap != null) {
                        String contact_state = (String) relationMap.get("contact_state");
                        isContactPerson = judgeContactPerson(contact_state);
                        if (TextUtils.equals(contact_state, "2") || (MyApplication.isPrivilegeVip() && TextUtils.equals(contact_state, "1")) ||
                                MyApplication.isActualVip()) {
                            updateButtomUI(ACTIVE_YES_CHAT_STATE, null);
                        } else {
                            updateButtomUI(NO_CHAT_TO_VIP_STATE, MyApplication.dataConfig.getDateVipText());
                        }
                    }
                    //发送消息
                    String content = "我很有兴趣赴约，怎么联系你。";
                    String extra = JsonUtils.createAddReplyJson("addreply", messageExtra.getDateId(), json.optLong("reply_id"), MyApplication.user.getUserId(), "查看约会");
                    MessageUtil.sendCommonMessage(content, targetId, extra, handler, 1);

                    MessageUtil.setRelationEstablish(targetId);//建立关系
                    if (messageExtra.getIsrbt() == 1) {
                        EventReporter.reportDateMailReply();
                    }

                    // A stored "yes" marker for this date is cleared once the reply succeeds.
                    String chargeReplyDate = PrefUtil.getString("charge_reply_date_success" + messageExtra.getDateId());
                    if (TextUtils.equals(chargeReplyDate, "yes")) {
                        PrefUtil.putString("charge_reply_date_success" + messageExtra.getDateId(), null);
                    }

                } else {
                    showToast(response.getJson().optString("msg"));
                }
                break;

            /**
             * 同意约会回调
             */
            case 402:
                dismissDialog();

                if (ret == 0) {
                    showToast("同意约会成功");
                    if (MyApplication.dataConfig.getFreeToAgreeLimitToday() != -1) {
                        MyApplication.dataConfig.setFreeToAgreeNumToday(MyApplication.dataConfig.getFreeToAgreeNumToday() + 1);
                    }
                    relationMap = MessageUtil.getRelationMap(targetId);
                    String contact_state = (String) relationMap.get("contact_state");
                    if (!TextUtils.equals(contact_state, "2")) {
                        MessageUtil.updateRelationMap(targetId, "1", null, true, null);
                    } else {
                        MessageUtil.updateRelationMap(targetId, null, null, true, null);
                    }
                    if (TextUtils.equals(contact_state, "2") || MyApplication.isPrivilegeVip()) {
                        updateButtomUI(ACTIVE_YES_CHAT_STATE, null);
                    } else {
                        updateButtomUI(NO_CHAT_TO_VIP_STATE, MyApplication.dataConfig.getDateVipText());
                    }
                    //发送消息
                    String content = "Hi！我同意了你的应约哦~我们交换一下联系方式吧！";
                    String extra = JsonUtils.createAgreeDateJson("agreereply", messageExtra.getDateId(), json.optLong("reply_id"));
                    MessageUtil.sendCommonMessage(content, targetId, extra, handler, 2);
                } else {
                    showToast(response.getJson().optString("msg"));
                }
                break;
            // Only logs the call state returned after a failed call request.
            case 110://获取通话状态
                if (json.optInt("ret") == 0) {
                    Agora orderState = JsonToObj.jsonToAgoraState(response.getJson());
                    LogUtils.log("add", "state=" + orderState.getAgora_state());
                }
                break;
            /**
             * 语音通话请求回调
             */
            case 331:
                dismissDialog();
                JSONObject jsonObject = response.getJson();
                if (jsonObject.optInt("ret") == 0) {
                    //1为可以拨打
                    if (jsonObject.optInt("agora_operation") == 1) {
                        EventReporter.reportAudioTalkMatchSuccessed();

                        Agora agoraOrderBean = JsonToObj.jsonToAgoraTalk(response.getJson());
                        if (TextUtils.equals(agoraOrderBean.getAgora_user_account(), agoraOrderBean.getAgora_person_account())) {
                            showToast("不能呼叫自己");
                            return;
                        }
                        if (callUserInfo != null) {
                            jump(ChatSingleCallActivity.class, "showCallUserInfo", callUserInfo, "showCallAgoraInfo", agoraOrderBean, "bool_audio_talk_delay", false, "key_signaling", 1002);
                        } else {
                            //callUserInfo 为空
                            showToast("对方正忙，请稍后再拨!");
                        }
                    } else {
                        EventReporter.reportAudioTalkMatchFailed();

                        String msg = json.optString("msg");
                        showToast(TextUtils.isEmpty(msg) ? "对方正忙，请稍后再拨!" : msg);
                    }
                    // A silver balance in the reply is applied whatever the operation result was.
                    if (!jsonObject.isNull("fcoin")) {
                        MyApplication.refreshCurrentBalance(null, jsonObject.optDouble("fcoin"));
                    }
                } else {
                    showToast("当前通话出现异常,请稍后重试");
                    YhHttpInterface.requestAgoraState(2, 4, System.currentTimeMillis(), 0, 0).send(getThis(), 110,
                            "requestAgoraState");
                }
                break;

            /**
             * 礼物配置
             */
            case 501:
                dismissDialog();
                if (ret == 0) {
                    boolean is_gift_enableed = json.optBoolean("is_enable");
                    if (is_gift_enableed) {
                        enableGift = 1;
                        List<Present> presents = JsonToObj.jsonToListPresent(json);
                        if (presents != null && presents.size() > 0) {
                            initPresentPopup(presents);
                            showPresentWindow();
                        }
                    } else {
                        enableGift = 0;
                        mChatTalkGiftBtn.setVisibility(View.GONE);
                    }
                } else {
                    showToast(response.getJson().optString("msg"));
                }
                break;
            /**
             * 赠送礼物
             */
            case 502:
                dismissDialog();
                if (ret == 0) {
                    if (present != null) {
                        sendPresentMessage(present.getId(), present.getName(), present.getImgUrl(), present.getType(), present.getfCoin());
                    }
                    MyApplication.refreshCurrentBalance(null, json.optDouble("user_fcoin"));
                } else {
                    showToast(response.getJson().optString("msg"));
                    present = null;
                }
                break;
            // The fetched user info is stored in the local table and turned into callUserInfo for
            // voice calls, with sex 0 and age 22 filled in and the city taken from the app.
            case 601://融云获取用户数据
                dismissDialog();
                if (ret == 0) {
                    UserInfo userInfo = JsonToObj.jsonToRongUserInfo(json);
                    UserInfoTable.insertUserInfo(userInfo);

                    callUserInfo = new User();
                    callUserInfo.setVip_call_type(1);

                    callUserInfo.setUserId(Long.valueOf(targetId));
                    callUserInfo.setName(userInfo.getName());
                    callUserInfo.setSex(0);
                    callUserInfo.setAge(22);
                    callUserInfo.setHeadUrl(userInfo.getPortraitUri().toString());

                    callUserInfo.setCity(MyApplication.getCity());
                }
                break;

        }
    }

    /**
     * 给领取礼物按钮布局通知
     */
    @Override
    public void update(String isHelloMessage) {
        // The argument is ignored; this notification always switches to the gift prompt with the
        // configured text.
        updateButtomUI(NO_CHAT_TO_GIFT_PROMT_STATE, MyApplication.dataConfig.getHelloGiftText());
    }

    /**
     * Empty replies to contact retries under code 300 are dropped silently; every other code goes
     * to the base handling.
     */
    @Override
    public void nullResultHC(int requestCode) {
        if (requestCode == 300) {
            return;
        }
        super.nullResultHC(requestCode);
    }

    /**
     * QA小助手--查询QA回复内容
     */
    @Override
    public void queryQAMessage() {
        // Retries work left over from failures. A stored QA send has the form
        // text|extra|type|messageId, and a stored contact request the form type|param. The split
        // takes a regex, so the pipe is escaped. For example, "1|null" re-queries with type 1 and
        // the text "null" under code 300.
        String contentSend = PrefUtil.getString("jm_QA_error_content" + MyApplication.user.getUserId().longValue() + targetId);
        if (!TextUtils.isEmpty(contentSend)) {
            String[] content = contentSend.split("\\|");
            resendQAMessage(content[0], content[1], content[2], content[3]);
        }
        //请求关系接口重发
        String contact = PrefUtil.getString("jm_request_contact_param" + MyApplication.user.getUserId().longValue() + targetId);
        if (!TextUtils.isEmpty(contact)) {
            String[] content = contact.split("\\|");
            requestContactAgain(content[0], content[1], 300);
        }

    }

    /**
     * Type 1 is an option answer and type 2 a quick reply. refreshStatus runs after both success
     * and failure, so the bottom moves on either way, while a failure is saved for retry on the
     * next resume.
     */
    protected void sendRongIMMessage(String text, String replyExtra, final int type) {
        TextMessage myTextMessage = TextMessage.obtain(text);
        if (!TextUtils.isEmpty(replyExtra)) {
            myTextMessage.setExtra(replyExtra); //设置扩展字段（若回复字段不为空，则回复字段为扩展字段）
        }
        RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, "" + targetId, myTextMessage, null, null, new RongIMClient.SendMessageCallback() {
            @Override
            public void onError(Integer messageId, RongIMClient.ErrorCode e) {
                refreshStatus();
                LogUtils.log("xxx", "QA回复失败");
                //保存失败内容，下次进入时重发
                PrefUtil.putString("jm_QA_error_content" + MyApplication.user.getUserId().longValue() + targetId, text + "|" + replyExtra + "|" + type + "|" + messageId);
            }

            @Override
            public void onSuccess(Integer integer) {
                refreshStatus();
                LogUtils.log("xxx", "QA回复成功");
                if (type == 1) {
                    MobclickAgentUtil.onEventSayHelloReplyHello();
                }
            }

            /**
             * 根据回复类型刷新底部状态
             */
            private void refreshStatus() {
                // Case 2 removes the cached letter so the quick reply is not offered again. Case 1
                // marks the relation "1" and inactive, re-queries it, and clears the options so
                // the greeting branch skips the option panel next time.
                switch (type) {
                    case 2:
                        //快捷回复
                        if (MyApplication.isPrivilegeVip()) {
                            updateButtomUI(ACTIVE_YES_CHAT_STATE, null);
                        } else {
                            updateButtomUI(NO_CHAT_TO_VIP_STATE, MyApplication.dataConfig.getHelloVipText());
                            //埋点
                            MobclickAgentUtil.onEventSayHelloVipBlock();
                        }
                        CacheUtil.remove(key);

                        break;
                    case 1:
                        MessageUtil.updateRelationMap(targetId, "1", null, false, null, null, null, null, null);
                        requestContact(1, 200, null, true); //再次请求状态
                        if (MyApplication.isPrivilegeVip()) {
                            updateButtomUI(ACTIVE_YES_CHAT_STATE, null);
                        } else {
                            //针对非VIP进行不同处理
                            if (MyApplication.dataConfig.isOpenNewStrategy()) {
                                MessageUtil.updateRelationMap(targetId, true);
                                updateButtomUI(DEFAULT_NO_CHAT_STATE, null);
                            } else {
                                updateButtomUI(NO_CHAT_TO_VIP_STATE, MyApplication.dataConfig.getHelloVipText());
                            }
                            MobclickAgentUtil.onEventSayHelloVipBlock();
                        }
                        //移除选项，下次进入不再显示选项组
                        messageExtra.setReplayContent(null);
                        CacheUtil.put(key, messageExtra);
                        break;
                }
            }
        }, null);
    }

    /**
     * 重新发送QA消息
     *
     * @param text        消息内容
     * @param extra       回复字段
     * @param type        消息类型
     * @param replyExtra 上次发送失败的消息id
     */
    private void resendQAMessage(final String text, final String extra, String type, String replyExtra) {
        // The earlier failed message is deleted by its stored id, if that id parses, before
        // sending again. The text "null", which is what a null extra becomes when stored, is not
        // set as the extra.
        try {
            int id = Integer.parseInt(replyExtra);
            RongIM.getInstance().deleteMessages(new int[]{id}, null);
        } catch (NumberFormatException e) {

        }
        final TextMessage myTextMessage = TextMessage.obtain(text);
        if (!TextUtils.isEmpty(extra) && !TextUtils.equals(extra, "null")) {
            myTextMessage.setExtra(extra); //设置扩展字段（若回复字段不为空，则回复字段为扩展字段）
        }
        final String finalType = type;
        RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, "" + targetId, myTextMessage, null, null, new RongIMClient.SendMessageCallback() {
            @Override
            public void onError(Integer messageId, RongIMClient.ErrorCode e) {
                //失败
                LogUtils.log("xxx", "QA回复失败");
                // A new failure overwrites the record with the new message id, so at most one
                // pending retry exists per user and target.
                PrefUtil.putString("jm_QA_error_content" + MyApplication.user.getUserId().longValue() + targetId, text + "|" + extra + "|" + finalType + "|" + messageId);
            }

            @Override
            public void onSuccess(Integer integer) {
                LogUtils.log("xxx", "QA回复成功");
                //成功后清除失败记录
                PrefUtil.putString("jm_QA_error_content" + MyApplication.user.getUserId().longValue() + targetId, null);
            }
        }, null);
    }

    /**
     * 发送礼物消息
     */
    private void sendPresentMessage(String presentId, String name, String imgUrl, int type, int price) {
        // Sends an empty-text message whose extra JSON, tagged chat_gift, carries the present's
        // id, name, image, type and price. The send callbacks ignore the result.
        TextMessage myTextMessage = TextMessage.obtain("");
        io.rong.imlib.model.Message myMessage = io.rong.imlib.model.Message.obtain(targetId, Conversation.ConversationType.PRIVATE, myTextMessage);
        try {
            myTextMessage.setExtra(new JSONObject()
                    .put("extratype", "chat_gift")
                    .put("presentId", presentId)
                    .put("presentName", name)
                    .put("presentSrc", imgUrl)
                    .put("presentType", type)
                    .put("presentPrice", price)
                    .toString());
            myMessage.setContent(myTextMessage);

            RongIM.getInstance().sendMessage(myMessage, null, null, new IRongCallback.ISendMessageCallback() {

                @Override
                public void onAttached(io.rong.imlib.model.Message message) {
                }

                @Override
                public void onSuccess(io.rong.imlib.model.Message message) {
                }

                @Override
                public void onError(io.rong.imlib.model.Message message, RongIMClient.ErrorCode errorCode) {
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送多媒体消息
     */
    private void sendRIMRichMessage(final Goods goods, long endgmt) {
        // Builds a rich message with the gift name, a fixed caption, the image and the hello_gift
        // extra. On success, the gift list closes, the relation is marked active and notice
        // recomputes the bottom.
        String goodsJson = createJson(goods, endgmt);

        RichContentMessage message = RichContentMessage.obtain(goods.getName(), "我赠送了你一个礼物,希望你能喜欢", goods.getImgUrl());
        message.setExtra(goodsJson);
        RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, targetId, message, "", "", new RongIMClient.SendMessageCallback() {
            @Override
            public void onError(Integer messageId, RongIMClient.ErrorCode e) {
            }

            @Override
            public void onSuccess(Integer integer) {
                showToast("赠送礼物成功");
                giftViewStub.setVisibility(View.GONE);
                /**
                 * 礼物购买后更新关系，并刷新底部状态
                 */
                MessageUtil.updateRelationMap(targetId, null, null, true, null, null, null, null, null);
                notice(PrefUtil.getString("jm_message_extra_cache_" + MyApplication.getLoginUserId().longValue() + targetId));
            }
        }, null);
    }

    /**
     * 初始化选项组
     */
    private void initOptionGroup(final MessageExtra messageExtra) {
        // Inflating the stub triggers onInflate, which sets isOptionVSInflate, so later visits
        // reuse the inflated view. With several options, the greeting text comes from the
        // messageExtra field rather than the parameter, and the adapter posts handler message 10
        // on selection.
        final List<QuestionOption> data = messageExtra.getReplayContent();
        optionGroupVs.inflate();
        optionGroupRl = (RelativeLayout) findViewById(R.id.jm_conversation_option_group_rl);
        optionGroupRl.setOnClickListener(this);
        optionLyForLv = (LinearLayoutForListView) findViewById(R.id.jm_conversation_option_llforlv);
        helloContentTx = (TextView) findViewById(R.id.jm_conversation_option_hello_content_tx);
        //如果只有一个选项，则作为普通回复按钮处理
        if (data.size() == 1) {
            // A single option becomes one full-size button that sends message 10 directly.
            // NoDoubleClickListener wraps it, so the list is not shown.
            helloContentTx.setText(data.get(0).getTitle());
            helloContentTx.setTextColor(Color.parseColor("#fafafa"));
            helloContentTx.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
            helloContentTx.setGravity(Gravity.CENTER);
            helloContentTx.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            helloContentTx.setBackgroundColor(Color.parseColor("#F8694C"));
            helloContentTx.setOnClickListener(new NoDoubleClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    handler.obtainMessage(10, data.get(0)).sendToTarget();
                }
            }));
            optionLyForLv.setVisibility(View.GONE);
        } else {
            //设置问候文字
            if (TextUtils.isEmpty(this.messageExtra.getHelloContent())) {
                helloContentTx.setVisibility(View.GONE);
            } else {
                helloContentTx.setText(this.messageExtra.getHelloContent());
            }
            //设置问题列表
            MsgOptionAdapter adapter = new MsgOptionAdapter(this, handler, data);
            optionLyForLv.setAdapter(adapter);
        }
    }

    /**
     * 初始化接受礼物布局
     *
     * @param message
     */
    private void initAcceptGift(MessageExtra message) {
        // The gift is taken from the letter before inflation, because refreshAcceptGift reads the
        // field.
        gift = message.getGift();
        acceptGiftVs.inflate();
        acceptGiftMainRl = (RelativeLayout) findViewById(R.id.conversation_accept_gift_main_rl);
        acceptCancleBtn = (Button) findViewById(R.id.jm_conversation_accept_gift_cacle_btn);
        acceptConfirmBtn = (Button) findViewById(R.id.jm_conversation_accept_gift_accept_btn);
        acceptGiftImg = (SimpleDraweeView) findViewById(R.id.jm_conversation_accept_gift_img);
        acceptGiftCoinTx = (TextView) findViewById(R.id.jm_conversation_accept_gift_coin_num_tx);
        acceptGiftNameTx = (TextView) findViewById(R.id.jm_conversation_accept_gift_name_tx);
        acceptGiftDescTx = (TextView) findViewById(R.id.conversation_accept_gift_desc_tx);
        acceptCancleBtn.setOnClickListener(this);
        acceptConfirmBtn.setOnClickListener(this);
        acceptGiftMainRl.setOnClickListener(this);
        String name = "";
        if (message != null) {
            name = message.getSendUserName();
        }
        refreshAcceptGift(name);
    }

    /**
     * 获取礼物描述
     */
    private TextView acceptGiftDescTx;

    /**
     * 刷新获取礼物UI数据
     *
     * @param name 赠送者昵称
     */
    private void refreshAcceptGift(String name) {
        // The shown value is the silver price when nonzero, otherwise the coin price times 100.
        // For example, a coin price of 5 shows 500 银币.
        acceptGiftImg.setImageURI(Uri.parse(Tool.checkUrl(gift.getImgUrl())));
        double fcoinNum = gift.getPriceFcoin() != 0 ? gift.getPriceFcoin() : gift.getPriceCoin() * 100;
        double showFcoinNum = fcoinNum;
        acceptGiftNameTx.setText(gift.getName());
        acceptGiftCoinTx.setText(Tool.doubleTrans(showFcoinNum) + "银币");
        acceptGiftDescTx.setText("恭喜你收到" + name + "赠送的礼物，礼物可回收银币！礼物将放入“我的-礼物”中，请注意查收哦~");
    }

    /**
     * Inflates the gift list once. The list height is a third of the screen width, for example 360
     * px on a 1080 px screen. Posting message 12 with the first gift fills the balance and button
     * as if it had been tapped; the code-201 caller only passes a non-empty list.
     */
    private void initGiftViewStub(ArrayList<Goods> gifts) {
        giftViewStub.inflate();
        cancleBtn = (Button) findViewById(R.id.jm_conversation_gifts_cancle_btn);
        giveBtn = (Button) findViewById(R.id.jm_conversation_gifts_give_btn);
        rechargeTx = (TextView) findViewById(R.id.jm_conversation_gifts_recharge_tx);
        balanceTx = (TextView) findViewById(R.id.jm_conversation_gifts_balance_tx);
        giveBtn.setOnClickListener(this);
        cancleBtn.setOnClickListener(this);
        giftsHlv = (HorizontalListView) findViewById(R.id.jm_conversation_gifts_hlv);
        //高度为屏幕宽度的三分之一
        giftsHlv.getLayoutParams().height = MyApplication.phoneInfo.screenW / 3;
        LinearLayout mMsgXQGift = (LinearLayout) findViewById(R.id.jm_conversation_gift_ll);
        mGiftAdapter = new MsgGiftHLAdapter(this, handler, gifts);
        giftsHlv.setAdapter(mGiftAdapter);
        //触发余额显示逻辑---模拟点击
        handler.obtainMessage(12, gifts.get(0)).sendToTarget();
        mMsgXQGift.setOnClickListener(this);
    }

    /**
     * 通知余额
     */
    private void notifyBalance() {
        // Reuses the selected gift to recompute the balance text and button mode, for example
        // after a recharge.
        handler.obtainMessage(12, gift).sendToTarget();
    }

    /**
     * 是否用金币购买礼物
     *
     * @param coinPrice
     * @param fcoinPrice
     * @return
     */
    private boolean isCoin(double coinPrice, double fcoinPrice) {
        // Only the coin price is checked: any nonzero coin price means gold, and the silver price
        // is not consulted.
        if (coinPrice != 0) {
            return true;
        }
        return false;
    }

    /**
     * @param category
     * @param goodId   礼物id
     * @param pay      1-金币,0-银币
     * @param userId   对方id
     * @param price
     */
    private void requestBuyGood(int category, long goodId, int pay, String userId, int price) {
        // Answered by code 203, which sends the gift message and refreshes balances.
        showMyProgressDialog("jm_buy_good");
        YhHttpInterface.buyGoods(goodId, pay, price, Long.parseLong(userId), category, 0).send(getThis(), 203, "jm_buy_good");
    }

    //礼物方法

    /**
     * 更新礼物回收状态
     *
     * @param isAccept: true-接受 false-拒绝
     * @param goods
     */
    private void requestAcceptGift(Goods goods, boolean isAccept) {
        // Answered by code 202 for both accepting and rejecting.
        showMyProgressDialog("message_accept_gift");
        YhHttpInterface.handleAcceptGift(goods.getId(), isAccept).send(getThis(), 202, "message_accept_gift");
    }

    /**
     * 生成礼物消息的扩展字段
     *
     * @param goods
     * @param endgmt
     * @return
     */
    private String createJson(Goods goods, long endgmt) {
        // The end timestamp and prices are stored so the receiving side can check expiry as code
        // 204 does. gift_level carries the goods id, the same value as id.
        JSONObject object = new JSONObject();
        try {
            object.put("extratype", "hello_gift");
            object.put("send_user_name", MyApplication.user.getName());
            object.put("end_timgstamp", endgmt);
            object.put("id", goods.getId());
            object.put("gift_name", goods.getName());
            object.put("gift_level", goods.getId());
            object.put("gift_img", goods.getImgUrl());
            object.put("price_coin", goods.getPriceCoin());
            object.put("price_fcoin", goods.getPriceFcoin());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * 获取服务器时间，判断礼物是否过期
     */
    protected void requestTimngTime() {
        // Answered by code 204, which compares the server time with the gift's end timestamp.
        showMyProgressDialog(null);
        YhHttpInterface.getTimingTime().send(getThis(), 204);
    }

    /**
     * Looks in the in-memory user map, then the local table. Only when both miss is a code-601
     * request sent, and callUserInfo stays null until that reply.
     */
    private void getUserInfo() {
        Object obj = MyApplication.userMap.get(targetId);
        UserInfo info = null;
        if (obj != null) {
            info = (UserInfo) obj;
        } else {
            info = UserInfoTable.getUserInfo(targetId);
        }
        if (info == null) {
            YhHttpInterface.rongUserInfo(targetId).send(this, 601);
        } else if (info != null) {
            callUserInfo = new User();
            callUserInfo.setVip_call_type(1);
            callUserInfo.setUserId(Long.valueOf(targetId));

            callUserInfo.setName(info.getName());
            callUserInfo.setSex(0);
            callUserInfo.setAge(22);
            callUserInfo.setHeadUrl(info.getPortraitUri().toString());

            callUserInfo.setCity(MyApplication.getCity());
        }
    }

    /**
     * Follows the same coin-check and VIP fallback rules as the voice button, but checks only the
     * silver balance, without the copper alternative.
     */
    @Override
    public void vcDialBack(User roomUser) {
        callUserInfo = roomUser;
        if (AgoraUtil.isOpenTalkConfig()) {
            if (MyApplication.user.getFcoin() >= MyApplication.dataConfig.getAudio_talk_pay_fcoin()) {
                showCallTalkDialog(1, 1);
            } else {
                EventReporter.reportAudioTalkEnterCoinBlock();
                if (MyApplication.isActualVip() || MyApplication.dataConfig == null) {
                    showCallTalkDialog(2, 1);
                    return;
                }
                if (MyApplication.dataConfig.getBeforevip_intercept_vip_setting() == 1 && PrefUtil.getBoolean
                        ("everAudioCall")) {
                    showToast("成为会员即可语音通话");
                    jump(VipActivity.class);
                } else if (MyApplication.dataConfig.getBeforevip_intercept_vip_setting() == 2) {
                    showToast("成为会员即可语音通话");
                    jump(VipActivity.class);
                } else {
                    if (MyApplication.dataConfig.getBeforevip_buyfcoin_window() == 1) {
                        jump(QuickPayFcoinActivity.class, "int_jump_class_after_buy_coin_success", 1);
                    } else {
                        showCallTalkDialog(2, 1);
                    }
                }
            }
        } else {

            showToast("语音插件异常,请联系客服");
        }
    }

    /**
     * 通话对话框
     */
    private void showCallTalkDialog(final int type, final int callType) {
        // Type 1 confirms a call and sends the request; type 2 opens the page for earning coins.
        // Both actions close the dialog.
        PayFcoinPromptDialog dialog = new PayFcoinPromptDialog(getThis(), type);
        dialog.setOnDialogClickListener(
                new PayFcoinPromptDialog.OnDialogClickListener() {
                    @Override
                    public void onExit() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onStay() {
                        switch (type) {
                            //语音通话请求
                            case 1:
                                requestCallTalk(callType, 0);
                                dialog.dismiss();
                                break;
                            case 2:
                                com.umeng.analytics.MobclickAgent.onEvent(getThis(), "wo_lingyinbi_01");
                                jumpClearTop(GainFcionActivity.class, "page_tag", "mine");
                                dialog.dismiss();
                                break;

                        }
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    /**
     * 语音、视频通话请求
     *
     * @param type 通话类型
     */
    private void requestCallTalk(int type, int openPageCount) {
        // Nothing is sent unless the call service reports online. A successful send is answered by
        // code 331.
        if (AgoraUtil.AgoraOnline()) {
            showMyProgressDialog("requestCallTalk");
            YhHttpInterface.requestCallTalk(Long.valueOf(targetId.toString()), type, openPageCount)
                    .send(getThis(), 331, "requestCallTalk");
        }
    }

    /**
     * 请求联系人关系
     *
     * @param saveParam 是否保存参数，用于请求失败后重发
     */
    private void requestContact(int type, int requestCode, String param, boolean saveParam) {
        // Only requests with code 200 and saveParam true are saved as type|param. The code 200 or
        // 300 reply clears the saved value, so an unanswered request is retried by queryQAMessage
        // on the next resume.
        LogUtils.log("xxx", "当前对方id    " + targetId);
        showMyProgressDialog(null);
        YhHttpInterface.getGuanxi(targetId, type, param).send(this, requestCode);
        if (saveParam && requestCode == 200) {
            PrefUtil.putString("jm_request_contact_param" + MyApplication.user.getUserId().longValue() + targetId, type + "|" + param);
        }
    }

    /**
     * 重发联系人关系请求
     */
    private void requestContactAgain(String type, String param, int requestCode) {
        // A non-numeric stored type skips the retry without any message.
        try {
            int typeValue = Integer.parseInt(type);
            YhHttpInterface.getGuanxi(targetId, typeValue, param).send(this, requestCode);
        } catch (NumberFormatException e) {
        }
    }

    /**
     * 请求打招呼快捷回复信息
     *
     * @param
     */
    private void requestSayHelloInfo(int nextStep) {
        // Sex defaults to "2" when the map has none. It stays null when the target has no relation
        // map at all. Answered by code 101.
        showMyProgressDialog(null);
        String sex = null;
        relationMap = MessageUtil.getRelationMap(targetId);
        if (relationMap != null) {
            sex = ((String) relationMap.get("other_user_sex"));
            if (TextUtils.isEmpty(sex)) {
                sex = "2";
            }
        }
        YhHttpInterface.getSayHelloInfo(targetId, sex, nextStep).send(getThis(), 101, "obtain_sayHello_info");
    }

    /**
     * Popup height plus gift button height plus 12 dp, measured on the first display and kept
     * afterwards.
     */
    private int windowOffY;

    /**
     * 显示礼物列表
     */
    private void showPresentWindow() {
        // The first call only fetches the list; the code-501 reply builds the popup and calls this
        // method again. Later calls refresh the balance and reset the selection. Showing is
        // skipped while the activity is finishing.
        if (presentPopup == null) {
            requestPresentConfig(2, 501);
        } else {
            updatePresentPopup();
            if (windowOffY == 0) {
                presentPopup.getContentView().measure(0, 0);
                windowOffY = presentPopup.getContentView().getMeasuredHeight() + mChatTalkGiftBtn.getMeasuredHeight() + Tool.dp2px(this, 12);
            }
            if (!isFinishing()) {
                presentPopup.showAtLocation(mChatTalkGiftBtn, Gravity.BOTTOM, 0, 0);
            }
        }

    }

    /**
     * 请求礼物列表
     *
     * @param priceType
     * @param requestTag
     */
    private void requestPresentConfig(int priceType, int requestTag) {
        // The reply code is passed in, and the only caller uses 501.
        showMyProgressDialog("present_config");
        YhHttpInterface.requestPresentConfig(priceType).send(getThis(), requestTag, "present_config");
    }

    /**
     * 用户送礼
     *
     * @param userId    对方id
     * @param imMessage
     * @param id        礼物id
     */
    private void requestSendPresent(long userId, String imMessage, String id) {
        // Answered by code 502, which posts the gift message once the server accepts.
        showMyProgressDialog("present_send");
        YhHttpInterface.requestSendPresent(userId, imMessage, id).send(getThis(), 502, "present_send");
    }

    /**
     * 更新礼物详情
     */
    private void updatePresentPopup() {
        // The balance view was stored as the content view's tag in initPresentPopup, so no view
        // lookup is needed. The selection is reset to the first present each time.
        String fcoin = Tool.doubleTrans(MyApplication.user.getFcoin());
        //更新余额显示
        TextView coinTv = ((TextView) (presentPopup.getContentView().getTag()));
        coinTv.setText(fcoin);

        Present p = presentAdapter.getItem(0);
        present = p;
        presentAdapter.setSelect(0);
        presentAdapter.notifyDataSetChanged();
    }

    /**
     * 初始化礼物列表弹窗
     */
    private void initPresentPopup(List<Present> presentList) {
        // The first present starts selected. Grid taps reach onItemClick, and recharge and give
        // reach onClick. A focusable popup with a background and outside touch enabled closes when
        // the user taps outside it.
        presentPopup = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        View contentView = LayoutInflater.from(this).inflate(R.layout.jm_conversation_presents2, null);
        GridView presentsGv = (GridView) contentView.findViewById(R.id.jm_conversation_presents_gv);

        TextView coinTv = (TextView) contentView.findViewById(R.id.jm_conversation_presents_coin_tv);
        LinearLayout rechargeLl = (LinearLayout) contentView.findViewById(R.id.jm_conversation_presents_recharge_ll);
        Button giveBtn = (Button) contentView.findViewById(R.id.jm_conversation_presents_give_btn);
        present = presentList.get(0);
        present.setSelect(true);
        presentAdapter = new PresentAdapter2(this, handler, presentList);
        presentsGv.setAdapter(presentAdapter);
        presentsGv.setOnItemClickListener(this);
        rechargeLl.setOnClickListener(this);
        giveBtn.setOnClickListener(this);

        contentView.setTag(coinTv);
        presentPopup.setContentView(contentView);
        presentPopup.setFocusable(true);
        presentPopup.setOutsideTouchable(true);
        presentPopup.setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * 获取推荐礼物请求
     **/
    private void requestRecommendGift() {
        showMyProgressDialog("obtain_recommend_gift");
        YhHttpInterface.getRecommendGifts(Long.parseLong(targetId)).send(getThis(), 201, "obtain_recommend_gift");
    }

    /**
     * Records which stub has been inflated, because a ViewStub cannot inflate twice.
     */
    @Override
    public void onInflate(ViewStub stub, View inflated) {
        switch (stub.getId()) {
            case R.id.yh_chat_option_group_viewstub:
                LogUtils.log("xxx", "Option选项组被inflate");
                isOptionVSInflate = true;
                break;
            case R.id.yh_chat_gift_viewstub:
                LogUtils.log("xxx", "giftvs选项组被inflate");
                isGiftVSInflate = true;
                break;
            case R.id.yh_chat_accept_gift_viewstub:
                isAcceptGiftVSInflate = true;
                break;
        }
    }

    /**
     * Cache keys end with the target id, so notifications for other chats are ignored. An empty
     * key still posts message 11, which then decides from the relation map alone. Posting moves
     * the work to the UI thread.
     */
    @Override
    public void notice(String key) {
        LogUtils.log("xxx", "notice    ifififif");
        //只处理当前会话对象的通知
        if (!TextUtils.isEmpty(key)) {
            if (!key.endsWith(targetId)) {
                return;
            }
        }
        handler.obtainMessage(11, key).sendToTarget();
        LogUtils.log("xxx", "notice   end");
    }

    /**
     * The fragment reports that its views exist; only then can the input extension and call and
     * gift buttons be bound.
     */
    @Override
    public void onInflateComplete() {
        //会话加载完成后，才设置view
        initConversationView();
    }

    /**
     * Keeps the selected present and the adapter's highlighted item in step.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        present = presentAdapter.getItem(position);
        presentAdapter.setSelect(position);
        presentAdapter.notifyDataSetChanged();
    }

    /**
     * *****************************************拉黑及举报************************************************************************
     */
    /**
     * 初始化PopupWindow信息
     */
    private PopupWindow initPopupWindow() {
        // The block label reflects the current blacklist state. Each item closes the popup, then
        // forwards its view to onClick, where the switch handles it by id.
        View mPopuView = LayoutInflater.from(getThis()).inflate(R.layout.yh_user_chat_pop, null, false);
        final PopupWindow popwin = new PopupWindow(mPopuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        final LinearLayout otherLl = (LinearLayout) mPopuView.findViewById(R.id.user_othershome_pop_block_ll);//拉黑
        final LinearLayout collect_ll = (LinearLayout) mPopuView.findViewById(R.id.user_othershome_pop_report_ll);//举报
        TextView blackTS = (TextView) mPopuView.findViewById(R.id.user_othershome_pop_block_tx);
        popwin.setBackgroundDrawable(new BitmapDrawable());

        if (!isBlack()) {
            blackTS.setText("拉黑");
        } else {
            blackTS.setText("取消拉黑");
        }
        otherLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popwin.dismiss(); //隐藏窗口
                ChatFragmentActivity.this.onClick(otherLl);
            }
        });

        collect_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popwin.dismiss(); //隐藏窗口
                ChatFragmentActivity.this.onClick(collect_ll);
            }
        });

        popwin.setBackgroundDrawable(new BitmapDrawable());
        return popwin;
    }

    /**
     * The blacklist is a semicolon-separated id string per login user. Wrapping it in semicolons
     * makes only whole ids match; for example, "12;345" contains 345 but not 34.
     */
    private boolean isBlack() {
        String data = PrefUtil.getString("blacklist" + MyApplication.getLoginUserId());
        if (TextUtils.isEmpty(data)) {
            return false;
        }
        return (";" + data + ";").contains(";" + targetId + ";");
    }

    /**
     * Appends the id after a semicolon, or stores it alone when the list is empty.
     */
    private void toBlack() {
        String data = PrefUtil.getString("blacklist" + MyApplication.getLoginUserId());
        String save = null;
        if (TextUtils.isEmpty(data)) {
            save = targetId;
        } else {
            if (data.length() > 0) {
                save = data + ";" + targetId;
            } else {
                save = data + targetId;
            }
        }
        PrefUtil.putString("blacklist" + MyApplication.getLoginUserId(), save);
    }

    /**
     * When the id is first in the list, the slice after it and its separator is kept: "12;345"
     * without 12 gives "345". Otherwise ";id;" is replaced in the list with a trailing separator
     * added, then the trailing separator is removed: "1;2;3" without 2 gives "1;3".
     */
    private void removeBlack() {
        String data = PrefUtil.getString("blacklist" + MyApplication.getLoginUserId());
        String save = null;
        if (TextUtils.isEmpty(data)) {
            save = targetId;
        } else {
            int index = (";" + data + ";").indexOf(";" + targetId + ";");
            if (index >= 0) {
                if (index == 0) {
                    save = data.substring(Math.min(data.length(), targetId.length() + 1));
                } else {
                    save = (data + ";").replace(";" + targetId + ";", ";").replaceAll(";$", "");
                }
            } else {
                save = data;
            }
        }
        PrefUtil.putString("blacklist" + MyApplication.getLoginUserId(), save);
    }

    /**
     * Selecting a reason shows the progress dialog; after 500 ms it closes and shows the success
     * toast.
     */
    private void report() {
        ReportDialog dialog = new ReportDialog(this, title);
        dialog.setOnReprotClickListener(new ReportDialog.OnReportClickListener() {
            @Override
            public void onReportClick(String reason, String remark) {
                showMyProgressDialog(null);

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissDialog();
                        showToast("举报成功");
                    }
                }, 500);
            }
        });
        dialog.show();
    }
}
