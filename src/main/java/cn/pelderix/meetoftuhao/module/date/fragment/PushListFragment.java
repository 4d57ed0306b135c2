/*
 * Lists the dates still in progress, page by page, for one user, with a flag passed to the
 * request. BaseListFragment drives loading and paging; this class supplies the request, the reply
 * parsing, the view ids and the empty-list text.
 */
package cn.pelderix.meetoftuhao.module.date.fragment;

import android.annotation.SuppressLint;
import android.view.View;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.AppointmentMessage;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.json.JsonToObj;

import frame.list.BaseListFragment;
import frame.net.http.ApiRequest;
import frame.net.http.HttpResponse;
import frame.base.bean.PageList;
import frame.base.PageListAdapter;

@SuppressLint("ValidFragment")
public class PushListFragment extends BaseListFragment<AppointmentMessage> {

    private Long userId;
    /**
     * Sent with every request together with userId; it stays false unless the four-argument
     * constructor sets it.
     */
    private boolean all_mark = false;

    private PageList<AppointmentMessage> nearbyFrag;

    public PushListFragment() {

    }

    @SuppressLint("ValidFragment")
    public PushListFragment(PageListAdapter<AppointmentMessage> cache, String cacheKey) {
        super(cache, cacheKey);
    }

    public PushListFragment(PageListAdapter<AppointmentMessage> cache, String cacheKey, Long userId, boolean all_mark) {
        super(cache, cacheKey);
        this.userId = userId;
        this.all_mark = all_mark;
    }

    @Override
    public ApiRequest getHttpRequestBean(String PullAction) {
        // A pull action of "0" is sent as page "1"; any other action string is passed through as
        // the page value.
        if ("0".equals(PullAction)) {
            return YhHttpInterface.myUnderwayDate("1" , userId , all_mark);
        }
        return YhHttpInterface.myUnderwayDate(PullAction , userId , all_mark);
    }

    @Override
    public PageList<AppointmentMessage> resultToPageList(HttpResponse hr) {

        nearbyFrag = JsonToObj.jsonToRecommend(hr.getJson());

        return nearbyFrag;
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
        // After the first load, an empty list shows the "no date in progress" text in place of the
        // list.
        if (getAdapter().getPageList().size() == 0) {
            nullTx.setVisibility(View.VISIBLE);
            nullTx.setText("暂无进行中的约会");
        } else {
            nullTx.setVisibility(View.GONE);
        }
    }

    @Override
    public void successHC(HttpResponse hr, int reqIndex) {
        super.successHC(hr, reqIndex);

    }

}
