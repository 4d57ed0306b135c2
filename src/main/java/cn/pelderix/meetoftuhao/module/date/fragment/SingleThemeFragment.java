/*
 * Shows one theme's places as a refreshable list of HotPlace rows, under a header that holds the
 * theme's large image and description. startThread first loads the image URL and description
 * cached for this theme ID, draws the header if a cached image exists, shows a progress dialog and
 * hands off to the base list class. Requests are built from the theme ID and a page string.
 * resultToPageList parses the reply, replaces the header fields and returns the page list.
 * successHC closes the dialog, lets the base class handle the result, then writes the header
 * fields back to the cache for actions 1 and 2.
 */
package cn.pelderix.meetoftuhao.module.date.fragment;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.HotPlace;
import cn.pelderix.meetoftuhao.bean.PhoneInfo;
import cn.pelderix.meetoftuhao.bean.SingleTheme;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.json.JsonToObj;
import cn.pelderix.meetoftuhao.module.date.adapter.HotPlaceAdapter;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Tool;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.list.BaseListFragment;
import frame.net.http.HttpResponse;
import frame.net.http.ApiRequest;
import frame.base.bean.PageList;
import frame.util.LogUtils;
import frame.util.CacheUtil;

/**
 * 分页单个主题fragment
 */
public class SingleThemeFragment extends BaseListFragment<HotPlace> {

    private View headerView;
    private SimpleDraweeView headerImg;
    private TextView headerTitleTx, headerDescTx;

    private SingleTheme singleTheme;
    private String themeTitle, themeDesc, themeImg,themeID;
    /**
     * Set only by the three-argument constructor; the empty constructor leaves it 0.
     */
    private int height;//大图高度
    private PhoneInfo info;//手机屏幕信息

    private CacheUtil<String> cache;

    public SingleThemeFragment() {
        super();
    }

    @SuppressLint("ValidFragment")
    public SingleThemeFragment(HotPlaceAdapter adapter, String themeID,String cacheKey) {
        super(adapter,cacheKey);
        this.themeID = themeID;
        info = MyApplication.phoneInfo;
        // Keeps a 720:450 width-to-height ratio. Multiplying before dividing matters because 450 /
        // 720 alone is 0 in int arithmetic. Example: screenW 1080 gives 1080 * 450 / 720 = 675.
        height = info.screenW * 450 / 720;
    }

    @Override
    public int layout() {
        return R.layout.yh_datelist_nearby_listview;
    }

    @Override
    public int listViewID() {
        return R.id.date_lv;
    }

    @Override
    public int nullTxViewID() {
        return R.id.date_lv_nullTx;
    }

    @Override
    public void initList() {
        listView.setOnRefreshListener(rf);
        listView.setCanRefresh(true);
        listView.setCanLoadMore(false);
    }

    @Override
    public void addTopView() {
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.yh_date_single_theme_header, null);
        headerImg = (SimpleDraweeView) headerView.findViewById(R.id.yh_date_single_theme_header_img);
        // The precomputed height goes on the layout params before the header joins the list, so
        // the image area is sized from the screen width.
        headerImg.getLayoutParams().height = height;
        headerTitleTx = (TextView) headerView.findViewById(R.id.yh_date_single_theme_header_titledesc_tx);
        listView.addHeaderView(headerView);

    }

    @Override
    public void refreshHeader() {
        // If both are empty, the image collapses to height 0 and the text is left as it was. A
        // non-empty description alone is enough to take the else branch and reload the image.
        if (TextUtils.isEmpty(themeImg) && TextUtils.isEmpty(themeDesc)) {//大图和描述都为空 隐藏大图
            headerImg.getLayoutParams().height = 0;
        } else {
            headerImg.setImageURI(Uri.parse(Tool.checkUrl(themeImg)));//刷新大图
            LogUtils.log("refreshHeader",""+themeTitle);
            // The prefix is two ideographic full-width spaces, which indent the first line of the
            // description.
            headerTitleTx.setText("\u3000\u3000"+themeDesc);//刷新主题提示语
        }
    }


    @Override
    public ApiRequest getHttpRequestBean(String page) {
        // page arrives as a string and is parsed as an int; a non-numeric value throws
        // NumberFormatException.
        return YhHttpInterface.getSingleThemeChild(Long.parseLong(themeID), Integer.parseInt(page));
    }

    @Override
    public PageList<HotPlace> resultToPageList(HttpResponse result) {
        // Every parsed reply overwrites the header fields, so they follow the most recent page
        // fetched; themeTitle is only logged.
        singleTheme = JsonToObj.jsonToSingleThemeChild(result.getResult());
        themeImg = singleTheme.getThemeTitleImg();
        themeDesc = singleTheme.getThemeDesc();
        themeTitle = singleTheme.getThemeTitle();
        return singleTheme.getPageList();
    }

    @Override
    public void startThread(String text, String key, int action) {
        cache = new CacheUtil<>();
        // Keys are a prefix plus the theme ID, so each theme keeps its own cached image and
        // description.
        themeImg = cache.get("single_theme_img" + themeID);
        themeDesc = cache.get("single_theme_desc" + themeID);
        // Only a cached image URL triggers the early header draw; a cached description alone does
        // not.
        if (!TextUtils.isEmpty(themeImg)) {
            refreshHeader();
        }
        showMyProgressDialog(key);
        super.startThread(text, key, action);
    }

    @Override
    public void successHC(HttpResponse result, int action) {
        dismissDialog();
        // Caching runs after super.successHC, so it stores the header fields as they stand once
        // the base class has handled the response.
        super.successHC(result, action);
        switch (action) {
            // Only action values 1 and 2 write the cache; any other action leaves the cached
            // entries unchanged.
            case 1:
            case 2:

                CacheUtil.put("single_theme_img" + themeID, themeImg);
                CacheUtil.put("single_theme_desc" + themeID, themeDesc);
                break;
        }
    }
}
