/*
 * Shows one date post in detail and lets the viewer act on it. onCreate attaches the list header
 * and binds views. It then reads the "pageTag" preference, and unless that says "issue", it
 * requests the detail for the stored "appointmentID". Request code 222 in successHC parses the
 * reply into am, and setDetailData fills the title bar, bottom bar, header, comment list and media
 * from it. Each user action sends a request with its own code (delete, block, report, republish,
 * reply to the date, comment, reply, like, gift), and successHC handles the result by code.
 * Adapters, dialogs and the video downloader report back through mHandler messages. The shared
 * mutable state is am, the comments list, kbflag for the keyboard, the commentEt tag ("1" comment,
 * "2" reply) and replyTag, which decides the result that finish returns.
 */
package cn.pelderix.meetoftuhao.module.date.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.AppointmentMessage;
import cn.pelderix.meetoftuhao.bean.Comments;
import cn.pelderix.meetoftuhao.bean.Goods;
import cn.pelderix.meetoftuhao.bean.PhoneInfo;
import cn.pelderix.meetoftuhao.bean.ReplyData;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.json.JsonToObj;
import cn.pelderix.meetoftuhao.module.base.view.TopmainView;
import cn.pelderix.meetoftuhao.module.date.adapter.AdapterForLinearLayout;
import cn.pelderix.meetoftuhao.module.date.adapter.AdditionalGiftHLAdapter;
import cn.pelderix.meetoftuhao.module.date.adapter.MeetDetail2Adapter;
import cn.pelderix.meetoftuhao.module.date.view.AmDetailGiftsDialog;
import cn.pelderix.meetoftuhao.module.date.view.DateListDialog;
import cn.pelderix.meetoftuhao.module.date.view.TimeSelectDialog;
import cn.pelderix.meetoftuhao.module.dynamic.bean.MultiPictureBean;
import cn.pelderix.meetoftuhao.module.dynamic.view.PhotoDetailDialog;
import cn.pelderix.meetoftuhao.module.pay.activity.RechargeVoiceActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.VipActivity;
import cn.pelderix.meetoftuhao.module.user.activity.ChoiceFollowActivity;
import cn.pelderix.meetoftuhao.module.user.activity.MeHomeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.OthersHomeActivity;
import cn.pelderix.meetoftuhao.utils.DownLoadVideo;
import cn.pelderix.meetoftuhao.utils.FastBlur;
import cn.pelderix.meetoftuhao.utils.JmCommonUtils;
import cn.pelderix.meetoftuhao.utils.JsonUtils;
import cn.pelderix.meetoftuhao.utils.Jump;
import cn.pelderix.meetoftuhao.utils.MessageUtil;
import cn.pelderix.meetoftuhao.utils.MobclickAgentUtil;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Tool;
import cn.pelderix.meetoftuhao.view.DetailButtomScrollView;
import cn.pelderix.meetoftuhao.view.DetailListView;
import cn.pelderix.meetoftuhao.view.LinearLayoutForListView;
import cn.pelderix.meetoftuhao.view.TextureVideoView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import frame.analytics.EventReporter;
import frame.net.http.HttpResponse;
import frame.image.ImageLoader;
import frame.util.LogUtils;
import frame.util.PrefUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 约会详情
 *
 */
@SuppressLint("NewApi")
public class DetailTestActivitiy extends BaseActivity implements View.OnClickListener,
        DetailButtomScrollView.SwitchListtener {


    /**
     * Label drawables keyed by date type id, 0 to 17 with no 12. initDateType builds it in a
     * temporary map and assigns it in one step, so readers never see a half-filled map.
     */
    private static HashMap<Integer, Integer> dateTypeMap;
    //适配器,需要一个adapter
    private MeetDetail2Adapter adapter;
    //所有要用到的view
    private int lastY;
    /**
     * Snapshot of the replyer list taken by setReplyMsg before exchangePos reorders it. It is
     * cleared and refilled on every call rather than replaced.
     */
    private List<User> users;
    /**
     * Top offset of the first visible list child, recorded in onScroll. The delayed run reads it
     * 150 ms later to decide whether the comment panel slides in.
     */
    private int viewTop;
    private DetailListView listview;
    private TopmainView topmainView;
    private LinearLayout yuetaBtn;
    private TextView yuetaText;
    private View headerView;
    private TextView publishDateTx, browseNumTx, dateTimeTx, adressTx, themeTx, paobaTx, type;
    private ImageView headImg, consumptionPatternsImg, paobaImg, adressImg;
    private SimpleDraweeView replyerOne, replyerTwo, replyerThree, replyerfouth, replyerFive, replyerSix;
    /**
     * The six replyer avatar views in display order. setReplyMsg fills them by index, so at most
     * six replyers are ever shown and the remaining slots are hidden.
     */
    private List<SimpleDraweeView> imgList;
    private TextView name, distanceTx, cityTx, ageTx, temperamentTx, commentsNum, replyNumTx;
    private TextView commentTx, checkAllTx, noCommentTx, dateTypeTx, temperamentView;
    private TextView promtTx;
    private SimpleDraweeView  videoBgImg;
    private RelativeLayout videoBelowRl, videoUpRl, sponorSexAndAgeRl;
    private TextureVideoView videoSv;
    private TextView videoTx;
    private ProgressBar videoPb;
    /**
     * Rectangle that onScroll assigns whenever the header is still the first visible row.
     */
    Rect r;
    /**
     * Downloader for the date video, created on each download tap. Its isStop flag is raised on
     * back, on the back key and in onStop.
     */
    private DownLoadVideo downLoadVideo;
    private Button downBtn, playBtn;
    private ImageView sexImg;
    //全局变量
    private String[] dates;
    /**
     * Backing list for dates. initTime creates it lazily and copies it into the dates array.
     */
    private List<String> dateList;
    //底部布局
    private LinearLayout cancleOrGiftLy;
    private LinearLayout desireOkRl;
    private Button cancleReplyBigBtn, cancleReplyBnt, addGiftBtn;
    //所有的全局变量
    private List<String> timeList;
    /**
     * Time-of-day choices for the republish dialog, built once by initTime. Their index order (0
     * any time, 1 morning, 2 afternoon, 3 evening) is what publishAgain maps to limit types.
     */
    private String[] times, items = new String[]{"屏蔽", "举报"};
    //滚动界面view判断变量
    private int visibleItemCount;
    /**
     * True when the current balance covers the selected gift. initGiftDialogData sets it, and the
     * give button buys when it is true and opens the recharge page when it is false.
     */
    private boolean canGive = false;
    /**
     * Either "金币" (gold) or "银币" (silver), set by initGiftDialogData. onClick turns it into the
     * isCoin flag 1 or 0 for requestBuyGood.
     */
    private String moneyType;
    /**
     * Load-more listener for the comment list. initListView registers it, and it is registered
     * again after each page that reports more comments.
     */
    private MyOnLoadMoreListener lm = new MyOnLoadMoreListener();
    // 布局类型
    private boolean isFromIssue = false, isEnableAccept = false;
    //是否弹出小键盘标记
    private boolean kbflag = true;
    private DateListDialog dateListDialog;
    /**
     * Replyers of the loaded date, taken from am's reply data when the header is filled.
     */
    private List<User> replyerList;
    private View videoSv2;
    /**
     * Local file path of the downloaded video. Handler message 112 passes it to playVideo.
     */
    private String videopath = "";
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat df_date = new SimpleDateFormat("yyyy-MM-dd"), df_time = new SimpleDateFormat(
            "HH:mm"), df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private LinearLayout switchButtomLl;
    private DetailButtomScrollView dbs;
    private RelativeLayout defaultButtomRl, defaultLl, coverLayout;
    /**
     * Reply outcome reported to the caller: 0 nothing changed, 1 after a successful reply (request
     * 100 result), -1 after cancelling the reply (request 113). finish turns 1 into RESULT_OK and
     * -1 into result code 507.
     */
    private int replyTag = 0;
    private TextView creditTx;
    private RelativeLayout creditRl;
    private AmDetailGiftsDialog giftDialog;
    private LinearLayout msgLy;
    /**
     * Gift the user picked in the gift dialog, delivered by handler message 12. The dialog's
     * dismiss listener and the cancel button reset it to null.
     */
    private Goods gift;
    private View commentsLine, bigDividerOne;
    private TimeSelectDialog timeSelectDialog;
    private EditText commentEt;
    private LinearLayout commentLl, replyMsgLl;
    /**
     * Normalized text of the last comment or reply that was sent. The success callbacks 333 and
     * 666 use it to build the local comment row, because the input field has already been cleared
     * by then.
     */
    private String inputContent;
    /**
     * User id of the author being replied to. reDialogDisplay or setCommentContent sets it, and
     * addReply and updateReply read it.
     */
    private long byReplyUser_id;
    /**
     * Display name of the author being replied to. It feeds the input hint and the local reply
     * row.
     */
    private String byReplyName;
    private Button sendBtn;
    private RelativeLayout commentRy;
    //最热评论
    private LinearLayout hotCommentLl;
    private LinearLayoutForListView hotCommentLv;
    private AdapterForLinearLayout afl;
    /**
     * comments is the list the adapter shows. New comments and replies are inserted at index 0 and
     * load-more pages are appended. hotComments comes from am and is kept in step by setZanModule.
     */
    private List<Comments> hotComments, comments;
    /**
     * oneOption and twoOption hold the labels of the current popup menu. tag holds the "page"
     * value of the last like message, either "hot" or "nomal".
     */
    private String oneOption, twoOption, tag;
    /**
     * Index of the liked comment, taken from arg1 of like message 100. refreshZan uses it to index
     * into whichever list the tag names.
     */
    private Integer position;
    private int isZan;
    private Comments itemComment;
    /**
     * Comment count shown in the header. It starts from the server count and goes up by one on
     * each local comment or reply.
     */
    private int comNum;
    private Long commentID;
    private RelativeLayout activityRootView;
    private String replyCoinStr;
    private TextView auditTv;
    private int zanNum;
    /**
     * Parsed date detail. It stays null until request 222 succeeds, and most handlers dereference
     * it without a check, so they depend on the load having finished.
     */
    private AppointmentMessage am;
    /**
     * initReplyUser comes from the "reply_user_from_new_date" extra and, once the page loads,
     * opens reply mode towards that user. inviteUser is the friend chosen on the request 101
     * result.
     */
    private User initReplyUser, inviteUser;
    private LinearLayout replyerLy;
    private String imgURL;

    /**
     * Value of the "charge_reply_date_success" + date id preference. When it equals "yes",
     * replying to that date skips the VIP page.
     */
    private String chargeKey;


    //编辑PopupWindow
    private PopupWindow initPopupWindow(boolean isMe) {
        // Builds a new popup on every call. The owner of a date with status 3 gets "再次发布"
        // (republish) and "删除" (delete); the owner otherwise gets "邀约" (invite) and "删除"; anyone
        // else gets "屏蔽" (block) and "举报" (report). The label text itself is the key that
        // handleOpereation dispatches on.
        View popupView = LayoutInflater.from(getThis()).inflate(R.layout.yh_detail_options_pop, null, false);
        //创建PopupWindow
        final PopupWindow popwin = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        LinearLayout option_one_ll = (LinearLayout) popupView.findViewById(R.id.detail_options_option_one_ll);
        LinearLayout option_two_ll = (LinearLayout) popupView.findViewById(R.id.detail_options_option_two_ll);
        TextView tv_one = (TextView) popupView.findViewById(R.id.detail_options_option_one_tx);
        TextView tv_two = (TextView) popupView.findViewById(R.id.detail_options_option_two_tx);
        // Cleared first so that a label from an earlier popup cannot be dispatched if the new one
        // fails to set its own.
        oneOption = null; //避免残留
        twoOption = null;
        // isMe is decided by the caller, which compares the logged-in user id with the sponsor id.
        if (isMe) {
            //是该约会的主人，约会已过期时显示 再次发布和删除
            if (am.getDateStatus() != null && am.getDateStatus() == 3) {
                tv_one.setText("再次发布");
                tv_two.setText("删除");
            } else {
                tv_one.setText("邀约");
                tv_two.setText("删除");
            }
        } else {
            tv_one.setText("屏蔽");
            tv_two.setText("举报");
        }
        // The displayed text is read back as the action key. Changing a label here means changing
        // the matching comparison in handleOpereation too.
        oneOption = tv_one.getText().toString();
        twoOption = tv_two.getText().toString();
        // A non-null background lets this focusable popup close on an outside touch or the back
        // key on older Android releases.
        popwin.setBackgroundDrawable(new BitmapDrawable());
        popwin.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        option_one_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the action runs, so any dialog the action opens does not sit
                // under the popup.
                popwin.dismiss();
                handleOpereation(oneOption);
            }
        });
        option_two_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popwin.dismiss();
                handleOpereation(twoOption);
            }
        });
        return popwin;
    }

    /**
     * 点击编辑的处理
     *
     * @param operation
     */
    protected void handleOpereation(String operation) {
        // Null or empty labels do nothing. Labels are matched as exact strings, and anything
        // unmatched is ignored.
        if (!TextUtils.isEmpty(operation)) {
            if (TextUtils.equals(operation, "邀约")) {
                Intent intent = new Intent(getThis(), ChoiceFollowActivity.class);
                intent.putExtra("title_name", "好友列表");
                // Request 101: onActivityResult takes the chosen user and sends them the invite
                // message.
                startActivityForResult(intent, 101);
            } else if (TextUtils.equals(operation, "再次发布")) {
                // Rebuilds the date and time choices before the dialog is shown.
                initTime();
                // The dialog is created once and then reused. Its confirm callback reads am only
                // when confirmed, so it always uses the currently loaded date's id.
                if (timeSelectDialog == null) {
                    timeSelectDialog = TimeSelectDialog.newTimeSelectDialog(getThis(), R.style.Dialog, dates[1], dates,
                            times);
                    timeSelectDialog.setTimeSelectListener(new TimeSelectDialog.TimeSelectConfirmListener() {
                        @Override
                        public void onConfirm(String result, int timeLimitType) {
                            publishAgain(result, timeLimitType, am.getDateID());
                        }
                    });
                }
                timeSelectDialog.show();
            } else if (TextUtils.equals(operation, "删除")) {
                dateListDialog = new DateListDialog(getThis(), R.style.Dialog);
                dateListDialog.SetcustomTx("删除约会");
                dateListDialog.setListDialogClickListener(new DateListDialog.onDateListDialogClickListener() {

                    @Override
                    public void onClickListener() {
                        // Request 119 with a null reply id and type 0 deletes the date itself;
                        // cancelling one's own reply uses the same call with type 1.
                        showMyProgressDialog(null);
                        YhHttpInterface.deleteDate(null, am.getDateID() + "", 0).send(getThis(), 119);
                    }
                });
                dateListDialog.show();
            } else if (TextUtils.equals(operation, "举报")) {

                // Report is sent at once with no confirmation dialog; request 555 shows the result
                // toast.
                YhHttpInterface.reportDate(am.getDateID()).send(getThis(), 555, "reportDate");

            } else if (TextUtils.equals(operation, "屏蔽")) {
                // Only builds a new block confirmation when none is showing, so taps cannot stack
                // dialogs.
                if (dateListDialog == null || !dateListDialog.isShowing()) {
                    dateListDialog = new DateListDialog(getThis(), R.style.Dialog);
                    dateListDialog.SetcustomTx("屏蔽约会");
                    dateListDialog.setListDialogClickListener(new DateListDialog.onDateListDialogClickListener() {

                        @Override
                        public void onClickListener() {
                            // Login is checked again when the user confirms, and a logged-out user
                            // is sent to the login page.
                            if (MyApplication.user == null) {
                                Jump.jumpForLoginClear(getThis(), DetailTestActivitiy.class);
                            } else {
                                YhHttpInterface.blockDate(am.getDateID(), 0).send(getThis(), 777,
                                        "blockDate");
                            }
                        }
                    });
                    dateListDialog.show();
                }

            }
        }
    }

    /**
     * 再次发布
     *
     * @param timeStr timeType
     */
    private void publishAgain(String timeStr, int type, long dateId) {
        // Maps the time-dialog index to the server limit type and the clock time that ends that
        // window: 0 gives 1 and " 23:59:59", 1 gives 3 and " 12:00:00", 2 gives 4 and " 18:00:00",
        // 3 gives 5 and " 23:59:59". These limit types match the labels setHeaderContent shows for
        // isLimit.
        int _limitType = -1;
        String time = null;
        switch (type) {
            case 0:
                _limitType = 1;
                time = " 23:59:59";
                break;
            case 1:
                _limitType = 3;
                time = " 12:00:00";
                break;
            case 2:
                _limitType = 4;
                time = " 18:00:00";
                break;
            case 3:
                _limitType = 5;
                time = " 23:59:59";
                break;
        }
        // The seven-day choice overrides the index mapping: limit type 2 with a deadline seven
        // days from now at 23:59:59. Calendar is lenient by default, so on the 28th of a 30-day
        // month, day 35 rolls over to the 5th of the next month.
        if (timeStr.contains("七天内有效")) {
            _limitType = 2;
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + 7);
            timeStr = df_date.format(calendar.getTime()) + " 23:59:59";
        } else {
            // A concrete day picked with index 1 becomes that "yyyy-MM-dd" string followed by "
            // 12:00:00".
            timeStr += time;
        }
        showMyProgressDialog("publish_again_atm");
        // Request 118; successHC closes the progress dialog opened under the same tag and shows
        // the outcome.
        YhHttpInterface.publishAgain(timeStr, _limitType, dateId).send(getThis(), 118, "publish_again_atm");
    }

    /**
     * 初始化时间
     */
    protected void initTime() {
        // Starts from the current moment, so today is the first concrete day offered.
        Calendar mycalendar = Calendar.getInstance();// 获取系统某时间
        Date mydate = new Date(); //获取当前时间
        mycalendar.setTime(mydate); //设置Calendar对象为当前时间
        if (dateList == null) {
            dateList = new ArrayList<String>();
        }
        dateList.add("七天内有效"); //日期列表,里面包含7天内有效
        dateList.add(df_date.format(mycalendar.getTime())); //当天的时间
        // Each pass advances the calendar by one day, giving today plus 13 more, 14 consecutive
        // days after the "七天内有效" entry.
        for (int i = 0; i < 13; i++) {//两周内的日期
            mycalendar.set(java.util.Calendar.DAY_OF_MONTH, mycalendar.get(Calendar.DAY_OF_MONTH) + 1);
            dateList.add(df_date.format(mycalendar.getTime()));
        }
        int length = dateList.size();
        dates = dateList.toArray(new String[length]);
        // The time choices are fixed, so the array is built only on the first call.
        if (times == null) { //时间类
            if (timeList == null) {
                timeList = new ArrayList<String>();
                timeList.add("时间随意");
                timeList.add("上午");
                timeList.add("下午");
                timeList.add("晚上");
            }
            int length1 = timeList.size();
            times = timeList.toArray(new String[length1]);
        }
    }

    private void addTopView() {
        // API 14 and later get the header layout with the texture video view; older versions get
        // the alternative layout.
        if (android.os.Build.VERSION.SDK_INT >= 14) { //设置不同sdk版本下的展示界面
            headerView = getLayoutInflater().inflate(R.layout.meet_detail_header, null);
        } else {
            headerView = getLayoutInflater().inflate(R.layout.meet_detail_header2, null);
        }
        // The header must exist before findView runs, because findView looks up some views through
        // headerView.
        listview.addHeaderView(headerView);
        // The header is attached before any adapter is set, as older ListView versions require.
        // The real adapter is installed by initComment after the detail loads.
        listview.setAdapter(null); // 然后listView的内容设为空,然后在网络加载好了之后设置内容
    }

    private void findView() {
        // Binds every view and installs the listeners. It must run after addTopView has inflated
        // the header.
        defaultButtomRl = (RelativeLayout) findViewById(R.id.detail_buttom_rl);
        desireOkRl = (LinearLayout) findViewById(R.id.detail_buttom_desire_ok_ll); //已经约会好可以聊天
        cancleReplyBigBtn = (Button) findViewById(R.id.detail_buttom_cancle_hasgift_reply_btn);
        cancleReplyBnt = (Button) findViewById(R.id.jm_am_detail_cancle_nogift_reply_btn);
        addGiftBtn = (Button) findViewById(R.id.jm_am_detail_add_gift_btn);
        cancleOrGiftLy = (LinearLayout) findViewById(R.id.jm_am_detail_cancle_give_ll);
        // These two views are looked up on the header view itself rather than through the
        // activity.
        msgLy = (LinearLayout) headerView.findViewById(R.id.detail_header_msg_ll);
        commentsLine = headerView.findViewById(R.id.detail_header_comments_view);

        defaultLl = (RelativeLayout) findViewById(R.id.detail_default_rl); //默认的信息展示
        coverLayout = (RelativeLayout) findViewById(R.id.detail_cover_layout); //透明度的一个布局

        promtTx = (TextView) findViewById(R.id.detail_header_comments_promt_tx);
        commentRy = (RelativeLayout) findViewById(R.id.detail_header_commentText_rl);
        commentTx = (TextView) findViewById(R.id.detail_header_comments_tx);
        yuetaBtn = (LinearLayout) findViewById(R.id.detail_buttom_yueta_btn);
        yuetaText = (TextView) findViewById(R.id.dateList_item_date_text_new);
        // Tag "1" makes the main button start the reply-to-date flow until setButtomContent
        // assigns another tag.
        yuetaText.setTag("1");
        replyerLy = (LinearLayout) findViewById(R.id.detail_header_replyer_img_ll);

        //最热评论
        hotCommentLl = (LinearLayout) findViewById(R.id.detail_header_hot_comment_ll);
        hotCommentLv = (LinearLayoutForListView) findViewById(R.id.detail_header_hotCommnet_lv);
        noCommentTx = (TextView) findViewById(R.id.detail_header_hot_nocomment_tx); //没查看到任何评论
        checkAllTx = (TextView) findViewById(R.id.detail_header_check_all_tx); //查看回复
        //评论type:1是评论,2是回复
        sendBtn = (Button) findViewById(R.id.detail_buttom_send_btn);  //发送按钮
        commentLl = (LinearLayout) findViewById(R.id.detail_buttom_comment); //评论的一个父布局,里面的子布局有回复后的editText和发送按钮的父布局
        commentEt = (EditText) findViewById(R.id.detail_buttom_comment_et);
        // Tag "1" means the send button posts a top-level comment, and tag "2" means it replies to
        // byReplyUser_id.
        commentEt.setTag("1");
        dbs = (DetailButtomScrollView) findViewById(R.id.myscrollview);  //自定义的一个scrollview
        switchButtomLl = (LinearLayout) findViewById(R.id.detail_buttom_switch_ll); //切换底部的布局,切换评论列表

        commentsNum = (TextView) findViewById(R.id.detail_header_commentsNum_tx); //评论人数
        replyNumTx = (TextView) findViewById(R.id.detail_header_replyNum_tx);    //回复人数
        bigDividerOne = findViewById(R.id.detail_header_bigDivider_one_view);   //话题和约会内容间的分隔viwe
        // 第一部
        name = (TextView) findViewById(R.id.detail_header_name_tx);
        distanceTx = (TextView) findViewById(R.id.detail_header_distance_tx);
        cityTx = (TextView) findViewById(R.id.detail_header_city_tx);
        headImg = (ImageView) findViewById(R.id.detail_header_head_img);
        sponorSexAndAgeRl = (RelativeLayout) findViewById(R.id.detail_header_sketch_bg_rl);
        sexImg = (ImageView) findViewById(R.id.detail_header_sex_img);
        ageTx = (TextView) findViewById(R.id.dateList_item_age_tx);
        temperamentTx = (TextView) findViewById(R.id.detail_header_temperament_tx);

        auditTv = (TextView) findViewById(R.id.detail_header_audit_tv);
        //第二布局
        themeTx = (TextView) findViewById(R.id.detail_header_theme_tx);
        paobaImg = (ImageView) findViewById(R.id.detail_header_paoba_img);
        paobaTx = (TextView) findViewById(R.id.detail_header_paoba_tx);  //约会话题
        publishDateTx = (TextView) findViewById(R.id.detail_header_publishDate_tx); //约会发布时间
        browseNumTx = (TextView) findViewById(R.id.detail_header_browseNum_tx);//浏览次数
        dateTimeTx = (TextView) findViewById(R.id.detail_header_dateTime_tx);   //约会时间,和多少天内需要
        adressTx = (TextView) findViewById(R.id.detail_header_adress_tx);  //地址
        dateTypeTx = (TextView) findViewById(R.id.detail_header_dateType_tx);  //更多约会类型
        creditRl = (RelativeLayout) findViewById(R.id.dateil_header_credit_rl);
        creditTx = (TextView) findViewById(R.id.meet_detail_header_credit_tv);
        temperamentView = (TextView) findViewById(R.id.detail_header_temperament_view); //性格分享线
        type = (TextView) findViewById(R.id.date_vp_item_type); //约会方式的 我请客 你请客 aa制

        // 回复信息部分
        replyMsgLl = (LinearLayout) findViewById(R.id.detail_header_replyMsg_ll);
        // 图片
        imgList = new ArrayList<SimpleDraweeView>();
        replyerOne = (SimpleDraweeView) findViewById(R.id.detail_header_replyer_first_img);
        replyerTwo = (SimpleDraweeView) findViewById(R.id.detail_header_replyer_second_img);
        replyerThree = (SimpleDraweeView) findViewById(R.id.detail_header_replyer_third_img);
        replyerfouth = (SimpleDraweeView) findViewById(R.id.detail_header_replyer_fourth_img);
        replyerFive = (SimpleDraweeView) findViewById(R.id.detail_header_replyer_fifth_img);
        replyerSix = (SimpleDraweeView) findViewById(R.id.detail_header_replyer_sixth_img);

        // Insertion order is the on-screen order that setReplyMsg fills by index.
        imgList.add(replyerOne);
        imgList.add(replyerTwo);
        imgList.add(replyerThree);
        imgList.add(replyerfouth);
        imgList.add(replyerFive);
        imgList.add(replyerSix);

        //视频的上面部分
        videoUpRl = (RelativeLayout) findViewById(R.id.detail_header_videoup_rl);
        videoUpRl.setOnClickListener(clickListener);
        videoBgImg = (SimpleDraweeView) findViewById(R.id.detail_header_videobg_img);
        videoBelowRl = (RelativeLayout) findViewById(R.id.detail_header_videobelow_rl);

        // If the video view class cannot be loaded, videoSv stays null. Every later use of videoSv
        // is guarded by a null check.
        try {
            videoSv = (TextureVideoView) findViewById(R.id.detail_header_video_sv);
            videoSv2 = findViewById(R.id.detail_header_video_sv2);
        } catch (NoClassDefFoundError ex) {
            //加载失败也无所谓了
        }
        downBtn = (Button) findViewById(R.id.detail_header_videodwon_btn);
        downBtn.setOnClickListener(clickListener);
        playBtn = (Button) findViewById(R.id.detail_header_videoplay_btn);
        playBtn.setOnClickListener(clickListener);
        videoTx = (TextView) findViewById(R.id.detail_header_video_tx); //进度
        videoPb = (ProgressBar) findViewById(R.id.detail_header_video_pb);//进度条

        if (videoSv != null) {
            videoSv.setScaleType(TextureVideoView.ScaleType.TOP);
            // When playback ends, the play button comes back and the video rewinds, so the next
            // tap plays from the start.
            videoSv.setListener(new TextureVideoView.MediaPlayerListener() {
                @Override
                public void onVideoEnd() {
                    playBtn.setVisibility(View.VISIBLE);
                    videoSv.seekTo(0);
                }

                @Override
                public void onVideoPrepared() {
                }
            });
        }

        //初始化点击事件
        initListener();

        // A tap on the input while the keyboard is flagged closed shows the translucent cover and
        // detaches the switch area's click handler until the cover is dismissed.
        commentEt.setOnClickListener(new View.OnClickListener() { //键盘未弹出时点击输入框,显示半透明遮罩
            @Override
            public void onClick(View v) {
                if (!kbflag) {
                    switchButtomLl.setOnClickListener(null); //注销点击事件
                    commentEt.setTag("1");
                    coverLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        // The send button is grey while the field is empty and red once it has text.
        commentEt.addTextChangedListener(new TextWatcher() { //评论改变监听
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(commentEt.getText().toString())) { //是否为空
                    sendBtn.setTextColor(Color.parseColor("#CCCCCC")); //为空,要改变
                } else {
                    sendBtn.setTextColor(Color.parseColor("#FE5251")); //不为空
                }
            }
        });
        // A tap on the cover closes the keyboard and returns the input to comment mode (tag "1")
        // with the default hint.
        coverLayout.setOnClickListener(new View.OnClickListener() { //点击半透明布局后评论不展示
            @Override
            public void onClick(View v) {
                closeSoftInput();
                switchButtomLl.setOnClickListener(clickListener);
                commentEt.setHint("输入评论内容");
                commentEt.setTag("1");
            }
        });

        //键盘收起时恢复底部布局的样式
        activityRootView = (RelativeLayout) findViewById(R.id.dateDetail_whole_rl);
        // On every layout pass while kbflag is true, compares the root view height with the
        // visible window frame. A gap under 100 px means the keyboard is gone, so the cover is
        // hidden and the typed text is cleared. For example, a root 1920 px tall with a visible
        // height of 1900 gives 20, which triggers the reset; with the keyboard up the gap is
        // several hundred pixels.
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                if (kbflag) {
                    Rect r = new Rect();
                    activityRootView.getWindowVisibleDisplayFrame(r);
                    int screenHeight = activityRootView.getRootView().getHeight();
                    int heightDifference = screenHeight - (r.bottom - r.top);
                    if (heightDifference < 100) { //说明键盘没出来
                        coverLayout.setVisibility(View.GONE);
                        switchButtomLl.setOnClickListener(clickListener);
                        commentEt.setText("");
                        commentEt.setHint("输入评论内容");
                        commentEt.setTag("1");
                        kbflag = false;
                        LogUtils.log("xxx", "kbflag = false");
                    }
                }
            }

        });

        //根据礼物配置显示或隐藏追加礼物按钮
        addGiftBtn.setVisibility(MyApplication.isOpenPresentConfig() ? View.VISIBLE : View.GONE);
    }

    /**
     * Shared click listener for the title bar, header, video controls and bottom bar, dispatching
     * on view id.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.top_main_left_ll: //点击返回
                    // Stops any running video download before the page closes.
                    if (downLoadVideo != null) {
                        downLoadVideo.isStop = true;
                    }
                    closeSoftInput();
                    finish();
                    break;
                case R.id.top_main_right_ll: //右上方的三个点
                    // Dereferences the logged-in user and am without checks. It relies on
                    // setTitleLy registering this click only for logged-in users, after the detail
                    // has loaded.
                    if (MyApplication.user.getUserId().longValue() == am.getSponsor().getUserId().longValue()) { //是自己
                        initPopupWindow(true).showAsDropDown(topmainView.rightLy);
                    } else { //不是自己
                        initPopupWindow(false).showAsDropDown(topmainView.rightLy);
                    }
                    break;
                case R.id.detail_header_head_img: // 点击了头像,用户详情
                    jumpPersonHome(am.getSponsor().getUserId());
                    break;
                // The video area and the play button share one toggle: a playing video pauses and
                // shows the button, a paused one hides it and plays.
                case R.id.detail_header_videoup_rl: //视频的上部,点击播放和暂停
                case R.id.detail_header_videoplay_btn: //视频播放键
                    if (videoSv != null) {
                        if (videoSv.isPlaying()) {
                            videoSv.pause();
                            playBtn.setVisibility(View.VISIBLE);
                        } else {
                            playBtn.setVisibility(View.GONE);
                            videoSv.play();
                        }
                    }
                    break;
                case R.id.detail_header_videodwon_btn: //视频的下载键
                    // Below API 14 the texture video view is unavailable, so an alert is shown
                    // instead of downloading.
                    if (Build.VERSION.SDK_INT < 14) {
                        showMyAlertDialog();
                    } else {
                        if (am == null) {
                            showToast("请重新加载页面");
                        } else if (am.getVideoPath() != null && !"".equals(am.getVideoPath())) {
                            videoPb.setVisibility(View.VISIBLE);
                            videoTx.setVisibility(View.VISIBLE);
                            downBtn.setVisibility(View.GONE);
                            // Each tap makes a new downloader. Progress arrives as handler message
                            // 124, and the callback gets an empty path on failure or the local
                            // file path on success.
                            downLoadVideo = new DownLoadVideo(mHandler);
                            downLoadVideo.downloadImage(am.getVideoPath(), new DownLoadVideo.onVoiceLoaderListener() {
                                @Override
                                public void onImageLoader(String path) {
                                    // On failure the download button comes back so the user can
                                    // try again.
                                    if ("".equals(path)) {
                                        videoPb.setVisibility(View.GONE);
                                        videoTx.setVisibility(View.GONE);
                                        downBtn.setVisibility(View.VISIBLE);
                                        showToast("加载失败");
                                    } else {
                                        videoPb.setVisibility(View.GONE);
                                        videoTx.setVisibility(View.GONE);
                                        // The path is kept so that handler message 112 can play
                                        // the same file later.
                                        videopath = path;
                                        if (videoSv != null) {
                                            videoSv.setDataSource(path);
                                            videoSv.play();
                                            videoSv.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                            });
                        } else {
                            showToast("木有发布视频");
                        }
                    }
                    break;
                case R.id.detail_header_check_all_tx: //查看所有者
                    // ReplyListActivity receives its arguments through these four preferences
                    // rather than intent extras. The same four keys are written in each branch
                    // that opens it.
                    if (isLoginUser()) {
                        PrefUtil.putLong("replyList_dateId", am.getDateID());
                        PrefUtil.putLong("replyList_sponsorUserId", am.getSponsor().getUserId());
                        PrefUtil.putString("replyList_pageTag", "DateDetail");
                        PrefUtil.putInt("replyList_dateStatus", am.getDateStatus());
                        jump(ReplyListActivity.class);
                    } else {
                        //跳转登录界面
                        toLogin();
                    }
                    break;
                case R.id.detail_header_replyer_img_ll: //应约头像列表
                    // Only the sponsor can open the replyer list by tapping the avatars.
                    if (MyApplication.user != null
                            && MyApplication.user.getUserId().longValue() == am.getSponsor().getUserId().longValue()) {
                        PrefUtil.putLong("replyList_dateId", am.getDateID());
                        PrefUtil.putLong("replyList_sponsorUserId", am.getSponsor().getUserId());
                        PrefUtil.putString("replyList_pageTag", "DateDetail");
                        PrefUtil.putInt("replyList_dateStatus", am.getDateStatus());
                        jump(ReplyListActivity.class);
                    }
                    break;
                case R.id.dateList_item_date_text_new: //按钮为TAg.1的时候是我要应约
                    if (!isLoginUser()) { //没有登录
                        toLogin();
                    } else if ("1".equals(yuetaText.getTag())) { //应约
                        dateStatusReminder();
                    } else if ("2".equals(yuetaText.getTag())) { //查看应约列表
                        PrefUtil.putLong("replyList_dateId", am.getDateID());
                        PrefUtil.putLong("replyList_sponsorUserId", am.getSponsor().getUserId());
                        PrefUtil.putString("replyList_pageTag", "DateDetail");
                        PrefUtil.putInt("replyList_dateStatus", am.getDateStatus());
                        jump(ReplyListActivity.class);
                    }
                    break;
                case R.id.detail_header_comments_tx: //五条评论部分
                    // Commenting is open to actual VIPs and to the date's sponsor. They get the
                    // keyboard and the slide panel toggles; everyone else gets a toast whose
                    // wording depends on whether the VIP entry is hidden.
                    if (MyApplication.isActualVip()
                            || (am != null && am.getSponsor() != null && MyApplication.user != null && am.getSponsor().getUserId()
                            .longValue() == MyApplication.user.getUserId().longValue())) { //需要为会员才弹出键盘
                        openSoftInput();
                        if (dbs.isOut()) {
                            dbs.toLeftLy();
                        } else {
                            dbs.toRightLy();
                        }
                    } else {
                        showToast(MyApplication.dataConfig.isHideVipServiceEntrance() ? "评论功能暂未开放" : "评论目前仅开放给会员使用");
                    }
                    break;
                case R.id.detail_buttom_send_btn: //发送
                    if (isLoginUser()) { //如果登录了
                        // Reply mode: the text is normalized and saved in inputContent, then the
                        // field is cleared and the keyboard closed before the request, so the
                        // success callback cannot read the field.
                        if ("2".equals(commentEt.getTag())) { //为2的时候是回复
                            inputContent = handelInput(commentEt.getText().toString().trim()); //处理输入,包括空格换行等等
                            commentEt.setText(""); //然后设置为空了
                            commentEt.setHint("输入评论内容");
                            closeSoftInput(); //关闭键盘
                            //设置点击事件
                            switchButtomLl.setOnClickListener(clickListener);
                            addReply();
                        } else if ("1".equals(commentEt.getTag())) { //1是评论
                            inputContent = handelInput(commentEt.getText().toString().trim());
                            commentEt.setText("");
                            commentEt.setHint("输入评论内容");
                            closeSoftInput();
                            switchButtomLl.setOnClickListener(clickListener);
                            //进行评论
                            addComment(inputContent);
                        }
                    } else {
                        closeSoftInput();
                        switchButtomLl.setOnClickListener(clickListener); //点击事件
                        toLogin(); //没有登录的话跳转登录界面
                    }
                    break;
                case R.id.detail_buttom_switch_ll: //处理点击事件的一个布局
                    // The same VIP-or-sponsor rule as the comment text; here only the bottom panel
                    // toggles, with no keyboard.
                    if (MyApplication.isActualVip()
                            || (am != null && am.getSponsor() != null && MyApplication.user != null && am.getSponsor().getUserId()
                            .longValue() == MyApplication.user.getUserId().longValue())) {
                        if (dbs.isOut()) {
                            dbs.toLeftLy();
                        } else {
                            dbs.toRightLy();
                        }
                    } else {
                        showToast(MyApplication.dataConfig.isHideVipServiceEntrance() ? "评论功能暂未开放" : "评论目前仅开放给会员使用");
                    }
                    break;
                case R.id.detail_header_msg_ll: //话题消息
                    jump(DateThemeDetailActivity.class, "theme_id", am.getThemeID() + "");
                    break;
                // Both cancel buttons, with or without a gift, send the same cancel-reply request.
                case R.id.detail_buttom_cancle_hasgift_reply_btn: // 取消应约
                case R.id.jm_am_detail_cancle_nogift_reply_btn:
                    requestDeleteReplyAm();
                    break;
                case R.id.jm_am_detail_add_gift_btn: // 追加礼物
                    MobclickAgentUtil.onEventReplyDateAddGiftClick();
                    requestRecommendGift();
                    break;
                // The map page opens only when both coordinates are present.
                case R.id.detail_header_map_ll:
                    if (am.getAddressLongitude() != null && am.getAddressLatitude() != null) {
                        Intent intent = new Intent(DetailTestActivitiy.this, DateMapActivity.class);
                        intent.putExtra("addressLongitude", am.getAddressLongitude());
                        intent.putExtra("addressLatitude", am.getAddressLatitude());
                        intent.putExtra("place", am.getAddress());
                        intent.putExtra("title", "约会地址");
                        startActivity(intent);
                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * 跳转个人页面
     *
     * @param userId
     */
    private void jumpPersonHome(long userId) {
        // The user's own id opens their own home page. Any other id is stored in
        // "othersHome_userId" for OthersHomeActivity to read.
        if (!isLoginUser()) {
            toLogin();
        } else {
            if (userId == MyApplication.getUserId_2()) {
                jump(MeHomeActivity.class);
            } else {
                PrefUtil.putLong("othersHome_userId", userId);
                jump(OthersHomeActivity.class);
            }
        }
    }

    /**
     * 是不是登录用户
     *
     * @return
     */
    private boolean isLoginUser() {
        // Login is judged only by whether the global user object exists.
        return MyApplication.user != null;
    }

    private void toLogin() {
        // Sends the user to login, with this activity passed as the return target.
        Jump.jumpForLoginClear(getThis(), DetailTestActivitiy.class);
    }

    /**
     * 应约状态提醒
     */
    private void dateStatusReminder() {
        // Checks run in this order: replying to one's own date, then a deleted date, then the
        // date's status. Only status 0 with no earlier reply opens the reply page.
        int dateStatus = am.getDateStatus();
        int isDelete = am.getIsDelete();
        if (am.getSponsor().getUserId().longValue() == MyApplication.getUserId_2().longValue()) {
            showToast("不能应约自己");
            return;
        }
        if (isDelete == 1) {
            showToast("约会已删除,请刷新列表");
            return;
        }
        // Each closed status gets its toast: 1 already matched, 2 completed, 3 expired, 4 to 6
        // cancelled. Any other value does nothing.
        switch (dateStatus) {
            case 0:
                if (am.getIsReply() == 0) { //没有应约过
                    setReplyDatePageParam();//跳转应约界面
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
                showToast("约会已到期");
                break;
            case 4:
                showToast("抱歉，约会已取消");
                break;
            case 5:
                showToast("抱歉，约会已取消");
                break;
            case 6:
                showToast("抱歉，约会已取消");
                break;
        }
    }

    /**
     * 设置应约页面参数并跳转
     */
    protected void setReplyDatePageParam() {

        // The reply page receives theme, sponsor id, date id and sponsor sex through preferences,
        // not intent extras.
        Double dne = am.getNeedPay();
        PrefUtil.putString("ReplyDate_theme", am.getTheme());//话题
        PrefUtil.putLong("sponsor_user_id", am.getSponsor().getUserId());
        PrefUtil.putLong("ReplyDate_dateId", am.getDateID());
        PrefUtil.putLong("sponsor_sex", am.getSponsor().getSex());
        // The daily reply count and limit are only logged here; neither gates the flow.
        int replyNumToday = MyApplication.dataConfig.getReplyNumToday();
        int replyLimitToday = MyApplication.dataConfig.getReplyLimitToday();
        LogUtils.log("xxx", "应约过次数  " + replyNumToday + "  应约限制" + replyLimitToday);
        MobclickAgentUtil.onEventReplyDate(3);
        chargeKey = PrefUtil.getString("charge_reply_date_success" + am.getDateID());
        // Replying goes straight to the reply page for privileged VIPs, when the date needs no
        // payment, or when this date was already paid for. For example, date 42 is marked paid
        // when "charge_reply_date_success42" holds "yes"; otherwise the VIP page opens with this
        // activity as the return target.
        if (MyApplication.isPrivilegeVip() || dne == 0 || TextUtils.equals(chargeKey, "yes")) { //会员、无需支付或已支付
            Intent it = new Intent(this, FreeReplyDateActivity.class);
            it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request 100: onActivityResult applies the returned reply data.
            startActivityForResult(it, 100); //跳转应约界面
        } else { // 跳转开通会员页面
            jump(VipActivity.class, "jump_class_after_openvip_success", DetailTestActivitiy.class);
        }
    }

    /**
     * 初始化相应的监听事件
     */
    private void initListener() {
        // Most views share clickListener. The chat bar and the slide panel's switch events go to
        // the activity's own onClick and SwitchListtener methods.
        commentTx.setOnClickListener(clickListener);
        checkAllTx.setOnClickListener(clickListener);
        yuetaText.setOnClickListener(clickListener);
        switchButtomLl.setOnClickListener(clickListener);
        sendBtn.setOnClickListener(clickListener);
        headImg.setOnClickListener(clickListener);
        replyerLy.setOnClickListener(clickListener);
        cancleReplyBigBtn.setOnClickListener(clickListener);
        cancleReplyBnt.setOnClickListener(clickListener);
        addGiftBtn.setOnClickListener(clickListener);
        desireOkRl.setOnClickListener(this);
        dbs.setSwitchListtener(this);
    }


    protected void addReply() {
        // inputContent has already been normalized by the send button. An empty string shows a
        // toast instead of sending request 666.
        if (!"".equals(inputContent)) {
            YhHttpInterface.detailReplyComment(am.getDateID(), byReplyUser_id, inputContent).send(getThis(),
                    666, "replyComment");
        } else {
            showToast("回复内容为空");
        }
    }


    private void addComment(String content) {
        // An empty comment shows a toast. Otherwise request 333 posts it, and its success callback
        // prepends the local row.
        if (!"".equals(content)) {
            YhHttpInterface.addComment(am.getDateID(), content, -1).send(getThis(), 333, "addComment");
        } else {
            showToast("评论内容不能为空");
        }
    }

    /**
     * 设置详情数据
     */
    @SuppressLint("DefaultLocale")
    private void setDetailData() {
        // The pending reply from setCommentContent goes last because it relies on the bottom panel
        // and input configured by the earlier steps.
        setTitleLy();
        setButtomContent();
        // 头部content
        setHeaderContent();
        // 评论部分
        setBodyContent();
        // 视频载入
        setVideo();
        setCommentContent();
    }

    private void initComment() {
        // The adapter gets a fresh instance over the comments list and the sponsor id. The header
        // count comes from the server total, not from the list size.
        comments = am.getListComments();
        comNum = am.getCommentNum(); //评论人数
        commentsNum.setText(comNum + "");
        adapter = new MeetDetail2Adapter(DetailTestActivitiy.this, DetailTestActivitiy.class, comments, mHandler,
                am.getSponsor().getUserId());
        // With no comments, load-more is disabled so the footer never asks the server for a page
        // after a missing last id.
        if (comments.size() == 0) { //如果没有评论的话
            listview.setCanLoadMore(false);
            listview.setAdapter(adapter);
        } else {
            listview.setAdapter(adapter);
            adapter.notifyDataSetChanged(comments);
        }
    }

    private void setBodyContent() {
        // 评论部分
        initComment();
    }

    private void setHeaderContent() {
        // Fills every header field from am. It also runs again after a successful comment, to
        // refresh the "no comments" notice.
        User sponsor = am.getSponsor();
        topmainView.centerTx.setText(am.getDateType());
        name.setText(sponsor.getName());
        String headUrl = (am.getSponsor().getHeadUrl());
        ImageLoader imageLoader = new ImageLoader(headUrl, am.getSponsor().getUserId());
        imageLoader.display(headImg, R.drawable.login_avatar_default, 100);
        // Distance arrives in metres and is shown in kilometres: 2500 becomes 2.5 before
        // Tool.doubleTrans formats it. A null or NaN distance shows 0.0.
        String distance = String.format(getResources().getString(R.string.sponor_distance),
                (sponsor.getDistance() == null || sponsor.getDistance().isNaN()) ? Double.valueOf(0.0)
                        : Tool.doubleTrans(sponsor.getDistance() / 1000));
        distanceTx.setText(distance);
        String city = sponsor.getLocCity();
        String province = sponsor.getLocProvince();
        // When both city and province read "附近" (nearby), the app's own current location is shown
        // instead.
        if (TextUtils.equals(city, "附近") && TextUtils.equals(province, "附近")) {
            city = MyApplication.getCity();
            province = MyApplication.getProvince();
        }
        cityTx.setText(Tool.spliceLocation(province, city));

        // Sex 0 gets the woman icon; any other value gets the man icon.
        if (sponsor.getSex() == 0) {
            sexImg.setImageResource(R.drawable.datedetails_icon_woman);
        } else {
            sexImg.setImageResource(R.drawable.datedetails_icon_wan);
        }
        ageTx.setText(sponsor.getAge().toString() + "岁");
        // The sponsor's temperament value indexes the app's temperament names. An empty name hides
        // both the text and its separator.
        if (!TextUtils.isEmpty(MyApplication.temperament[sponsor.getTemperament()])) {
            temperamentTx.setVisibility(View.VISIBLE);
            temperamentTx.setText(MyApplication.temperament[sponsor.getTemperament()]);
            temperamentView.setVisibility(View.VISIBLE);
        } else {
            temperamentTx.setVisibility(View.GONE);
            temperamentView.setVisibility(View.GONE);
        }
        // 显示认证
        int credit = sponsor.getCredit();
        if (credit > 0) {
            creditRl.setVisibility(View.VISIBLE);
            creditTx.setText("5");
        } else if (credit < 0) {
            creditRl.setVisibility(View.GONE);
        } else {
            creditRl.setVisibility(View.VISIBLE);
            creditTx.setText("5");
        }

        // Pay type 0 shows "我请客", 1 shows "你请客", and any other value shows "AA制".
        if (am.getPayType() == 0) {
            type.setText("我请客");
        } else if (am.getPayType() == 1) {
            type.setText("你请客");
        } else {
            type.setText("AA制");
        }
        // Audit state 1 shows the audit notice and hides the comment entry and its divider.
        if (am.getDateAudit() == 1) { // 根据审核
            auditTv.setVisibility(View.VISIBLE);
            commentRy.setVisibility(View.GONE);
            commentsLine.setVisibility(View.GONE);
        } else {
            auditTv.setVisibility(View.GONE);
            commentRy.setVisibility(View.VISIBLE);
            commentsLine.setVisibility(View.VISIBLE);
            // The comments field is reassigned from am here, and the "no comments" notice follows
            // whether that list is empty.
            comments = am.getListComments();
            if (comments == null || comments.size() == 0) {
                noCommentTx.setVisibility(View.VISIBLE);
            } else {
                noCommentTx.setVisibility(View.GONE);
            }
        }
        // 页面第二部分
        String title = am.getTheme();
        if (!TextUtils.isEmpty(am.getContent())) {
            themeTx.setText(title + " " + am.getContent());
        } else {
            themeTx.setText(title);
        }

        // A missing type id counts as 0. That index picks the name from MyApplication.dateType,
        // and the type name string picks the label icon through doWhatType.
        int paoBaType = (am.getDateTypeID() == null) ? 0 : am.getDateTypeID();
        // 跑吧标签
        doWhatType(am.getDateType(), paobaImg);

        paobaTx.setText(am.getDateType());
        String dateTypeName = MyApplication.dateType[paoBaType];
        // 浏览次数
        browseNumTx.setText(am.getBrowseNum() + "");
        // 发布时间
        String publishDate = String.format(getResources().getString(R.string.publish_date),
                JmCommonUtils.formatTime(am.getCreateDateTime(), "MM月dd日"));
        publishDateTx.setText(publishDate);
        // Passing null as the time pattern gives a date-only string.
        String publishTime = JmCommonUtils.formatTime(am.getDateTime(), "MM月dd日", null);
        // isLimit 1, 3, 4 and 5 add "any time", "morning", "afternoon" and "evening" to the date;
        // 2 shows "valid until"; 0 shows the exact date and time.
        if (am.getIsLimit() == 1) { //时间随意
            dateTimeTx.setText(publishTime + " 时间随意");
        } else if (am.getIsLimit() == 2) {
            dateTimeTx.setText(publishTime + "前有效");
        } else if (am.getIsLimit() == 3) {
            dateTimeTx.setText(publishTime + " 上午");
        } else if (am.getIsLimit() == 4) {
            dateTimeTx.setText(publishTime + " 下午");
        } else if (am.getIsLimit() == 5) {
            dateTimeTx.setText(publishTime + " 晚上");
        } else if (am.getIsLimit() == 0) {
            dateTimeTx.setText(JmCommonUtils.formatTime(am.getDateTime(), "MM月dd日", "HH:mm"));
        }

        //地址
        PhoneInfo phoneInfo = MyApplication.phoneInfo;
        // A non-zero theme id gives the address its styled background and makes the theme row open
        // the theme detail; otherwise both are cleared.
        if (am.getThemeID() != 0) {
            adressTx.setBackgroundResource(R.drawable.yh_datelist_item_adress_bg);
            msgLy.setOnClickListener(clickListener);
        } else {
            adressTx.setBackgroundResource(0);
            msgLy.setOnClickListener(null);
        }
        adressTx.setText(am.getAddress());
        adressTx.setVisibility(View.VISIBLE);

        // 更多约会类型
        dateTypeTx.setText(am.getDateType());

        //查看回复信息
        replyerList = am.getReplyData().getReplyerList(); //拿到应约列表
        // Zero extra replies: the count shown is the server's reply number as is.
        setReplyMsg(replyerList, 0);

        //最热评论
        hotComments = am.getHotComments();
        System.out.println("热门评论" + hotComments.size());
        // The hot-comment section is hidden here whatever its size.
        hotCommentLl.setVisibility(View.GONE);
    }

    void setVideo() {
        // Picks the header media in priority order: a video path shows the download button and its
        // cover image; a date image shows that image and opens it full screen; a non-zero type id
        // shows the type's default picture; otherwise one of three pictures is chosen by the
        // sponsor's id.
        if (am.getVideoPath() != null && !"".equals(am.getVideoPath())) {
            downBtn.setVisibility(View.VISIBLE);//下载
            // The cover is loaded at screen width, with the "VIDEO"-suffixed URL as its cache key.
            new ImageLoader(am.getVideoImgURL(), am.getVideoImgURL() + "VIDEO").display(videoBgImg,
                    getWindowManager().getDefaultDisplay().getWidth()); // 设置背景图
        } else if (!TextUtils.isEmpty(am.getDateImgURL())) {
            //显示大图
            String url = am.getDateImgURL();
            // The preview uses the checked URL, while the full-screen dialog gets the raw URL.
            imgURL = Tool.checkUrl(am.getDateImgURL());
            videoBgImg.setImageURI(Uri.parse(imgURL));
            final PhotoDetailDialog detailDialog = new PhotoDetailDialog(this, null, false);
            final List<MultiPictureBean> imgFileList = new ArrayList<>();
            MultiPictureBean bean = new MultiPictureBean();
            bean.setImgUrl(url);
            imgFileList.add(bean);

            videoBgImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    detailDialog.setPhotoList(0, imgFileList);
                    detailDialog.show();
                }
            });

        } else if (am.getDateTypeID() != null && am.getDateTypeID() != 0) {
            videoBgImg.setImageResource(MyApplication.dateTypeVideoMap.get(am.getDateTypeID()));
        } else if (am.getDateTypeID() == null || am.getDateTypeID() == 0) {
            // The sponsor id modulo 3 picks one of three default pictures; user id 10 gives index
            // 1.
            int index = (int) (am.getSponsor().getUserId() % 3);
            videoBgImg.setImageResource(MyApplication.dateTypeVideoCustomMap.get(index));
        }
    }

    protected String handelInput(String string) {
        StringBuilder sb = new StringBuilder();
        // Newlines become spaces, then runs of two or more spaces shrink to one. "hi\n\nthere"
        // becomes "hi  there" and then "hi there". The input must not be null, and callers trim it
        // first.
        String result = string.replace('\n', ' ');
        result = result.replaceAll(" {2,}", " ");
        return result;
    }

    /**
     * 是否是金币
     *
     * @param price
     */
    private boolean isCoin(double price, double price2) {
        // Only the gold price decides the currency: 0 means the gift is paid in silver, any other
        // value means gold.
        if (price == 0) { // 银币
            return false;
        } else {
            return true;
        }

    }

    /**
     * 点击礼物弹窗,服务器向后台请求礼物内容
     */
    private void requestRecommendGift() {
        // Request 201 fetches gifts recommended for the sponsor; successHC opens the dialog only
        // when the list is non-empty.
        showMyProgressDialog("detail_recommend_gift");
        YhHttpInterface.getRecommendGifts(am.getSponsor().getUserId()).send(getThis(), 201,
                "detail_recommend_gift");
    }

    private void initGiftDialogData() {
        // With no gift selected, only the silver balance is shown and canGive keeps its previous
        // value. This runs when the dialog opens, on each gift selection (message 12) and in
        // onResume while the dialog shows, so the balance updates after a recharge.
        if (gift != null) {
            if (isCoin(gift.getPriceCoin(), gift.getPriceFcoin())) { // 是金币
                giftDialog.balanceTx.setText("余额：" + Tool.doubleTrans(MyApplication.user.getCoin()) + "金币");
                moneyType = "金币";
                // A low balance turns the give button into "充值" (recharge) and shows the recharge
                // hint; otherwise it reads "赠送" (give).
                if (Tool.isBalanceLowCoin(gift.getPriceCoin())) { // 如果余额不足
                    giftDialog.rechargeTx.setVisibility(View.VISIBLE);
                    canGive = false;
                    giftDialog.giveBtn.setText("充值");
                } else {
                    giftDialog.rechargeTx.setVisibility(View.GONE);
                    canGive = true;
                    giftDialog.giveBtn.setText("赠送");
                }
            } else {
                giftDialog.balanceTx.setText("余额：" + Tool.doubleTrans(MyApplication.user.getFcoin()) + "银币");
                moneyType = "银币";
                if (Tool.isBalanceLowFcoin(gift.getPriceFcoin())) { // 如果余额不足
                    giftDialog.rechargeTx.setVisibility(View.VISIBLE);
                    canGive = false;
                    giftDialog.giveBtn.setText("充值");
                } else {
                    giftDialog.rechargeTx.setVisibility(View.GONE);
                    canGive = true;
                    giftDialog.giveBtn.setText("赠送");
                }
            }
        } else {
            giftDialog.balanceTx.setText("余额：" + Tool.doubleTrans(MyApplication.user.getFcoin()) + "银币");
        }
    }

    private void showGiftDialog(ArrayList<Goods> list) {
        // A new dialog is built for every list. Its cancel and give buttons call the activity's
        // onClick, and the adapter reports the picked gift through mHandler message 12.
        giftDialog = new AmDetailGiftsDialog(getThis(), R.style.Dialog, list);
        giftDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // Closing the dialog by any route clears the selection.
                gift = null;
            }
        });

        giftDialog.cancleBtn.setOnClickListener(this);
        giftDialog.giveBtn.setOnClickListener(this);
        AdditionalGiftHLAdapter adapter = new AdditionalGiftHLAdapter(this, mHandler, list);
        giftDialog.listView.setAdapter(adapter);
        initGiftDialogData();
        giftDialog.show();
    }

    /**
     * 取消应约
     */
    protected void requestDeleteReplyAm() {
        // Type 1 cancels the viewer's reply identified by its reply id. Request 113 resets the
        // local reply state on success.
        showMyProgressDialog("delete_reply_am");
        YhHttpInterface.deleteDate(am.getMyReplyId() + "", am.getDateID() + "", 1).send(getThis(), 113,
                "delete_reply_am");
    }

    /**
     * 赠送礼物
     */
    private void requestBuyGood(int goodType, long id, int isCoin, String id2, int good_protype, long replyId) {
        showMyProgressDialog("jm_buy_good");
        // id2 carries the sponsor id as text and is parsed back into a long. Request 203 handles
        // the purchase result.
        YhHttpInterface.buyGoods(id, isCoin, good_protype, Long.parseLong(id2), goodType, replyId).send(
                getThis(), 203, "jm_buy_good");
    }

    @Override
    public void onClick(View v) {
        // Handles clicks routed to the activity itself: the gift dialog buttons and the chat bar.
        switch (v.getId()) {
            case R.id.jm_gifts_cancle_btn:
                if (giftDialog != null && giftDialog.isShowing()) {
                    giftDialog.dismiss();
                    gift = null;
                }
                break;
            case R.id.jm_gifts_give_btn:
                // Without a selection the user is asked to pick a gift. If the balance is short,
                // the recharge page opens, with the same target for either currency. Otherwise the
                // gift is bought with good type 3, currency flag 1 for gold and 0 for silver, and
                // the viewer's reply id.
                if (gift == null) {
                    showToast("请选择礼物");
                } else if (!canGive) {
                    // 判断余额的钱
                    if (TextUtils.equals(moneyType, "金币")) {
                        jump(RechargeVoiceActivity.class, "jump_class_after_openvip_success", DetailTestActivitiy.class);
                    } else {
                        jump(RechargeVoiceActivity.class, "jump_class_after_openvip_success", DetailTestActivitiy.class);
                    }
                } else {
                    requestBuyGood(3, gift.getId(), TextUtils.equals(moneyType, "金币") ? 1 : 0, am.getSponsor()
                            .getUserId() + "", 0, am.getMyReplyId());
                }
                break;
            case R.id.detail_buttom_desire_ok_ll:
                // Opens a private chat with the sponsor only while the IM client reports it is
                // connected; otherwise the tap does nothing.
                if (RongIM.getInstance().getCurrentConnectionStatus()
                        .equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)) {
                    RongIM.getInstance().startPrivateChat(getThis(),
                            am.getSponsor().getUserId() + "", am.getSponsor().getName());
                }
                break;
            default:
                break;
        }
    }

    private void setZanModule() {
        // Runs after like request 999 succeeds. For "hot" the hot list is updated at position, and
        // the same comment is mirrored into the main list by floor. For "nomal" the main list is
        // updated, and the first hot comment with the same floor is replaced. The other list is
        // matched by floor number, not by index.
        if ("hot".equals(tag)) {
            LogUtils.log("hot", "hot");
            int ziFloor;
            refreshZan(hotComments, zanNum, isZan);
            afl = new AdapterForLinearLayout(getThis(), DetailTestActivitiy.class, hotComments, mHandler);
            hotCommentLv.setAdapter(afl);
            ziFloor = itemComment.getFloor();
            // Only the first entry with the same floor is replaced, and the adapter is refreshed
            // once.
            for (int j = 0; j < comments.size(); j++) {
                if (ziFloor == comments.get(j).getFloor()) {
                    comments.set(j, itemComment);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        } else if ("nomal".equals(tag)) {
            refreshZan(comments, zanNum, isZan);
            if (hotComments.size() != 0) {
                int floor;
                floor = itemComment.getFloor();

                // The hot-list adapter is rebuilt only when a match is found, and the method
                // returns at once.
                for (int i = 0; i < hotComments.size(); i++) {
                    LogUtils.log("ssss", hotComments.get(i).getFloor() + "");
                    if (floor == hotComments.get(i).getFloor()) {
                        LogUtils.log("ssss", hotComments.get(i).getFloor() + "hhhh" + floor);
                        hotComments.set(i, itemComment);
                        afl = new AdapterForLinearLayout(getThis(), DetailTestActivitiy.class, hotComments, mHandler);
                        hotCommentLv.setAdapter(afl);
                        return;
                    }
                }
                LogUtils.log("floor", floor + "aaaaa0");
            }
        }

    }

    private List<Comments> refreshZan(List<Comments> hotComments2, int zan_num, int isZan2) {
        // Mutates the item at the shared position field, which must be a valid index into the list
        // passed in.
        hotComments2.get(position).setIsZan(isZan2);
        hotComments2.get(position).setZanNum(zan_num);
        return hotComments2;
    }

    //隐藏背景图并播放视频
    public void playVideo(String path) {
        // Hides the cover image and plays the file. Any playback exception is swallowed, leaving
        // the video view visible.
        if (videoSv != null) {
            try {
                videoBgImg.setVisibility(View.GONE);
                videoSv.setVisibility(View.VISIBLE);
                videoSv.setDataSource(path);
                videoSv.play();
            } catch (Exception e) {
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results count only when the child returned RESULT_OK and the detail has loaded.
        if (resultCode == RESULT_OK) {
            if (am != null) {
                if (requestCode == 100) { //成功
                    // Request 100 expects the intent to carry a "replyData" extra; without a
                    // bundle nothing changes.
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        //应约成功
                        LogUtils.log("xxx", "成功了");
                        replyTag = 1;
                        ReplyData replyData1 = (ReplyData) bundle.getSerializable("replyData"); //应约返回值
                        am.setIsReply(1); //AppointmentMessage 应约消息实体
                        // The server's reply id arrives as text and is stored as a long.
                        am.setMyReplyId(Long.parseLong(replyData1.getReplyMessage().getReplyId()));

                        // A reply without a gift stores 0, which setButtomContent reads as "no
                        // gift".
                        am.setMyReplyGiftId(replyData1.getReplyMessage().getGift() == null ? 0L : replyData1
                                .getReplyMessage().getGift().getId());
                        // Adds the current user to the replyer list if missing. needPay becomes 0
                        // so that a later visit needs no payment.
                        am.getReplyData().setReplyerList(checkReplyHead(replyData1.getReplyerList(), "add")); //应约列表界面
                        LogUtils.log("xxx", replyData1.getReplyerList().size() + "   应约成功返回人数");
                        am.setNeedPay(0.0);
                        // The extra 1 adds the new reply to the server's reply count.
                        setReplyMsg(am.getReplyData().getReplyerList(), 1);
                        setButtomContent(); //然后再次setContent
                        LogUtils.log("xxx", replyData1.getReplyerList().get(0).getHeadUrl() + "   应约头像地址");
                    }
                } else if (requestCode == 101) { //邀约

                    // Builds the invite payload from the date's fields, with the type id
                    // defaulting to 0. Handler message 1 reports success.
                    inviteUser = (User) data.getSerializableExtra("user");
                    String payTypeStr = am.getPayType() == 0 ? "我请客" : (am.getPayType() == 1 ? "你请客" : "AA制");
                    String byCarStr = am.getIsByCar() == 1 ? "，我接你" : "";
                    String json = JsonUtils.createDateInviteJson("invitedate", am.getDateID(),
                            am.getSponsor().getCredit(), JmCommonUtils.formatTime(am.getDateTime(), "yyyy-MM-dd"),
                            payTypeStr + byCarStr, am.getDateTypeID() == null ? 0 : am.getDateTypeID());
                    MessageUtil.sendRichMessage(getThis(), am.getDateType(), am.getTheme(), am.getDateImgURL(),
                            inviteUser, json, false, mHandler, 1);
                }
            }
        }
    }

    /**
     * 检查应约列表里看看有没有自己的头像
     *
     * @param replyerList
     * @return
     */
    private List<User> checkReplyHead(List<User> replyerList, String type) {
        // A null list becomes a new empty list. The list passed in is changed in place and also
        // returned.
        if (replyerList == null) {
            replyerList = new ArrayList<User>();
        }
        int index = -1;
        // Finds the first entry whose id matches the logged-in user.
        for (int i = 0; i < replyerList.size(); i++) {
            User u = replyerList.get(i);
            if (u.getUserId().longValue() == MyApplication.user.getUserId().longValue()) {
                index = i;
                break;
            }
        }
        // "add" appends the current user only if absent; "delete" removes the match only if
        // present; any other type returns the list unchanged.
        if (TextUtils.equals(type, "add")) {
            if (index == -1) {
                replyerList.add(MyApplication.user);
            }

        } else if (TextUtils.equals(type, "delete")) {
            if (index != -1) {
                replyerList.remove(index);
            }
        }
        return replyerList;
    }

    //加载更多评论
    public class MyOnLoadMoreListener implements DetailListView.OnLoadMoreListener {
        @Override
        public void onLoadMore() {
            // The last loaded comment's id is the paging cursor, so comments must be non-empty
            // whenever the detail reports more pages. With no next page the footer just stops.
            boolean hasNext = am.isHasNext();
            if (hasNext) {
                Long lastCommentId = comments.get(comments.size() - 1).getCommentID();
                //获取最后一个ID
                Integer type = 0;
                YhHttpInterface.detailLoadMore(am.getDateID(), lastCommentId, type, false).send(getThis(),
                        444, "moreComment");
            } else {
                listview.onLoadMoreComplete();
            }

        }
    }

    @Override
    public boolean doback(int keyCode, KeyEvent event) {
        // Stops any running video download before the default back handling.
        if (downLoadVideo != null) {
            downLoadVideo.isStop = true;
        }
        return super.doback(keyCode, event);
    }

    /**
     * 根据应约状态设置底部布局
     */
    private void setButtomContent() {
        // Null reply or date status falls back to 0 and -1. Reply status 1 or 8 swaps the whole
        // bottom bar for the chat bar.
        int selfReplyStatus = 0;
        if (am.getMyReplyStatus() != null) {
            selfReplyStatus = am.getMyReplyStatus();
        }
        int dateStatus = -1;
        if (am.getDateStatus() != null) {
            dateStatus = am.getDateStatus();
        }
        if (selfReplyStatus != 1 && selfReplyStatus != 8) {
            desireOkRl.setVisibility(View.GONE); //消失
            dbs.setVisibility(View.VISIBLE);
            //不是自己的约会时,根据会员身份决定能否滑动
            if (am != null && am.getSponsor() != null
                    && (MyApplication.user == null || am.getSponsor().getUserId().longValue() != MyApplication.user.getUserId().longValue())) {
                dbs.setSlide(MyApplication.isActualVip());
            }
            long currentCoin = am.getCoin();
            // On the viewer's own date the button reads "查看应约" (view replies). Tag "4" when there
            // are no replyers makes taps do nothing; tag "2" opens the list. The button is hidden
            // while the date is under audit.
            if (isLoginUser() && am.getSponsor().getUserId().longValue() == MyApplication.getUserId_2()
                    .longValue()) { //如果是自己的约会
                if (am.getDateAudit() == 1) {
                    yuetaBtn.setVisibility(View.GONE);
                } else {
                    yuetaBtn.setVisibility(View.VISIBLE);
                }
                yuetaBtn.setBackgroundResource(R.drawable.my_to_no);
                yuetaText.setText("查看应约");
                if (am.getReplyData() == null || am.getReplyData().getReplyerList() == null
                        || am.getReplyData().getReplyerList().size() <= 0) {
                    yuetaText.setTag("4");
                    yuetaText.setTextColor(Color.parseColor("#AAAAAA"));
                } else {
                    yuetaText.setTag("2");
                    yuetaText.setTextColor(Color.parseColor("#AAAAAA"));
                }
                return;
            } else { //这个约会不是自己的
                // Reply status 3 or 9 shows a greyed "约会完成" (date completed) with tag "3", which
                // ignores taps.
                if (selfReplyStatus == 3 || selfReplyStatus == 9) { //
                    yuetaBtn.setVisibility(View.VISIBLE);
                    yuetaBtn.setBackgroundResource(R.drawable.my_to_no);
                    yuetaText.setTag("3");
                    yuetaText.setText("约会完成");
                    yuetaText.setTextColor(Color.parseColor("#AAAAAA"));
                    return;
                } else {
                    //自己有没有应约过
                    if (am.getIsReply() == 0) { //没有应约过
                        if (dateStatus == 3) { //约会已过期
                            yuetaText.setTag("5");
                            yuetaText.setText("约会已过期");
                            yuetaText.setTextColor(Color.parseColor("#AAAAAA"));
                            yuetaBtn.setVisibility(View.VISIBLE);
                            yuetaBtn.setBackgroundResource(R.drawable.detail_button_yueta_pre_bg);
                        } else { //约会为进行中的
                            yuetaText.setTag("1");
                            yuetaText.setText("我要应约");
                            cancleOrGiftLy.setVisibility(View.GONE);
                            cancleReplyBigBtn.setVisibility(View.GONE);
                            yuetaText.setTextColor(Color.parseColor("#ffffff"));
                            yuetaBtn.setVisibility(View.VISIBLE);
                            yuetaBtn.setBackgroundResource(R.drawable.meet_home_dynamics_item_btn_bg2);
                        }
                        return;
                    } else if (am.getIsReply() == 1) { //已应约,按应约状态显示
                        // After replying, statuses 0 and 5 hide the main button. A reply with a
                        // gift gets the single large cancel button; one without gets the
                        // cancel-and-add-gift row. Status 4 shows "expired". Other statuses leave
                        // the views as they were.
                        switch (selfReplyStatus) {
                            case 0:
                            case 5:
                                if (am.getMyReplyGiftId() > 0) { //有礼物
                                    yuetaBtn.setVisibility(View.GONE);
                                    cancleOrGiftLy.setVisibility(View.GONE);
                                    cancleReplyBigBtn.setVisibility(View.VISIBLE);
                                } else { //没有礼物
                                    yuetaBtn.setVisibility(View.GONE);
                                    cancleReplyBigBtn.setVisibility(View.GONE);
                                    cancleOrGiftLy.setVisibility(View.VISIBLE);
                                }
                                break;
                            case 4:
                                yuetaBtn.setVisibility(View.VISIBLE);
                                yuetaText.setTag("5");
                                yuetaText.setText("约会已过期");
                                yuetaText.setTextColor(Color.parseColor("#AAAAAA"));
                                yuetaText.setBackgroundResource(R.drawable.meet_detail_btn_cancle_shape);
                                yuetaBtn.setBackgroundResource(R.drawable.detail_button_yueta_pre_bg);

                                break;
                            default:
                                break;
                        }
                        return;
                    }
                }
            }
        } else {
            desireOkRl.setVisibility(View.VISIBLE); //已应约页面显示
            dbs.setVisibility(View.GONE);
        }

    }

    @Override
    public void successHC(HttpResponse hr, int requestCode) {
        JSONObject json;
        switch (requestCode) {
            case 201: //获取礼物
                dismissDialog();
                json = hr.getJson();
                if (hr.getJson().optInt("ret") == 0) {
                    ArrayList<Goods> list = JsonToObj.jsonToRecommendGifts(json);
                    if (list != null && list.size() > 0) {
                        showGiftDialog(list);
                    }
                } else {
                    String reason = hr.getString("msg");
                    showToast(reason);
                }
                break;
            case 222:
                dismissDialog();
                // Only this branch checks the response for null before reading it.
                if (hr != null) {
                    json = hr.getJson();
                    if (hr.getJson().optInt("ret") == 0) {
                        am = JsonToObj.jsonToDateDetail(json); //解析约会实体的类,再获得应约信息
                        if (am.getDateStatus() == 0) {
                            isEnableAccept = true;
                        }
                        setDetailData();
                        defaultLl.setVisibility(View.VISIBLE);
                        // The scroll listener is attached again once the detail is shown.
                        listview.listener = onScrollListener; //然后设置滑动监听
                    } else {
                        String reason = hr.getString("msg");
                        showToast(reason);
                        // A failed detail load closes the page after showing the server message.
                        finish(); //失败就finish
                    }
                }
                break;
            case 113: //取消应约
                dismissDialog();
                if (hr.getJson().optInt("ret") == 0) {
                    showToast("成功取消应约");
                    // Resets the viewer's reply state. replyTag -1 makes finish return 507.
                    replyTag = -1;
                    am.setIsReply(0);
                    am.setMyReplyId(0L);
                    am.setMyReplyGiftId(0L);
                    LogUtils.log("xxx", "成功取消应约         " + checkReplyHead(am.getReplyData().getReplyerList(), "delete").size());
                    // The logging call has already removed the current user, so this second delete
                    // finds nothing to remove and returns the list unchanged.
                    setReplyMsg(checkReplyHead(am.getReplyData().getReplyerList(), "delete"), 0);
                    setButtomContent();
                } else {
                    String reason = hr.getString("msg");
                    showToast(reason);
                }
                break;
            case 203: // 赠送礼物请求的回调
                dismissDialog();
                json = hr.getJson();
                if (hr.getJson().optInt("ret") == 0) { // 成功
                    showToast("赠送礼物成功");
                    if (!json.isNull("worth_level")) {
                        int worthLevel = json.optInt("worth_level");
                        MyApplication.user.setWorthLevel(worthLevel);
                    }
                    if (!json.isNull("end_timgstamp")) {
                        long endTimestamp = json.optLong("end_timgstamp");
                    }
                    // The server's gift id replaces the selected gift's id and is stored as the
                    // reply gift, so setButtomContent then shows the large cancel button.
                    if (!json.isNull("gift_id")) {
                        gift.setId(json.optLong("gift_id")); //然后手动添加礼物的id
                        am.setMyReplyGiftId(gift.getId());
                    }
                    double coin = json.optDouble("coin");
                    double fcoin = json.optDouble("fcoin");
                    // The balances the server returns are written back to the app-wide user.
                    MyApplication.refreshCurrentBalance(coin, fcoin);

                    if (giftDialog != null) {
                        giftDialog.dismiss();
                    }
                    setButtomContent();
                    // A gift with a non-zero id is announced to the sponsor in a rich message;
                    // handler message 2 shows the success toast.
                    if (gift != null && gift.getId() != 0) {

                        String body = "我特意挑选了一件礼物给你，希望你再考虑一下我！";
                        MessageUtil.sendRichMessage(getThis(), body, gift.getName(), gift.getImgUrl(), am.getSponsor(),
                                createJson(), false, mHandler, 2);
                    }
                } else {
                    String reason = hr.getString("msg");
                    showToast(reason);
                }
                break;
            case 118: // 重新发布
                dismissDialog();
                if (hr.getJson().optInt("ret") == 0) {
                    showToast("发布成功");
                } else {
                    String reason = hr.getString("msg");
                    showToast(reason);
                }
                break;
            case 119: // 删除约会
                dismissDialog();
                if (hr.getJson().optInt("ret") == 0) {
                    showToast("删除约会成功");
                } else {
                    String reason = hr.getString("msg");
                    showToast(reason);
                }
                break;
            case 333:
                if (hr.getJson().optInt("ret") == 0) {
                    showToast("评论成功");
                    // Builds the local row from the returned id and floor. It is prepended, the
                    // count goes up, the header is refreshed, and after 500 ms the list scrolls to
                    // position 1, the first row below the header.
                    Comments c = updateComment(MyApplication.user, inputContent, hr.getJson().optLong("comment_id"),
                            hr.getJson().optInt("floor"));
                    comments.add(0, c);
                    comNum++;
                    commentsNum.setText(comNum + "");
                    adapter.notifyDataSetChanged(comments);
                    setHeaderContent();
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            listview.setSelection(1);
                        }
                    }, 500);
                } else {
                    String reason = hr.getString("msg");
                    showToast(reason);
                }
                break;
            case 666:
                if (hr.getJson().optInt("ret") == 0) {
                    showToast("回复成功");
                    // Same as a comment, but the row records the reply target's name and id. The
                    // header is not refreshed.
                    Comments c = updateReply(new Comments(MyApplication.user, inputContent, byReplyName,
                            byReplyUser_id, hr.getJson().optLong("comment_id"), hr.getJson().optInt("floor")));
                    comments.add(0, c);
                    comNum++;
                    commentsNum.setText(comNum + "");
                    adapter.notifyDataSetChanged(comments);
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            listview.setSelection(1);
                        }
                    }, 500);
                } else {
                    String reason = hr.getString("msg");
                    showToast(reason);
                }

                break;
            case 444: // load_more
                if (hr.getJson().optInt("ret") == 0) {
                    // Appends the next page, and leaves load-more on only while the server reports
                    // another page.
                    AppointmentMessage am2 = JsonToObj.parseCommentMore(hr.getJson());
                    List<Comments> lc = am2.getListComments();
                    comments.addAll(lc);
                    adapter.notifyDataSetChanged(comments);
                    listview.onLoadMoreComplete();
                    if (am2.isHasNext()) {
                        listview.setOnLoadListener(lm);
                        listview.setCanLoadMore(true);
                    } else {
                        listview.setCanLoadMore(false);
                    }
                } else {
                    String reason = hr.getString("msg");
                    showToast(reason);
                }
                break;
            case 555: // 约会举报
                if (hr.getJson().optInt("ret") == 0) {
                    showToast("举报成功");
                } else {
                    String reason = hr.getString("msg");
                    showToast(reason);
                }
                break;
            case 777: // 约会屏蔽
                if (hr.getJson().optInt("ret") == 0) {
                    showToast("屏蔽成功");
                } else {
                    String reason = hr.getString("msg");
                    showToast(reason);
                }
                break;
            case 999:
                if (hr.getJson().optInt("ret") == 0) {
                    setZanModule();
                } else {
                    String reason = hr.getString("msg");
                    showToast(reason);
                }
                break;
            default:
                break;
        }
    }

    protected void sendRongIMMessage() {
        // Sends the sponsor a plain text message with the gift JSON attached. On success the
        // relation entry for the sponsor is updated.
        TextMessage content = TextMessage.obtain("我对你发起的约会“" + am.getTheme() + "”很感兴趣，应约后为了增加诚意，我特意挑选了一件礼物给你，快快选我吧！");
        String json = createJson();
        content.setExtra(json);
        RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, am.getSponsor().getUserId() + "",
                content, null, null, new RongIMClient.SendMessageCallback() {

                    @Override
                    public void onSuccess(Integer arg0) {
                        MessageUtil.updateRelationMap(am.getSponsor().getUserId() + "", "2", null, null, null,
                                am.getSponsor().getSex() + "", null, null, null);
                    }

                    @Override
                    public void onError(Integer arg0, RongIMClient.ErrorCode arg1) {
                    }
                }, null);
    }

    private String createJson() {
        // Builds the extra payload with type, date id and sender id, all as strings. A
        // JSONException is only printed, so a partly filled object can still be returned.
        JSONObject json = new JSONObject();
        try {
            json.put("extratype", "add_gift_reply_date");
            json.put("date_id", am.getDateID() + "");
            json.put("send_user_id", MyApplication.getUserId_2() + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    private Comments updateComment(User u, String content, Long commentId, Integer floor) {
        // Copies only id, name and head URL into a new User. Reply id -1 marks a top-level
        // comment, which is how reDialogDisplay tells comments from replies.
        Comments c = new Comments();
        User u2 = new User();
        u2.setUserId(u.getUserId());
        u2.setName(u.getName());
        u2.setHeadUrl(u.getHeadUrl());
        c.setCommentPeople(u2);
        c.setContent(content);
        c.setCommentID(commentId);
        c.setFloor(floor);
        c.setReplyUser_id((long) -1);
        c.setReplyUserName("");
        c.setTime("刚刚");
        c.setZanNum(0);
        c.setIsZan(0);
        return c;
    }

    private Comments updateReply(Comments c) {
        // Swaps in a trimmed copy of the author, fills reply target, zero likes and "刚刚" (just
        // now), and also clears the input field.
        User u = new User();
        u.setUserId(c.getCommentPeople().getUserId());
        u.setName(c.getCommentPeople().getName());
        u.setHeadUrl(c.getCommentPeople().getHeadUrl());
        c.setCommentPeople(u);
        c.setFloor(c.getFloor());
        c.setContent(c.getContent());
        c.setReplyUser_id(byReplyUser_id);
        c.setReplyUserName(byReplyName);
        c.setZanNum(0);
        c.setIsZan(0);
        c.setTime("刚刚");
        commentEt.setText("");
        return c;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The slide distance is a static on the scroll view and is set before the layout inflates
        // it. The header is added before findView uses it, and the list is set up before pageFrom
        // may start the load.
        super.onCreate(savedInstanceState);
        DetailButtomScrollView.distanceValue = 36;
        setContentView(R.layout.yh_activity_detail);
        initReplyUser = (User) getIntent().getSerializableExtra("reply_user_from_new_date");
        initTopTitleView();
        listview = (DetailListView) findViewById(R.id.listview);
        addTopView();
        findView();
        initListView();
        // 加载数据
        pageFrom(PrefUtil.getString("pageTag"));
        // The colour and label maps are built after the load request is sent, so they are not
        // needed before the detail comes back.
        initDateTypeColorMap();
        initDateType();
        EventReporter.reportEnterDateDetail();
    }

    private void initDateType() {
        // Key 12 has no entry, so a lookup for type 12 returns null.
        HashMap<Integer, Integer> tempDateTypeMap = new HashMap<>();
        tempDateTypeMap.put(0, R.drawable.datedetails_label_other);
        tempDateTypeMap.put(1, R.drawable.datedetails_label_food);
        tempDateTypeMap.put(2, R.drawable.datedetails_label_movie);
        tempDateTypeMap.put(3, R.drawable.datedetails_label_sing);
        tempDateTypeMap.put(4, R.drawable.datedetails_label_sport);
        tempDateTypeMap.put(5, R.drawable.icon_game);
        tempDateTypeMap.put(6, R.drawable.datedetails_label_bar);
        tempDateTypeMap.put(7, R.drawable.icon_travel);
        tempDateTypeMap.put(8, R.drawable.icon_savor);
        tempDateTypeMap.put(9, R.drawable.datedetails_label_show);
        tempDateTypeMap.put(10, R.drawable.icon_study);
        tempDateTypeMap.put(11, R.drawable.icon_skill);
        tempDateTypeMap.put(13, R.drawable.datedetails_label_shopping);
        tempDateTypeMap.put(14, R.drawable.datedetails_label_play);
        tempDateTypeMap.put(15, R.drawable.datedetails_label_holiday);
        tempDateTypeMap.put(16, R.drawable.datedetails_label_beauty);
        tempDateTypeMap.put(17, R.drawable.datedetails_label_adventure);
        dateTypeMap = tempDateTypeMap;
    }

    private HashMap<Integer, Integer> dateTypeColorMap;

    private void initDateTypeColorMap() {
        // Colour resources keyed by date type id, with the same keys as the label map and again no
        // 12.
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
     * 根据type显示不同颜色的标签
     *
     * @param type
     * @param img
     */
    private void doWhatType(String type, ImageView img) {
        // Exact string match on the type name; an unknown name leaves the image unchanged. type
        // must not be null.
        if (type.equals("全部")) {
            img.setImageResource(R.drawable.date_btn_all_pre);
        } else if (type.equals("美食")) {
            img.setImageResource(R.drawable.date_btn_food_pre);
        } else if (type.equals("电影")) {
            img.setImageResource(R.drawable.date_btn_movie_pre);
        } else if (type.equals("逛街")) {
            img.setImageResource(R.drawable.date_btn_shopping_pre);
        } else if (type.equals("游玩")) {
            img.setImageResource(R.drawable.date_btn_play_pre);
        } else if (type.equals("唱歌")) {
            img.setImageResource(R.drawable.date_btn_sing_pre);
        } else if (type.equals("运动")) {
            img.setImageResource(R.drawable.date_btn_sport_pre);
        } else if (type.equals("泡吧")) {
            img.setImageResource(R.drawable.date_btn_bar_pre);
        } else if (type.equals("度假")) {
            img.setImageResource(R.drawable.date_btn_holiday_per);
        } else if (type.equals("演出展览")) {
            img.setImageResource(R.drawable.date_btn_show_pre);
        } else if (type.equals("美容养生")) {
            img.setImageResource(R.drawable.date_btn_beauty_pre);
        } else if (type.equals("刺激冒险")) {
            img.setImageResource(R.drawable.date_btn_adventure_pre);
        } else if (type.equals("其他")) {
            img.setImageResource(R.drawable.date_btn_other_pre);
        }
    }

    /**
     * 设置回复信息
     *
     * @param replyerList2
     */
    @SuppressWarnings("deprecation")
    private void setReplyMsg(List<User> replyerList2, int addOnOnceReply) {
        // Only the sponsor sees the "view all" link.
        if (MyApplication.user != null
                && MyApplication.user.getUserId().longValue() == am.getSponsor().getUserId().longValue()) {
            checkAllTx.setVisibility(View.VISIBLE);
        } else {
            checkAllTx.setVisibility(View.GONE);
        }
        // An empty list hides the whole replyer section.
        if (replyerList2.size() == 0) {
            bigDividerOne.setVisibility(View.GONE);
            replyMsgLl.setVisibility(View.GONE);
            return;
        } else {
            bigDividerOne.setVisibility(View.GONE);
            replyMsgLl.setVisibility(View.VISIBLE);
        }
        // addOnOnceReply covers a reply the server count may not include yet. 10 + 1 = 11 shows
        // "10+", and 9 shows "9".
        int num = am.getReplyNum() + addOnOnceReply;
        replyNumTx.setText(num > 10 ? "10+" : num + "");
        replyNumTx.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

        // Copies the list before exchangePos reorders it in place.
        if (users != null) {
            users.clear();
        } else {
            users = new ArrayList<>();
        }
        users.addAll(replyerList2);
        // With a logged-in id, the current user is moved or inserted to the front.
        if (MyApplication.getUserId_2() != null) {
            replyerList2 = exchangePos(replyerList2);
        }
        LogUtils.log("xxx", replyerList2.size() + "\t     应约者人数");
        int showReplyerSize = replyerList2.size();
        // There are only six avatar slots.
        if (showReplyerSize > 6) {
            showReplyerSize = 6;
        }
        for (int i = 0; i < showReplyerSize; i++) {
            String headUrl = replyerList2.get(i).getHeadUrl();
            LogUtils.log("xxx", headUrl + "   循环");
            imgList.get(i).setVisibility(View.VISIBLE);
            // The sponsor sees replyers' avatars clearly; everyone else sees them blurred.
            if (MyApplication.user != null
                    && MyApplication.user.getUserId().longValue() == am.getSponsor().getUserId().longValue()) {
                imgList.get(i).setImageURI(Uri.parse(Tool.checkUrl(headUrl)));
            } else {
                displayReplyImg(imgList.get(i), Uri.parse(Tool.checkUrl(headUrl)));
            }
        }
        // Slots past the shown count are hidden, so a shorter list does not leave stale avatars
        // visible.
        for (int i = 0; i < imgList.size(); i++) {
            if (i < showReplyerSize) {
                imgList.get(i).setVisibility(View.VISIBLE);
            } else {
                imgList.get(i).setVisibility(View.GONE);
            }
        }
    }

    public void displayReplyImg(SimpleDraweeView view, Uri u) {
        // A Fresco postprocessor blurs the decoded bitmap in place with radius 16 before display.
        // The old controller is reused so the view can switch images without a flicker.
        BasePostprocessor redMeshPostprocessor = new BasePostprocessor() {

            @Override
            public String getName() {
                return "redMeshPostprocessor";
            }

            @Override
            public void process(Bitmap bitmap) {
                LogUtils.log("xxx", "process");
                FastBlur.doBlur(bitmap, 16, true);
            }
        };
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(u).setPostprocessor(redMeshPostprocessor)
                .build();
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request).setOldController(view.getController()).build();
        view.setController(controller);
    }

    /**
     * 初始化顶层
     */
    private void initTopTitleView() {
        // Wraps the shared title bar. The more-options icon stays hidden until setTitleLy shows it
        // for logged-in users.
        topmainView = new TopmainView(getThis(), findViewById(R.id.yh_top));
        topmainView.backLy.setVisibility(View.VISIBLE); // 左上角的返回
        topmainView.centerTx.setVisibility(View.VISIBLE); // 上方标题
        topmainView.cratedateImg.setVisibility(View.GONE);
        topmainView.backLy.setOnClickListener(clickListener);
    }

    private void setTitleLy() {
        // The more-options menu is available only to logged-in users, because its handler
        // dereferences the global user.
        if (isLoginUser()) {
            topmainView.cratedateImg.setImageResource(R.drawable.general_more); //显示图片背景
            topmainView.cratedateImg.setVisibility(View.VISIBLE);
            topmainView.rightLy.setOnClickListener(clickListener);
        } else {
            topmainView.cratedateImg.setVisibility(View.GONE);
        }

    }

    private void initListView() {
        // Load-more is on, pull-to-refresh is off, and the scroll listener drives the bottom
        // panel.
        listview.setOnLoadListener(lm); //滚动监听,在最下面的时候监听滚动
        listview.setCanLoadMore(true);
        listview.setCanRefresh(false);
        listview.setOnRefreshListener(null);
        listview.listener = onScrollListener; //赋值监听事件
    }

    private List<User> exchangePos(List<User> replyerList2) {
        // The loop has no break, so the last matching entry is the one moved to the front. If the
        // user is absent but has replied, the global user object is inserted at index 0. The list
        // is changed in place.
        int index = -1;
        User u = new User();
        for (int i = 0; i < replyerList2.size(); i++) {
            if (replyerList2.get(i).getUserId().longValue() == MyApplication.getUserId_2().longValue()) {
                index = i;
            }
        }
        if (index >= 0) {
            u = replyerList2.get(index);
            replyerList2.remove(index);
            replyerList2.add(0, u);
        } else {
            if (am.getIsReply() == 1) {
                // 用我自己的信息填充
                u = MyApplication.user;
                replyerList2.add(0, u);
            }
        }
        return replyerList2;
    }

    /**
     * 第一进入（需要刷新）
     */
    private void pageFrom(String pagetag) {
        // "issue" skips loading entirely; any other value loads the detail. pagetag must not be
        // null.
        if (pagetag.equals("issue")) {
            isFromIssue = true;
        } else {
            isFromIssue = false;
            loadData();
        }
    }

    /**
     * 根据id加载数据
     */
    private void loadData() {
        // Stored id 0 means there is nothing to load, and the default layout is hidden. Otherwise
        // request 222 is sent with the current latitude and longitude.
        if (PrefUtil.getLong("appointmentID") != 0) {
            showMyProgressDialog("detail");
            YhHttpInterface.detaiData(PrefUtil.getLong("appointmentID"), MyApplication.getLatitude(),
                    MyApplication.getLongitude(), 5, true).send(getThis(), 222, "detail"); //获取约会详情信息
        } else {
            defaultLl.setVisibility(View.GONE);
        }
    }

    //根据列表滚动位置切换底部布局
    private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            LogUtils.log("onScroll", "onScroll");
            if (firstVisibleItem > 0 && (MyApplication.isActualVip() || am != null && am.getSponsor() != null
                    && MyApplication.user != null
                    && am.getSponsor().getUserId().longValue() == MyApplication.user.getUserId().longValue())) {
                if (!dbs.isOut()) {
                    dbs.toRightLy();
                    LogUtils.log("firstVisibleItem", firstVisibleItem + "");
                }
            } else if (view.getChildAt(0) != null && (MyApplication.isActualVip() || am != null && am.getSponsor() != null
                    && MyApplication.user != null
                    && am.getSponsor().getUserId().longValue() == MyApplication.user.getUserId().longValue())) {
                r = new Rect();

                viewTop = view.getChildAt(0).getTop();
                LogUtils.log("top", "topxxxxxxxxxx:" + viewTop);
                mHandler.removeCallbacks(run);
                mHandler.postDelayed(run, 150);
            }

        }
    };

    Runnable run = new Runnable() {
        @Override
        public void run() {
            LogUtils.log("run", viewTop + "  " + Math.abs(viewTop) + "的得到" + headerView.getMeasuredHeight() / 2);
            // The panel slides in once more than half the header has scrolled off, and slides out
            // again only while the keyboard is closed. With a 600 px header, a top of -350 gives
            // 350 > 300, so it slides in.
            if (Math.abs(viewTop) > headerView.getMeasuredHeight() / 2) {
                if (!dbs.isOut()) {
                    LogUtils.log("visibleItemCount", visibleItemCount + "");
                    dbs.toRightLy();
                }
            } else {
                if (dbs.isOut() && !kbflag) {
                    dbs.toLeftLy();
                }
            }
        }
    };

    /**
     * 打开键盘
     */
    private void openSoftInput() {
        LogUtils.log("", "键盘打开");
        // Delayed 100 ms so the input has focus first. kbflag turns true only when this runs.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(commentEt, InputMethodManager.SHOW_FORCED);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                kbflag = true;
            }
        }, 100);

    }

    protected void closeSoftInput() {
        // toggleSoftInput flips the keyboard state, so it is only called while kbflag says the
        // keyboard is open; otherwise it would open it instead.
        if (kbflag) {
            coverLayout.setVisibility(View.GONE);
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            kbflag = false;
        }
    }

    /**
     * Receives messages from the adapters, the gift dialog, the video downloader and the messaging
     * helper.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    showToast("邀约成功");
                    MobclickAgentUtil.onEventInviteDate();
                    if (inviteUser != null) {
                        // After a successful invite, the relation entries for the invited user are
                        // updated.
                        MessageUtil.updateRelationMap(inviteUser.getUserId() + "", null, false, false, null);
                        MessageUtil.updateRelationMap(inviteUser.getUserId() + "", 1);
                    }
                    break;
                case 2:
                    showToast("追加礼物成功");
                    break;
                case 112: // 播放视频
                    playVideo(videopath);
                    break;
                case 12: // 获得礼物
                    gift = (Goods) msg.obj;
                    initGiftDialogData();
                    break;
                case 124:
                    // Download progress as text; "100" hides the label.
                    String s = String.valueOf(msg.obj);
                    videoTx.setText(s);
                    if (String.valueOf(msg.obj).equals("100")) {
                        videoTx.setVisibility(View.GONE);
                    }
                    break;
                case 125:
                    // 处理回复消息
                    int position = msg.arg1;
                    reDialogDisplay(position + 1, msg.arg2);
                    break;
                case 100: // 处理点赞
                    // Stores index, like count, comment, list tag and like state for setZanModule.
                    // The like request is sent 1500 ms later as request 999.
                    DetailTestActivitiy.this.position = msg.arg1;
                    zanNum = msg.arg2;
                    itemComment = (Comments) msg.obj;
                    tag = msg.getData().getString("page");
                    isZan = msg.getData().getInt("isZan");
                    final long cid = itemComment.getCommentID();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LogUtils.log("HttpRequestBean", "zan");
                            YhHttpInterface.zan(cid).send(getThis(), 999);
                        }
                    }, 1500);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 回复弹窗
     */
    protected void reDialogDisplay(final int floor, final int vh) {
        LogUtils.log("reDialogDisplay", floor + "reDialogDisplay");
        // Replies are allowed to a top-level comment (reply id -1) only when the viewer is the
        // sponsor, and to a reply only when it was addressed to the viewer. The viewer's own
        // comments never open reply mode.
        Comments c = comments.get(floor - 1);
        LogUtils.log("vh", "vhxxxxxxxxxxx:" + vh);
        byReplyName = c.getCommentPeople().getName();
        commentID = c.getCommentID();
        long replyUserId = c.getReplyUser_id();
        byReplyUser_id = c.getCommentPeople().getUserId();
        boolean isCreate = (MyApplication.getUserId_2().longValue() == am.getSponsor().getUserId().longValue())
                ? true : false;
        boolean myFloor = (c.getReplyUser_id().longValue() == MyApplication.getUserId_2().longValue()) ? true : false;
        if (replyUserId == -1) {
            if (byReplyUser_id == MyApplication.getUserId_2()) {
            } else {
                if (isCreate) {
                    handelReply(floor, vh);
                }
            }
        } else {
            if (byReplyUser_id == MyApplication.getUserId_2()) {
            } else {
                if (myFloor) {
                    handelReply(floor, vh);
                }
            }
        }
    }

    private void handelReply(final int floor, final int vh) {
        // Switches the input to reply mode, opens the keyboard and shows the cover. After 500 ms
        // it scrolls so the tapped floor sits vh pixels above the list's bottom edge.
        commentEt.setHint("回复" + byReplyName + ":");
        commentEt.setTag("2"); // 2 表示回复回复
        commentEt.requestFocus();
        openSoftInput(); //打开键盘
        switchButtomLl.setOnClickListener(null);
        //滚动到指定位置
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int listViewHeight = listview.getHeight();
                listview.scrollP(floor, listViewHeight - vh);
            }
        }, 500);
        coverLayout.setVisibility(View.VISIBLE);
    }

    private void setCommentContent() {
        // Waits 500 ms so the page has settled, then opens reply mode towards the user passed in
        // the intent, unless that user is the viewer.
        if (initReplyUser != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    byReplyName = initReplyUser.getName();
                    byReplyUser_id = initReplyUser.getUserId();
                    if (byReplyUser_id != MyApplication.getUserId_2()) {
                        replyFromMessage(initReplyUser);
                    }
                }
            }, 500);
        }
    }

    private void replyFromMessage(User user) {
        // Slides the comment panel in before focusing the input, so the field is visible when the
        // keyboard opens.
        if (!dbs.isOut()) {
            dbs.toRightLy();
        }
        commentEt.setHint("回复" + user.getName() + ":");
        commentEt.setTag("2"); // 2 表示回复回复
        commentEt.requestFocus();
        openSoftInput();
        switchButtomLl.setOnClickListener(null);
        coverLayout.setVisibility(View.VISIBLE);
        LogUtils.log("xxx", "setCommentContent");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the balance on return, for example after recharging from the gift dialog.
        if (giftDialog != null) {
            if (giftDialog.isShowing()) {
                initGiftDialogData();
            }
        }

        // A reply paid for elsewhere comes back as a "charge_replyData" extra, which onNewIntent
        // makes visible here. It is applied once and then cleared so a later resume does not apply
        // it again; am must already be loaded.
        ReplyData replyData = (ReplyData) getIntent().getSerializableExtra("charge_replyData");
        if (replyData != null) {
            LogUtils.log("xxx", "nullnull");
            am.setIsReply(1); //AppointmentMessage 应约消息实体
            am.setMyReplyId(Long.parseLong(replyData.getReplyMessage().getReplyId()));

            am.setMyReplyGiftId(replyData.getReplyMessage().getGift() == null ? 0L : replyData.getReplyMessage()
                    .getGift().getId());
            am.getReplyData().setReplyerList(replyData.getReplyerList()); //应约列表界面
            am.setNeedPay(0.0);
            setReplyMsg(am.getReplyData().getReplyerList(), 1);
            setButtomContent(); //然后再次setContent
            getIntent().putExtra("charge_replyData", (Serializable) null);
        }
    }


    @Override
    protected void onPause() {
        // Stops playback and closes the keyboard when the page leaves the foreground.
        if (videoSv != null) {
            videoSv.stop(); //直接停止界面
        }
        if (kbflag) { //离开界面时关闭软键盘
            closeSoftInput();
        }
        super.onPause();

    }

    //暂停
    @Override
    protected void onStop() {
        super.onStop();
        // Stops any running download once the page is no longer visible.
        if (downLoadVideo != null) {
            downLoadVideo.isStop = true;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that onResume reads the new extras.
        this.setIntent(intent);
    }

    @Override
    public void finish() {
        // replyTag tells the caller whether the reply state changed: 1 sets RESULT_OK, -1 sets
        // 507, and 0 leaves the default.
        if (replyTag == 1) {
            setResult(RESULT_OK);
        } else if (replyTag == -1) {
            setResult(507);
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        if (videoSv != null) {
            videoSv.stop();
        }
        // Records that the detail page has been opened at least once.
        if (PrefUtil.getBoolean("dateDetail_isFirstLaunch", true)) {
            PrefUtil.putBoolean("dateDetail_isFirstLaunch", false);
        }
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Hides the comment input when the panel slides out.
     */
    @Override
    public void onSwitchLeft() {
        // 出去
        commentLl.setVisibility(View.GONE);

    }

    /**
     * Shows the comment input and gives it focus when the panel slides in.
     */
    @Override
    public void onSwitchRight() {
        // 进来
        commentLl.setVisibility(View.VISIBLE);
        commentEt.requestFocus();
    }
}
