/*
 * Shows the dates the logged-in user has replied to inside the date-manage tabs and handles the
 * adapter's row messages through the shared handler. Messages 10 and 11 report to the server
 * whether the meeting happened, and 35 opens the date detail. A successful report (code 120)
 * reloads the list.
 */
package cn.pelderix.meetoftuhao.module.date.activity;

import android.os.Bundle;
import android.os.Message;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.ReplyDateList;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.module.date.adapter.ReplyDateListAdapter;
import cn.pelderix.meetoftuhao.module.date.fragment.ReplyDateListFragment;
import cn.pelderix.meetoftuhao.module.date.view.TopDateManageView;
import cn.pelderix.meetoftuhao.utils.Jump;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.base.bean.PageList;
import frame.net.http.HttpResponse;

/**
 * 约会管理·我应约的：点行进约会详情；被同意的约会可"确认见面"或报"对方爽约"
 */
public class ReplyDateListActivity extends BaseDateActivity {

    private ReplyDateListFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a logged-in user the login screen opens with this class to return to, and
        // nothing is laid out.
        if (MyApplication.user == null) {
            Jump.jumpForLogin(getThis(), ReplyDateListActivity.class);
            finish();
            return;
        }
        setContentView(R.layout.yh_date_manage);
        TopDateManageView top = new TopDateManageView(getThis(), findViewById(R.id.date_manage_top_ll));
        // Selects the replied-dates tab in the shared header.
        top.checkBtn(top.replyBtn);
        fragment = new ReplyDateListFragment(new ReplyDateListAdapter(handler, getThis(),
                new PageList<ReplyDateList>()), 0);
        host(fragment);
    }

    @Override
    protected void onMessage(Message msg) {
        ReplyDateList item = (ReplyDateList) msg.obj;
        switch (msg.what) {
            case 10: // 确认见面
            case 11: // 对方爽约
                showMyProgressDialog(null);
                // Message 10 sends status 1 and 11 sends status 2 for the same date.
                YhHttpInterface.confirmMeet(item.getDate().getDateID(), msg.what == 10 ? 1 : 2).send(getThis(), 120);
                break;
            case 35:
                openDate(item.getDate());
                break;
        }
    }

    @Override
    public void successHC(HttpResponse response, int code) {
        dismissDialog();
        if (code == 120) {
            if (response.getJson().optInt("ret") == 0) {
                // Reloads from the server so the row shows its new state.
                fragment.getListView().startRefresh();
            } else {
                showToast(response.getString("msg"));
            }
        }
    }
}
