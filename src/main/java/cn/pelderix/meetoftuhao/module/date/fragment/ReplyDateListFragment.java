/*
 * Shows a paged list of date replies filtered by an int condition, through BaseListFragment's
 * loading and paging. It builds each request from the pull action, parses the reply, and after the
 * first load shows a "no records" text when nothing came back.
 */
package cn.pelderix.meetoftuhao.module.date.fragment;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.view.View;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.ReplyDateList;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.json.JsonToObj;

import frame.list.BaseListFragment;
import frame.net.http.ApiRequest;
import frame.net.http.HttpResponse;
import frame.base.bean.PageList;
import frame.base.PageListAdapter;

@SuppressLint("ValidFragment")
public class ReplyDateListFragment extends BaseListFragment<ReplyDateList> {

    private PageList<ReplyDateList> page;

    /**
     * Sent with every request; only the constructor that takes it sets it, and otherwise it stays
     * 0.
     */
    private int condition;

    private Handler mHandler;

    public ReplyDateListFragment() {
    }

    public ReplyDateListFragment(PageListAdapter<ReplyDateList> cache, String cacheKey) {
        super(cache, cacheKey);

    }

    @SuppressLint("ValidFragment")
    public ReplyDateListFragment(PageListAdapter<ReplyDateList> cache, int condition) {
        super(cache);
        this.condition = condition;
    }

    @Override
    public ApiRequest getHttpRequestBean(String PullAction) {
        // Action "0" is sent with a null page argument, and any other action is passed as the page
        // string.
        if (PullAction.equals("0")) {
            return YhHttpInterface.replyDateList(null, condition);
        } else {
            return YhHttpInterface.replyDateList(PullAction, condition);
        }
    }

    @Override
    public PageList<ReplyDateList> resultToPageList(HttpResponse hr) {
        page = JsonToObj.jsonToReplyDateList(hr.getJson());
        return page;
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
    public int layout() {

        return R.layout.yh_datelist_nearby_listview;
    }

    @Override
    public void doAfterFirstLoading() {
        // Closes the loading dialog before the empty check, so it closes whether or not rows
        // arrived.
        dismissDialog();
        if (getAdapter().getPageList().size() == 0) {
            nullTx.setVisibility(View.VISIBLE);
            nullTx.setText("暂无记录");
        } else {
            nullTx.setVisibility(View.GONE);
        }
    }

}
