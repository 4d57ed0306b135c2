/*
 * Lists dates on the same theme, filtered by a sex value, page by page through BaseListFragment.
 * The theme id and filter come from the four-argument constructor and go into each request along
 * with the page number.
 */
package cn.pelderix.meetoftuhao.module.date.fragment;

import android.annotation.SuppressLint;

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
public class SameThemeDateFragment extends BaseListFragment<AppointmentMessage> {

    /**
     * Set through setQuery_sex, both from the constructor and from outside, and read on every
     * request, so a change applies to the next load.
     */
    private int query_sex;

    private PageList<AppointmentMessage> nearbyFrag;
    private String themeid;

    public SameThemeDateFragment() {
    }

    @SuppressLint("ValidFragment")
    public SameThemeDateFragment(PageListAdapter<AppointmentMessage> cache, String cacheKey) {
        super(cache, cacheKey);
    }

    public SameThemeDateFragment(PageListAdapter<AppointmentMessage> cache, String cacheKey, String themeid, int query_sex) {
        super(cache, cacheKey);
        this.themeid = themeid;
        setQuery_sex(query_sex);
    }

    @Override
    public ApiRequest getHttpRequestBean(String PullAction) {
        // The pull action is parsed as the page number, so "0" is sent as 0, and a non-numeric
        // action throws NumberFormatException.
        return YhHttpInterface.sameThemeDate(themeid, query_sex, Integer.parseInt(PullAction));
    }

    @Override
    public PageList<AppointmentMessage> resultToPageList(HttpResponse hr) {

        // The parsed page is also kept in nearbyFrag, the field this method returns.
        nearbyFrag = JsonToObj.jsonToSameThemeDate(hr.getJson());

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

    public void setQuery_sex(int query_sex) {
        this.query_sex = query_sex;
    }

    @Override
    public void successHC(HttpResponse hr, int reqIndex) {
        super.successHC(hr, reqIndex);

    }

}
