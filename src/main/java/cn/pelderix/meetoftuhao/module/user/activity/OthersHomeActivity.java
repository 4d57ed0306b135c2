/*
 * Shows another user's profile and lets the signed-in user follow, block, report, greet, chat
 * with, voice-call or send gifts to that user. onCreate reads the target id from a preference and
 * requests the profile as request 111. successHC stores the parsed PersonalHome and User, and
 * refurbish then fills the header, the picture wall and a four-page ViewPager whose adapter
 * rebuilds every page on each refresh. Each network action is sent with a numeric request id and
 * answered in successHC, which switches on that id, updates the shared personalHome and user
 * fields and usually calls refurbish again. Gifts pass through MyApplication.giveUser and
 * giveGoods from the gift handler to onRestart, and results for the caller collect in the data
 * Intent that finish returns.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.Agora;
import cn.pelderix.meetoftuhao.bean.AppointmentMessage;
import cn.pelderix.meetoftuhao.bean.DateTheme;
import cn.pelderix.meetoftuhao.bean.Dynamic;
import cn.pelderix.meetoftuhao.bean.Greet;
import cn.pelderix.meetoftuhao.bean.PersonalHome;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.bean.WantGo;
import cn.pelderix.meetoftuhao.db.UserInfoTable;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.json.JsonToObj;
import cn.pelderix.meetoftuhao.module.agoracall.activity.ChatSingleCallActivity;
import cn.pelderix.meetoftuhao.module.agoracall.agorautil.AgoraUtil;
import cn.pelderix.meetoftuhao.module.base.activity.ImageDetailActivity;
import cn.pelderix.meetoftuhao.module.date.activity.DateThemeDetailActivity;
import cn.pelderix.meetoftuhao.module.date.activity.PublishDateActivity;
import cn.pelderix.meetoftuhao.module.date.view.agreeAmNoVipDialog;
import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicDetailActivity;
import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicMyselfActivity;
import cn.pelderix.meetoftuhao.module.mall.activity.MallActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.RechargeVoiceActivity;
import cn.pelderix.meetoftuhao.module.pay.view.PayFcoinPromptDialog;
import cn.pelderix.meetoftuhao.module.user.view.ContentViewPager;
import cn.pelderix.meetoftuhao.module.user.view.StickLayout;
import cn.pelderix.meetoftuhao.utils.JmCommonUtils;
import cn.pelderix.meetoftuhao.utils.Jump;
import cn.pelderix.meetoftuhao.utils.MessageUtil;
import cn.pelderix.meetoftuhao.utils.MobclickAgentUtil;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Tool;
import cn.pelderix.meetoftuhao.view.TextureVideoView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.umeng.analytics.MobclickAgent;

import frame.analytics.EventReporter;
import frame.base.bean.PageList;
import frame.listener.NoDoubleClickListener;
import frame.net.http.HttpResponse;
import frame.util.LogUtils;
import frame.util.PrefUtil;
import frame.util.CacheUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 他人的个人主页
 */
public class OthersHomeActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, StickLayout.OnScrollChangeListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Want-go entries parsed from response 121. While this is null, the want-go page shows the
     * single theme held in personalHome and requests this list. Once it is set, the page lists up
     * to three of its entries.
     */
    private Vector<WantGo> glist;
    private StickLayout mUserOthersHomeSl;
    private LinearLayout mUserOthersHomePstsTitle;
    private FrameLayout mUserOthersHomeVpLl;
    private ContentViewPager mUserOthersHomeVp;
    /**
     * The two title bars are alternatives. onStickChange shows exactly one of them, depending on
     * whether the StickLayout reports its tab strip as stuck.
     */
    private View mUserOthersHomeTitle1;
    private View mUserOthersHomeTitle2;
    private View mUserOthersHomeActionrl1;
    private View mUserOthersHomeBackLy1;
    private View mUserOthersHomeTopMoreRl1;
    private View mUserOthersHomeTopMoreRl2;
    /**
     * Both nickname views, and both head images below, receive the same values in refurbish, one
     * for each title bar.
     */
    private TextView mUserOthersHomeNicknameTx1;
    private TextView mUserOthersHomeNicknameTx2;
    private SimpleDraweeView mUserOthersHomePersonalDetailHeadIv1;
    private SimpleDraweeView mUserOthersHomePersonalDetailHeadIv2;
    private ImageView mUserOthersHomePersonalDetailHeadReplayIv;
    private TextureVideoView mUserOthersHomePersonalDetailHeadTvv;
    /**
     * Only one of these two age views is visible at a time. refurbish chooses by the target's sex
     * value: 0 selects the woman view and any other value selects the man view.
     */
    private TextView mUserOthersHomeManLy1;
    private TextView mUserOthersHomeWomanLy1;
    private TextView mUserOthersHomeFollowsNoTx;
    private TextView mUserOthersHomeFansNoTx;
    private View mUserOthersHomeFansLy;
    private View mUserOthersHomeFollowsLy;
    /**
     * Its checked state, text and color follow personalHome's isFollow. They are set in refurbish
     * and again in the follow and unfollow responses.
     */
    private CheckedTextView mUserOthersHomeAttendImg;
    private TextView mUserOtherHomeCreditTx;
    private TextView mUserOthersHomeTemperamentTx;
    private TextView mUserOthersHomeConstellationTx;
    private View mUserOthersHomeChatVoiceCallLy;
    /**
     * The tag on this layout, not its text, decides what a click does. "say_hello" starts the
     * greeting request and "private_chat" opens a chat. "already_say_hello" matches neither
     * branch, so a click then only records analytics and caches the user info.
     */
    private FrameLayout mUserOthersHomeChatSayHelloLy;
    private TextView mUserOthersHomeChatSayHelloTv;
    private View mUserOthersHomeSendMessageLy;
    private TextView mUserOthersHomeSendMessageTv;
    /**
     * Tapping the wall opens the photo and video list only when personalHome holds at least one
     * picture.
     */
    private LinearLayout mUserOthersHomePersonalPictureWallLl;
    private RelativeLayout mUserOtherHomePictureWallPtRl;
    private SimpleDraweeView mUserOthersHomePicImg1;
    private ImageView mUserOthersHomePicPlayImg1;
    private SimpleDraweeView mUserOthersHomePicImg2;
    private ImageView mUserOthersHomePicPlayImg2;
    private SimpleDraweeView mUserOthersHomePicImg3;
    private ImageView mUserOthersHomePicPlayImg3;
    private RadioGroup mUserOthersHomePersonalRg;
    private RadioButton mUserOthersHomePersonalInfo;
    private RadioButton mUserOthersHomePersonalDate;
    private RadioButton mUserOthersHomePersonalWantTo;
    private RadioButton mUserOthersHomePersonalDynamic;
    private RelativeLayout mUserOthersHomeDateRl;
    private LinearLayout mUserOthersHomeDateLl;
    private View mUserOthersHomeDateMore;
    private LinearLayout mUserOthersHomeDatePtLy;
    private View mUserOthersHomeWantGoMore;
    private LinearLayout mUserOthersHomeWantGoLl;
    private LinearLayout mUserOthersHomeNoWantGoLl;
    private LinearLayout mUserOthersHomeDynamicLy;
    private LinearLayout mUserOthersHomeNoDynamicLy;
    private View mUserOthersHomeDynamicMore;
    /**
     * Collects results for the calling screen: removeBlack from responses 115 and 116, and
     * isQAOver from response 118. finish attaches it with RESULT_OK only when one of those flags
     * is true.
     */
    Intent data = new Intent();
    /**
     * Read from the "othersHome_userId" preference in onCreate, so a caller must store the id
     * there before starting this screen. It names the target in the profile, follow, block, report
     * and list requests.
     */
    private Long userId;
    /**
     * Starts as an empty PersonalHome, so the personalHome != null checks pass before the profile
     * arrives. Response 111 replaces it with the parsed profile.
     */
    private PersonalHome personalHome = new PersonalHome();
    private Handler mHandler;

    /**
     * The target user, taken from personalHome in response 111. It stays null until then. While it
     * is null, refurbish does nothing, which also leaves the ViewPager without an adapter.
     */
    private User user;
    private CacheUtil<ConcurrentHashMap<String, Object>> relationCache = new CacheUtil<>();
    /**
     * Relation data for the conversation with the target, as read from or written to MessageUtil
     * by the message send callbacks.
     */
    private ConcurrentHashMap<String, Object> relationMap;

    /**
     * Payment dialog for agreeing to a date. onResume recomputes its amounts whenever it is still
     * showing.
     */
    private agreeAmNoVipDialog agreeDialog;
    /**
     * Starts true and becomes false once the paid confirm button is used. Response 119 therefore
     * fires the free-agree analytics event only while no paid confirmation has been made on this
     * screen.
     */
    private boolean isFree = true;
    /**
     * Dynamics list from response 120. Once it arrives, it replaces the profile's single dynamic
     * on the dynamic page.
     */
    private PageList<Dynamic> page;
    /**
     * Date list from response 122. When it is present, the date page lists up to three of its
     * entries instead of the last date alone.
     */
    private PageList<AppointmentMessage> dateList;

    /**
     * Amounts for the agree dialog, in whole coins. payLimit is the full price and deductionCoin
     * is the amount that may be deducted. actualPay and actualDeductionCoin are the values picked
     * by the deduction toggle, and the pay button sends them.
     */
    private long deductionCoin;
    private long payLimit;
    private long actualPay;
    private long actualDeductionCoin;

    /**
     * Call data from response 331, or the state from response 110. It is handed to
     * ChatSingleCallActivity when a call may start.
     */
    private Agora callAgoraInfo;
    /**
     * Maps date type ids to color resources. It is filled once in onCreate.
     */
    private HashMap<Integer, Integer> dateTypeColorMap;
    /**
     * The target's sex, copied in response 111 and passed to WantGoActivity as "wantgo_sex". It is
     * 0 until the profile arrives.
     */
    private int wantUserSex;

    /**
     * These views live in the info page layout and are re-bound each time the adapter instantiates
     * page 0.
     */
    private TextView mUserOthersHomeUserIdTx;
    private TextView mUserOthersHomeMaritalStatusText;
    private TextView mUserOthersHomeHeightWeightText;
    private TextView mUserOthersHomeOccupationText;
    private TextView mUserOthersHomeInterestText;
    private TextView mUserOthersHomeSignatureTx;
    /**
     * Each flag makes its page rebuild the list only the first time the matching list is
     * available. Later re-instantiations of the page keep the rows already added.
     */
    private boolean dateInflate;
    private boolean wantGoInflate;
    private boolean dynamicInflate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yh_user_others_home);
        // Without a signed-in user, the screen sends the user to login, passing this class, and
        // closes itself.
        if (MyApplication.user == null) {
            // 跳转登录
            Jump.jumpForLogin(getThis(), OthersHomeActivity.class);
            finish();
        } else {
            userId = PrefUtil.getLong("othersHome_userId");
            // Viewing one's own id redirects to MeHomeActivity, so the rest of this screen runs
            // only for another user's id.
            if (userId != null && MyApplication.user.getUserId().longValue() == userId.longValue()) {
                jump(MeHomeActivity.class);
                finish();
            } else {
                // The handler, the views and the color map must exist before any response arrives,
                // because successHC and refurbish use them.
                mHandler = new MyHandler();
                initView();
                initDateTypeColorMap();
                showMyProgressDialog(null);
                // Request 111 loads the target's profile, and its response is handled in the case
                // 111 branch of successHC. The last argument joins "others_home_" with the current
                // user's id.
                YhHttpInterface.viewUserInfo(userId).send(getThis(), 111, "others_home_" + MyApplication.getUserId_2());

                // user is still null at this point, so refurbish leaves the screen unchanged. The
                // views are filled when response 111 calls it again.
                refurbish();
                EventReporter.reportEnterOthersHome();
            }
        }
    }

    /**
     * Runs gift actions on the main thread. onClick posts message 33 here from the give-gift
     * button.
     */
    public class MyHandler extends Handler {

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 33:
                    // 送礼物
                    MobclickAgent.onEvent(getThis(), "yonghu_zhuye_daoju_o1"); // label：送礼
                    // personalHome and user are both non-null only after response 111 has been
                    // handled. Before that, the user is asked to refresh.
                    if (personalHome != null && user != null) {
                        // Stores the recipient and an empty goods list in MyApplication for
                        // MallActivity. onRestart later reads both to show the gifts that were
                        // sent.
                        MyApplication.giveUser = user;
                        MyApplication.giveGoods = new Vector<>();
                        jump(MallActivity.class);
                    } else {
                        showToast("请刷新页面");
                    }
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs only when goods were given since the gift flow started, and only if they went to
        // the user shown here. Gifts given to someone else do not appear on this page.
        if (personalHome != null && MyApplication.giveGoods != null && MyApplication.giveGoods.size() > 0) {
            if (MyApplication.giveUser != null && userId != null && userId.longValue() == MyApplication.giveUser.getUserId().longValue()) {
                List<String> ll = new ArrayList<>();
                // Builds the gift image list newest first: the goods just given in reverse order,
                // then the images already on the profile. For given goods [a, b, c] and existing
                // [x], the result is [c, b, a, x].
                for (int i = 0; i < MyApplication.giveGoods.size(); i++) {
                    ll.add(MyApplication.giveGoods.get(MyApplication.giveGoods.size() - 1 - i).getImgUrl());
                }
                if (personalHome.getGiftImg() != null && personalHome.getGiftImg().length > 0) {
                    for (int i = 0; i < personalHome.getGiftImg().length; i++) {
                        ll.add(personalHome.getGiftImg()[i]);
                    }
                }
                String[] gs = new String[ll.size()];
                for (int i = 0; i < ll.size(); i++) {
                    gs[i] = ll.get(i);
                }
                personalHome.setGiftImg(gs);
                // The gift count grows by the number of goods given. For example, 5 existing gifts
                // plus 3 given shows 8.
                personalHome.setGiftNo(personalHome.getGiftNo() + MyApplication.giveGoods.size());
                // Clearing the shared gift state keeps a later onRestart from adding the same
                // gifts again.
                MyApplication.giveUser = null;
                MyApplication.giveGoods = new Vector<>();
                refurbish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onEvent(getThis(), "yonghu_zhuye_01");
        // The dialog can stay open while the user visits the recharge screen. Recomputing here
        // reruns the balance check against the current coin balance.
        if (agreeDialog != null && agreeDialog.isShowing()) {
            initAgreeData();
        }
    }

    private void initView() {
        mUserOthersHomeSl = (StickLayout) findViewById(R.id.user_others_home_sl);
        mUserOthersHomeSl.setOnScrollChangeListener(this);
        mUserOthersHomeTitle1 = findViewById(R.id.user_others_home_top_main_title1);
        mUserOthersHomeTitle2 = findViewById(R.id.user_others_home_top_main_title2);
        mUserOthersHomeActionrl1 = findViewById(R.id.user_others_home_action_ly1);

        mUserOthersHomeBackLy1 = findViewById(R.id.user_others_home_back_ly1);
        mUserOthersHomeTopMoreRl1 = findViewById(R.id.user_others_home_top_main_more_img_rl1);
        mUserOthersHomeTopMoreRl2 = findViewById(R.id.user_others_home_top_main_more_img_rl2);
        mUserOthersHomeNicknameTx1 = (TextView) findViewById(R.id.user_others_home_nickname_tx1);
        mUserOthersHomeNicknameTx2 = (TextView) findViewById(R.id.user_others_home_nickname_tx2);
        mUserOthersHomePersonalDetailHeadIv1 = (SimpleDraweeView) findViewById(R.id.user_others_home_personal_detail_head_iv1);
        mUserOthersHomePersonalDetailHeadIv2 = (SimpleDraweeView) findViewById(R.id.user_others_home_personal_detail_head_iv2);
        mUserOthersHomePersonalDetailHeadReplayIv = (ImageView) findViewById(R.id.user_others_home_personal_detail_head_replay_iv);
        mUserOthersHomePersonalDetailHeadTvv = (TextureVideoView) findViewById(R.id.user_others_home_personal_detail_head_tvv);
        mUserOthersHomeManLy1 = (TextView) findViewById(R.id.user_others_home_man_ly1);
        mUserOthersHomeWomanLy1 = (TextView) findViewById(R.id.user_others_home_woman_ly1);
        mUserOthersHomeFollowsNoTx = (TextView) findViewById(R.id.user_others_home_follows_no_tx);
        mUserOthersHomeFansNoTx = (TextView) findViewById(R.id.user_others_home_fans_no_tx);
        mUserOthersHomeFansLy = findViewById(R.id.user_others_home_fans_ly);
        mUserOthersHomeFollowsLy = findViewById(R.id.user_others_home_follows_ly);
        mUserOthersHomeAttendImg = (CheckedTextView) findViewById(R.id.user_others_home_attend_img);
        mUserOtherHomeCreditTx = (TextView) findViewById(R.id.user_others_home_credit_tx);
        mUserOthersHomeTemperamentTx = (TextView) findViewById(R.id.user_others_home_temperament_tx);
        mUserOthersHomeConstellationTx = (TextView) findViewById(R.id.user_others_home_constellation_tx);
        mUserOthersHomeVp = (ContentViewPager) findViewById(R.id.user_others_home_vp);

        mUserOthersHomeChatVoiceCallLy = findViewById(R.id.user_others_home_chat_voice_call_ll);
        mUserOthersHomeChatSayHelloLy = (FrameLayout) findViewById(R.id.user_others_home_chat_say_hello_ly);
        mUserOthersHomeChatSayHelloTv = (TextView) findViewById(R.id.user_others_home_chat_say_hello_tv);
        mUserOthersHomeSendMessageLy = findViewById(R.id.user_others_home_chat_send_message_ly);
        mUserOthersHomeSendMessageTv = (TextView) findViewById(R.id.user_others_home_chat_send_message_tv);

        mUserOthersHomePstsTitle = (LinearLayout) findViewById(R.id.user_others_home_psts_title);
        mUserOthersHomeVpLl = (FrameLayout) findViewById(R.id.user_others_home_vp_ll);
        // A limit of three on each side keeps all four pages instantiated between data refreshes.
        mUserOthersHomeVp.setOffscreenPageLimit(3);
        mUserOthersHomeVp.addOnPageChangeListener(this);
        mUserOthersHomePersonalPictureWallLl = (LinearLayout) findViewById(R.id.user_others_home_personal_picture_wall_ll);
        mUserOtherHomePictureWallPtRl = (RelativeLayout) findViewById(R.id.user_others_home_picture_wall_pt_rl);
        mUserOthersHomePicImg1 = (SimpleDraweeView) findViewById(R.id.user_others_home_pic_img1);
        mUserOthersHomePicPlayImg1 = (ImageView) findViewById(R.id.user_others_home_pic_play_img1);
        mUserOthersHomePicImg2 = (SimpleDraweeView) findViewById(R.id.user_others_home_pic_img2);
        mUserOthersHomePicPlayImg2 = (ImageView) findViewById(R.id.user_others_home_pic_play_img2);
        mUserOthersHomePicImg3 = (SimpleDraweeView) findViewById(R.id.user_others_home_pic_img3);
        mUserOthersHomePicPlayImg3 = (ImageView) findViewById(R.id.user_others_home_pic_play_img3);
        mUserOthersHomePersonalPictureWallLl.setOnClickListener(this);

        mUserOthersHomePersonalRg = (RadioGroup) findViewById(R.id.user_others_home_rg);
        mUserOthersHomePersonalInfo = (RadioButton) findViewById(R.id.yh_others_home_pager_title_info);
        mUserOthersHomePersonalDate = (RadioButton) findViewById(R.id.yh_others_home_pager_title_date);
        mUserOthersHomePersonalWantTo = (RadioButton) findViewById(R.id.yh_others_home_pager_title_wantto);
        mUserOthersHomePersonalDynamic = (RadioButton) findViewById(R.id.yh_others_home_pager_title_dynamic);
        mUserOthersHomeBackLy1.setOnClickListener(this);
        mUserOthersHomeTopMoreRl1.setOnClickListener(this);
        mUserOthersHomeTopMoreRl2.setOnClickListener(this);
        mUserOthersHomePersonalDetailHeadIv1.setOnClickListener(this);
        mUserOthersHomeAttendImg.setOnClickListener(this);
        mUserOthersHomeFansLy.setOnClickListener(this);
        mUserOthersHomeFollowsLy.setOnClickListener(this);
        findViewById(R.id.user_others_home_gift_ly).setOnClickListener(this);
        findViewById(R.id.user_others_home_chat_give_gift_ly).setOnClickListener(this);
        mUserOthersHomeChatVoiceCallLy.setOnClickListener(new NoDoubleClickListener(this, 1000));
        mUserOthersHomeChatSayHelloLy.setOnClickListener(new NoDoubleClickListener(this, 1000));
        mUserOthersHomeSendMessageLy.setOnClickListener(new NoDoubleClickListener(this, 1000));
        mUserOthersHomePersonalRg.setOnCheckedChangeListener(this);
    }

    /**
     * Fills dateTypeColorMap with a color resource for each date type id from 0 to 17, except 12.
     */
    private void initDateTypeColorMap() {
        dateTypeColorMap = new HashMap<>();
        dateTypeColorMap.put(0, R.color.date_type_custom);
        dateTypeColorMap.put(1, R.color.date_type_dining);
        dateTypeColorMap.put(2, R.color.date_type_movice);
        dateTypeColorMap.put(3, R.color.date_type_ktv);
        dateTypeColorMap.put(4, R.color.date_type_sport);
        dateTypeColorMap.put(5, R.color.date_type_game);
        dateTypeColorMap.put(6, R.color.date_type_bar);
        dateTypeColorMap.put(7, R.color.date_type_travel);
        dateTypeColorMap.put(8, R.color.date_type_savor);
        dateTypeColorMap.put(9, R.color.date_type_show);
        dateTypeColorMap.put(10, R.color.date_type_study);
        dateTypeColorMap.put(11, R.color.date_type_skill);
        dateTypeColorMap.put(13, R.color.date_type_shopping);
        dateTypeColorMap.put(14, R.color.date_type_play);
        dateTypeColorMap.put(15, R.color.date_type_holiday);
        dateTypeColorMap.put(16, R.color.date_type_beauty_health);
        dateTypeColorMap.put(17, R.color.date_type_adventure);
    }

    /**
     * Builds a fresh popup each time the more button is tapped, so the block label reflects the
     * current isBlack value. The popup is focusable and sized to its content.
     */
    private PopupWindow initPopupWindow() {
        final View view = LayoutInflater.from(getThis()).inflate(R.layout.yh_user_othershome_pop, null, false);
        final PopupWindow popwin = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        LinearLayout blockLl = (LinearLayout) view.findViewById(R.id.user_othershome_pop_block_ll);
        LinearLayout reportLl = (LinearLayout) view.findViewById(R.id.user_othershome_pop_report_ll);
        TextView blockTx = (TextView) view.findViewById(R.id.user_othershome_pop_block_tx);
        // isBlack 0 offers blocking. Any other value offers unblocking.
        if (personalHome.getIsBlack() == 0) {
            blockTx.setText("拉黑");
        } else {
            blockTx.setText("取消拉黑");
        }
        // A background drawable lets the PopupWindow close on outside touches and the back key on
        // older platform versions.
        popwin.setBackgroundDrawable(new BitmapDrawable());
        popwin.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        blockLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popwin.dismiss();
                // The tap re-reads isBlack rather than the label. Responses 115 and 116 flip
                // isBlack, so the next popup offers the opposite action.
                if (personalHome.getIsBlack() == 0) {
                    showMyProgressDialog("addBlack");
                    // 拉黑
                    YhHttpInterface.addBlack(userId).send(getThis(), 115, "addBlack");
                } else {
                    showMyProgressDialog("cancelBlack");
                    // 取消拉黑
                    YhHttpInterface.cancelBlack(userId).send(getThis(), 116, "cancelBlack");
                }
            }
        });
        reportLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reporting sends request 117 with no further input, and its response only shows a
                // toast.
                popwin.dismiss();
                showMyProgressDialog("impeach");
                // 举报
                YhHttpInterface.impeach(userId).send(getThis(), 117, "impeach");
            }
        });
        return popwin;
    }

    /**
     * Converts dp to pixels by multiplying by the screen density and adding 0.5 before the int
     * cast, which rounds to the nearest pixel. For example, 43 dp at density 1.5 gives 64.5, plus
     * 0.5 is 65.0, which becomes 65.
     */
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Opens the target's gift list, passing its id as "personId".
            case R.id.user_others_home_gift_ly:
                jump(MyGiftActivity.class, "personId", userId);
                break;
            case R.id.user_others_home_chat_give_gift_ly:
                // Gift giving goes through MyHandler message 33 instead of running here.
                mHandler.sendEmptyMessage(33);
                break;
            case R.id.user_others_home_back_ly1:
                finish();
                break;
            case R.id.user_others_home_top_main_more_img_rl1:
                // isBlack is filled by the profile response. Before that, the popup cannot choose
                // between block and unblock, so the user is told to refresh.
                if(personalHome != null && personalHome.getIsBlack() != null) {
                    initPopupWindow().showAsDropDown(mUserOthersHomeTopMoreRl1);
                } else {
                    showToast("请刷新页面");
                }
                break;
            case R.id.user_others_home_top_main_more_img_rl2:
                if(personalHome != null && personalHome.getIsBlack() != null) {
                    initPopupWindow().showAsDropDown(mUserOthersHomeTopMoreRl2);
                } else {
                    showToast("请刷新页面");
                }
                break;
            case R.id.user_others_home_chat_voice_call_ll:
                // 语音聊天
                if (!MyApplication.isActualVip()) {
                    showToast("语音通话目前仅开放给会员使用");
                    return;
                }
                if (AgoraUtil.isOpenTalkConfig()) {
                    // Compares the fcoin balance with the configured voice call price. With 30
                    // fcoin and a price of 20, dialog type 1 offers to pay. With 10 fcoin, dialog
                    // type 2 offers a recharge.
                    if (MyApplication.user.getFcoin() >= MyApplication.dataConfig.getAudio_talk_pay_fcoin()) {
                        showCallTalkDialog(1, 1); // 语音支付
                    } else {
                        /** 语音余额不足 **/
                        EventReporter.reportAudioTalkEnterCoinBlock();
                        showCallTalkDialog(2, 1);
                    }
                } else {
                    showToast("抱歉，语音功能正在维护");
                }
                break;
            case R.id.user_others_home_chat_say_hello_ly:
                MobclickAgent.onEvent(getThis(), "yonghu_zhuye_siliao_01"); // label: 私聊
                if (personalHome == null || user == null) {
                    showToast("未获取到信息,请刷新页面重试");
                    return;
                }
                // The target's name and avatar are cached in UserInfoTable before either chat
                // branch runs, so conversation screens can display them.
                UserInfo userInfo = new UserInfo("" + userId, user.getName(), Uri.parse(user.getHeadUrl()));
                UserInfoTable.insertUserInfo(userInfo); // 插入数据 缓存到Table

                // Both branches rely on the tag that refreshSayHelloState last set on this layout.
                if ("private_chat".equals(mUserOthersHomeChatSayHelloLy.getTag())) {
                    RongIM.getInstance().startPrivateChat(OthersHomeActivity.this, "" + userId, user.getName());
                } else if ("say_hello".equals(mUserOthersHomeChatSayHelloLy.getTag())) {
                    MobclickAgentUtil.onEventSayHello(); // 打招呼
                    requestSayHelloInfo();
                }
                break;
            case R.id.user_others_home_chat_send_message_ly:
                if (user == null) {
                    showToast("请刷新页面");
                    return;
                }
                // Opens the RongIM private conversation through an implicit intent. Its data is a
                // rong URI for this package with the path conversation plus the lowercased private
                // type name, and targetId and title as query parameters. It needs user but not
                // personalHome.
                Intent tintent = new Intent().setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).setData(Uri.parse("rong://" + MyApplication.getInstance().getPackageName()).buildUpon()
                        .appendPath("conversation").appendPath(Conversation.ConversationType.PRIVATE.getName().toLowerCase())
                        .appendQueryParameter("targetId", "" + user.getUserId())
                        .appendQueryParameter("title", user.getName()).build());
                startActivity(tintent);
                break;
            case R.id.user_others_home_personal_detail_head_iv1:
                MobclickAgent.onEvent(getThis(), "yonghu_zhuye_touxiang_01"); // label:头像
                // 查看头像
                if (personalHome.getUser() != null) {
                    Intent photoIntent = new Intent(getThis(), ImageDetailActivity.class);
                    photoIntent.putExtra("photoUri", Uri.parse(Tool.checkUrl(personalHome.getUser().getHeadUrlSrc())));
                    photoIntent.putExtra("thumbUri", Uri.parse(Tool.checkUrl(personalHome.getUser().getHeadUrl())));
                    photoIntent.putExtra("textMark", personalHome.getHeadimg_audit() == 1 ? "审核中" : null);
                    startActivity(photoIntent);
                } else {
                    showToast("请检查网络状况，稍后再试!");
                }
                break;
            case R.id.user_others_home_attend_img:
                MobclickAgent.onEvent(getThis(), " yonghu_zhuye_guanzhu_01"); // label: 关注
                // isFollow 0 sends follow request 113 and isFollow 1 sends unfollow request 114. A
                // null or any other value only asks for a refresh.
                if (personalHome != null && personalHome.getIsFollow() != null && personalHome.getIsFollow() == 0) {
                    showMyProgressDialog("follow");
                    // 关注
                    YhHttpInterface.follow(userId).send(getThis(), 113, "follow");
                } else if (personalHome != null && personalHome.getIsFollow() != null && personalHome.getIsFollow() == 1) {
                    showMyProgressDialog("follow");
                    // 取关
                    YhHttpInterface.cancleFollow(userId).send(getThis(), 114, "follow");
                } else {
                    showToast("请刷新页面");
                }
                break;
            case R.id.user_others_home_personal_picture_wall_ll:
                if (personalHome != null && personalHome.getPics() != null && personalHome.getPics().size() > 0) {
                    MobclickAgent.onEvent(getThis(), "yonghu_zhuye_xiangce_01"); // label:相册
                    // The target id reaches VideoAndPhotoActivity through the
                    // "videoAndPhoto_userId" preference rather than an intent extra. The same
                    // pattern passes ids to PublishDateActivity and DynamicMyselfActivity below.
                    PrefUtil.putLong("videoAndPhoto_userId", userId);
                    jump(VideoAndPhotoActivity.class);
                }
                break;
            case R.id.user_others_home_date_rl:
                // The date list opens only when the profile has a last date and a positive date
                // count.
                if (personalHome != null && personalHome.getLastDate() != null && personalHome.getDateNoAll() > 0) {
                    MobclickAgent.onEvent(getThis(), "yonghu_zhuye_yuehui_01"); // label:约会
                    PrefUtil.putLong("PublishDate_userid", userId);
                    jump(PublishDateActivity.class);
                }
                break;
            case R.id.user_others_home_date_more:
                if (personalHome.getLastDate() != null && personalHome.getDateNoAll() > 0) {
                    MobclickAgent.onEvent(getThis(), "yonghu_zhuye_yuehui_01"); // label:约会
                    PrefUtil.putLong("PublishDate_userid", userId);
                    jump(PublishDateActivity.class);
                }
                break;
            case R.id.user_others_home_want_go_more:
            case R.id.user_others_home_want_go_ll:
                MobclickAgent.onEvent(getThis(), "yonghu_zhuye_xiangqu_01"); // label:想去
                // Passes the target id and sex as extras. The sex comes from response 111.
                jump(WantGoActivity.class, "wantgo_person_id", userId, "wantgo_sex", wantUserSex); // 性别
                break;
            case R.id.user_others_home_dynamic_more:
                MobclickAgent.onEvent(getThis(), "yonghu_zhuye_dongtai_01"); // label:动态
                // The "more" link reads the id from personalHome's user, while the list tap below
                // uses userId. Both give the target's id once the profile is loaded.
                PrefUtil.putLong("DynamicMyself_userid", personalHome.getUser().getUserId());
                jump(DynamicMyselfActivity.class);
                break;
            case R.id.user_others_home_dynamic_ly:
                MobclickAgent.onEvent(getThis(), "yonghu_zhuye_dongtai_01"); // label:动态
                PrefUtil.putLong("DynamicMyself_userid", userId);
                jump(DynamicMyselfActivity.class);
            default:
                break;
        }
    }

    /**
     * Builds the extra JSON for the agree-date message, for example
     * {"extratype":"agree_date","date_id":"42"}, reading dateId at call time. A JSONException only
     * prints a trace, and the result keeps whichever keys were already put.
     */
    private String createJson() {
        JSONObject jsonobj = new JSONObject();
        try {
            jsonobj.put("extratype", "agree_date");
            jsonobj.put("date_id", "" + personalHome.getDateId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonobj.toString();
    }

    /**
     * Sends the fixed agree-date text to the target with createJson as its extra. On success it
     * sets a preference flag and updates the cached relation. Errors are ignored.
     */
    protected void sendRongIMMessage() {
        TextMessage message = TextMessage.obtain("Hi！我同意了你的应约哦~我们交换一下联系方式吧！");
        message.setExtra(createJson());

        RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, "" + user.getUserId().longValue(), message, null, null, new RongIMClient.SendMessageCallback() {
            @Override
            public void onSuccess(Integer integer) {
                PrefUtil.putBoolean("fresh_feel_click_agree_date_op", true);
                relationMap = MessageUtil.getRelationMap("" + user.getUserId().longValue());
                String contact_state = (String) relationMap.get("contact_state");
                // A contact state of "1" or "2" is kept by passing null. Any other state,
                // including none, is set to "1".
                if (TextUtils.equals(contact_state, "1") || TextUtils.equals(contact_state, "2")) {
                    MessageUtil.updateRelationMap("" + user.getUserId().longValue(), null, null, null, null, "" + user.getSex().intValue(), false, true, null);
                } else {
                    MessageUtil.updateRelationMap("" + user.getUserId().longValue(), "1", null, null, null, "" + user.getSex().intValue(), false, true, null);
                }
            }

            @Override
            public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {

            }
        }, null);
    }

    /**
     * Sends the greeting text and extra supplied by response 118. It then records the relation and
     * decides whether the conversation stays in the list.
     */
    protected void sendRongIMMessage(final Greet obtainSayHelloInfo) {
        obtainSayHelloInfo.getCurrentStep();
        // nextStep is captured as final so the send callback can store it in the relation map
        // after this method has returned.
        final Integer nextStep = obtainSayHelloInfo.getNextStep();
        TextMessage message = TextMessage.obtain(obtainSayHelloInfo.getMessageContent());
        message.setExtra(obtainSayHelloInfo.getMessageExtra());

        RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, "" + user.getUserId().longValue(), message, null, null, new RongIMClient.SendMessageCallback() {
            @Override
            public void onSuccess(Integer integer) {
                PrefUtil.putBoolean("fresh_feel_is_say_hello_op", true);
                relationMap = MessageUtil.getRelationMap("" + user.getUserId().longValue());
                // With no cached relation, a new map is built with defaults: online type "3" when
                // unknown, contact state "0", next step "2" when the greeting gives none, and sex
                // "2" when unknown. An existing map is updated with the same values instead.
                if (relationMap == null) {
                    relationMap = new ConcurrentHashMap<>();
                    relationMap.put("other_user_online", user.getOnlineType() == null ? "" + 3 : "" + user.getOnlineType()); // 是否在线
                    relationMap.put("contact_state", "0"); // 是否是好友
                    relationMap.put("next_step", nextStep == null ? "" + 2 : "" + nextStep);
                    relationMap.put("is_active", true);
                    relationMap.put("other_user_sex", "" + (user.getSex() == null ? 2 : user.getSex()));
                    MessageUtil.putCache("" + user.getUserId().longValue(), relationMap);
                } else {
                    MessageUtil.updateRelationMap("" + user.getUserId().longValue(), null, nextStep == null ? "" + 2 : "" + nextStep, true, user.getOnlineType() == null ? "" + 3 : "" + user.getOnlineType(), "" + (user.getSex() == null ? 2 : user.getSex()), null, null, null);
                }
                // Afterwards the relation is updated once more with the value 1, through
                // MessageUtil's other overload.
                MessageUtil.updateRelationMap("" + user.getUserId().longValue(), 1);

                // Reads at most two messages to tell whether the conversation held anything before
                // this greeting.
                RongIM.getInstance().getLatestMessages(Conversation.ConversationType.PRIVATE, "" + user.getUserId().longValue(), 2, new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        boolean isHaveChat = false;
                        // More than one message means an earlier chat exists. With one message or
                        // none, the conversation is removed on the UI thread, so a lone greeting
                        // does not leave a conversation entry behind.
                        if (messages != null && messages.size() > 1) {
                            isHaveChat = true;
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    RongIM.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, "" + user.getUserId().longValue(), null);
                                }
                            });
                        }
                        // Both callbacks pass isSayHello as true, so after a successful send the
                        // button always switches to the greeted state.
                        refreshSayHelloState(isHaveChat, true);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        refreshSayHelloState(true, true);
                    }
                });
            }

            @Override
            public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
                showToast("打招呼失败，再试试吧");
            }
        }, null);

    }

    /**
     * Pushes personalHome and user into the header, the follow button, the counters, the picture
     * wall and the pager, then refreshes the greeting button. It makes no changes until response
     * 111 has set user. Most responses call it after changing the data.
     */
    void refurbish() {
        if (personalHome != null && user != null) {
            mUserOthersHomePersonalDetailHeadIv1.setImageURI(Tool.checkUrl(personalHome.getUser().getHeadUrl()));
            mUserOthersHomePersonalDetailHeadIv2.setImageURI(Tool.checkUrl(personalHome.getUser().getHeadUrl()));
            mUserOthersHomeNicknameTx1.setText(personalHome.getUser().getName());
            mUserOthersHomeNicknameTx2.setText(personalHome.getUser().getName());
            // Sex 0 puts the age on the woman view and hides the man view. Any other value does
            // the opposite.
            if (personalHome.getUser().getSex() == 0) {
                mUserOthersHomeWomanLy1.setVisibility(View.VISIBLE);
                mUserOthersHomeManLy1.setVisibility(View.GONE);
                mUserOthersHomeWomanLy1.setText("" + personalHome.getUser().getAge());
            } else {
                mUserOthersHomeWomanLy1.setVisibility(View.GONE);
                mUserOthersHomeManLy1.setVisibility(View.VISIBLE);
                mUserOthersHomeManLy1.setText("" + personalHome.getUser().getAge());
            }
            // The temperament value indexes MyApplication.temperament directly. Null and 0 both
            // leave the text blank.
            if (personalHome.getUser().getTemperament() == null || personalHome.getUser().getTemperament() == 0) {
                mUserOthersHomeTemperamentTx.setText("");
            } else {
                mUserOthersHomeTemperamentTx.setText(MyApplication.temperament[personalHome.getUser().getTemperament()]);
            }
            // The constellation is derived from the birthday string by
            // MeHomeActivity.getConstellation. An empty birthday clears it.
            if (!TextUtils.isEmpty(personalHome.getUser().getBirthday())) {
                String s = MeHomeActivity.getConstellation(personalHome.getUser().getBirthday());
                mUserOthersHomeConstellationTx.setText(s);
            } else {
                mUserOthersHomeConstellationTx.setText("");
            }
            // Only isFollow values 0 and 1 change the button. Other values leave its previous
            // state.
            if (personalHome.getIsFollow() != null && personalHome.getIsFollow() == 0) {
                mUserOthersHomeAttendImg.setText("+关注");
                mUserOthersHomeAttendImg.setTextColor(Color.parseColor("#FFFFFF"));
                mUserOthersHomeAttendImg.setChecked(false);
            } else if (personalHome.getIsFollow() != null && personalHome.getIsFollow() == 1) {
                mUserOthersHomeAttendImg.setChecked(true);
                mUserOthersHomeAttendImg.setText("已关注");
                mUserOthersHomeAttendImg.setTextColor(Color.parseColor("#999999"));
            }
            if (user != null) {
                mUserOthersHomeFansNoTx.setText("" + user.getFansNo());
                mUserOthersHomeFollowsNoTx.setText("" + user.getFollowsNo());
                ((TextView) findViewById(R.id.user_others_home_gift_no_tx)).setText("" + personalHome.getGiftNo());
            }
            // A null credit is shown as 0.
            Integer credit = user.getCredit();
            if (credit == null) {
                credit = 0;
            }
            mUserOtherHomeCreditTx.setText("" + credit);
            // The first refresh with data creates the adapter, and later refreshes call
            // notifyDataSetChanged. Because the adapter returns POSITION_NONE, every page is then
            // rebuilt from the current fields.
            if (mUserOthersHomeVp.getAdapter() == null) {
                mUserOthersHomeVp.setAdapter(new ViewPagerAdaper());
            } else {
                mUserOthersHomeVp.getAdapter().notifyDataSetChanged();
            }

            // Each refresh re-reads the latest chat messages to set the greeting button.
            getLatestMessages();


            // All three thumbnails and play icons are hidden first, so a shorter picture list
            // leaves no stale image from an earlier refresh.
            mUserOthersHomePicImg1.setVisibility(View.GONE);
            mUserOthersHomePicImg2.setVisibility(View.GONE);
            mUserOthersHomePicImg3.setVisibility(View.GONE);
            mUserOthersHomePicPlayImg1.setVisibility(View.GONE);
            mUserOthersHomePicPlayImg2.setVisibility(View.GONE);
            mUserOthersHomePicPlayImg3.setVisibility(View.GONE);

            // Only the first three pictures are shown, and later indexes fall to the default case.
            // A picture of type 1 also shows its play icon. With two pictures, the first two slots
            // appear and the third stays hidden.
            if (personalHome.getPics() != null && personalHome.getPics().size() > 0) {
                for (int i = 0; i < personalHome.getPics().size(); i++) {
                    mUserOtherHomePictureWallPtRl.setVisibility(View.GONE);
                    switch (i) {
                        case 0:
                            mUserOthersHomePicImg1.setVisibility(View.VISIBLE);
                            mUserOthersHomePicImg1.setImageURI(Uri.parse(personalHome.getPics().get(0).getImgUrl()));
                            if (personalHome.getPics().get(0).getType() == 1) {
                                mUserOthersHomePicPlayImg1.setVisibility(View.VISIBLE);
                            }
                            break;
                        case 1:
                            mUserOthersHomePicImg2.setVisibility(View.VISIBLE);
                            mUserOthersHomePicImg2.setImageURI(Uri.parse(personalHome.getPics().get(1).getImgUrl()));
                            if (personalHome.getPics().get(1).getType() == 1) {
                                mUserOthersHomePicPlayImg2.setVisibility(View.VISIBLE);
                            }
                            break;
                        case 2:
                            mUserOthersHomePicImg3.setVisibility(View.VISIBLE);
                            mUserOthersHomePicImg3.setImageURI(Uri.parse(personalHome.getPics().get(2).getImgUrl()));
                            if (personalHome.getPics().get(2).getType() == 1) {
                                mUserOthersHomePicPlayImg3.setVisibility(View.VISIBLE);
                            }
                            break;
                        default:
                            break;
                    }
                }
            } else {
                // With no pictures, the placeholder is shown instead of the thumbnails.
                mUserOtherHomePictureWallPtRl.setVisibility(View.VISIBLE);
                mUserOthersHomePicImg1.setVisibility(View.GONE);
                mUserOthersHomePicImg2.setVisibility(View.GONE);
                mUserOthersHomePicImg3.setVisibility(View.GONE);
            }

        }

    }

    /**
     * Looks at the last two messages with the target to decide whether a greeting is the only
     * thing ever sent, and passes the result to refreshSayHelloState.
     */
    private void getLatestMessages() {
        RongIM.getInstance().getLatestMessages(Conversation.ConversationType.PRIVATE, "" + user.getUserId().longValue(), 2, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                boolean isHaveChat = true;
                boolean isSayHello = false;
                // Only a conversation of exactly one message can be a lone greeting. Zero or two
                // messages keep the defaults, which leave the greeting button enabled.
                if (messages != null && messages.size() == 1) {
                    Message message = messages.get(0);
                    // The single message must be an outgoing TextMessage whose extra JSON has
                    // extratype "sayhello", such as {"extratype":"sayhello"}. Any other extratype
                    // counts as an existing chat.
                    if (message.getMessageDirection() == Message.MessageDirection.SEND) {
                        MessageContent content = message.getContent();
                        if (content instanceof TextMessage) {
                            String extra = ((TextMessage) content).getExtra();
                            try {
                                JSONObject jsonObject = new JSONObject(extra);
                                String extratype = jsonObject.optString("extratype");
                                if (TextUtils.equals(extratype, "sayhello")) {
                                    isSayHello = true;
                                    isHaveChat = false;
                                } else {
                                    isSayHello = false;
                                    isHaveChat = true;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                refreshSayHelloState(isHaveChat, isSayHello);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                // When the messages cannot be read, the button is set as if a chat exists but no
                // greeting was sent.
                refreshSayHelloState(true, false);
            }
        });
    }

    /**
     * Sets the greeting button's text, enabled state and tag. A say-hello step of 0 on user, or
     * isSayHello being true, marks the button as already greeted. Otherwise it is enabled with the
     * "say_hello" tag.
     */
    private void refreshSayHelloState(boolean isHaveChat, boolean isSayHello) {
        if (user != null && user.getSayHelloStep() != null && user.getSayHelloStep() == 0) {
            mUserOthersHomeChatSayHelloTv.setText("已打招呼");
            mUserOthersHomeChatSayHelloTv.setEnabled(false);
            // The greeted state also removes the text's compound drawables. The enabled branch
            // leaves them as they are.
            mUserOthersHomeChatSayHelloTv.setCompoundDrawables(null, null, null, null);
            mUserOthersHomeChatSayHelloLy.setTag("already_say_hello");
        } else if (isSayHello) {
            mUserOthersHomeChatSayHelloTv.setText("已打招呼");
            mUserOthersHomeChatSayHelloTv.setEnabled(false);
            mUserOthersHomeChatSayHelloTv.setCompoundDrawables(null, null, null, null);
            mUserOthersHomeChatSayHelloLy.setTag("already_say_hello");
        } else {
            mUserOthersHomeChatSayHelloTv.setText("打招呼");
            mUserOthersHomeChatSayHelloTv.setEnabled(true);
            mUserOthersHomeChatSayHelloLy.setTag("say_hello");
        }
    }

    /**
     * Handles the response to every request sent with this activity as receiver. msgId is the
     * number given to send, and a ret of 0 means success for each request handled here.
     */
    @Override
    public void successHC(HttpResponse hr, int msgId) {
        super.successHC(hr, msgId);
        // The progress dialog is closed for every response before branching.
        dismissDialog();
        int ret = hr.getJson().optInt("ret");
        switch (msgId) {
            // Response 110 only stores the call service state and logs it.
            case 110:
                if (hr.getJson().optInt("ret") == 0) {
                    callAgoraInfo = JsonToObj.jsonToAgoraState(hr.getJson());
                    LogUtils.log("add", "Service_state=" + callAgoraInfo.getAgora_state().intValue());
                }
                break;
            case 111: // 个人查看他人的数据
                if (ret == 0) {
                    JSONObject ob = hr.getJson();
                    personalHome = JsonToObj.jsonTopersonalHome(ob);
                    user = personalHome.getUser();
                    // When both the signed-in user and the target have sex value 1, the profile is
                    // refused and the screen closes.
                    if(MyApplication.user.getSex() == 1 && user.getSex() == 1) {
                        showToast("你无权查看对方空间");
                        finish();
                    } else {
                        // The target's name and avatar are cached for chat screens as soon as the
                        // profile arrives.
                        UserInfo userInfo = new UserInfo("" + userId, user.getName(), Uri.parse(user.getHeadUrl()));
                        UserInfoTable.insertUserInfo(userInfo); // 插入数据 缓存到Table

                        // The bottom bar's buttons depend on the Agora switch and VIP status, and
                        // are set once per profile load.
                        switchButtomUI(personalHome.getDateReplyId());
                        wantUserSex = user.getSex();
                        // The review flags are read from the raw "user" JSON object and stored on
                        // personalHome. Absent keys read as 0 through optInt.
                        JSONObject userJson = ob.optJSONObject("user"); // 获取头像审核状态
                        if (userJson != null) {
                            personalHome.setHeadimg_audit(userJson.optInt("headimg_audit"));
                            personalHome.setPersonaldata_audit(userJson.optInt("personaldata_audit"));
                        }
                        refurbish();
                    }
                } else {
                    showToast(hr.getJson().optString("msg"));
                }
                break;
            case 112:
                if (ret == 0) {
                    showToast("发送成功");
                } else {
                    showToast(hr.getJson().optString("msg"));
                }
                break;
            case 113:// 关注
                if (ret == 0) {
                    // The follow state and fan count change locally without reloading the profile.
                    // For example, 10 fans becomes 11.
                    personalHome.setIsFollow(1);
                    user.setFansNo(user.getFansNo() + 1);
                    refurbish();
                    showToast("关注成功");
                    mUserOthersHomeAttendImg.setText("已关注");
                    mUserOthersHomeAttendImg.setTextColor(Color.parseColor("#999999"));
                    mUserOthersHomeAttendImg.setChecked(true);
                    PrefUtil.putBoolean("fresh_feel_is_follow_op", true);
                } else {
                    showToast(hr.getJson().optString("msg"));
                }
                break;
            case 114: // 取关
                if (ret == 0) {
                    personalHome.setIsFollow(0);
                    user.setFansNo(user.getFansNo() - 1);
                    refurbish();
                    showToast("取消成功");
                    mUserOthersHomeAttendImg.setText("+关注");
                    mUserOthersHomeAttendImg.setTextColor(Color.parseColor("#FFFFFF"));
                    mUserOthersHomeAttendImg.setChecked(false);
                    PrefUtil.putBoolean("fresh_feel_is_follow_cancel", true);
                } else {
                    showToast(hr.getJson().optString("msg"));
                }
                break;
            case 115: // 拉黑
                if (ret == 0) {
                    // Only isBlack changes here. The popup built on the next tap reads it.
                    personalHome.setIsBlack(1);
                    // Blocking stores false under removeBlack. After an unblock followed by a
                    // block, the screen therefore no longer returns RESULT_OK for that reason.
                    data.putExtra("removeBlack", false);
                    showToast("拉黑成功");
                } else {
                    showToast(hr.getJson().optString("msg"));
                }
                break;
            case 116: // 取消拉黑
                if (ret == 0) {
                    personalHome.setIsBlack(0);
                    data.putExtra("removeBlack", true);
                    showToast("取消成功");
                } else {
                    showToast(hr.getJson().optString("msg"));
                }
                break;
            case 117: // 举报
                if (ret == 0) {
                    showToast("举报成功");
                } else {
                    showToast(hr.getJson().optString("msg"));
                }
                break;
            case 118: // 获取打招呼信息成功
                if (ret == 0) {
                    // A finished greeting marks isQAOver for the caller and sets the step to 0,
                    // which refreshSayHelloState treats as already greeted.
                    data.putExtra("isQAOver", true);
                    user.setSayHelloStep(0); // 打招呼完成后
                    sendRongIMMessage(JsonToObj.jsonToSayHelloInfo(hr.getJson()));
                    EventReporter.reportInitiateQA();
                } else {
                    showToast(hr.getJson().optString("msg"));
                }
                break;
            case 119: // 同意约会返回
                // This local JSONObject named data hides the data Intent field for the rest of
                // this case.
                JSONObject data = hr.getJson();
                if (data.optInt("ret") == 0) {
                    showToast("已同意约会");
                    // The date reply, date id and price are reset to zero once the agreement
                    // succeeds.
                    personalHome.setDateReplyId(0L);
                    personalHome.setDateId(0L);
                    personalHome.setAgreePay(0.0);
                    switchButtomUI(0);
                    if (agreeDialog != null && agreeDialog.isShowing()) {
                        agreeDialog.dismiss();
                    }
                    // A daily limit of -1 skips the counter. Any other limit increases today's
                    // count by one.
                    if (MyApplication.dataConfig.getFreeToAgreeLimitToday() != -1) { // 收费每日接有限制
                        MyApplication.dataConfig.setFreeToAgreeNumToday(MyApplication.dataConfig.getFreeToAgreeNumToday() + 1); // 当天免费接约++
                    }
                    if (isFree) {
                        /** 免费接约事件 **/
                        MobclickAgentUtil.onEventAgreeDateFree();
                    }
                    // Both balances, coin and fcoin, are taken from the response.
                    MyApplication.refreshCurrentBalance(data.optDouble("coin"), data.optDouble("fcoin"));
                    sendRongIMMessage();
                } else {
                    showToast(data.optString("msg"));
                }
                break;
            case 120: // 最新动态一条
                // Responses 120, 121 and 122 store their lists and call refurbish, which rebuilds
                // the pager so the matching page lists them.
                if (hr.getJson().optInt("ret") == 0) {
                    page = JsonToObj.jsonToDynamicMyidol(hr.getJson());
                    refurbish();
                } else {
                    showToast(hr.getString("msg"));
                }
                break;
            case 121: // 最新想去一条
                if (hr.getJson().optInt("ret") == 0) {
                    glist = JsonToObj.jsonToWantGos(hr.getJson());
                    refurbish();
                } else {
                    showToast(hr.getString("msg"));
                }
                break;
            case 122:
                if (hr.getJson().optInt("ret") == 0) {
                    dateList = JsonToObj.jsonToRecommend(hr.getJson());
                    refurbish();
                } else {
                    showToast(hr.getString("msg"));
                }
                break;
            case 331:
                dismissDialog();
                JSONObject datajson = hr.getJson();
                if (datajson.optInt("ret") == 0) {
                    // agora_operation 1 means the call may start. Any other value means the target
                    // cannot take it now, and the server message or a default text is shown.
                    if (datajson.optInt("agora_operation") == 1) { // 是否可以通话
                        EventReporter.reportAudioTalkMatchSuccessed();
                        callAgoraInfo = JsonToObj.jsonToAgoraTalk(hr.getJson());
                        // Equal accounts on both sides would mean calling oneself. Returning here
                        // also skips the fcoin refresh below.
                        if (TextUtils.equals(callAgoraInfo.getAgora_user_account(), callAgoraInfo.getAgora_person_account())) {
                            showToast("不能呼叫自己");
                            return;
                        }
                        // The call type is set on user before user is passed to
                        // ChatSingleCallActivity together with the call info.
                        user.setVip_call_type(1);
                        jump(ChatSingleCallActivity.class, "showCallUserInfo", user, "showCallAgoraInfo", callAgoraInfo,
                                "bool_audio_talk_delay", false, "key_signaling", 1002);
                    } else {
                        // 对方忙
                        EventReporter.reportAudioTalkMatchFailed();
                        String msg = datajson.optString("msg");
                        showToast(TextUtils.isEmpty(msg) ? "对方正忙，请稍后再拨!" : msg);
                    }
                    // fcoin is refreshed only when the response carries it, whether or not the
                    // call started.
                    if (!datajson.isNull("fcoin")) {
                        MyApplication.refreshCurrentBalance(null, datajson.optDouble("fcoin"));
                    }
                } else {
                    // A failed call request is followed by an agora state report, sent as request
                    // 110.
                    showToast("当前通话出现异常,请稍后重试");
                    YhHttpInterface.requestAgoraState(2, 4, System.currentTimeMillis(), 0, 0).send(getThis(), 110, "requestAgoraState");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The layout is requested again because ContentViewPager takes its size from the current
        // item, and the newly selected page may have a different height.
        mUserOthersHomeVp.requestLayout();
        // Keeps the tab radio buttons in step with swipes. onCheckedChanged does the reverse.
        switch (position) {
            case 0:
                mUserOthersHomePersonalInfo.setChecked(true);
                break;
            case 1:
                mUserOthersHomePersonalDate.setChecked(true);
                break;
            case 2:
                mUserOthersHomePersonalWantTo.setChecked(true);
                break;
            case 3:
                mUserOthersHomePersonalDynamic.setChecked(true);
                break;

            default:
                break;
        }
    }

    @Override
    public void onScrollChange(StickLayout source, View view, int scrollX, int scrollY, int position,
                               int velocity, int pager) {
    }

    @Override
    public void onStickChange(boolean isSitck) {
        // Swaps the title bars only when the visible one does not already match the requested
        // state.
        if (isSitck) {
            if (mUserOthersHomeTitle2.getVisibility() == View.GONE) {
                mUserOthersHomeTitle1.setVisibility(View.GONE);
                mUserOthersHomeTitle2.setVisibility(View.VISIBLE);
            }
        } else {
            if (mUserOthersHomeTitle2.getVisibility() == View.VISIBLE) {
                mUserOthersHomeTitle1.setVisibility(View.VISIBLE);
                mUserOthersHomeTitle2.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The label names the switch, so break loop leaves it just like a plain break.
        loop:
        switch (checkedId) {
            case R.id.yh_others_home_pager_title_info:
                mUserOthersHomeVp.setCurrentItem(0);
                break loop;
            case R.id.yh_others_home_pager_title_date:
                mUserOthersHomeVp.setCurrentItem(1);
                break loop;
            case R.id.yh_others_home_pager_title_wantto:
                mUserOthersHomeVp.setCurrentItem(2);
                break loop;
            case R.id.yh_others_home_pager_title_dynamic:
                mUserOthersHomeVp.setCurrentItem(3);
                break loop;
            default:
                break;
        }
    }

    @Override
    public void finish() {
        // The caller receives RESULT_OK with data only when a greeting finished or the last block
        // action was an unblock. Otherwise no result is set here.
        if (data.getBooleanExtra("isQAOver", false) || data.getBooleanExtra("removeBlack", false)) {
            setResult(Activity.RESULT_OK, data);
        }
        super.finish();
    }

    /**
     * Serves four fixed pages (info, date, want-go and dynamic) from layouts inflated once and
     * kept in fields. Each instantiation re-binds the page from the activity's current data.
     */
    class ViewPagerAdaper extends PagerAdapter {
        private View dateLayout;
        private View dataLayout;
        private View dynamicLayout;
        private View wantGoLayout;

        @Override
        public int getCount() {
            // The count is fixed, so tab indexes 0 to 3 in onPageSelected and onCheckedChanged
            // always match a page.
            return 4;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles follow the page order. A position outside 0 to 3 returns null.
            String title = null;
            switch (position) {
                case 0:
                    title = "资料";
                    break;
                case 1:
                    title = "约会";
                    break;
                case 2:
                    title = "想去";
                    break;
                case 3:
                    title = "动态";
                    break;

                default:
                    break;
            }
            return title;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View current = null;
            switch (position) {
                case 0:
                    // The layout is inflated only when the field is null, so the same view
                    // survives rebuilds. It is detached from any old parent further down before
                    // being added again.
                    if (dataLayout == null) {
                        dataLayout = LayoutInflater.from(OthersHomeActivity.this).inflate(R.layout.yh_user_others_home_data, null);
                    }
                    current = dataLayout;
                    // The info page binds through activity fields, so those fields point to the
                    // views of the most recent instantiation.
                    mUserOthersHomeUserIdTx = (TextView) dataLayout.findViewById(R.id.user_others_home_user_id_tx);
                    mUserOthersHomeMaritalStatusText = (TextView) dataLayout.findViewById(R.id.user_others_home_marital_status_text);
                    mUserOthersHomeHeightWeightText = (TextView)dataLayout.findViewById(R.id.user_others_home_height_weight_text);
                    mUserOthersHomeOccupationText = (TextView)dataLayout.findViewById(R.id.user_others_home_occupation_text);
                    mUserOthersHomeInterestText = (TextView) dataLayout.findViewById(R.id.user_others_home_interest_text);
                    mUserOthersHomeSignatureTx = (TextView) dataLayout.findViewById(R.id.user_others_home_signature_tx);

                    mUserOthersHomeUserIdTx.setText(String.valueOf(userId));
                    // Emotional state codes 1 to 5 show single, dating, married, divorced and
                    // private. Other codes and null leave the text unchanged.
                    if(user.getEmotionalState() != null) {
                        switch (user.getEmotionalState()) {
                            case 1:
                                mUserOthersHomeMaritalStatusText.setText("单身");
                                break;
                            case 2:
                                mUserOthersHomeMaritalStatusText.setText("恋爱");
                                break;
                            case 3:
                                mUserOthersHomeMaritalStatusText.setText("已婚");
                                break;
                            case 4:
                                mUserOthersHomeMaritalStatusText.setText("离异");
                                break;
                            case 5:
                                mUserOthersHomeMaritalStatusText.setText("保密");
                                break;
                        }
                    }
                    // Height and weight are shown only together. For example, 170 and 60 give
                    // "170cm，60kg".
                    if(user.getHeight() != null && user.getWeight() != null) {
                        mUserOthersHomeHeightWeightText.setText(user.getHeight() + "cm，" + user.getWeight() + "kg");
                    }
                    if (!TextUtils.isEmpty(user.getJob())) {
                        mUserOthersHomeOccupationText.setText(user.getJob());
                    }
                    if (!TextUtils.isEmpty(user.getHobby())) {
                        mUserOthersHomeInterestText.setText(user.getHobby());
                    }
                    if (!TextUtils.isEmpty(personalHome.getUser().getSignature())) {
                        mUserOthersHomeSignatureTx.setText(personalHome.getUser().getSignature());
                    }
                    break;
                case 1:
                    if (dateLayout == null) {
                        dateLayout = LayoutInflater.from(OthersHomeActivity.this).inflate(R.layout.yh_user_others_home_date, null);
                    }
                    current = dateLayout;
                    mUserOthersHomeDateRl = (RelativeLayout) dateLayout.findViewById(R.id.user_others_home_date_rl);
                    mUserOthersHomeDateLl = (LinearLayout) dateLayout.findViewById(R.id.user_others_home_date_ly);
                    mUserOthersHomeDateMore = dateLayout.findViewById(R.id.user_others_home_date_more);
                    mUserOthersHomeDatePtLy = (LinearLayout) dateLayout.findViewById(R.id.user_others_home_date_pt_ly);

                    // The date views use the activity as their click listener, and onClick opens
                    // the date list for both.
                    mUserOthersHomeDateMore.setOnClickListener(OthersHomeActivity.this);
                    mUserOthersHomeDateRl.setOnClickListener(OthersHomeActivity.this);

                    // 显示约会
                    Integer dateNoAll = personalHome.getDateNoAll();

                    // 约会数据判断 没数据则显示引导页
                    if (personalHome.getLastDate() != null && dateNoAll != null && dateNoAll > 0) {
                        // A last date and a positive count show the list. Otherwise the
                        // placeholder appears instead.
                        mUserOthersHomeDateLl.setVisibility(View.VISIBLE);
                        mUserOthersHomeDateMore.setVisibility(View.VISIBLE);
                        mUserOthersHomeDatePtLy.setVisibility(View.GONE);
                        // 请求数据成功
                        if (dateList != null) {
                            // The list is rebuilt from dateList only once. Later rebuilds of the
                            // page keep those rows.
                            if(!dateInflate) {
                                dateInflate = true;
                                mUserOthersHomeDateLl.removeAllViews();
                                Vector<AppointmentMessage> recommends = dateList.getList();
                                if (recommends != null && recommends.size() != 0) {
                                    // The bound is the last index to show, so at most three rows
                                    // appear. Five dates give indexes 0 to 2, and two dates give 0
                                    // and 1.
                                    for (int i = 0; i <= (recommends.size() >= 3 ? 2 : recommends.size() - 1); i++) {
                                        AppointmentMessage appointment = recommends.get(i);
                                        View createDetaItem = createDetaItem(appointment);
                                        mUserOthersHomeDateLl.addView(createDetaItem);
                                    }
                                }
                            }
                        } else if (mUserOthersHomeDateLl.getChildCount() == 0) {
                            // Without dateList, the single last date is added only while the list
                            // is empty, so repeated refreshes do not stack copies.
                            AppointmentMessage appointment = personalHome.getLastDate();
                            View createDetaItem = createDetaItem(appointment);
                            mUserOthersHomeDateLl.addView(createDetaItem);
                        }
                    } else {
                        mUserOthersHomeDateLl.setVisibility(View.GONE);
                        mUserOthersHomeDateMore.setVisibility(View.GONE);
                        mUserOthersHomeDatePtLy.setVisibility(View.VISIBLE);
                    }
                    break;
                case 2:
                    if (wantGoLayout == null) {
                        wantGoLayout = LayoutInflater.from(OthersHomeActivity.this).inflate(R.layout.yh_user_others_home_want_go, null);
                    }
                    current = wantGoLayout;
                    mUserOthersHomeWantGoMore = wantGoLayout.findViewById(R.id.user_others_home_want_go_more);
                    mUserOthersHomeWantGoLl = (LinearLayout) wantGoLayout.findViewById(R.id.user_others_home_want_go_ll);
                    mUserOthersHomeNoWantGoLl = (LinearLayout) wantGoLayout.findViewById(R.id.user_others_home_no_want_go_ll);

                    mUserOthersHomeWantGoMore.setOnClickListener(OthersHomeActivity.this);
                    mUserOthersHomeWantGoLl.setOnClickListener(OthersHomeActivity.this);

                    // 显示想去
                    if (personalHome.getTheme() != null) {
                        // The want-go list is shown only when the profile carries a theme. Without
                        // one, the empty hint appears.
                        mUserOthersHomeWantGoLl.setVisibility(View.VISIBLE);
                        mUserOthersHomeWantGoMore.setVisibility(View.VISIBLE);
                        mUserOthersHomeNoWantGoLl.setVisibility(View.GONE);

                        // 获取想去数据成功
                        if (glist != null) {
                            if(!wantGoInflate) {
                                wantGoInflate = true;
                                mUserOthersHomeWantGoLl.removeAllViews();
                                Vector<WantGo> goings = glist;
                                if (goings != null && goings.size() != 0) {
                                    // The same three-row bound as the date list applies. Four
                                    // entries give indexes 0 to 2.
                                    for (int i = 0; i <= (goings.size() < 3 ? goings.size() - 1 : 2); i++) {
                                        WantGo wantGo = goings.get(i);
                                        View createWantGoItem = createWantGoItem(wantGo);
                                        // Every row except the last gets a one-pixel bottom
                                        // margin, which leaves a gap between rows.
                                        if (i != (goings.size() < 3 ? goings.size() - 1 : 2)) {
                                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                            layoutParams.setMargins(0, 0, 0, 1);
                                            createWantGoItem.setLayoutParams(layoutParams);
                                        }
                                        mUserOthersHomeWantGoLl.addView(createWantGoItem);
                                    }
                                }
                            }
                        } else if (mUserOthersHomeWantGoLl.getChildCount() == 0) {
                            // Until glist arrives, the profile's theme is shown alone and request
                            // 121 is sent. Its response calls refurbish, which rebuilds this page
                            // from glist. The empty-list check means the request is sent once per
                            // layout.
                            DateTheme wantGo = personalHome.getTheme();
                            View createWantGoItem = createWantGoItem(wantGo);
                            mUserOthersHomeWantGoLl.addView(createWantGoItem);
                            loadWantGolist();
                        }
                    } else {
                        mUserOthersHomeWantGoLl.setVisibility(View.GONE);
                        mUserOthersHomeWantGoMore.setVisibility(View.GONE);
                        mUserOthersHomeNoWantGoLl.setVisibility(View.VISIBLE);
                    }
                    break;
                case 3:
                    if (dynamicLayout == null) {
                        dynamicLayout = LayoutInflater.from(OthersHomeActivity.this).inflate(R.layout.yh_user_others_home_dynamic, null);
                    }
                    current = dynamicLayout;
                    mUserOthersHomeNoDynamicLy = (LinearLayout) dynamicLayout.findViewById(R.id.user_others_home_no_dynamic_ly);
                    mUserOthersHomeDynamicMore = dynamicLayout.findViewById(R.id.user_others_home_dynamic_more);
                    mUserOthersHomeDynamicLy = (LinearLayout) dynamicLayout.findViewById(R.id.user_others_home_dynamic_ly);

                    mUserOthersHomeDynamicMore.setOnClickListener(OthersHomeActivity.this);
                    mUserOthersHomeDynamicLy.setOnClickListener(OthersHomeActivity.this); // 动态

                    // 显示动态
                    if(personalHome.getDynamic() == null) {
                        mUserOthersHomeDynamicLy.setVisibility(View.GONE);
                        mUserOthersHomeNoDynamicLy.setVisibility(View.VISIBLE);
                        mUserOthersHomeDynamicMore.setVisibility(View.GONE);
                    } else {
                        // The dynamic section is visible only when the profile carries a dynamic.
                        mUserOthersHomeDynamicLy.setVisibility(View.VISIBLE);
                        mUserOthersHomeNoDynamicLy.setVisibility(View.GONE);
                        mUserOthersHomeDynamicMore.setVisibility(View.VISIBLE);
                        // 请求数据成功
                        if (page != null) {
                            // As with the other lists, the dynamic rows are rebuilt only the first
                            // time page is set. There are at most three rows, with a one-pixel gap
                            // under each except the last.
                            if(!dynamicInflate) {
                                dynamicInflate = true;
                                mUserOthersHomeDynamicLy.removeAllViews();
                                Vector<Dynamic> dynamics = page.getList();
                                if (dynamics != null && dynamics.size() != 0) {
                                    for (int i = 0; i <= (dynamics.size() < 3 ? dynamics.size() - 1 : 2); i++) {
                                        Dynamic dynamic = dynamics.get(i);
                                        View createDynamicItem = createDynamicItem(dynamic);
                                        if (i != (dynamics.size() < 3 ? dynamics.size() - 1 : 2)) {
                                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                            layoutParams.setMargins(0, 0, 0, 1);
                                            createDynamicItem.setLayoutParams(layoutParams);
                                        }
                                        mUserOthersHomeDynamicLy.addView(createDynamicItem);
                                    }
                                }
                            }
                        } else if (mUserOthersHomeDynamicLy.getChildCount() == 0) {
                            // The profile's single dynamic fills the empty list, and request 120
                            // fetches the full list, which replaces it on the next rebuild.
                            Dynamic dynamics = personalHome.getDynamic();
                            View createDynamicItem = createDynamicItem(dynamics);
                            mUserOthersHomeDynamicLy.addView(createDynamicItem);
                            loadMyselfDynamic();
                        }
                    }
                    break;
                default:
                    break;
            }
            // A View can have only one parent, so a cached layout still attached elsewhere is
            // detached before being added.
            if (current.getParent() != null) {
                ((ViewGroup) current.getParent()).removeView(current);
            }
            // Each page goes in at its page index among the pages attached, because
            // ContentViewPager measures the child at the current item's index. Appended after a
            // rebuild on a later tab, the pages would stand in another order.
            View[] pages = {dataLayout, dateLayout, wantGoLayout, dynamicLayout};
            // Counts the lower-indexed pages already attached to this container. For example,
            // rebuilding page 2 while only page 0 is attached inserts it at index 1.
            int index = 0;
            for (int i = 0; i < position; i++) {
                if (pages[i] != null && pages[i].getParent() == container) {
                    index++;
                }
            }
            container.addView(current, index);
            return current;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page is its own key, since instantiateItem returns the view itself.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only the link to the container is removed. The layout stays cached in its field for
            // the next instantiation.
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes notifyDataSetChanged destroy and re-instantiate every
            // page. This is how refurbish pushes new data into the pages.
            return POSITION_NONE;
        }
    }

    /**
     * Builds one date row with the theme, a date text chosen by isLimit, the address, the type
     * name and icon, and who pays.
     */
    private View createDetaItem(final AppointmentMessage appointment) {
        View inflate = LayoutInflater.from(OthersHomeActivity.this).inflate(R.layout.yh_user_others_home_date_item, null);
        TextView themeTx = (TextView) inflate.findViewById(R.id.user_others_home_theme_tx);
        TextView datetimeTx = (TextView) inflate.findViewById(R.id.user_others_home_datetime_tx);
        TextView addressTx = (TextView) inflate.findViewById(R.id.user_others_home_address_tx);
        ImageView dateTypeIv = (ImageView) inflate.findViewById(R.id.user_others_home_date_type_iv);
        TextView dateTypeTx = (TextView) inflate.findViewById(R.id.user_others_home_date_type_tx);
        TextView payTypeTx = (TextView) inflate.findViewById(R.id.user_others_home_pay_type_tx);

        themeTx.setText(appointment.getTheme());
        // monthText holds only the date, and isLimit decides what follows it: 1 is any time, 2 is
        // valid before the date, 3 is morning, 4 is afternoon, 5 is evening, and 0 shows the date
        // with its HH:mm time. Other values leave the text unset.
        String monthText = JmCommonUtils.formatTime(appointment.getDateTime(), "MM月dd日", null);
        if (appointment.getIsLimit() == 1) {
            datetimeTx.setText(monthText + " 时间随意");
        } else if (appointment.getIsLimit() == 2) {
            datetimeTx.setText(monthText + "前有效");
        } else if (appointment.getIsLimit() == 3) {
            datetimeTx.setText(monthText + " 上午");
        } else if (appointment.getIsLimit() == 4) {
            datetimeTx.setText(monthText + " 下午");
        } else if (appointment.getIsLimit() == 5) {
            datetimeTx.setText(monthText + " 晚上");
        } else if (appointment.getIsLimit() == 0) {
            datetimeTx.setText(JmCommonUtils.formatTime(appointment.getDateTime(), "MM月dd日", "HH:mm"));
        }
        addressTx.setText(appointment.getAddress());
        dateTypeTx.setText(appointment.getDateType());

        // A null type id falls back to 0 for the icon lookup in MyApplication.dateTypeMap.
        int dateTypeID = appointment.getDateTypeID() == null ? 0 : appointment.getDateTypeID();
        dateTypeIv.setImageResource(MyApplication.dateTypeMap.get(dateTypeID));

        switch (appointment.getPayType()) {
            case 0:
                payTypeTx.setText("我请客");
                break;
            case 1:
                payTypeTx.setText("你请客");
                break;
            case 2:
                payTypeTx.setText("AA制");
                break;
            default:
                break;
        }

        return inflate;
    }


    /**
     * Builds one dynamic row with a thumbnail, text and time. Tapping it opens
     * DynamicDetailActivity for that dynamic.
     */
    private View createDynamicItem(final Dynamic dynamic) {
        View inflate = LayoutInflater.from(OthersHomeActivity.this).inflate(R.layout.yh_user_me_home_dynamic_item, null);
        SimpleDraweeView situatsionImg = (SimpleDraweeView) inflate.findViewById(R.id.user_me_home_situatsion_img);
        TextView contentTx = (TextView) inflate.findViewById(R.id.user_me_home_situation_content_tx);
        TextView timeTx = (TextView) inflate.findViewById(R.id.user_me_home_situation_time_tx);
        ImageView playImg = (ImageView) inflate.findViewById(R.id.user_me_home_pic_play_img);

        // Dynamic type 0 shows the play icon over the thumbnail.
        if (dynamic.getDynamicType() != null && dynamic.getDynamicType() == 0) {
            playImg.setVisibility(View.VISIBLE);
        } else {
            playImg.setVisibility(View.GONE);
        }

        // 加载头图
        String dynamicImg = null;

        // The thumbnail is the dynamic's image, or else the first image file. With neither,
        // dynamicImg stays null when it reaches Tool.checkUrl.
        if (!TextUtils.isEmpty(dynamic.getImg())) {
            dynamicImg = dynamic.getImg();
        } else if(dynamic.getImgFileList() != null && dynamic.getImgFileList().size() != 0) {
            dynamicImg = dynamic.getImgFileList().get(0).getImgUrl();
        }
		// Fresco decodes the image auto-rotated and resized to an 82 dp square. Passing the old
		// controller lets the view reuse it.
		ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(Tool.checkUrl(dynamicImg))).setAutoRotateEnabled(true)
				.setResizeOptions(new ResizeOptions(Tool.dp2px(this, 82), Tool.dp2px(this, 82))).build();
		situatsionImg.setController(Fresco.newDraweeControllerBuilder().setImageRequest(request)
				.setOldController(situatsionImg.getController()).build());

        // When replacement text exists, the @REPLACE_CONTENT@ placeholder in the content is
        // swapped for it.
        if (dynamic.getContent_replace() != null) {
            contentTx.setText(dynamic.getContent().replace("@REPLACE_CONTENT@", dynamic.getContent_replace()));
        } else {
            contentTx.setText(dynamic.getContent());
        }
        timeTx.setText(dynamic.getCreateTime());
        inflate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OthersHomeActivity.this,DynamicDetailActivity.class);
                Dynamic dynamic1 = dynamic;
                // The detail screen receives a one-element ArrayList under "dynamic", cast to
                // Serializable for putExtra.
                List<Dynamic> dynamics = new ArrayList<>();
                dynamics.add(dynamic1);
                intent.putExtra("dynamic", (Serializable) dynamics);
                startActivity(intent);
            }
        });
        return inflate;
    }


    /**
     * Builds a want-go row from a WantGo entry, with its city as the second line. Tapping it opens
     * the theme detail with the theme id as a string.
     */
    private View createWantGoItem(final WantGo act) {
        View inflate = LayoutInflater.from(OthersHomeActivity.this).inflate(R.layout.user_me_home_want_go_content_item, null);
        SimpleDraweeView wantGoImg = (SimpleDraweeView) inflate.findViewById(R.id.user_me_home_want_go_img);
        TextView wantGoSite = (TextView) inflate.findViewById(R.id.user_me_home_want_go_site);
        TextView wantGoArea = (TextView) inflate.findViewById(R.id.user_me_home_want_go_area);

        wantGoSite.setText(act.getTheme_title());
        wantGoArea.setText(act.getCity());
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(Tool.checkUrl(act.getImg_url()))).setAutoRotateEnabled(true).setResizeOptions(new ResizeOptions(Tool.dp2px(this, 82), Tool.dp2px(this, 82))).build();
        wantGoImg.setController(Fresco.newDraweeControllerBuilder().setImageRequest(request).setOldController(wantGoImg.getController()).build());

        inflate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jump(DateThemeDetailActivity.class, "theme_id", "" + act.getTheme_id());
            }
        });
        return inflate;
    }

    /**
     * Builds the same row from the profile's DateTheme, showing the theme address where the other
     * overload shows the city.
     */
    private View createWantGoItem(final DateTheme act) {
        View inflate = LayoutInflater.from(OthersHomeActivity.this).inflate(R.layout.user_me_home_want_go_content_item, null);
        SimpleDraweeView wantGoImg = (SimpleDraweeView) inflate.findViewById(R.id.user_me_home_want_go_img);
        TextView wantGoSite = (TextView) inflate.findViewById(R.id.user_me_home_want_go_site);
        TextView wantGoArea = (TextView) inflate.findViewById(R.id.user_me_home_want_go_area);

        wantGoSite.setText(act.getTheme_title());
        wantGoArea.setText(act.getTheme_address());
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(Tool.checkUrl(act.getImg_url()))).setAutoRotateEnabled(true).setResizeOptions(new ResizeOptions(Tool.dp2px(this, 82), Tool.dp2px(this, 82))).build();
        wantGoImg.setController(Fresco.newDraweeControllerBuilder().setImageRequest(request).setOldController(wantGoImg.getController()).build());

        inflate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jump(DateThemeDetailActivity.class, "theme_id", "" + act.getTheme_id());
            }
        });
        return inflate;
    }

    /**
     * Requests the first page of the target's want-go list. The response arrives as case 121.
     */
    private void loadWantGolist() {
        YhHttpInterface.getWantGolist(personalHome.getUser().getUserId(), 1).send(this, 121, "rankList");
    }

    /**
     * Requests the target's dates with page "1". The response arrives as case 122 and fills
     * dateList.
     */
    private void loadMyDate() {
        YhHttpInterface.myUnderwayDate("1", userId, false).send(this, 122, "dateList");
    }

    /**
     * Requests the target's dynamics with a null first argument. The response arrives as case 120.
     */
    private void loadMyselfDynamic() {
        YhHttpInterface.dynamicMyself(null, personalHome.getUser().getUserId()).send(this, 120, "loadMyselfDynamic");
    }

    /**
     * Asks the server for the greeting content for the current say-hello step. Response 118 then
     * sends that content as a chat message.
     */
    protected void requestSayHelloInfo() {
        showMyProgressDialog(null);
        YhHttpInterface.getSayHelloInfo("" + user.getUserId().longValue(), "" + user.getSex().intValue(), user.getSayHelloStep()).send(getThis(), 118, "obtain_sayHello_info");
    }

    private void switchButtomUI(long date_reply_id) {
        // The greeting button is always made visible. Only the voice-call button depends on the
        // checks below.
        mUserOthersHomeChatSayHelloLy.setVisibility(View.VISIBLE);
        // The voice-call button appears only when Agora is enabled and the user is an actual VIP.
        // Otherwise the remaining two buttons get 43 dp of horizontal padding.
        if (AgoraUtil.isOpenAgora() && MyApplication.isActualVip()) {
            mUserOthersHomeChatVoiceCallLy.setVisibility(View.VISIBLE);
        } else {
            mUserOthersHomeChatVoiceCallLy.setVisibility(View.GONE);
            mUserOthersHomeChatSayHelloTv.setPadding(Tool.dp2px(this, 43), 0, Tool.dp2px(this, 43), 0);
            mUserOthersHomeSendMessageTv.setPadding(Tool.dp2px(this, 43), 0, Tool.dp2px(this, 43), 0);
        }
    }

    /**
     * Shows a progress dialog and sends the agree-date request with the reply id, date id, price
     * and deduction. msgId routes the response; the dialog passes 119.
     */
    protected void requestAgreeAm(final String date_reply_id, final long date_id, final Double pay, Double deduction_coin, final int msgId) {
        showMyProgressDialog("agree_am");
        YhHttpInterface.agree(date_reply_id, date_id, pay, deduction_coin).send(getThis(), msgId, "agree_am");
    }

    /**
     * Creates the paid agree-date dialog, fills its amounts and wires its buttons. The right
     * button and the deduction toggle both keep their mode in a view tag.
     */
    void showPayAgreeAmDialog(Double agreePay) {
        agreeDialog = new agreeAmNoVipDialog(getThis(), R.style.Dialog);
        agreeDialog.leftBtn.setText("取消");
        initAgreeData();
        agreeDialog.leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agreeDialog.dismiss();
            }
        });

        agreeDialog.rightBtn.setTextColor(getResources().getColor(R.color.subject_color));
        agreeDialog.rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right button's tag is set by setActualPay: "charge" when the balance is too
                // low and "pay" otherwise.
                String flag = (String) v.getTag();
                if (TextUtils.equals(flag, "charge")) {
                    jump(RechargeVoiceActivity.class, "jump_class_after_openvip_success", OthersHomeActivity.class);
                } else if (TextUtils.equals(flag, "pay")) {
                    isFree = false;
                    // Sends the chosen price and ten times the deducted coins, both converted to
                    // Double through their strings. For example, a price of 80 and a deduction of
                    // 20 send 80.0 and 200.0.
                    requestAgreeAm("" + personalHome.getDateReplyId(), personalHome.getDateId(), Double.parseDouble(actualPay + ""), Double.parseDouble(actualDeductionCoin * 10 + ""), 119);
                }
            }
        });
        agreeDialog.deductionRadioImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the toggle flips its tag and recomputes every amount.
                String flag = (String) v.getTag();
                if (TextUtils.equals(flag, "unselected")) {
                    agreeDialog.deductionRadioImg.setTag("selected");
                    initAgreeData();
                } else if (TextUtils.equals(flag, "selected")) {
                    agreeDialog.deductionRadioImg.setTag("unselected");
                    initAgreeData();
                }
            }
        });
        agreeDialog.show();
    }

    /**
     * Recomputes every dialog amount from personalHome's agreePay, then applies the deduction
     * toggle's current tag.
     */
    private void initAgreeData() {
        // deductionCoin is the part of the price that may be deducted, as returned by
        // Tool.getCoinForDeduction.
        deductionCoin = Tool.getCoinForDeduction(personalHome.getAgreePay()); // 左下角的抵扣
        String agreePayText = Tool.doubleTrans(personalHome.getAgreePay());
        // The price text from Tool.doubleTrans is parsed as a whole number of coins.
        payLimit = Long.parseLong(agreePayText);
        // The description shows the deduction in two forms, ten times the value and the plain
        // value, for example 200 and 20.
        agreeDialog.deductionDescTx.setText(Tool.formatPlaceHolder(getThis(), new String[]{deductionCoin * 10 + "", deductionCoin + ""}, R.string.reply_date_deductible_desc));
        // actualPay starts at the full price, so a toggle tag that matches neither branch leaves
        // the dialog at the undiscounted amount.
        actualPay = payLimit;
        agreeDialog.novipPromtTitleTx.setText(Tool.formatPlaceHolder(getThis(), new String[]{"" + payLimit}, R.string.agree_date_novip_num));
        setActualPay(agreeDialog.deductionRadioImg.getTag());
    }

    /**
     * Sets actualPay and actualDeductionCoin from the toggle tag. It then chooses the right
     * button's mode by comparing the user's coin balance with actualPay.
     */
    private void setActualPay(Object tag) {
        String flag = (String) tag;
        if (TextUtils.equals(flag, "unselected")) {
            actualPay = payLimit;
            actualDeductionCoin = 0;
            agreeDialog.deductionRadioImg.setImageResource(R.drawable.deduction_box);
            agreeDialog.actualPayTx.setText(actualPay + "金币");
        } else if (TextUtils.equals(flag, "selected")) {
            // With a price of 100 and a deduction of 20, a selected toggle gives 80 to pay and 20
            // deducted.
            actualPay = payLimit - deductionCoin;
            actualDeductionCoin = deductionCoin;
            agreeDialog.deductionRadioImg.setImageResource(R.drawable.deduction_box_selct);
            agreeDialog.actualPayTx.setText(actualPay + "金币");
        }
        agreeDialog.actualPayTx.setText(actualPay + "金币");
        // The balance is converted the same way as the price. A balance equal to actualPay is
        // enough to pay.
        if (Long.parseLong(Tool.doubleTrans(MyApplication.user.getCoin())) >= actualPay) {
            agreeDialog.lowBalanceTx.setVisibility(View.GONE);
            agreeDialog.rightBtn.setText("确认支付");
            agreeDialog.rightBtn.setTag("pay");
        } else {
            agreeDialog.lowBalanceTx.setVisibility(View.VISIBLE);
            agreeDialog.rightBtn.setText("充值支付");
            agreeDialog.rightBtn.setTag("charge");
        }
    }

    /**
     * @param whichPay          支付类型    1、语音支付 2 , 视频支付
     * @param signaling_pay_way 支付方式
     */
    private void requestCallTalk(final int whichPay, final int signaling_pay_way) {
        // The request is sent only while Agora reports online. Otherwise the tap does nothing
        // after the dialog closes.
        if (AgoraUtil.AgoraOnline()) {
            showMyProgressDialog("requestCallTalk");
            YhHttpInterface.requestCallTalk(user.getUserId(), whichPay, signaling_pay_way).send(getThis(), 331, "requestCallTalk");
        }
    }

    /**
     * Shows the fcoin prompt. Type 1 pays for a call of callType, and type 2 offers a recharge.
     */
    private void showCallTalkDialog(final int type, final int callType) {
        PayFcoinPromptDialog dialog = new PayFcoinPromptDialog(getThis(), type);
        dialog.setOnDialogClickListener(new PayFcoinPromptDialog.OnDialogClickListener() {

            @Override
            public void onExit() {
                // Exiting closes the dialog without any request.
                dialog.dismiss();
            }

            @Override
            public void onStay() {
                switch (type) {
                    case 1: // 金币支付
                        // Pays with fcoin for the given call type, passing 0 as the payment way,
                        // and sends request 331.
                        requestCallTalk(callType, 0);
                        dialog.dismiss();
                        break;
                    case 2: // 充值金币
                        // Opens the recharge screen with a jump flag of 1.
                        jump(RechargeVoiceActivity.class, "int_jump_class_after_buy_coin_success", 1);
                        dialog.dismiss();
                        break;

                }
                // The dialog is dismissed after either branch, and also for any other type.
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
