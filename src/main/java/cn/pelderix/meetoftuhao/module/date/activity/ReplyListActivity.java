/*
 * Shows the people who replied to one date. onCreate requires a login, builds a simple list over
 * users and requests the detail of the date stored in preferences. successHC parses that detail,
 * replaces users with its replier list and shows the empty label when there are none. Tapping a
 * row opens the logged-in user's own home or, for anyone else, stores their id and opens their
 * home.
 */
package cn.pelderix.meetoftuhao.module.date.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.AppointmentMessage;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.json.JsonToObj;
import cn.pelderix.meetoftuhao.module.user.activity.MeHomeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.OthersHomeActivity;
import cn.pelderix.meetoftuhao.utils.Jump;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Tool;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.net.http.HttpResponse;
import frame.util.PrefUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个约会的应约者（偏好"replyList_dateId"）：从约会详情取应约者列表，点人进TA的主页（在那里同意约会）
 */
public class ReplyListActivity extends BaseDateActivity {

    /**
     * The only data behind the adapter; it is replaced as a whole on each reply, never edited per
     * row.
     */
    private final List<User> users = new ArrayList<User>();
    private BaseAdapter adapter;
    private TextView nullTx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (MyApplication.user == null) {
            Jump.jumpForLogin(getThis(), ReplyListActivity.class);
            finish();
            return;
        }
        setContentView(R.layout.yh_date_reply_list);
        setTitleBar("应约的人");
        nullTx = (TextView) findViewById(R.id.date_reply_list_null_tx);
        ListView listView = (ListView) findViewById(R.id.date_reply_list_lv);
        // Kept in a field so successHC can notify it after filling users.
        listView.setAdapter(adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return users.size();
            }

            @Override
            public Object getItem(int position) {
                return users.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View view, ViewGroup parent) {
                // Reuses the recycled row view when one is given and inflates only when it is
                // null.
                if (view == null)
                    view = LayoutInflater.from(getThis()).inflate(R.layout.yh_date_reply_list_item, parent, false);
                User u = users.get(position);
                ((SimpleDraweeView) view.findViewById(R.id.reply_list_item_head_img)).setImageURI(
                        Uri.parse(Tool.checkUrl(u.getHeadUrl())));
                ((TextView) view.findViewById(R.id.reply_list_item_name_tx)).setText(u.getName());
                ((TextView) view.findViewById(R.id.reply_list_item_info_tx)).setText(
                        (u.getAge() == null ? "" : u.getAge() + "岁 ") + (u.getCity() == null ? "" : u.getCity()));
                return view;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                long userId = users.get(position).getUserId();
                // A replier who is the logged-in user goes to their own home screen instead.
                if (userId == MyApplication.getUserId_2()) {
                    jump(MeHomeActivity.class);
                } else {
                    // OthersHomeActivity reads the target id from preferences, so it is written
                    // before the jump.
                    PrefUtil.putLong("othersHome_userId", userId);
                    jump(OthersHomeActivity.class);
                }
            }
        });
        showMyProgressDialog(null);
        // The repliers come from the date detail request, whose answer reaches successHC with code
        // 222.
        YhHttpInterface.detaiData(PrefUtil.getLong("replyList_dateId"), MyApplication.getLatitude(),
                MyApplication.getLongitude(), 5, true).send(getThis(), 222);
    }

    @Override
    public void successHC(HttpResponse response, int code) {
        dismissDialog();
        // On a nonzero ret the previous list and empty label stay as they were.
        if (response.getJson().optInt("ret") != 0) {
            showToast(response.getString("msg"));
            return;
        }
        AppointmentMessage am = JsonToObj.jsonToDateDetail(response.getJson());
        users.clear();
        // A detail without reply data or a replier list leaves users empty, which shows the empty
        // label.
        if (am.getReplyData() != null && am.getReplyData().getReplyerList() != null)
            users.addAll(am.getReplyData().getReplyerList());
        adapter.notifyDataSetChanged();
        nullTx.setVisibility(users.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
