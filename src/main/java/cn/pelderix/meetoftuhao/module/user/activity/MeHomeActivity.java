/*
 * Shows the signed-in user's own home page: a profile header, a tab with the latest date, recent
 * posts and a picture wall, and a tab with profile details. onCreate sends the user to login when
 * no user is stored. Otherwise it draws from the cached user and asks the server for the full home
 * record (request 111). successHC stores that record in personalHome and in MyApplication.user,
 * then calls refurbish, which redraws every section from personalHome. When a latest post exists
 * but no post list is loaded yet, refurbish fires request 112 and redraws when the page arrives;
 * picture and gift screens report back through onActivityResult, which patches personalHome and
 * redraws again.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.Dynamic;
import cn.pelderix.meetoftuhao.bean.PersonalHome;
import cn.pelderix.meetoftuhao.bean.Pic;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.json.JsonToObj;
import cn.pelderix.meetoftuhao.module.base.activity.ImageDetailActivity;
import cn.pelderix.meetoftuhao.module.date.activity.CreateDateActivity;
import cn.pelderix.meetoftuhao.module.date.activity.PublishDateActivity;
import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicDetailActivity;
import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicMyselfActivity;
import cn.pelderix.meetoftuhao.utils.JmCommonUtils;
import cn.pelderix.meetoftuhao.utils.Jump;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Tool;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.umeng.analytics.MobclickAgent;

import frame.net.http.HttpResponse;
import frame.base.bean.PageList;
import frame.util.LogUtils;
import frame.util.PrefUtil;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.json.JSONObject;

/**
 * Handles its own clicks and tab changes, so onClick and onCheckedChanged tell the sources apart
 * by view id.
 */
public class MeHomeActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Reused by the avatar click to carry the image URIs into the detail screen.
     */
    private Intent intent;
    private View mUserMeHomeBackLy;

    /** 顶部Tab栏 */
    private RadioGroup mUserMeHomeTabGroup;
    /**
     * Tab 1 shows the date, posts and picture wall, and tab 2 shows profile details; the View
     * fields are the underline under each tab, and the Layout fields are the content each tab
     * swaps in.
     */
    private RadioButton mUserMeHomeTab1;
    private RadioButton mUserMeHomeTab2;
    private View mUserMeHomeTabView1;
    private View mUserMeHomeTabView2;
    private View mUserMeHomeTabLayout1;
    private View mUserMeHomeTabLayout2;

    private RelativeLayout mUserMeHomeDateRl;
    private RelativeLayout mUserMeHomeDynamicRl;

    private TextView mUserMeHomeFansNoTx;
    private TextView mUserMeHomeFollowsNoTx;
    private TextView mUserMeHomeNicknameTx;
    private TextView mUserMeHomeConstellationTx;
    private TextView mUserMeHomeEditImg;
    private TextView mUserMeHomeUserIdTx;
    private SimpleDraweeView mUserMeHomePersonalDetailHeadIv;

    /**
     * Three fixed picture-wall slots, each with a play overlay that is shown only when the item at
     * that slot has type 1.
     */
    private SimpleDraweeView mUserMeHomePicImg1;
    private ImageView mUserMeHomePicPlayImg1;
    private SimpleDraweeView mUserMeHomePicImg2;
    private ImageView mUserMeHomePicPlayImg2;
    private SimpleDraweeView mUserMeHomePicImg3;
    private ImageView mUserMeHomePicPlayImg3;
    private LinearLayout mPersonalMeHomePictureWallLl;
    private RelativeLayout mUserMeHomePictureWallPtRl;

    /**
     * 约会模块
     */
    private LinearLayout mUserMeHomeDatePtLy;// 没有约会
    /**
     * Visible only while a latest date exists; it and the empty-date placeholder are always set to
     * opposite visibility.
     */
    private RelativeLayout mUserMeHomeDateContentPtLy;// 有约会
    private LinearLayout mUserMeHomeDynamicLy;// 有动态
    private TextView mUserMeHomeDateTimeTx;
    private TextView mUserMeHomeAddressTx;
    private TextView mUserMeHomeDateTypeTx;
    private ImageView mUserMeHomeDateTypeIv;
    private TextView mUserMeHomePayTypeTx;
    /**
     * Maps date-type ids to color resources; ids 0 to 17 are present except 12.
     */
    private HashMap<Integer, Integer> dateTypeColorMap;
    private LinearLayout mUserMeHomeNoDynamicLy;
    private TextView mUserMeHomeManAgeTx;
    private TextView mUserMeHomeWomanAgeTx;
    /**
     * Holds everything refurbish draws. It starts with only the cached user set, and a successful
     * request 111 replaces it with the parsed server record.
     */
    public PersonalHome personalHome = new PersonalHome();
    private TextView mUserMeHomeDateMore;
    private TextView mUserMeHomeDynamicMore;

    /**
     * 我的资料
     */
    private TextView mUserMeHomeMaritalStatusText;// 婚恋状态
    private TextView mUserMeHomeHeightWeightText;// 身高体重
    private TextView mUserMeHomeOccupationText;// 当前职业
    private TextView mUserMeHomeHometownText;// 家乡
    private TextView mUserMeHomeInterestText;// 兴趣爱好
    private TextView mUserMeHomeOftenText;// 经常去

    /**
     * The user's own post list from request 112. While it is null, refurbish shows only the single
     * latest post from personalHome.
     */
    private PageList<Dynamic> page;

    /**
     * For each month, the first day that belongs to the next sign; getConstellation compares the
     * birth day against it.
     */
    private static final int[] dayArr = new int[] { 20, 19, 21, 20, 21, 22, 23, 23,
            23, 24, 23, 22 };
    /**
     * Thirteen entries with 摩羯座 at both ends, so index month - 1 is the sign a month starts in,
     * and index month is the sign it ends in, and December can step to index 12.
     */
    private static final String[] constellationArr = new String[] { "摩羯座", "水瓶座",
            "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座",
            "天蝎座", "射手座", "摩羯座" };

    /**
     * Builds one post row: picks a thumbnail, fills the text and time, and opens the post's detail
     * screen on tap.
     */
    private View createDynamicItem(final Dynamic dynamic) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.yh_user_me_home_dynamic_item, null);
        SimpleDraweeView situstionImg = (SimpleDraweeView) contentView
                .findViewById(R.id.user_me_home_situatsion_img);
        TextView situationContentTx = (TextView) contentView
                .findViewById(R.id.user_me_home_situation_content_tx);
        TextView situationTimeTx = (TextView) contentView
                .findViewById(R.id.user_me_home_situation_time_tx);
        ImageView playImg = (ImageView) contentView
                .findViewById(R.id.user_me_home_pic_play_img);
        // The play overlay appears only for a non-null type of 0; a null type hides it, which the
        // null check keeps from unboxing.
        if (dynamic.getDynamicType() != null && dynamic.getDynamicType() == 0) {
            playImg.setVisibility(View.VISIBLE);
        } else {
            playImg.setVisibility(View.GONE);
        }
        // Prefers the post's own image and falls back to the small URL of its first attached file;
        // with neither, str stays null and is still passed through Tool.checkUrl.
        String str = null;
        if (!TextUtils.isEmpty(dynamic.getImg())) {
            str = dynamic.getImg();
        } else {
            if (dynamic.getImgFileList() != null
                    && dynamic.getImgFileList().size() != 0) {
                str = dynamic.getImgFileList().get(0).getImgSmallUrl();
            }
        }
        // Decodes at 82 dp square and honors the photo's rotation, so a large image is not loaded
        // full size into the small row.
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(Tool.checkUrl(str)))
                .setAutoRotateEnabled(true)
                .setResizeOptions(
                        new ResizeOptions(Tool.dp2px(this, 82),
                                Tool.dp2px(this, 82)))
                .build();
        // Passing the old controller lets Fresco reuse it for the same view instead of building a
        // fresh one.
        situstionImg.setController(Fresco
                .newDraweeControllerBuilder().setImageRequest(request)
                .setOldController(situstionImg.getController()).build());
        // When replacement text is present, the placeholder token @REPLACE_CONTENT@ inside the
        // content is swapped for it; otherwise the content is shown as is.
        if (dynamic.getContent_replace() != null) {
            situationContentTx.setText(dynamic.getContent().replace("@REPLACE_CONTENT@",dynamic.getContent_replace()));
        }else{
            situationContentTx.setText(dynamic.getContent());
        }
        situationTimeTx.setText(dynamic.getCreateTime());
        // The detail screen gets a one-element list under "dynamic", cast to Serializable so it
        // fits in the intent extras.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MeHomeActivity.this,
                        DynamicDetailActivity.class);
                List<Dynamic> dynamics = new ArrayList<>();
                dynamics.add(dynamic);
                intent.putExtra("dynamic", (Serializable)dynamics);
                startActivity(intent);
            }
        });
        return contentView;
    }

    /**
     * Requests the user's post list with a null first argument; the answer arrives in successHC
     * under request code 112 and sets page.
     */
    private void loadMyselfDynamic() {
        YhHttpInterface.dynamicMyself(null,personalHome.getUser().getUserId())
                .send(this, 112, "loadMyselfDynamic");
    }

    /**
     * Called once in onCreate, before the first refurbish.
     */
    private void initDateTypeColorMap() {
        dateTypeColorMap = new HashMap<Integer, Integer>();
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
     * Binds every view field; it must run before initClickListener and refurbish, which use these
     * fields.
     */
    private void initView() {
        mUserMeHomeBackLy = findViewById(R.id.user_me_home_back_ly);

        // tab栏
        mUserMeHomeTab1 = (RadioButton) findViewById(R.id.personal_me_home_tab1);
        mUserMeHomeTab2 = (RadioButton) findViewById(R.id.personal_me_home_tab2);
        mUserMeHomeTabView1 = findViewById(R.id.personal_me_home_view1);
        mUserMeHomeTabView2 = findViewById(R.id.personal_me_home_view2);
        mUserMeHomeTabLayout1 = findViewById(R.id.personal_me_home_tab_layout1);
        mUserMeHomeTabLayout2 = findViewById(R.id.personal_me_home_tab_layout2);
        mUserMeHomeTabGroup = (RadioGroup) findViewById(R.id.personal_me_home_tab_group);

        mUserMeHomeNicknameTx = (TextView) findViewById(R.id.user_me_home_nickname_tx);// 昵称
        mUserMeHomeConstellationTx = (TextView) findViewById(R.id.user_me_home_constellation_tx);// 星座
        mUserMeHomeEditImg = (TextView) findViewById(R.id.user_me_home_edit_img);// 编辑

        mUserMeHomePersonalDetailHeadIv = (SimpleDraweeView) findViewById(R.id.user_me_home_personal_detail_head_iv);// 大头像

        mUserMeHomePicImg1 = (SimpleDraweeView) findViewById(R.id.user_me_home_pic_img1);// 图片墙1
        mUserMeHomePicPlayImg1 = (ImageView) findViewById(R.id.user_me_home_pic_play_img1);
        mUserMeHomePicImg2 = (SimpleDraweeView) findViewById(R.id.user_me_home_pic_img2);// 图片墙2
        mUserMeHomePicPlayImg2 = (ImageView) findViewById(R.id.user_me_home_pic_play_img2);
        mUserMeHomePicImg3 = (SimpleDraweeView) findViewById(R.id.user_me_home_pic_img3);// 图片墙3
        mUserMeHomePicPlayImg3 = (ImageView) findViewById(R.id.user_me_home_pic_play_img3);
        mPersonalMeHomePictureWallLl = (LinearLayout) findViewById(R.id.personal_me_home_picture_wall_ll);// 图片墙
        mUserMeHomePictureWallPtRl = (RelativeLayout) findViewById(R.id.user_me_home_picture_wall_pt_rl);// 默认图片

        mUserMeHomeDateTimeTx = (TextView) findViewById(R.id.user_me_home_date_time_tx);// 约会时间
        mUserMeHomeAddressTx = (TextView) findViewById(R.id.user_me_home_address_tx);// 约会地点
        mUserMeHomeDateTypeTx = (TextView) findViewById(R.id.user_me_home_date_type_tx);// 约会类型
        mUserMeHomeDateTypeIv = (ImageView) findViewById(R.id.user_me_home_date_type_iv);

        mUserMeHomeDatePtLy = (LinearLayout) findViewById(R.id.user_me_home_date_pt_ly);// 默认
        mUserMeHomeDateContentPtLy = (RelativeLayout) findViewById(R.id.user_me_home_date_content_pt_ly);

        mUserMeHomeDynamicRl = (RelativeLayout) findViewById(R.id.user_me_home_dynamic_rl);
        mUserMeHomeDateRl = (RelativeLayout) findViewById(R.id.user_me_home_date_rl);

        // A value of 2 for a config switch hides that section. When both the city-date and post
        // switches are 2, the whole tab 2 layout is hidden; otherwise each section is hidden on
        // its own. With no config loaded, nothing is hidden.
        if (MyApplication.dataConfig != null && MyApplication.dataConfig.getSame_date_sw() == 2 && MyApplication.dataConfig.getHome_dynamic_sw() == 2){
            mUserMeHomeTabLayout2.setVisibility(View.GONE);//tab2
        }else {
            if (MyApplication.dataConfig != null && MyApplication.dataConfig.getSame_date_sw() == 2) {//同城约会
                mUserMeHomeDateRl.setVisibility(View.GONE);
            }
            if (MyApplication.dataConfig != null && MyApplication.dataConfig.getHome_dynamic_sw() == 2) {//动态
                mUserMeHomeDynamicRl.setVisibility(View.GONE);
            }
        }

        mUserMeHomeDynamicLy = (LinearLayout) findViewById(R.id.user_me_home_dynamic_ly);// 动态
        mUserMeHomeNoDynamicLy = (LinearLayout) findViewById(R.id.user_me_home_no_dynamic_ly);// 无动态信息

        mUserMeHomeFollowsNoTx = (TextView) findViewById(R.id.user_me_home_follows_no_tx);// 关注数
        mUserMeHomeFansNoTx = (TextView) findViewById(R.id.user_me_home_fans_no_tx);// 粉丝数
        mUserMeHomeManAgeTx = (TextView) findViewById(R.id.user_me_home_man_age_tx);// 男性年龄
        mUserMeHomeWomanAgeTx = (TextView) findViewById(R.id.user_me_home_woman_age_tx);// 女性年龄
        mUserMeHomePayTypeTx = (TextView) findViewById(R.id.user_me_home_pay_type_tx);// 付费模式

        mUserMeHomeDateMore = (TextView) findViewById(R.id.user_me_home_date_more);// 查看更多--约会
        mUserMeHomeDynamicMore = (TextView) findViewById(R.id.user_me_home_dynamic_more);// 查看更多--动态

        mUserMeHomeUserIdTx = (TextView) findViewById(R.id.user_me_home_user_id_tx);// 用户ID
        // 我的资料
        mUserMeHomeMaritalStatusText = (TextView) findViewById(R.id.user_me_home_maritalStatus_text);
        mUserMeHomeHeightWeightText = (TextView) findViewById(R.id.user_me_home_height_weight_text);
        mUserMeHomeOccupationText = (TextView) findViewById(R.id.user_me_home_occupation_text);
        mUserMeHomeHometownText = (TextView) findViewById(R.id.user_me_home_hometown_text);
        mUserMeHomeInterestText = (TextView) findViewById(R.id.user_me_home_interest_text);
        mUserMeHomeOftenText = (TextView) findViewById(R.id.user_me_home_often_text);

    }

    /**
     * Every listener here is this activity, so clicks all land in onClick and tab changes in
     * onCheckedChanged; the tab 1 underline is registered but has no case in onClick.
     */
    private void initClickListener() {
        mUserMeHomePersonalDetailHeadIv.setOnClickListener(this);// 大头像

        mUserMeHomeBackLy.setOnClickListener(this);// 返回按钮
        mUserMeHomeEditImg.setOnClickListener(this);// 编辑
        mPersonalMeHomePictureWallLl.setOnClickListener(this);// 图片墙.包含视频
        mUserMeHomeDateRl.setOnClickListener(this);// 约会模块
        mUserMeHomeDynamicLy.setOnClickListener(this);// 动态模块
        mUserMeHomePictureWallPtRl.setOnClickListener(this);// 默认图片墙

        mUserMeHomeDateMore.setOnClickListener(this);// 查看更多-------约会
        mUserMeHomeDynamicMore.setOnClickListener(this);// 查看更多-------动态
        mUserMeHomeTabGroup.setOnCheckedChangeListener(this);
        mUserMeHomeTabView1.setOnClickListener(this);
        findViewById(R.id.user_me_home_gift_ly).setOnClickListener(this);// 礼物

    }

    /**
     * Order matters: the login check must come first, because the view setup below reads
     * MyApplication.user through personalHome.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yh_user_me_home);

        // Clears the gift target and starts an empty goods list each time this screen is created.
        MyApplication.giveUser = null;
        MyApplication.giveGoods = new Vector<>();
        // Without a stored user, the login screen opens with this class as the target to return
        // to, and this activity ends before any views are bound.
        if (MyApplication.user == null) {
            Jump.jumpForLogin(getThis(),MeHomeActivity.class);
            finish();
            return;
        }
        mHandler = new MyHandler();
        // Seeds personalHome with the cached user, so the first refurbish shows local data before
        // the server answers.
        personalHome.setUser(MyApplication.user);
        initDateTypeColorMap();

        initView();
        initClickListener();
        // Drawn from cache first; the server response to request 111 calls refurbish again with
        // fuller data.
        refurbish();
        mUserMeHomeUserIdTx.setText(""+MyApplication.getUserId_2());
        // 加载网络数据 请求基本信息
        showMyProgressDialog(null);
        // The progress dialog stays up until successHC handles request 111 and dismisses it.
        YhHttpInterface.viewUserInfo(MyApplication.getUserId_2()).send(getThis(), 111, "me_home_" + MyApplication.getUserId_2());

    }

    /**
     * Coming back from another screen, this rebinds whatever MyApplication.user holds now and
     * redraws, so changes stored there while another screen was in front show up.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (personalHome != null){
            personalHome.setUser(MyApplication.user);
        }
        refurbish();
    }
    /**
     * Redraws every section from personalHome and expects it to carry a user. It is safe to call
     * repeatedly: each branch sets both sides of every visible/gone pair.
     */
    void refurbish() {

        if (personalHome != null) {

            // Fills the profile-details tab first, then the header, date, posts and picture wall.
            setMessageValue(personalHome.getUser());
            mUserMeHomePersonalDetailHeadIv.setImageURI(Uri.parse(Tool.checkUrl(personalHome.getUser().getHeadUrl())));// 更换头像
            mUserMeHomeNicknameTx.setText(personalHome.getUser().getName());// 昵称
            // Sex 0 shows the female age badge; any other value shows the male one.
            if (personalHome.getUser().getSex() == 0) {// 女性
                mUserMeHomeManAgeTx.setVisibility(View.GONE);
                mUserMeHomeWomanAgeTx.setVisibility(View.VISIBLE);
                mUserMeHomeWomanAgeTx.setText(personalHome.getUser().getAge() + "");
            } else {// 男性
                mUserMeHomeManAgeTx.setVisibility(View.VISIBLE);
                mUserMeHomeWomanAgeTx.setVisibility(View.GONE);
                mUserMeHomeManAgeTx.setText(personalHome.getUser().getAge() + "");
            }

            // Without a birthday the sign text is cleared instead of keeping an old value.
            if (!TextUtils.isEmpty(personalHome.getUser().getBirthday())) {// 星座
                mUserMeHomeConstellationTx.setText(getConstellation(personalHome.getUser().getBirthday()));
            } else {
                mUserMeHomeConstellationTx.setText("");
            }
            if (!TextUtils.isEmpty(personalHome.getUser().getSignature())) {// 签名
            } else {
            }


            // Counts are concatenated with "" so setText gets a String, not an int that it would
            // treat as a resource id.
            mUserMeHomeFansNoTx.setText(personalHome.getUser().getFansNo() + "");// 粉丝
            mUserMeHomeFollowsNoTx.setText(personalHome.getUser().getFollowsNo() + "");// 关注数
            ((TextView) findViewById(R.id.user_me_home_gift_no_tx)).setText(personalHome.getGiftNo() + "");// 礼物数

            /**
             * 是否有约会
             */

            Integer dateNo = personalHome.getDateNoAll();
            // A date is shown only when a latest date exists and the total date count is above
            // zero; a null count counts as none.
            if (personalHome.getLastDate() == null || dateNo == null || dateNo <= 0) {// 无约会
                mUserMeHomeDatePtLy.setVisibility(View.VISIBLE);
                mUserMeHomeDateContentPtLy.setVisibility(View.GONE);
                mUserMeHomeDateMore.setVisibility(View.GONE);
            } else {// 有约会信息
                mUserMeHomeDatePtLy.setVisibility(View.GONE);
                mUserMeHomeDateContentPtLy.setVisibility(View.VISIBLE);
                mUserMeHomeDateMore.setVisibility(View.VISIBLE);
                // Formats the date as month and day only; the isLimit branches below add the time
                // wording.
                String time = JmCommonUtils.formatTime(personalHome.getLastDate().getDateTime(), "MM月dd日", null);// MM月dd日
                // isLimit values 1 to 5 append a fixed phrase, and 0 shows the exact time; any
                // other value leaves the previous text in place.
                if (personalHome.getLastDate().getIsLimit() == 1) {// 时间随意
                    mUserMeHomeDateTimeTx.setText(time + " 时间随意");
                } else if (personalHome.getLastDate().getIsLimit() == 2) {// 有效时间
                    mUserMeHomeDateTimeTx.setText(time + "前有效");
                } else if (personalHome.getLastDate().getIsLimit() == 3) {// 上午
                    mUserMeHomeDateTimeTx.setText(time + " 上午");
                } else if (personalHome.getLastDate().getIsLimit() == 4) {// 下午
                    mUserMeHomeDateTimeTx.setText(time + " 下午");
                } else if (personalHome.getLastDate().getIsLimit() == 5) {// 晚上
                    mUserMeHomeDateTimeTx.setText(time + " 晚上");
                } else if (personalHome.getLastDate().getIsLimit() == 0) {// 指定
                    mUserMeHomeDateTimeTx.setText(JmCommonUtils.formatTime(personalHome.getLastDate().getDateTime(), "MM月dd日", "HH:mm"));
                }
                mUserMeHomeAddressTx.setText(personalHome.getLastDate().getAddress());
                mUserMeHomeDateTypeTx.setText(personalHome.getLastDate().getDateType());
                // A null type id falls back to 0 before the icon lookup, which unboxes the map
                // value.
                int dateTypeId = (personalHome.getLastDate().getDateTypeID() == null) ? 0
                        : personalHome.getLastDate().getDateTypeID();
                mUserMeHomeDateTypeIv
                        .setImageResource(MyApplication.dateTypeMap.get(dateTypeId));
                // Pay types 0, 1 and 2 set a label; other values leave the old label.
                switch (personalHome.getLastDate().getPayType()) {
                    case 0:
                        mUserMeHomePayTypeTx.setText("我请客");
                        break;
                    case 1:
                        mUserMeHomePayTypeTx.setText("你请客");
                        break;
                    case 2:// AA制
                        mUserMeHomePayTypeTx.setText("AA制");
                        break;
                    default:
                        break;
                }
            }

            /**
             * 是否有动态
             */

            if (personalHome.getDynamic() == null) {// 无动态
                mUserMeHomeDynamicLy.setVisibility(View.GONE);
                mUserMeHomeNoDynamicLy.setVisibility(View.VISIBLE);
                mUserMeHomeDynamicMore.setVisibility(View.GONE);
            } else {// 有动态
                mUserMeHomeDynamicLy.setVisibility(View.VISIBLE);
                mUserMeHomeNoDynamicLy.setVisibility(View.GONE);
                mUserMeHomeDynamicMore.setVisibility(View.VISIBLE);

                // Once page is loaded, the row is rebuilt from it; removeAllViews comes first so
                // repeated refurbish calls do not stack rows.
                if (page != null) {
                    mUserMeHomeDynamicLy.removeAllViews();
                    Vector<Dynamic> dynamiclist = page.getList();
                    if (dynamiclist != null && dynamiclist.size() != 0) {
                        // Caps the last index at 2, so the loop adds at most three posts: with 5
                        // posts size is 2 (indices 0 to 2); with 2 posts size is 1 (indices 0 and
                        // 1).
                        int size = dynamiclist.size() >= 3 ? 2 : dynamiclist
                                .size() - 1;

                        // 添加动态信息，最多3条
                        for (int i = 0; i <= size; i++) {
                            View view = createDynamicItem(dynamiclist.get(i));
                            mUserMeHomeDynamicLy.addView(view);
                        }
                    }
                } else {

                    // Before the list arrives, only the single latest post is added. The empty-row
                    // check makes this and the request below happen once, rather than on every
                    // refurbish, such as one after onRestart.
                    if (mUserMeHomeDynamicLy.getChildCount() == 0){
                        View view = createDynamicItem(personalHome.getDynamic());
                        mUserMeHomeDynamicLy.addView(view);
                        loadMyselfDynamic();
                    }

                }
            }

            /**
             * 图片墙
             */
            mUserMeHomePicImg1.setVisibility(View.GONE);
            // All slots and overlays are reset first, because the loop below only turns things on.
            mUserMeHomePicImg2.setVisibility(View.GONE);
            mUserMeHomePicImg3.setVisibility(View.GONE);
            mUserMeHomePicPlayImg1.setVisibility(View.GONE);
            mUserMeHomePicPlayImg2.setVisibility(View.GONE);
            mUserMeHomePicPlayImg3.setVisibility(View.GONE);
            // With any pictures, the placeholder hides and the slots fill in order.
            if (personalHome.getPics() != null && personalHome.getPics().size() > 0) {
                mUserMeHomePictureWallPtRl.setVisibility(View.GONE);
                // Each index shows its item and puts the add icon in the next slot, which the next
                // index then overwrites. With 2 items the wall reads item 0, item 1, add; with 3
                // it shows all three items. Items past index 2 match no case and are skipped.
                for (int i = 0; i < personalHome.getPics().size(); i++) {
                    switch (i) {
                        case 0:
                            mUserMeHomePicImg1.setVisibility(View.VISIBLE);
                            mUserMeHomePicImg2.setVisibility(View.VISIBLE);
                            mUserMeHomePicImg1.setImageURI(Uri.parse(Tool.checkUrl(personalHome.getPics().get(0).getImgUrl())));
                            mUserMeHomePicImg2.setImageURI(Uri.parse("res:///" + R.drawable.me_home_pic_add));
                            if (personalHome.getPics().get(0).getType() == 1) {// 视频
                                mUserMeHomePicPlayImg1.setVisibility(View.VISIBLE);
                            }
                            break;
                        case 1:
                            mUserMeHomePicImg2.setVisibility(View.VISIBLE);
                            mUserMeHomePicImg3.setVisibility(View.VISIBLE);

                            mUserMeHomePicImg2.setImageURI(Uri.parse(Tool.checkUrl(personalHome.getPics().get(1).getImgUrl())));
                            mUserMeHomePicImg3.setImageURI(Uri.parse("res:///" + R.drawable.me_home_pic_add));
                            if (personalHome.getPics().get(1).getType() == 1) {// 视频
                                mUserMeHomePicPlayImg2.setVisibility(View.VISIBLE);
                            }

                            break;
                        case 2:
                            mUserMeHomePicImg3.setVisibility(View.VISIBLE);
                            mUserMeHomePicImg3.setImageURI(Uri.parse(Tool.checkUrl(personalHome.getPics().get(2).getImgUrl())));
                            if (personalHome.getPics().get(2).getType() == 1) {// 视频
                                mUserMeHomePicPlayImg3.setVisibility(View.VISIBLE);
                            }
                            break;
                    }
                }
            } else {// 无图片信息
                // No pictures: only the placeholder is visible, and tapping it goes to the same
                // screen as the wall.
                mUserMeHomePictureWallPtRl.setVisibility(View.VISIBLE);
                mUserMeHomePicImg1.setVisibility(View.GONE);
                mUserMeHomePicImg2.setVisibility(View.GONE);
                mUserMeHomePicImg3.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Tab切换
     */

    @Override
    public void onCheckedChanged(RadioGroup group, int checkId) {
        // The selected tab gets 17 sp dark text and its underline; the other gets 14 sp grey text.
        switch (checkId) {

            case R.id.personal_me_home_tab1:

                mUserMeHomeTabView1.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the underline's space, so the tab row does not
                // shift.
                mUserMeHomeTabView2.setVisibility(View.INVISIBLE);

                mUserMeHomeTab1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                mUserMeHomeTab1.setTextColor(Color.parseColor("#333333"));

                mUserMeHomeTab2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                mUserMeHomeTab2.setTextColor(Color.parseColor("#B8B8B8"));

                mUserMeHomeTabLayout1.setVisibility(View.VISIBLE);
                // The two content layouts are always set opposite, so exactly one shows.
                mUserMeHomeTabLayout2.setVisibility(View.GONE);

                break;

            case R.id.personal_me_home_tab2:

                mUserMeHomeTabView1.setVisibility(View.INVISIBLE);
                mUserMeHomeTabView2.setVisibility(View.VISIBLE);

                mUserMeHomeTab1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                mUserMeHomeTab1.setTextColor(Color.parseColor("#B8B8B8"));

                mUserMeHomeTab2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                mUserMeHomeTab2.setTextColor(Color.parseColor("#333333"));

                mUserMeHomeTabLayout1.setVisibility(View.GONE);
                mUserMeHomeTabLayout2.setVisibility(View.VISIBLE);

                break;

        }

    }
    /**
     * Receives server answers by request code: 111 is the home record from onCreate, and 112 is
     * the post list from loadMyselfDynamic.
     */
    @Override
    public void successHC(final HttpResponse response, int requestCode) {

        // Any other code is ignored.
        switch (requestCode) {
            case 111: {
                dismissDialog();
                // A ret of 0 means success; anything else shows the server's msg as a toast.
                int ret = response.getJson().optInt("ret");
                if (ret == 0) {
                    JSONObject object = response.getJson();
                    // Replaces the whole record, including the user, that refurbish reads from.
                    personalHome = JsonToObj.jsonTopersonalHome(object);

                    // The parsed user lacks session fields such as the tokens, coins and VIP end
                    // time, so these are copied from the cached user before the parsed user
                    // replaces it; without this step the stored session would lose them.
                    if (personalHome != null && personalHome.getUser() != null){
                        personalHome.getUser().setToken(MyApplication.user.getToken());
                        personalHome.getUser().setCoin(MyApplication.user.getCoin());
                        personalHome.getUser().setFcoin(MyApplication.user.getFcoin());
                        personalHome.getUser().setRcToken(MyApplication.user.getRcToken());
                        personalHome.getUser().setVip_endtime(MyApplication.user.getVip_endtime());
                        personalHome.getUser().setInvitationCode(MyApplication.user.getInvitationCode());
                        //从接口中拿到的user没有rcToken,和玩币,给其赋值
                        LogUtils.log("xxx","到期时间        " + MyApplication.user.getVip_endtime());
                        // The parsed user becomes the app-wide user and is then persisted through
                        // MyApplication.save.
                        MyApplication.user = personalHome.getUser();

                        //保存用户信息到持久化
                        MyApplication.save();

                        // Audit flags come from the raw "user" object; a headimg_audit of 1 later
                        // adds the 审核中 mark on the avatar viewer.
                        JSONObject userObject = object.optJSONObject("user");
                        if (userObject != null){
                            personalHome.setHeadimg_audit(userObject.optInt("headimg_audit"));//个人头像审核状态，1为审核中
                            personalHome.setPersonaldata_audit(userObject.optInt("personaldata_audit"));//个人资料审核状态
                        }
                    }
                    // Runs even if parsing gave no user, so the screen reflects whatever was
                    // parsed.
                    refurbish();
                } else {
                    showToast(response.getJson().optString("msg"));
                }
            }
            break;
            case 112:
                if (response.getJson().optInt("ret") == 0) {
                    // Setting page switches refurbish from the single latest post to the list,
                    // showing up to three.
                    page = JsonToObj
                            .jsonToDynamicMyidol(response.getJson());
                    refurbish();
                } else {
                    showToast(response.getString("msg"));
                }
                break;
            default:
                break;
        }

    }
    /**
     * Returns the Chinese zodiac sign for a yyyy-MM-dd birthday, or "" when the string does not
     * parse. Example: 1990-12-25 gives month 12 and day 25; dayArr[11] is 22 and 25 is not below
     * it, so constellationArr[12], 摩羯座, is returned.
     */
    public static String getConstellation(String birthday) {
        // The "M" and "d" formats give month and day without leading zeros, so Integer.valueOf
        // reads them directly.
        SimpleDateFormat format = new SimpleDateFormat("M");
        SimpleDateFormat format2 = new SimpleDateFormat("d");
        SimpleDateFormat format3 = new SimpleDateFormat("yyyy-MM-dd");

        try {
            Date date = format3.parse(birthday);
            int month = Integer.valueOf(format.format(date));
            int day = Integer.valueOf(format2.format(date));

            // Before the cutoff day the month's first sign applies: March 10 is below dayArr[2] =
            // 21, giving constellationArr[2], 双鱼座; March 25 gives constellationArr[3], 白羊座.
            if (day < dayArr[month - 1]) {
                return constellationArr[month - 1];
            } else
                return constellationArr[month];
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Reached only after a parse failure.
        return "";
    }

    /**
     * Dispatches by view id; the two picture-wall views share one case.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_me_home_date_rl:// 约会模块
                if (personalHome != null) {
                    // With no published dates, this opens date creation preset to the 其他 topic
                    // with id 0; otherwise it opens the list of the user's dates.
                    if (personalHome.getDateNoAll() == null
                            || personalHome.getDateNoAll() <= 0) {//已发布的约会数，来区分是去发约会还是查看约会
						Intent intent = new Intent(getThis(), CreateDateActivity.class);
						intent.putExtra("topicType", "其他");
						intent.putExtra("topicTypeId", 0);
						getThis().startActivity(intent);

                    } else {
                        // The user id is stored under a preference key before jumping, rather than
                        // passed in the intent.
                        PrefUtil.putLong("PublishDate_userid",MyApplication.getUserId_2());
                        jump(PublishDateActivity.class);
                    }
                }
                break;
            case R.id.user_me_home_dynamic_more:// 查看更多-------------动态
                // Stores the id from MyApplication.user.getUserId, while the other cases store
                // getUserId_2.
                PrefUtil.putLong("DynamicMyself_userid",MyApplication.user.getUserId());
                jump(DynamicMyselfActivity.class);
                break;
            case R.id.user_me_home_date_more:// 查看更多---------------约会
                PrefUtil.putLong("PublishDate_userid",MyApplication.getUserId_2());
                jump(PublishDateActivity.class);
                break;
            case R.id.personal_me_home_picture_wall_ll:// 图片墙
            case R.id.user_me_home_picture_wall_pt_rl:
                PrefUtil.putLong("videoAndPhoto_userId",MyApplication.getUserId_2());
                // Request code 1 returns to onActivityResult, where the chosen videos and pictures
                // rebuild the wall.
                startActivityForResult(new Intent(this,VideoAndPhotoActivity.class),1);
                break;
            case R.id.user_me_home_gift_ly:
                // The gift screen gets the user id as the "personId" extra.
                jump(MyGiftActivity.class, "personId", MyApplication.getUserId_2());
                break;
            case R.id.user_me_home_edit_img:
                jump(PersonalDetailsEditorActivity.class);//编辑图标
                break;
            case R.id.user_me_home_back_ly:
                finish();
                break;
            case R.id.user_me_home_personal_detail_head_iv:
                // Logs an analytics event before opening the avatar viewer.
                MobclickAgent.onEvent(getThis(),"yonghu_zhuye_touxiang_01");
                // The viewer gets the full-size URL as photoUri, the thumbnail as thumbUri, and a
                // 审核中 mark only while the avatar audit flag is 1.
                intent = new Intent(getThis(), ImageDetailActivity.class);
                intent.putExtra("photoUri",Uri.parse(Tool.checkUrl(personalHome.getUser().getHeadUrlSrc())));
                intent.putExtra("thumbUri",Uri.parse(Tool.checkUrl(personalHome.getUser().getHeadUrl())));
                intent.putExtra("textMark",personalHome.getHeadimg_audit() == 1 ? "审核中" : null);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 设置资料信息
     *
     */
    private void setMessageValue(User userInfo) {

        // Fills the profile-details tab. Each field shows "-" when missing, and emotional states
        // outside 1 to 5 also show "-".
        if (userInfo.getEmotionalState() != null) {// 婚恋状态
            mUserMeHomeMaritalStatusText.setVisibility(View.VISIBLE);
            switch (userInfo.getEmotionalState()) {
                case 1:
                    mUserMeHomeMaritalStatusText.setText("单身");
                    break;
                case 2:
                    mUserMeHomeMaritalStatusText.setText("恋爱");
                    break;
                case 3:
                    mUserMeHomeMaritalStatusText.setText("已婚");
                    break;
                case 4:
                    mUserMeHomeMaritalStatusText.setText("离异");
                    break;
                case 5:
                    mUserMeHomeMaritalStatusText.setText("保密");
                    break;

                default:
                    mUserMeHomeMaritalStatusText.setText("-");
                    break;
            }
        } else {
            mUserMeHomeMaritalStatusText.setText("-");
        }
        // Height and weight are shown only as a pair; if either is null the line shows "-".
        if (userInfo.getHeight() != null && userInfo.getWeight() != null) {// 身高体重
            mUserMeHomeHeightWeightText.setText("身高" + userInfo.getHeight() + "cm；体重" + userInfo.getWeight() + "kg");
        } else {
            mUserMeHomeHeightWeightText.setText("-");
        }
        if (!TextUtils.isEmpty(userInfo.getJob())) {// 当前职业
            mUserMeHomeOccupationText.setText(userInfo.getJob());
        } else {
            mUserMeHomeOccupationText.setText("-");
        }
        // The hometown needs both province and city, joined as province-city.
        if (!TextUtils.isEmpty(userInfo.getProvince()) && !TextUtils.isEmpty(userInfo.getCity())) {// 家乡
            mUserMeHomeHometownText.setText(userInfo.getProvince() + "-" + userInfo.getCity());
        } else {
            mUserMeHomeHometownText.setText("-");
        }
        if (!TextUtils.isEmpty(userInfo.getHobby())) {// 兴趣爱好
            mUserMeHomeInterestText.setText(userInfo.getHobby());
        } else {
            mUserMeHomeInterestText.setText("-");
        }
        if (!TextUtils.isEmpty(userInfo.getDateAddress())){//经常去
            mUserMeHomeOftenText.setText(userInfo.getDateAddress());
        }else {
            mUserMeHomeOftenText.setText("-");
        }
    }
    /**
     * Only RESULT_OK results are handled; a cancelled result changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            switch (resultCode){
                case RESULT_OK:
                    switch (requestCode){
                        // Rebuilds the picture wall from the returned "videos" and "pics" string
                        // arrays and replaces personalHome's list outright.
                        case 1:          //相册 视频 返回
							String[] videoFilePath = null;
							String[] picFilePath = null;
							// A missing extras bundle is caught here and leaves both arrays null,
							// which results in an empty list.
							try {
								videoFilePath = data.getExtras()
										.getStringArray("videos");
								picFilePath = data.getExtras()
										.getStringArray("pics");
							} catch (Exception e) {
							}
							// Videos are added first as type 1 and are not capped; pictures follow
							// as type 0.
							List<Pic> picList = new ArrayList<>();
							// 视频
							if (videoFilePath != null && videoFilePath.length > 0) {
								for (int i = 0; i<videoFilePath.length;i++) {
									Pic pic = new Pic();
									pic.setType(1);
									pic.setImgUrl(videoFilePath[i]);
									picList.add(pic);
								}
							}
							// Pictures stop once the list holds 3 items: 1 video and 4 pictures
							// give the video plus 2 pictures.
							if (picFilePath != null && picFilePath.length > 0) {// 图片，总数最多3个
								for (int i = 0; i < picFilePath.length; i++) {
									Pic pic = new Pic();
									pic.setType(0);
									pic.setImgUrl(picFilePath[i]);
									// The size check comes before the add, so the third item still
									// goes in and the fourth stops the loop.
									if (picList.size()>=3){
										break;
									}else {
										picList.add(pic);
									}
								}
							}
							// refurbish then shows up to three of these items.
							personalHome.setPics(picList);

                            refurbish();
                            break;
                        case 2:
                            // A gift result updates the gift images and count only when the array
                            // is present.
                            String[] gifts = data.getExtras().getStringArray("gifts");
                            int giftsNum = data.getExtras().getInt("giftsNo");
                            if (gifts != null && personalHome != null){
                                personalHome.setGiftImg(gifts);
                                personalHome.setGiftNo(giftsNum);
                                refurbish();
                            }
                            break;
                    }
                    break;
                default:
                    break;
            }

    }
    /**
     * Converts dp to pixels at the screen density, adding 0.5 before truncating to round: 7 dp at
     * density 1.5 is 10.5 + 0.5 = 11 px.
     */
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Set to a new MyHandler in onCreate.
     */
    public Handler mHandler;

    /**
     * Receives messages on the handler it is created with and reads each message's what code.
     */
    public class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
        }

    }
}
