/*
 * Binds appointment messages from a paged list into rows of a date list, reusing each inflated row
 * through a view holder stored as the row's tag. For each row, getView sets the status button from
 * the reply flag and the date status, and sets the pay label and the type icon. It splits the
 * theme and content across up to three lines by measuring pixel widths with the row's Paint, then
 * fills in sponsor details, coins, distance and credit stars. The status button sends message 36
 * to the Handler given at construction, and the whole row stores ids in PrefUtil before opening
 * the detail activity. The message area opens the theme page when the date has a theme id.
 */
package cn.pelderix.meetoftuhao.module.date.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.AppointmentMessage;
import cn.pelderix.meetoftuhao.module.date.activity.DateThemeDetailActivity;
import cn.pelderix.meetoftuhao.module.date.activity.DetailTestActivitiy;
import cn.pelderix.meetoftuhao.module.date.view.DateListDialog;
import cn.pelderix.meetoftuhao.utils.JmCommonUtils;
import cn.pelderix.meetoftuhao.utils.Jump;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Tool;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.base.FrameActivity;
import frame.base.PageListAdapter;
import frame.base.bean.PageList;
import frame.util.PrefUtil;
import frame.util.LogUtils;

import java.io.Serializable;

public class PushListDateAdapter extends PageListAdapter<AppointmentMessage> implements Serializable {
    /**
     * Declared here but never read or written anywhere in this adapter.
     */
    private DateListDialog dateListDialog;
    /**
     * Screen width in pixels, copied from the application's phone info; getView subtracts fixed
     * amounts from it to get the pixel budgets for the split text lines.
     */
    private int screenW;
    private String patterString;

    /**
     * Holds the sponsor head URL of the row bound most recently; getView overwrites it on each
     * call, so it has no meaning between calls.
     */
    private String imgURL;
    /**
     * Row height in pixels, recomputed from 164 dp on every bind and written into out_rl's layout
     * params.
     */
    private int height2;
    /**
     * Target of the status-button click; only the four-argument constructor assigns it.
     */
    private Handler mHandler;

    /**
     * Only hands the arguments to the base class, so mInflater, dateListActivity and screenW keep
     * their defaults; getView needs them, so rows are bound only when a longer constructor was
     * used.
     */
    public PushListDateAdapter(Context context, PageList<AppointmentMessage> pageList) {
        super(context, pageList);
    }

    public PushListDateAdapter(Activity context, PageList<AppointmentMessage> pageList, String pageFlag) {
        super(context, pageList, pageFlag);
        // The inflater and the FrameActivity cast are what getView uses for inflating rows and
        // reading resources; the cast throws if the Activity is not a FrameActivity.
        mInflater = LayoutInflater.from(context);
        dateListActivity = (FrameActivity) context;
        screenW = MyApplication.phoneInfo.screenW;
        // The quotient is integer division and is truncated before the multiply, so width is
        // screenH times a whole number: if getDensityInt(90) returned 270 the factor is 0, and if
        // it returned 576 the factor is 2.
        width = MyApplication.phoneInfo.screenH * (MyApplication.phoneInfo.getDensityInt(90) / 288);
        // Multiplying by zero makes this 0 for any screen width; getView adds it to the second and
        // third line budgets.
        currCarImgW = 0 * (screenW);
    }

    /**
     * Same setup as the three-argument constructor, and it also keeps the Handler that the status
     * button posts to.
     */
    public PushListDateAdapter(Activity context, PageList<AppointmentMessage> pageList, String pageFlag, Handler mHandler) {
        super(context, pageList, pageFlag);
        mInflater = LayoutInflater.from(context);
        dateListActivity = (FrameActivity) context;
        screenW = MyApplication.phoneInfo.screenW;
        width = MyApplication.phoneInfo.screenH * (MyApplication.phoneInfo.getDensityInt(90) / 288);
        currCarImgW = 0 * (screenW);
        this.mHandler = mHandler;
    }

    /**
     * The key is the date id turned into a decimal string by concatenating it with an empty
     * string.
     */
    @Override
    public String getItemKey(AppointmentMessage appointmentMessage) {
        return appointmentMessage.getDateID() + "";
    }

    /**
     * The flag comes from the page list itself; "0" below is the value the base class is given as
     * its default.
     */
    @Override
    public String getPageFlag() {
        return getPageList().pageFlag;
    }

    @Override
    public String getDefaulePageFlag() {
        return "0";
    }

    private LayoutInflater mInflater;
    private FrameActivity dateListActivity;
    private int width;

    /**
     * Picks the type icon by exact string equality against fixed names. If nothing matches, the
     * ImageView keeps whatever image it had, which on a recycled row is the previous item's icon.
     * A null type throws at the first equals call.
     */
    private void doWhatType(String themethType, ImageView img) {
        if (themethType.equals("\u5168\u90E8")) {
            img.setImageResource(R.drawable.date_btn_all_pre);
        } else if (themethType.equals("\u7F8E\u98DF")) {
            img.setImageResource(R.drawable.date_btn_food_pre);
        } else if (themethType.equals("\u7535\u5F71")) {
            img.setImageResource(R.drawable.date_btn_movie_pre);
        } else if (themethType.equals("\u901B\u8857")) {
            img.setImageResource(R.drawable.date_btn_shopping_pre);
        } else if (themethType.equals("\u6E38\u73A9")) {
            img.setImageResource(R.drawable.date_btn_play_pre);
        } else if (themethType.equals("\u5531\u6B4C")) {
            img.setImageResource(R.drawable.date_btn_sing_pre);
        } else if (themethType.equals("\u8FD0\u52A8")) {
            img.setImageResource(R.drawable.date_btn_sport_pre);
        } else if (themethType.equals("\u6CE1\u5427")) {
            img.setImageResource(R.drawable.date_btn_bar_pre);
        } else if (themethType.equals("\u5EA6\u5047")) {
            img.setImageResource(R.drawable.date_btn_holiday_per);
        } else if (themethType.equals("\u6F14\u51FA\u5C55\u89C8")) {
            img.setImageResource(R.drawable.date_btn_show_pre);
        } else if (themethType.equals("\u7F8E\u5BB9\u517B\u751F")) {
            img.setImageResource(R.drawable.date_btn_beauty_pre);
        } else if (themethType.equals("\u523A\u6FC0\u5192\u9669")) {
            img.setImageResource(R.drawable.date_btn_adventure_pre);
        } else if (themethType.equals("\u5176\u4ED6")) {
            img.setImageResource(R.drawable.date_btn_other_pre);
        }
    }

    /**
     * Builds or reuses a row, then overwrites every bound view for the item at position. Because
     * rows are recycled, any branch below that leaves a view untouched shows the previous item's
     * value.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HolderView holderView = null;
        // Views are looked up only when a new row is inflated, and the holder is cached in the
        // tag; later binds read the holder back instead of searching the tree again.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.meet_date_list_item,
                    null);

            holderView = new HolderView();

            holderView.itemRl = (RelativeLayout) convertView
                    .findViewById(R.id.dateList_item_rl);
            holderView.msgLy = (LinearLayout) convertView.findViewById(R.id.dateList_item_msg_ll);
            holderView.tagTx = (TextView) convertView.findViewById(R.id.dateList_item_tag);
            holderView.out_ll = (LinearLayout) convertView.findViewById(R.id.dateList_item_out_ll);
            holderView.headImg = (SimpleDraweeView) convertView
                    .findViewById(R.id.date_list_item_head_img);
            holderView.nameTx = (TextView) convertView
                    .findViewById(R.id.dateList_item_nickName_tx);
            holderView.auditTv = (TextView) convertView
                    .findViewById(R.id.dateList_item_audit_tv);
            holderView.themeOneTx = (TextView) convertView.findViewById(R.id.dateList_item_theme_one_tx);

            holderView.themeTwoTx = (TextView) convertView.findViewById(R.id.dateList_item_theme_two_tx);
            holderView.timeTx = (TextView) convertView
                    .findViewById(R.id.dateList_item_time_tx);
            holderView.adressTx = (TextView) convertView
                    .findViewById(R.id.dateList_item_adress_tx);
            holderView.doWhatTx = (TextView) convertView
                    .findViewById(R.id.dateList_item_doWhat_tx);
            holderView.goldNumTx = (TextView) convertView
                    .findViewById(R.id.dateList_item_goldNum_tx);
            holderView.replyNumTx = (TextView) convertView.findViewById(R.id.dateList_item_replyNum_tx);
            holderView.sexImg = (ImageView) convertView.findViewById(R.id.dateList_item_sex_img);
            holderView.ageTx = (TextView) convertView.findViewById(R.id.dateList_item_age_tx);
            holderView.vipLevel = (ImageView) convertView.findViewById(R.id.dateList_item_vipLevel_img);
            holderView.distanceTx = (TextView) convertView.findViewById(R.id.dateList_item_distance_tx);
            holderView.car2Img = (ImageView) convertView.findViewById(R.id.dateList_item_car_img);
            holderView.browseNum = (TextView) convertView.findViewById(R.id.dateList_item_browseNum);
            holderView.commentsNum = (TextView) convertView.findViewById(R.id.dateList_item_commentsNum);
            holderView.creditStar = (RatingBar) convertView.findViewById(R.id.dateList_item_rb);
            holderView.creditStarLow = (RatingBar) convertView.findViewById(R.id.dateList_item_low_rb);
            holderView.sketchBg = (LinearLayout) convertView.findViewById(R.id.dateList_item_sketch_bg_fbg);
            holderView.goldNumBgLy = (LinearLayout) convertView
                    .findViewById(R.id.dateList_item_goldNum_bg_ll);
            holderView.hasvideoLy = (LinearLayout) convertView
                    .findViewById(R.id.dateList_item_hasvideo_ly);
            holderView.dateImgLy = (RelativeLayout) convertView
                    .findViewById(R.id.dateList_item_dateImg_rl);
            holderView.dateImg = (SimpleDraweeView) convertView
                    .findViewById(R.id.dateList_item_info_img);
            holderView.contentTx = (TextView) convertView
                    .findViewById(R.id.dateList_item_content_tx);
            holderView.contentimg = (ImageView) convertView.findViewById(R.id.dateList_item_doWhat_iv);
            holderView.typetext = (TextView) convertView.findViewById(R.id.replydateList_item_type_tx);
            holderView.content_ll = (LinearLayout) convertView.findViewById(R.id.dateList_item_content_ll);
            holderView.out_rl = (RelativeLayout) convertView.findViewById(R.id.dateList_item_out_rl);
            holderView.bottom_rl = (RelativeLayout) convertView.findViewById(R.id.dateList_item_bottom_rl);

            holderView.themeThreeTx = (TextView) convertView.findViewById(R.id.dateList_item_theme_three_tx);
            holderView.car3Img = (ImageView) convertView.findViewById(R.id.dateList_item_car_three_img);
            holderView.myDateBtn = (LinearLayout) convertView
                    .findViewById(R.id.dateList_item_date_btn_new);
            holderView.myDateText = (TextView) convertView
                    .findViewById(R.id.dateList_item_date_text_new);

            holderView.threeGlobalLy = (LinearLayout) convertView
                    .findViewById(R.id.date_Theme_three_global_ll);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    width, RelativeLayout.LayoutParams.MATCH_PARENT);

            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        // The background and button visibility are reset first, so a GONE left by the previous
        // item (its own date, or a null status) does not carry over to this one.
        holderView.itemRl.setBackgroundResource(R.drawable.yh_date_list_item_bg);
        holderView.myDateBtn.setVisibility(View.VISIBLE);
        final AppointmentMessage date = get(position);

        // Comparing the longValue of both ids avoids comparing two Long objects by reference; the
        // user's own dates hide the button. A null id on either side throws while unboxing.
        if (date.getSponsor().getUserId().longValue() == MyApplication.user.getUserId().longValue()) {
            holderView.myDateBtn.setVisibility(View.GONE);
        }
        doWhatType(date.getDateType(), holderView.contentimg);
        // Only pay types 0, 1 and 2 set a label; any other value leaves the text from the last
        // item bound into this row.
        if (date.getPayType() == 0) {
            holderView.typetext.setText("我请客");
        } else if (date.getPayType() == 1) {
            holderView.typetext.setText("你请客");
        } else if (date.getPayType() == 2) {
            holderView.typetext.setText("AA制");
        }
        // The null check comes before unboxing; a reply flag of 1 takes precedence over the date
        // status entirely.
        if (date.getIsReply() != null && date.getIsReply() == 1) {
            holderView.myDateText.setText("已应约");
            holderView.myDateText.setTextColor(Color.parseColor("#AAAAAA"));
            holderView.myDateBtn.setBackgroundResource(R.drawable.meet_home_dynamics_item_btn_pre_bg);
        } else {
            if (date.getDateStatus() != null) {
                // Grey is set as the default first; only status 0 overrides it with white and the
                // active button background. Statuses 4, 5 and 6 share one label, and values above
                // 6 keep grey text but leave the previous label and background.
                holderView.myDateText.setTextColor(Color.parseColor("#AAAAAA"));
                switch (date.getDateStatus()) {
                    case 0:
                        holderView.myDateText.setText("我要应约");
                        holderView.myDateText.setTextColor(Color.parseColor("#ffffff"));
                        holderView.myDateBtn.setBackgroundResource(R.drawable.near_btn_sayha);
                        break;
                    case 1:
                        holderView.myDateText.setText("主人已应约");
                        holderView.myDateBtn.setBackgroundResource(R.drawable.meet_home_dynamics_item_btn_pre_bg);
                        break;
                    case 2:
                        holderView.myDateText.setText("已完成");
                        holderView.myDateBtn.setBackgroundResource(R.drawable.meet_home_dynamics_item_btn_pre_bg);
                        break;
                    case 3:
                        holderView.myDateText.setText("已到期");
                        holderView.myDateBtn.setBackgroundResource(R.drawable.meet_home_dynamics_item_btn_pre_bg);
                        break;
                    case 4:
                    case 5:
                    case 6:
                        holderView.myDateText.setText("已取消");
                        holderView.myDateBtn.setBackgroundResource(R.drawable.meet_home_dynamics_item_btn_pre_bg);
                        break;
                }
            } else {
                // With no status at all, the button is hidden rather than shown with a stale
                // label.
                holderView.myDateBtn.setVisibility(View.GONE);
            }
        }

        // A new listener is attached on each bind so that it captures this call's position; the
        // click sends what=36 with the position boxed as obj. Only the four-argument constructor
        // assigns mHandler, so this click relies on it.
        holderView.myDateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtils.log("=======CityDateAdapter=======", "holderView.myDateBtn.setOnClickListener");
                mHandler.obtainMessage(36, position).sendToTarget();
            }
        });

        // The date id and sponsor id travel through PrefUtil under fixed keys, not as intent
        // extras, so the Intent carries only the target class and the CLEAR_TOP flag.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setClass(context, DetailTestActivitiy.class);
                PrefUtil.putLong("appointmentID", date.getDateID());
                PrefUtil.putLong("issueID", date.getSponsor().getUserId());
                PrefUtil.putString("pageTag", "MeetList");
                context.startActivity(intent);
            }
        });
        if (date.getHasVideo() == 1) {
            holderView.hasvideoLy.setVisibility(View.VISIBLE);
        } else {
            holderView.hasvideoLy.setVisibility(View.GONE);
        }
        // Only a null URL hides the picture; an empty but non-null string still shows the view and
        // parses the URL. dateImgLy ends up hidden in both branches.
        String dateImgURL = date.getDateImgURL();
        if (dateImgURL != null) {
            holderView.dateImg.setVisibility(View.VISIBLE);
            holderView.dateImg.setImageURI(Uri.parse(Tool.checkUrl(dateImgURL)));
            holderView.dateImgLy.setVisibility(View.GONE);
        } else {
            holderView.dateImg.setVisibility(View.GONE);
            holderView.dateImgLy.setVisibility(View.GONE);
        }

        date.getIsByCar();

        holderView.doWhatTx.setText(date.getDateType());
        // cpW is the pixel width of the type label as drawn with that TextView's paint; it shrinks
        // the first line's budget.
        cpW = getTextViewLength(holderView.doWhatTx, date.getDateType());
        // The first line's budget is the screen width minus the type label minus a fixed margin.
        // If screenW is 1080, cpW is 60 and getDensityInt(174) returns 522, then w1 = 498; with
        // getDensityInt(166) returning 498, w2 = 582.
        int w1 = (int) (screenW - cpW - MyApplication.phoneInfo.getDensityInt(174));
        int w2 = (screenW - MyApplication.phoneInfo.getDensityInt(166));
        // At density 3.0 this gives (int)(492 + 0.5) = 492 pixels.
        height2 = dip2px(context, (float) 164);
        holderView.out_rl.getLayoutParams().height = height2;


        // When the content is empty the theme is split alone; otherwise a tab separates the theme
        // from the content, and both go into one string to be broken across lines.
        String s1 = date.getContent();
        String s2 = date.getTheme();
        if (!TextUtils.isEmpty(s1)) {
            s2 = s2 + '\t' + s1;
        }

        Paint p = holderView.themeOneTx.getPaint();
        // breakText measures forward and returns how many leading characters fit within w1 pixels.
        // The string is cut at that count, giving the first line and the remainder.
        indexOf2Row = p.breakText(s2, true, w1, null);
        String content1 = s2.substring(0, indexOf2Row);
        String content2 = s2.substring(indexOf2Row, s2.length());
        // The remainder is measured against the second line's budget; if every character fits, two
        // lines are enough, otherwise a third line is needed.
        indexOf2Row = p.breakText(content2, true, w2 + currCarImgW, null);

        // For example, if content2 has 30 characters and 30 fit, the third line is hidden; if only
        // 20 fit, the else branch puts 20 on line two and the last 10 on line three.
        if (indexOf2Row == content2.length()) {

            holderView.threeGlobalLy.setVisibility(View.GONE);

            String content11 = content2.substring(0, indexOf2Row);

            holderView.themeTwoTx.setMaxWidth(w2);
            holderView.themeOneTx.setMaxWidth(w1);
            holderView.themeOneTx.setText(content1);
            holderView.themeTwoTx.setText(content11);
        } else if (indexOf2Row < content2.length()) {

            holderView.threeGlobalLy.setVisibility(View.VISIBLE);

            indexOf2Row = p.breakText(content2, true, w2 + currCarImgW, null);
            String content11 = content2.substring(0, indexOf2Row);

            String content3 = content2.substring(indexOf2Row, content2.length());

            holderView.themeTwoTx.setMaxWidth(w2 + currCarImgW);
            holderView.themeOneTx.setMaxWidth(w1);
            holderView.themeThreeTx.setMaxWidth(w2 + currCarImgW);

            holderView.themeOneTx.setText(content1);
            holderView.themeTwoTx.setText(content11);
            holderView.themeThreeTx.setText(content3);
        }

        holderView.themeOneTx.setTextColor(Color.parseColor("#333333"));
        // This runs after the split and replaces the first line's text with the theme alone,
        // whichever branch ran above.
        holderView.themeOneTx.setText(date.getTheme());
        holderView.nameTx.setTextColor(Color.parseColor("#666666"));
        holderView.nameTx.setText(date.getSponsor().getName());
        // The audit label shows only when dateAudit is exactly 1.
        holderView.auditTv.setVisibility(date.getDateAudit() == 1 ? View.VISIBLE : View.GONE);
        int age = date.getSponsor().getAge();
        holderView.ageTx.setText(String.valueOf(age));
        // Sex 0 gets one icon and every other value gets the other, so an unexpected value falls
        // into the second branch.
        if (date.getSponsor().getSex() == 0) {
            holderView.sexImg.setImageResource(R.drawable.datedetails_icon_woman);
        } else {
            holderView.sexImg.setImageResource(R.drawable.datedetails_icon_wan);
        }

        if (date.getSponsor().getVipLevel() > 0) {
            holderView.vipLevel.setVisibility(View.VISIBLE);
            holderView.vipLevel.setBackgroundResource(R.drawable.vip_label_vip);
        } else {
            holderView.vipLevel.setVisibility(View.GONE);
        }

        if (date.getSponsor().getTemperament() != null) {
            // The temperament value is used directly as an index into the application's array; a
            // value outside the array throws.
            String temperament = MyApplication.temperament[date.getSponsor().getTemperament()];
            holderView.tagTx.setText(temperament);
            holderView.tagTx.setVisibility(View.VISIBLE);
        } else {
            holderView.tagTx.setVisibility(View.GONE);
        }

        // dateDay holds only the month and day; the null third argument means no time part is
        // added, unlike the isLimit 0 branch below.
        String dateDay = JmCommonUtils.formatTime(date.getDateTime(), "MM\u6708dd\u65E5", null);

        holderView.timeTx.setTextColor(Color.parseColor("#999999"));
        // isLimit values 1 to 5 append a fixed suffix to the day, and 0 shows the day with an
        // HH:mm time. Any other value leaves the previous item's time text.
        if (date.getIsLimit() == 1) {
            holderView.timeTx.setText(dateDay + " \u65F6\u95F4\u968F\u610F");
        } else if (date.getIsLimit() == 2) {
            holderView.timeTx.setText(dateDay + "\u524D\u6709\u6548");
        } else if (date.getIsLimit() == 3) {
            holderView.timeTx.setText(dateDay + " \u4E0A\u5348");
        } else if (date.getIsLimit() == 4) {
            holderView.timeTx.setText(dateDay + " \u4E0B\u5348");
        } else if (date.getIsLimit() == 5) {
            holderView.timeTx.setText(dateDay + " \u665A\u4E0A");
        } else if (date.getIsLimit() == 0) {
            holderView.timeTx.setText(JmCommonUtils.formatTime(date.getDateTime(), "MM\u6708dd\u65E5", "HH:mm"));
        }

        LogUtils.log("xxx", "nihaoniaho   " + date.getThemeID());
        // A non-zero theme id gives the message area a listener that opens the theme page. Zero
        // clears the listener, so a recycled row does not keep the last item's click. Both
        // branches reset the address styling the same way.
        if (date.getThemeID() != 0) {
            holderView.adressTx.setBackgroundResource(0);
            holderView.adressTx.setTextColor(Color.parseColor("#999999"));
            MyOnclickListener myListener = new MyOnclickListener(date.getThemeID());//添加监听
            holderView.msgLy.setOnClickListener(myListener);

        } else {

            holderView.adressTx.setBackgroundResource(0);
            holderView.adressTx.setTextColor(Color.parseColor("#999999"));
            holderView.msgLy.setOnClickListener(null);
        }
        holderView.adressTx.setText(date.getAddress());

        // A zero coin count hides the coin badge and uses the tag background color. Otherwise the
        // count is formatted into the date_goldNum string resource and the bottom bar uses the
        // other color.
        if (date.getCoin() == 0) {
            holderView.goldNumBgLy.setVisibility(View.GONE);
            holderView.bottom_rl.setBackgroundColor(dateListActivity.getResources().getColor(R.color.meet_tag_bg));
        } else {
            String goldNumText = String.format(dateListActivity.getResources().getString(R.string.date_goldNum),
                    date.getCoin().longValue() + "");
            holderView.goldNumTx.setText(goldNumText);
            holderView.goldNumBgLy.setVisibility(View.VISIBLE);
            holderView.bottom_rl.setBackgroundColor(dateListActivity.getResources().getColor(R.color.vifrification));
        }

        // The distance is turned into text by formatDistance and then inserted into the
        // sponor_distance string resource.
        String distanceText = String.format(dateListActivity.getResources().getString(R.string.sponor_distance),
                formatDistance(date.getSponsor().getDistance()));
        holderView.distanceTx.setText(distanceText);

        // A credit of 0 is raised to 1, so the five-star bar shows at least one star. Positive
        // credits are rated out of five. Negative credits use the low bar with as many stars as
        // the absolute value, all filled; for example -3 gives 3 of 3.
        int credit = date.getSponsor().getCredit();
        credit = credit == 0 ? 1 : credit;
        if (credit >= 0) {
            holderView.creditStar.setVisibility(View.VISIBLE);
            holderView.creditStarLow.setVisibility(View.GONE);
            holderView.creditStar.setNumStars(5);
            holderView.creditStar.setRating(credit);
        } else {
            holderView.creditStar.setVisibility(View.GONE);
            holderView.creditStarLow.setVisibility(View.VISIBLE);
            holderView.creditStarLow.setNumStars(Math.abs(credit));
            holderView.creditStarLow.setRating(Math.abs(credit));
        }

        holderView.browseNum.setText(date.getBrowseNum() + "");
        // Counts above 10 show as "10+", while exactly 10 still shows "10".
        if (date.getReplyNum() > 10) {
            holderView.replyNumTx.setText("10+");
        } else {
            holderView.replyNumTx.setText(date.getReplyNum() + "");
        }
        holderView.commentsNum.setText(date.getCommentNum() + "");

        // The head URL is passed through Tool.checkUrl before being parsed into a Uri for the
        // image view.
        imgURL = Tool.checkUrl(date.getSponsor().getHeadUrl());
        holderView.headImg.setImageURI(Uri.parse(imgURL));

        return convertView;
    }

    /**
     * cpW and indexOf2Row are scratch values that are only meaningful within a single getView
     * call, and each call overwrites them. currCarImgW stays 0 after construction.
     */
    private float cpW;
    private int indexOf2Row;
    private int currCarImgW;

    /**
     * 距离格式化
     **/
    private String formatDistance(Double distance) {
        // Divides by 1000 and rounds to two decimals. For 12345: 12.345 times 100 is 1234.5, which
        // Math.round makes 1235, and dividing by 100 gives "12.35". For 2000 the result prints as
        // "2.0". A null distance throws while unboxing.
        String distanceStr = null;
        double pointPos = Math.round(Double.valueOf(distance / 1000) * 100);
        distanceStr = String.valueOf(Double.valueOf(pointPos / 100));

        return distanceStr;
    }

    /**
     * Caches the views found once per inflated row; it is stored as the row's tag and read back on
     * reuse. As a nested class, its private fields are reachable from the adapter.
     */
    public static class HolderView {
        private RelativeLayout itemRl;//背景
        public TextView themeOneTx;//内容
        private TextView auditTv;//审核
        public TextView themeTwoTx;//内容

        public TextView themeThreeTx;//内容
        public TextView timeTx;//时间
        public TextView adressTx;//位置
        public TextView doWhatTx;//活动类型
        public TextView consumptionPatternsTx;//消费方式

        public TextView typetext;//请客方式

        private TextView ageTx;//年龄
        private ImageView car2Img;//自驾
        public ImageView car3Img;//自驾
        private TextView distanceTx;//距离
        public SimpleDraweeView headImg;//用户头像
        private SimpleDraweeView dateImg;//约会图片
        private LinearLayout out_ll;
        private ImageView bottom_img;
        private LinearLayout hasvideoLy;
        private RelativeLayout dateImgLy;
        public LinearLayout content_ll;
        public ImageView contentimg;//活动类型图标

        public TextView nameTx;//名字
        private ImageView sexImg;
        private ImageView vipLevel;
        private LinearLayout sketchBg;
        private LinearLayout msgLy;

        public TextView contentTx;//约会介绍

        public TextView goldNumTx;//金币数量
        public TextView replyNumTx;//回复数量
        private TextView browseNum;//浏览量
        private TextView commentsNum;//评论数量
        private LinearLayout goldNumBgLy;//金币背景
        private LinearLayout myDateBtn;
        private TextView myDateText;
        public TextView tagTx;
        private RatingBar creditStar;
        private RatingBar creditStarLow;
        public LinearLayout threeGlobalLy;
        public RelativeLayout out_rl;
        private RelativeLayout bottom_rl;

    }

    /**
     * Converts dp to pixels with the display density; adding 0.5 before truncating rounds half up
     * for positive values, so 164 at density 2.75 becomes (int) 451.5 = 451.
     */
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


    /**
     * Uses that TextView's own paint, so the width reflects the view's current text size and
     * typeface rather than a default paint.
     */
    public float getTextViewLength(TextView textView, String text) {
        TextPaint paint = textView.getPaint();
        // 得到使用该paint写上text的时候,像素为多少
        float textPixelsWidth = paint.measureText(text);
        return textPixelsWidth;
    }

    /**
     * Holds one row's theme id; as an inner class it uses the adapter's context when clicked, and
     * a new instance is made on each bind that has a theme.
     */
    class MyOnclickListener implements View.OnClickListener {
        long themeid = 0;

        public MyOnclickListener(long themeid) {
            this.themeid = themeid;
        }

        @Override
        public void onClick(View v) {
            // Passes Jump the context, the theme detail activity, the key "theme_id" and the id as
            // a decimal string.
            Jump.jumpBefore(context, DateThemeDetailActivity.class, "theme_id", themeid + "");

        }

    }

}
