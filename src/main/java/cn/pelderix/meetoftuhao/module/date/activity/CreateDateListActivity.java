/*
 * Shows the logged-in user's published dates inside the date-manage tabs and reacts to row
 * messages the adapter posts to the shared handler. Each message carries the row's CreateDateList:
 * 33 stores the date id, the user's id, a page tag and the date's status for the replier list, 36
 * and 52 open the date detail, and 50 asks for confirmation before deleting. A delete reply with
 * code 119 reloads the list on success.
 */
package cn.pelderix.meetoftuhao.module.date.activity;

import android.os.Bundle;
import android.os.Message;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.CreateDateList;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.module.date.adapter.CreateDateListAdapter;
import cn.pelderix.meetoftuhao.module.date.fragment.CreateDateListFragment;
import cn.pelderix.meetoftuhao.module.date.view.DateListDialog;
import cn.pelderix.meetoftuhao.module.date.view.TopDateManageView;
import cn.pelderix.meetoftuhao.utils.Jump;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.base.bean.PageList;
import frame.net.http.HttpResponse;
import frame.util.PrefUtil;

/**
 * 约会管理·我发布的：点行或"再次发布"进约会详情，"应约者"进应约列表，长按删除约会
 */
public class CreateDateListActivity extends BaseDateActivity {

    private CreateDateListFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a logged-in user the login screen is opened with this class to return to, and
        // this screen closes before any layout is set.
        if (MyApplication.user == null) {
            Jump.jumpForLogin(getThis(), CreateDateListActivity.class);
            finish();
            return;
        }
        setContentView(R.layout.yh_date_manage);
        TopDateManageView top = new TopDateManageView(getThis(), findViewById(R.id.date_manage_top_ll));
        // Marks the created-dates tab as selected in the shared manage header.
        top.checkBtn(top.createBtn);
        // The adapter is given handler, so its row actions arrive in onMessage.
        fragment = new CreateDateListFragment(new CreateDateListAdapter(handler, getThis(),
                new PageList<CreateDateList>()), 0);
        host(fragment);
    }

    @Override
    protected void onMessage(Message msg) {
        // Every handled message carries the row object in obj; item is final because the delete
        // dialog's listener uses it later.
        final CreateDateList item = (CreateDateList) msg.obj;
        switch (msg.what) {
            case 33: // 应约者
                // ReplyListActivity reads these preference keys back, so all four are written
                // before the jump.
                PrefUtil.putLong("replyList_dateId", item.getDate().getDateID());
                PrefUtil.putLong("replyList_sponsorUserId", MyApplication.getUserId_2());
                PrefUtil.putString("replyList_pageTag", "CreateDateList");
                PrefUtil.putInt("replyList_dateStatus", item.getStatus());
                jump(ReplyListActivity.class);
                break;
            case 36:
            case 52: // 再次发布在详情页的菜单里
                openDate(item.getDate());
                break;
            case 50:
                DateListDialog dialog = new DateListDialog(getThis(), R.style.Dialog);
                dialog.SetcustomTx("删除约会");
                dialog.setListDialogClickListener(new DateListDialog.onDateListDialogClickListener() {
                    @Override
                    public void onClickListener() {
                        showMyProgressDialog(null);
                        // The date id is sent as a string; the answer comes back to successHC with
                        // code 119.
                        YhHttpInterface.deleteDate(null, item.getDate().getDateID() + "", 0).send(getThis(), 119);
                    }
                });
                dialog.show();
                break;
        }
    }

    @Override
    public void successHC(HttpResponse response, int code) {
        // The progress dialog is closed for every reply, whatever its code.
        dismissDialog();
        if (code == 119) {
            if (response.getJson().optInt("ret") == 0) {
                showToast("删除成功");
                // A successful delete reloads the list from the server instead of removing the row
                // locally.
                fragment.getListView().startRefresh();
            } else {
                showToast(response.getString("msg"));
            }
        }
    }
}
