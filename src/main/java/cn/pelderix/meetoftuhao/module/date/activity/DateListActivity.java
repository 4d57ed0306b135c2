/*
 * Shows date listings in a two-page ViewPager: page 0 is a city list, either CityDateFragment or
 * VipCityDateFragment depending on the data config and VIP status, and page 1 is a
 * DateWhereFragment. onCreate either opens a city-picking dialog when no location is known, or
 * posts message 50 to the handler, which builds the pager; the radio buttons and the page listener
 * both go through switchState to keep the header in step with the page. Type tabs set dateTypeId,
 * store it for page 0, and after 250 ms post message 30, which scrolls the city list to the top
 * and refreshes it. A public scroll listener fades out the publish button when a list moves up and
 * restores it when the list moves down. onResume handles the daily VIP sign-in and swaps in the
 * VIP fragment after a purchase.
 */
package cn.pelderix.meetoftuhao.module.date.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseWithRedActivity;
import cn.pelderix.meetoftuhao.bean.Sign;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.json.JsonToObj;
import cn.pelderix.meetoftuhao.module.base.view.BottomMainView;
import cn.pelderix.meetoftuhao.module.date.adapter.DateListPagerAdapter;
import cn.pelderix.meetoftuhao.module.date.fragment.CityDateFragment;
import cn.pelderix.meetoftuhao.module.date.fragment.DateWhereFragment;
import cn.pelderix.meetoftuhao.module.date.fragment.VipCityDateFragment;
import cn.pelderix.meetoftuhao.module.date.view.DateList_typeDialog;
import cn.pelderix.meetoftuhao.module.date.view.SelectTopicDialog;
import cn.pelderix.meetoftuhao.module.find.view.SignDialog;
import cn.pelderix.meetoftuhao.module.user.activity.WantGoActivity;
import cn.pelderix.meetoftuhao.module.user.view.FilterCityDialog;
import cn.pelderix.meetoftuhao.module.user.view.LocationCityDialog;
import cn.pelderix.meetoftuhao.utils.Jump;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Tool;

import com.umeng.analytics.MobclickAgent;

import frame.image.ImageLoader;
import frame.listener.NoDoubleClickListener;
import frame.net.http.HttpResponse;
import frame.util.LogUtils;
import frame.util.PrefUtil;
import frame.view.RefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 约聚列表
 */
public class DateListActivity extends BaseWithRedActivity implements
        DateWhereFragment.onRefreshWhereListener,
        CityDateFragment.onRefreshCityListener, ViewStub.OnInflateListener,
        View.OnClickListener {

    /**
     * Read from the "isLocationSuccess" intent extra in onCreate. When it is false and coordinates
     * or city are missing, the location dialog is opened instead of building the pager.
     */
    private boolean isLocationSuccess;
    // 显示隐藏城市设置浮层
    private boolean flag = false;
    private DateList_typeDialog typeDialog;
    /**
     * Starts from the "date_type_local" preference, default -1, which is the id for "全部".
     * initTypeView and onCreate both set it back to -1 before any tab is tapped.
     */
    private int dateTypeId = PrefUtil.getInt("date_type_local", -1);
    /**
     * types and typeids are parallel arrays of 13 entries each: index i pairs the label types[i]
     * with the id typeids[i]. For example, index 3 pairs "逛街" with 13. refreshFilter and
     * DateList_typeDialog both depend on this pairing and order.
     */
    public static final String[] types = {"全部", "美食", "电影", "逛街", "游玩", "唱歌",
            "运动", "泡吧", "度假", "演出展览", "美容养生", "刺激冒险", "其他"};
    public static final int[] typeids = {-1, 1, 2, 13, 14, 3, 4, 6, 15, 9, 16,
            17, 0};

    private TextView type_text;

    /**
     * Receives the province and city picked in FilterCityDialog.
     */
    private User user = new User();
    private LocationCityDialog locationDialog;
    /**
     * Set to 0 when handToLocation opens the city dialog.
     */
    private int tag = 1;
    private FilterCityDialog hometownDialog;

    private TranslateAnimation dismissAnim;
    private TranslateAnimation showAnim;
    private Animation alpAnimation;
    private Sign sign;
    private SignDialog dialog;

    private DateListPagerAdapter pagerAdapter;
    private ViewPager pager;
    /**
     * Page order for the adapter: index 0 is the city list and index 1 is the DateWhereFragment.
     * initPager rebuilds the list, and onResume may replace index 0.
     */
    private List<Fragment> mFragments = new ArrayList<Fragment>();
    /**
     * Index of the page currently shown, updated by onPageSelected. It is sent as arg1 of message
     * 30 and as arg2 of message 40, and selectType stores the type preference only while it is 0.
     */
    private int childPage = 0;
    private RadioGroup centerControlRg;
    private RadioButton firstRb;
    private RadioButton secondRb;
    private TextView issueTv;
    private TextView promptTv;
    private View firstLine;
    private View secondLine;
    private CityDateFragment cityDateFragment;
    private VipCityDateFragment vipCityDateFragment;
    private DateWhereFragment whereFrag;
    private TextView myWantGO;
    private ImageView publishDateRl;
    /**
     * Background of the overflow float; onClick closes the float when it is tapped.
     */
    private RelativeLayout overflowBgRl;

    // 类型滚动条
    private HorizontalScrollView typeScrollView;

    private TextView allTx;
    private TextView foodTx;
    private TextView movieTx;
    private TextView shoppingTx;
    private TextView playTx;
    private TextView singTx;
    private TextView sportTx;
    private TextView barTx;
    private TextView holidayTx;
    private TextView showTx;
    private TextView beautyTx;
    private TextView adventureTx;
    private TextView otherTx;

    private LinearLayout typell;
    private RelativeLayout overflowRl;
    private RelativeLayout locationRl;

    /**
     * Root of the inflated float layout, cached after the first lookup in
     * getLocationStubInflateView. It is null until that lookup runs.
     */
    private View floatInflateView;
    private ViewStub locationStub;
    private SelectTopicDialog topicDialog;


    /**
     * Fills the header prompt from the filter city. When no filter city is set, the prompt is
     * cleared instead of showing only a sex label.
     */
    private void fillTopLeftView() {
        if (!TextUtils.isEmpty(MyApplication.getFilterCity())) {
            promptTv.setText(getLeftImgText());
        } else {
            promptTv.setText("");
        }

    }

    /**
     * Builds "city·sex": sex 0 gives 男, any other non-null value gives 女, and a null sex adds
     * nothing. For example, filter city "杭州市" with sex 1 becomes "杭州·女".
     */
    private String getLeftImgText() {
        String text = "";
        if (MyApplication.user.getSex() != null) {
            if (MyApplication.user.getSex() == 0) {
                text = "男";
            } else
                text = "女";
        }
        String city = removeShi(MyApplication.getFilterCity());
        if (!TextUtils.isEmpty(text)) {
            city += "·" + text;
        }
        return city;
    }

    /**
     * Drops a single trailing 市. Null, empty and other strings come back unchanged.
     */
    private String removeShi(String city) {
        return !TextUtils.isEmpty(city) && city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
    }


    /**
     * initTypeView must run before initListener, because initListener registers clicks on the type
     * TextViews that initTypeView looks up.
     */
    private void initView() {
        pager = (ViewPager) findViewById(R.id.datelist_center_content_pager);
        overflowRl = (RelativeLayout) findViewById(R.id.dateList_overflow_float_rl);
        overflowBgRl = (RelativeLayout) findViewById(R.id.dateList_overflow_float_bg_rl);
        locationStub = (ViewStub) findViewById(R.id.yh_date_float_include);
        publishDateRl = (ImageView) findViewById(R.id.datelist_publish_date_yue_rl);
        publishDateRl.setOnClickListener(new NoDoubleClickListener(this, 500));

        bottomMainView = new BottomMainView(this, findViewById(R.id.yh_bottom));

        myWantGO = (TextView) findViewById(R.id.meet_top_view_want_go_tx);
        locationRl = (RelativeLayout) findViewById(R.id.meet_top_location_rl);

        // The bottom bar's callback posts message 40 with arg2 = childPage. The handler acts on
        // the city list only when arg2 is 0, so the tap has an effect only on page 0.
        bottomMainView.setOnMyClick(new BottomMainView.OnMyClick() {
            @Override
            public void onMyClick() {
                if (cityDateFragment != null) {
                    handler.obtainMessage(40, 0, childPage).sendToTarget();
                }

            }
        });
        initTypeView();
        initListener();
    }

    /**
     * 创建约会
     */
    private void jumpCreateDate(String topicType, int topicTpeId) {
        PrefUtil.putString("date_theme_adress", null);
        PrefUtil.putString("date_theme_latitude", null);
        PrefUtil.putString("date_theme_longitude", null);
        PrefUtil.putString("date_theme_id", null);
        PrefUtil.putString("date_theme_img_url", null);
        Intent intent =  new Intent(getThis(), CreateDateActivity.class);
        intent.putExtra("topicType", topicType);
        intent.putExtra("topicTypeId", topicTpeId);
        getThis().startActivity(intent);
    }

    /**
     * Slides the view by fractions of its parent's size over 200 ms. Callers pass toYDelta -1.0,
     * which moves it up by one parent height, and overflowRl is set to GONE when the slide ends.
     */
    public void dismissFloat(View view, float fromXDelta, float toXDelta,
                             float fromYDelta, float toYDelta) {
        setDismissAnimation(view, fromXDelta, toXDelta, fromYDelta, toYDelta);

    }

    /**
     * overflowRl is made visible before the slide starts, so the float is on screen while it
     * animates in.
     */
    void showFloat(View view, float fromXDelta, float toXDelta,
                   float fromYDelta, float toYDelta) {
        overflowRl.setVisibility(View.VISIBLE);
        setShowAnimation(view, fromXDelta, toXDelta, fromYDelta, toYDelta);
    }

    /**
     * On the first call, inflates the stub; the inflate fires onInflate, which sets inflateFloat
     * so the stub is never inflated twice (a ViewStub can be inflated only once). initLocationStub
     * must run before initFloat and refreshFilter, because they use typell and type_text. Callers
     * such as onPause and doback go through this method, so the float exists after the first pause
     * even if it was never shown.
     */
    public View getLocationStubInflateView() {
        // first time to inflate the layout...
        if (!inflateFloat) {

            locationStub.inflate();

            initLocationStub();

        }
        if (floatInflateView == null) {
            floatInflateView = findViewById(R.id.yh_date_float_inflate_id);
            initFloat();
            refreshFilter(0);
        }
        return floatInflateView;
    }

    /**
     * Looks up the thirteen type tabs, marks "全部" as selected and sets dateTypeId to typeids[0],
     * which is -1.
     */
    private void initTypeView() {
        typeScrollView = (HorizontalScrollView) findViewById(R.id.datelist_type_hs);

        allTx = (TextView) findViewById(R.id.date_list_type_all);
        foodTx = (TextView) findViewById(R.id.date_list_type_food);
        movieTx = (TextView) findViewById(R.id.date_list_type_movie);
        shoppingTx = (TextView) findViewById(R.id.date_list_type_shopping);
        playTx = (TextView) findViewById(R.id.date_list_type_play);
        singTx = (TextView) findViewById(R.id.date_list_type_sing);
        sportTx = (TextView) findViewById(R.id.date_list_type_sport);
        barTx = (TextView) findViewById(R.id.date_list_type_bar);
        holidayTx = (TextView) findViewById(R.id.date_list_type_holiday);
        showTx = (TextView) findViewById(R.id.date_list_type_show);
        beautyTx = (TextView) findViewById(R.id.date_list_type_beauty);
        adventureTx = (TextView) findViewById(R.id.date_list_type_adventure);
        otherTx = (TextView) findViewById(R.id.date_list_type_other);

        allTx.setSelected(true);
        allTx.setSelected(true);

        dateTypeId = typeids[0];

    }

    /**
     * A move up starts the fade-out of the publish button; a move down shows it at once.
     */
    private void onScrollDirectionChanged(boolean isScrollToUp) {
        LogUtils.log("isScrollToUp", isScrollToUp ? "上滑" : "下滑!!!");
        if (isScrollToUp) {
            hideBottomBar();
        } else {
            showBottomBar();
        }
    }

    /**
     * Tab last applied by switchState. It starts at 0, so a first switchState(0) returns early and
     * leaves the header as laid out.
     */
    private int mState = 0;
    /**
     * First visible item and the first child's on-screen Y from the previous scroll event;
     * together they decide the direction of the next event.
     */
    private int mListViewFirstItem = 0;
    private int mScreenY = 0;
    // 上一次的滑动方向
    private boolean mIsScrollToUp = false;

    /**
     * Judges scroll direction per event. If the first visible index changed, a larger index means
     * up. Otherwise, a first child that moved to a smaller screen Y means up. Each up event adds 1
     * to movepx and each down event subtracts 1. Once |movepx| exceeds 2 the count resets, and a
     * change is reported only if the direction differs from mIsScrollToUp. For example, Y readings
     * of 480, 460 and 440 after 500 give movepx 1, 2, 3, so the fade-out starts.
     */
    public AbsListView.OnScrollListener onMyScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        // Net count of up (+1) and down (-1) steps since the last threshold crossing.
        private int movepx = 0;

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            if (view.getChildCount() > 0) {
                final View firstView = view.getChildAt(0);
                if (firstView == null)
                    return;
                final int[] pos = new int[2];
                firstView.getLocationOnScreen(pos);
                // When the Y is unchanged, up stays false and movepx is untouched, so that event
                // cannot cross the threshold.
                boolean up = false;
                if (firstVisibleItem != mListViewFirstItem) {
                    if (firstVisibleItem > mListViewFirstItem) {
                        movepx++;
                        up = true;
                    } else {
                        movepx--;
                        up = false;
                    }
                    mListViewFirstItem = firstVisibleItem;
                    mScreenY = pos[1];
                } else {
                    if (mScreenY > pos[1]) {
                        movepx++;
                        up = true;
                    } else if (mScreenY < pos[1]) {
                        movepx--;
                        up = false;
                    }
                    mScreenY = pos[1];
                }
                // A threshold of 3 net steps keeps a small jitter from toggling the button.
                if (Math.abs(movepx) > 2) {
                    movepx = 0;
                    if (mIsScrollToUp != up) {
                        onScrollDirectionChanged(up);
                        mIsScrollToUp = up;
                    }
                }
            }
        }
    };

    /**
     * Set to true only by onInflate for the float stub.
     */
    private boolean inflateFloat;

    /**
     * Registers this activity as click handler for the float background and the type row. It runs
     * once, after the stub is inflated, because typell exists only then.
     */
    private void initFloat() {
        overflowBgRl.setOnClickListener(this);

        String cityS = "";
        if (!TextUtils.isEmpty(MyApplication.getFilterCity())) {
            cityS = MyApplication.getFilterCity();

        } else {
            cityS = MyApplication.getCity();
        }
        if (!TextUtils.isEmpty(cityS) && cityS.endsWith("市")) {
            cityS = cityS.substring(0, cityS.length() - 1);
        }

        typell.setOnClickListener(this);

    }

    /**
     * Without a logged-in user, this sends the user to login and finishes before setContentView,
     * returning so that no view code runs on a missing layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (MyApplication.user == null) {
            Jump.jumpForLogin(getThis(), DateListActivity.class);
            finish();
            return;
        }

        // initTop runs after initView because fillTopLeftView needs promptTv, and setAnim must run
        // before any scroll event reaches hideBottomBar.
        setContentView(R.layout.meet_activity_date_list);
        initView();
        initTop();
        setAnim();
        dialog = new SignDialog(R.style.Dialog, this);

        isLocationSuccess = getIntent().getBooleanExtra("isLocationSuccess",
                false);

        // && binds tighter than ||. The dialog opens when the extra is false and either both
        // latitude and longitude are empty, or the city is empty. For example, extra false,
        // latitude "30.2" and an empty city opens the dialog.
        if (!isLocationSuccess
                && (TextUtils.isEmpty(MyApplication.getLatitude()) && TextUtils
                .isEmpty(MyApplication.getLongitude()) || TextUtils.isEmpty(MyApplication.getCity()))) {
            handToLocation();

        } else {
            // Goes through the handler queue, so the pager is built after onCreate returns.
            handler.obtainMessage(50).sendToTarget();
        }

        // Each creation resets the selected type, both in the field and in the stored preference,
        // to -1.
        dateTypeId = -1;

        PrefUtil.putInt("date_type_local", -1);
    }

    /**
     * 地图定位
     */
    private void handToLocation() {
        tag=0;
        MyApplication.getLngAndLatOfCityMap();
        locationDialog = new LocationCityDialog(
                this, R.style.Dialog,"直辖市");
        locationDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_UP) {
                    closeApp();
                    return true;
                }
                return false;
            }
        });
        locationDialog
                .setCityClickListener(new LocationCityDialog.CityClickListener() {

                    @Override
                    public void onHometown(String provinceName, String cityName) {
                        // For the "直辖市" and "特别行政区" groups, coordinates and jm_province come from
                        // the city name; for others they come from the province. lngLats[0] is
                        // longitude and lngLats[1] is latitude.
                        if (provinceName.equals("直辖市") || provinceName.equals("特别行政区")) {
                            lngLats = MyApplication.lngAndLatMap.get(cityName);
                            PrefUtil.putString("jm_province",cityName);
                        } else {
                            lngLats = MyApplication.lngAndLatMap.get(provinceName);
                            PrefUtil.putString("jm_province",provinceName);
                        }
                        PrefUtil.putString("jm_latitude", lngLats[1]);
                        PrefUtil.putString("jm_longitude", lngLats[0]);
                        // The stored city always ends in 市. For example, "北京" is stored as "北京市",
                        // the same form removeShi later strips.
                        if (!cityName.endsWith("市")) {
                            cityName += "市";
                        }
                        PrefUtil.putString("jm_city",cityName);
                        PrefUtil.putString("jm_district", "");
                        PrefUtil.putString("jm_filter_city",cityName);

                        // The geo upload is sent only when a user id exists; its response arrives
                        // in successHC with tag 666.
                        if (MyApplication.getUserId_2() != null) {
                            YhHttpInterface.uploadGeo().send(getThis(), 666);
                        }
                        // Builds the pager now that a location is stored.
                        handler.obtainMessage(50).sendToTarget();

                    }
                });
        locationDialog.show();

    }

    @Override
    public boolean doback(int keyCode, KeyEvent event) {
        if (flag) {
            flag = false;
            dismissFloat(getLocationStubInflateView(), 0.0f, 0.0f,
                    0.0f, -1.0f);
            return false;
        }
        closeApp();
        return true;
    }

    /**
     * Each call builds a new 200 ms slide and replaces dismissAnim. The end callback hides
     * overflowRl, so the float disappears only after it has slid away.
     */
    private void setDismissAnimation(final View v, float fromXDelta,
                                     float toXDelta, float fromYDelta, float toYDelta) {
        dismissAnim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,
                fromXDelta, Animation.RELATIVE_TO_PARENT, toXDelta,
                Animation.RELATIVE_TO_PARENT, fromYDelta,
                Animation.RELATIVE_TO_PARENT, toYDelta);
        dismissAnim.setDuration(200);
        dismissAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                overflowRl.setVisibility(View.GONE);

            }
        });

        v.startAnimation(dismissAnim);
    }

    /**
     * Slides for 300 ms with no end listener, so the view stays where the slide leaves it.
     */
    private void setShowAnimation(final View v, float fromXDelta,
                                  float toXDelta, float fromYDelta, float toYDelta) {
        showAnim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromXDelta,
                Animation.RELATIVE_TO_PARENT, toXDelta,
                Animation.RELATIVE_TO_PARENT, fromYDelta,
                Animation.RELATIVE_TO_PARENT, toYDelta);
        showAnim.setDuration(300);
        v.startAnimation(showAnim);
    }

    /**
     * Builds the 500 ms fade from opaque to clear used to hide the publish button. isAnimShown is
     * true while the fade runs. isForcedStop lets showBottomBar stop the end callback from hiding
     * the button.
     */
    private void setAnim() {

        alpAnimation = new AlphaAnimation(
          1f, 0f);
        alpAnimation.setDuration(500);
        alpAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isForcedStop = false;
                isAnimShown = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isAnimShown = false;
                // When showBottomBar has cancelled the fade, the button is left visible rather
                // than set to GONE.
                if (!isForcedStop)
                    publishDateRl.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Both radio buttons share onChangeListener, and the prompt is filled before the tab state is
     * first applied.
     */
    private void initTop() {

        centerControlRg = (RadioGroup) findViewById(R.id.meet_top_center_radiogroup);
        firstRb = (RadioButton) findViewById(R.id.meet_top_one_rb);
        secondRb = (RadioButton) findViewById(R.id.meet_top_two_rb);
        issueTv = (TextView) findViewById(R.id.meet_top_issue_tv);
        promptTv = (TextView) findViewById(R.id.meet_top_prompt_tv);
        firstLine = findViewById(R.id.meet_top_one_view);
        secondLine = findViewById(R.id.meet_top_two_view);

        fillTopLeftView();

        issueTv.setOnClickListener(this);

        firstRb.setOnCheckedChangeListener(onChangeListener);
        secondRb.setOnCheckedChangeListener(onChangeListener);

    }

    /**
     * Logs a MobclickAgent event after a city is picked in FilterCityDialog.
     */
    protected void countOKSwitchCity() {

        MobclickAgent.onEvent(getThis(), "yuehui_chengshi_01");

    }

    /**
     * Acts only on the button being checked. switchState itself unchecks and rechecks buttons,
     * which fires this listener again. The nested call reaches switchState with an unchanged
     * mState and returns early, which ends the recursion.
     */
    CompoundButton.OnCheckedChangeListener onChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {

            if (isChecked) {
                switch (button.getId()) {
                    case R.id.meet_top_one_rb:
                        switchState(0);
                        if (vipCityDateFragment == null && cityDateFragment == null) {
                            cityDateFragment = CityDateFragment.newInstance(0);
                        }

                        pager.setCurrentItem(0);

                        break;
                    case R.id.meet_top_two_rb:
                        MobclickAgent.onEvent(getThis(), "yuehui_yuena_01");
                        switchState(1);

                        // Leaving for page 1 closes the float if it is flagged as shown.
                        if (flag) {
                            flag = false;

                            dismissFloat(getLocationStubInflateView(), 0.0f,
                                    0.0f, 0.0f, -1.0f);

                        }

                        if (whereFrag == null)
                            whereFrag = DateWhereFragment.newInstance(1);
                        pager.setCurrentItem(1);
                        break;

                    default:
                        break;
                }
            }
        }
    };

    private void initListener() {

        locationStub.setOnInflateListener(this);
        myWantGO.setOnClickListener(this);

        allTx.setOnClickListener(this);
        foodTx.setOnClickListener(this);
        movieTx.setOnClickListener(this);
        shoppingTx.setOnClickListener(this);
        playTx.setOnClickListener(this);
        singTx.setOnClickListener(this);
        sportTx.setOnClickListener(this);
        barTx.setOnClickListener(this);
        holidayTx.setOnClickListener(this);
        showTx.setOnClickListener(this);
        beautyTx.setOnClickListener(this);
        adventureTx.setOnClickListener(this);
        otherTx.setOnClickListener(this);

    }

    /**
     * Keeps the header tab and childPage in step when the user swipes between pages.
     */
    OnPageChangeListener onPageChangeListener = new OnPageChangeListener() {

        @Override
        public void onPageSelected(int index) {
            switchState(index);
            childPage = index;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Returns early when the tab is unchanged. Otherwise it unchecks both buttons, checks the one
     * for state, and swaps colors and underline. Tab 0 shows the city prompt and hides the type
     * bar only when the VIP H5 list is active for an actual VIP. Tab 1 shows the want-go link,
     * hides the type bar and clears the new-theme red point.
     */
    protected void switchState(int state) {
        if (mState == state)
            return;
        mState = state;
        firstRb.setChecked(false);
        secondRb.setChecked(false);
        switch (mState) {
            case 0:
                firstRb.setChecked(true);
                fillTopLeftView();
                firstRb.setTextColor(Color.parseColor("#333333"));
                secondRb.setTextColor(Color.parseColor("#A0751A"));
                firstLine.setBackgroundColor(Color.parseColor("#333333"));
                secondLine.setBackground(null);
                myWantGO.setVisibility(View.GONE);
                promptTv.setVisibility(View.VISIBLE);
                if (MyApplication.dataConfig != null &&
                        MyApplication.dataConfig.isVipOpenH5DateList() &&
                        MyApplication.isActualVip()) {
                    typeScrollView.setVisibility(View.GONE);
                }else {
                    typeScrollView.setVisibility(View.VISIBLE);
                }
                break;
            case 1:
                secondRb.setChecked(true);
                fillTopLeftView();
                if (MyApplication.redPointNews.getHasNewTheme())
                    MyApplication.redPointNews.setHasNewTheme(false);
                firstRb.setTextColor(Color.parseColor("#A0751A"));
                secondRb.setTextColor(Color.parseColor("#333333"));
                firstLine.setBackground(null);
                secondLine.setBackgroundColor(Color.parseColor("#333333"));
                myWantGO.setVisibility(View.VISIBLE);
                promptTv.setVisibility(View.GONE);
                typeScrollView.setVisibility(View.GONE);

                break;
            default:
                break;
        }

    }

    /**
     * Every click first clears all type-tab selections. A type tab then selects itself, sets
     * dateTypeId to typeids[i] and number to i + 1, and requests a refresh. The publish and
     * want-go cases call getbase(number) to re-select the tab that was just cleared.
     */
    @Override
    public void onClick(View v) {

        typeSelectNor();
        switch (v.getId()) {
            // number is the 1-based tab position used by getbase. For example, the movie tab has
            // typeids[2] = 2 and number 3.
            case R.id.date_list_type_all:
                allTx.setSelected(true);
                dateTypeId = typeids[0];
                number = 1;
                selectType();
                break;
            case R.id.date_list_type_food:
                foodTx.setSelected(true);
                dateTypeId = typeids[1];
                number = 2;
                selectType();
                break;

            case R.id.date_list_type_movie:
                movieTx.setSelected(true);
                dateTypeId = typeids[2];
                number = 3;
                selectType();
                break;

            case R.id.date_list_type_shopping:
                shoppingTx.setSelected(true);
                dateTypeId = typeids[3];
                number = 4;
                selectType();

                break;

            case R.id.date_list_type_play:
                playTx.setSelected(true);
                dateTypeId = typeids[4];
                number = 5;
                selectType();

                break;
            case R.id.date_list_type_sing:
                singTx.setSelected(true);
                dateTypeId = typeids[5];
                number = 6;
                selectType();

                break;
            case R.id.date_list_type_sport:
                sportTx.setSelected(true);
                dateTypeId = typeids[6];
                number = 7;
                selectType();

                break;

            case R.id.date_list_type_bar:
                barTx.setSelected(true);
                dateTypeId = typeids[7];
                number = 8;
                selectType();

                break;

            case R.id.date_list_type_holiday:
                holidayTx.setSelected(true);
                dateTypeId = typeids[8];
                number = 9;
                selectType();

                break;
            case R.id.date_list_type_show:
                showTx.setSelected(true);
                dateTypeId = typeids[9];
                number = 10;
                selectType();
                break;

            case R.id.date_list_type_beauty:
                beautyTx.setSelected(true);
                dateTypeId = typeids[10];
                number = 11;
                selectType();

                break;
            case R.id.date_list_type_adventure:
                adventureTx.setSelected(true);
                dateTypeId = typeids[11];
                number = 12;
                selectType();

                break;
            case R.id.date_list_type_other:
                otherTx.setSelected(true);
                dateTypeId = typeids[12];
                number = 13;
                selectType();
                break;
            case R.id.datelist_publish_date_yue_rl:
                // Shown through NoDoubleClickListener with a 500 ms window, set up in initView.
                getbase(number);
                // A new topic dialog is built on every tap, and the chosen topic type and id go to
                // jumpCreateDate.
                topicDialog = new SelectTopicDialog(this, R.style.Dialog);
                topicDialog.setSelectListener(new SelectTopicDialog.onSelectListener() {
                    @Override
                    public void onSelectType(String topicType, Integer topicTypeId) {
                        jumpCreateDate(topicType, topicTypeId);
                    }
                });
                topicDialog.show();
                break;
            case R.id.dateList_overflow_float_bg_rl:
                flag = false;
                dismissFloat(getLocationStubInflateView(), 0.0f, 0.0f,
                        0.0f, -1.0f);
                break;
            case R.id.meet_top_view_want_go_tx:
                getbase(number);
                MobclickAgent.onEvent(getThis(), "yuehui_yuena_wodexiangqu_01");
                jump(WantGoActivity.class);
                break;

            case R.id.dateList_float_type_ll:

                // The type chosen here only updates the float label and dateTypeId; the list is
                // refreshed later, when the finish button is tapped.
                typeDialog = new DateList_typeDialog(this, R.style.Dialog, types,
                        typeids);
                typeDialog
                        .settypeClickListener(new DateList_typeDialog.typeClickListener() {

                            @Override
                            public void ontype(String name, int i) {

                                type_text.setText(name);

                                dateTypeId = i;

                            }

                        });

                typeDialog.show();
                break;


            case R.id.dateList_float_city_ll:
                // The city dialog is created and shown once, then reused. Later taps show it after
                // 100 ms, and only if it is not already showing. A pick stores the province and
                // city in user and logs an event.
                if (hometownDialog == null) {
                    hometownDialog = new FilterCityDialog(this,
                            R.style.Dialog,"直辖市");
                    hometownDialog
                            .setHometownClickListener(new FilterCityDialog.hometownClickListener() {

                                @Override
                                public void onHometown(String province,
                                                       String city2) {
                                    user.setProvince(province);
                                    user.setCity(city2);

                                    countOKSwitchCity();
                                }
                            });

                    hometownDialog.show();
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!hometownDialog.isShowing())
                                hometownDialog.show();
                        }
                    }, 100);

                }

                break;

            case R.id.top_segment_finish_tx:

                // Runs only while the float is flagged: it slides the float away, stores the type
                // when page 0 is shown, and requests the refresh.
                if (flag) {
                    flag = false;
                    dismissFloat(getLocationStubInflateView(), 0.0f, 0.0f,
                            0.0f, -1.0f);

                    if (childPage == 0) {
                        PrefUtil.putInt("date_type_local", dateTypeId);

                    }
                    // The 250 ms delay puts the refresh after the 200 ms dismiss slide has ended.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            handler.obtainMessage(30, childPage, 0)
                                    .sendToTarget();
                        }
                    }, 250);
                }

                break;

            default:
                break;
        }

    }

    /**
     * Writes the label whose id equals dateTypeId into the float. When no id matches, the previous
     * text stays.
     */
    private void refreshFilter(int childPage) {

        for (int i = 0; i < typeids.length; i++) {
            if (dateTypeId == typeids[i]) {
                type_text.setText(types[i]);
            }
        }
    }

    /**
     * 1-based index of the selected type tab; the default 1 is "全部".
     */
    private int number = 1;

    /**
     * Stores dateTypeId in "date_type_local" only while page 0 is shown. After 250 ms it posts
     * message 30 with arg1 = childPage and arg2 = 0, so the handler also takes the city list as
     * its view.
     */
    private void selectType() {

        if (childPage == 0) {
            PrefUtil.putInt("date_type_local", dateTypeId);

        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handler.obtainMessage(30, childPage, 0)
                        .sendToTarget();
            }
        }, 250);

    }

    /**
     * Clears the selected state of all thirteen type tabs.
     */
    private void typeSelectNor() {

        allTx.setSelected(false);
        foodTx.setSelected(false);
        movieTx.setSelected(false);
        shoppingTx.setSelected(false);
        playTx.setSelected(false);
        singTx.setSelected(false);
        sportTx.setSelected(false);
        barTx.setSelected(false);
        holidayTx.setSelected(false);
        showTx.setSelected(false);
        beautyTx.setSelected(false);
        adventureTx.setSelected(false);
        otherTx.setSelected(false);
    }

    /**
     * Maps number 1 to 13 back to its tab and marks it selected; any other value selects nothing.
     */
    private void getbase(int number) {

        switch (number) {

            case 1:
                allTx.setSelected(true);
                break;
            case 2:
                foodTx.setSelected(true);
                break;
            case 3:
                movieTx.setSelected(true);
                break;
            case 4:
                shoppingTx.setSelected(true);
                break;
            case 5:
                playTx.setSelected(true);
                break;
            case 6:
                singTx.setSelected(true);
                break;
            case 7:
                sportTx.setSelected(true);
                break;
            case 8:
                barTx.setSelected(true);
                break;
            case 9:
                holidayTx.setSelected(true);
                break;
            case 10:
                showTx.setSelected(true);
                break;
            case 11:
                beautyTx.setSelected(true);
                break;
            case 12:
                adventureTx.setSelected(true);
                break;
            case 13:
                otherTx.setSelected(true);
                break;

            default:
                break;
        }
    }

    private boolean isAnimShown = false;
    private boolean isForcedStop = false;

    /**
     * Starts the fade-out. The button becomes GONE when the fade ends, unless showBottomBar stops
     * it first.
     */
    private void hideBottomBar() {
        publishDateRl.startAnimation(alpAnimation);
    }

    /**
     * If a fade is running, this marks it as forced and clears it, then makes the button visible
     * right away.
     */
    private void showBottomBar() {
        if (isAnimShown) {
            isForcedStop = true;
            publishDateRl.clearAnimation();
        }
        publishDateRl.setVisibility(View.VISIBLE);
    }

    /**
     * Coordinates from lngAndLatMap: [0] is longitude and [1] is latitude.
     */
    private String[] lngLats;

    /**
     * These views exist only after the stub is inflated, so they are looked up here rather than in
     * initView.
     */
    private void initLocationStub() {
        type_text = (TextView) findViewById(R.id.dateList_float_type_text);
        typell = (LinearLayout) findViewById(R.id.dateList_float_type_ll);


    }

    /**
     * Records that the float stub has been inflated; other stubs are ignored.
     */
    @Override
    public void onInflate(ViewStub stub, View inflated) {
        switch (stub.getId()) {
            case R.id.yh_date_float_include:
                inflateFloat = true;
                break;

            default:
                break;
        }
    }

    /**
     * Created on the main thread, so messages run there. Message 30 scrolls the city list to the
     * top, starts its refresh and shows the publish button, then falls through to 40. Message 40
     * handles the case where arg2 is 0. Message 50 fills the prompt and builds the pager.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            RefreshListView view = null;
            switch (msg.what) {
                case 30:
                    // Skipped when the VIP fragment is in use, because cityDateFragment is then
                    // null.
                    if (cityDateFragment != null && cityDateFragment.listView != null) {
                        if (cityDateFragment.listView.getFirstVisiblePosition() > 0) {
                            Tool.stopListFling(cityDateFragment.listView);
                            cityDateFragment.listView.setSelectionFromTop(0, 0);
                        }
                        cityDateFragment.listView.startRefresh();
                        // Assigns false and then reports a downward move, so the publish button is
                        // shown after the refresh starts.
                        onScrollDirectionChanged(mIsScrollToUp = false);
                    }
                    // falls through to case 40
                case 40:
                    // Message 30 always carries arg2 = 0. Message 40 from the bottom bar carries
                    // childPage, so here only page 0 selects the city list.
                    if (msg.arg2 == 0) {
                        view = cityDateFragment.listView;
                        onScrollDirectionChanged(mIsScrollToUp = false);
                    }
                    if (Tool.isMillisecond(500) && view != null) {
                        // A list already at its top is refreshed. Otherwise its fling is stopped
                        // and it jumps to the top without a refresh. All of this happens only when
                        // Tool.isMillisecond(500) returns true.
                        if (view.getFirstVisiblePosition() == 0)
                            view.startRefresh();
                        else {
                            Tool.stopListFling(view);

                            view.setSelection(0);
                            view.setSelectionFromTop(0, 0);
                        }
                    }
                    break;
                case 50:
                    fillTopLeftView();
                    initPager();

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Rebuilds the pages from scratch. The VIP list is used when dataConfig exists,
     * isVipOpenH5DateList is true and the user is an actual VIP; this also renames the first tab,
     * shows the publish button and hides the type bar. Page 1 is always a new DateWhereFragment,
     * and a new adapter replaces any earlier one.
     */
    private void initPager() {
        mFragments.clear();

        if (MyApplication.dataConfig != null && MyApplication.dataConfig.isVipOpenH5DateList() && MyApplication.isActualVip()) {
            vipCityDateFragment = VipCityDateFragment.newInstance(0);
            mFragments.add(vipCityDateFragment);
            firstRb.setText("约见面");
            publishDateRl.setVisibility(View.VISIBLE);
            typeScrollView.setVisibility(View.GONE);
        } else {
            cityDateFragment = CityDateFragment.newInstance(0);
            mFragments.add(cityDateFragment);
            typeScrollView.setVisibility(View.VISIBLE);
        }
        whereFrag = DateWhereFragment.newInstance(1);
        mFragments.add(whereFrag);
        pagerAdapter = new DateListPagerAdapter(getSupportFragmentManager(),
                mFragments);
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(onPageChangeListener);
        pager.setCurrentItem(0);
    }

    /**
     * With the bundle left empty, no fragment or view state returns to onCreate after recreation,
     * and initPager builds new fragments.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // nothing is saved; super is not called
    }

    /**
     * Tag 666 is the geo upload. Tag 88 is the sign-in: ret 0 fills and shows the reward dialog,
     * sets the sign-up red point and stores sign_day; ret 2 only stores sign_day; any other ret
     * shows the server's msg as a toast.
     */
    @Override
    public void successHC(HttpResponse result, int Tag) {
        if (Tag == 666) {
            dismissDialog();
            result.getJson().optInt("ret");
        } else if (Tag==88){
            dismissDialog();
            if (result.getJson().optInt("ret") == 0) {
                sign = JsonToObj.jsonToSign(result.getJson());
                setDialog(sign);
                dialog.show();
                if (!MyApplication.redPointNews.getIsSignup())
                    MyApplication.redPointNews.setIsSignup(true);

                // sign_day is today's yyyy-MM-dd string followed by the user id. time() builds the
                // same string, so sign-in is skipped for the rest of that day for that user only.
                PrefUtil.putString("sign_day",
                        new SimpleDateFormat("yyyy-MM-dd").format(new Date())
                                + MyApplication.user.getUserId());

            } else if (result.getJson().optInt("ret") == 2) {
                PrefUtil.putString("sign_day",
                        new SimpleDateFormat("yyyy-MM-dd").format(new Date())
                                + MyApplication.user.getUserId());

            } else {
                showToast(result.getJson().optString("msg"));
            }
        }
    }

    /**
     * giftkind -1 shows a coin amount plus a gift name with the coin image. giftkind 0 shows only
     * the coin amount. Any other kind hides the coins and shows the gift name with an image loaded
     * from gift_img.
     */
    protected void setDialog(Sign sign) {
        if (sign.getGiftkind() == -1) {
            dialog.added_ll.setVisibility(View.VISIBLE);
            dialog.nameTx.setVisibility(View.VISIBLE);
            dialog.addedTx.setText((int) sign.getGiftnum() + "银币");
            dialog.nameTx.setText("" + sign.getGiftname());
            dialog.cionImg.setVisibility(View.VISIBLE);
            dialog.goodsImg.setVisibility(View.GONE);
        } else if (sign.getGiftkind() == 0) {
            dialog.added_ll.setVisibility(View.VISIBLE);
            dialog.nameTx.setVisibility(View.GONE);
            dialog.addedTx.setText((int) sign.getGiftnum() + "银币");
            dialog.cionImg.setVisibility(View.VISIBLE);
            dialog.goodsImg.setVisibility(View.GONE);
        } else {
            dialog.added_ll.setVisibility(View.GONE);
            dialog.nameTx.setVisibility(View.VISIBLE);
            dialog.nameTx.setText("" + sign.getGiftname());
            dialog.cionImg.setVisibility(View.GONE);
            dialog.goodsImg.setVisibility(View.VISIBLE);

            ImageLoader task = new ImageLoader(
                    sign.getGift_img(), null);
            task.display(dialog.goodsImg, 300);
        }

    }

    /**
     * Only a logged-in actual VIP sends the sign-in request; its reply comes back to successHC
     * with tag 88.
     */
    private void vipSignin() {
        if (MyApplication.user == null || !MyApplication.isActualVip()) {
            return;
        }
        YhHttpInterface.Sign().send(getThis(), 88);
    }

    /**
     * Returns false when there is no user, or when today's date plus this user id equals the
     * stored sign_day; otherwise it returns true and a sign-in is attempted.
     */
    private Boolean time() {

        if (MyApplication.user == null)
            return false;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        if ((sdf.format(new Date()) + MyApplication.user.getUserId())
                .equals(PrefUtil.getString("sign_day"))) {
            return false;

        }
        return true;
    }

    /**
     * startTime is reset here for the stay-time event sent in onPause. A "tab_tag" extra forces
     * the first tab. Sign-in is tried on each resume until sign_day matches today. After a VIP
     * purchase, the flag is cleared, and page 0 is swapped for the VIP list only if the config
     * allows it and it is not already that type.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (pager != null && pager.getCurrentItem() == 0)
            MobclickAgent.onEvent(getThis(), "yuehui_01");

        startTime = System.currentTimeMillis();
        if (!TextUtils.isEmpty(getIntent().getStringExtra("tab_tag"))) {
            firstRb.setChecked(true);
        }
        bottomMainView.checkBtn(bottomMainView.btn1);
        reNews();

        if (time()) {
            vipSignin();

        }

        if (PrefUtil.getBoolean("BuyVipSuccessOfDate")) {
            PrefUtil.putBoolean("BuyVipSuccessOfDate", false);
            if (MyApplication.dataConfig != null && MyApplication.dataConfig.isVipOpenH5DateList()
                    && mFragments != null && !mFragments.isEmpty()
                    && !(mFragments.get(0) instanceof VipCityDateFragment)) {
                vipCityDateFragment = VipCityDateFragment.newInstance(0);
                mFragments.set(0, vipCityDateFragment);
                pagerAdapter.notifyDataSetChanged();
                firstRb.setText("约见面");
                publishDateRl.setVisibility(View.VISIBLE);
                // With cityDateFragment null, handler message 30 skips its city-list part and the
                // bottom bar callback no longer posts message 40.
                cityDateFragment = null;
                typeScrollView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Clears the new-theme flag when it is already false or when the second tab is checked.
     * !!isChecked() has the same value as isChecked().
     */
    @Override
    public void reNews() {
        LogUtils.log("xxx", MyApplication.redPointNews.getHasNewTheme() + "  haha");
        if (!MyApplication.redPointNews.getHasNewTheme()
                || !!secondRb.isChecked()) {
            MyApplication.redPointNews.setHasNewTheme(false);
        }
    }

    private long startTime;

    @Override
    protected void onPause() {
        // Sends the stay time in whole seconds: the long division truncates, so 95 400 ms becomes
        // 95.
        MobclickAgent.onEventValue(getThis(), "yuehui_tingliu_01", null,
                Integer.parseInt("" + (System.currentTimeMillis() - startTime)
                        / 1000));

        // Every pause slides the float away and clears flag. The first pause also inflates the
        // stub, through getLocationStubInflateView.
        dismissFloat(getLocationStubInflateView(), 0.0f, 0.0f, 0.0f, -1.0f);
        flag = false;
        super.onPause();
    }

    /**
     * No action is taken when the data config refreshes.
     */
    @Override
    public void refreshDataConfig() {

    }

    /**
     * Only page -1 from the city list logs an event; other pages are ignored.
     */
    @Override
    public void onRefreshFromCity(int page) {
        switch (page) {
            case -1:

                MobclickAgent.onEvent(getThis(), "yuehui_chakan_01");

                break;

            default:
                break;
        }
    }

    /**
     * Only page -1 from the where fragment logs the theme event; other pages are ignored.
     */
    @Override
    public void onRefresh(int page) {
        switch (page) {
            case -1:

                MobclickAgent.onEvent(getThis(), "yuehui_yuena_zhuti_01");

                break;

            default:
                break;
        }
    }
}
