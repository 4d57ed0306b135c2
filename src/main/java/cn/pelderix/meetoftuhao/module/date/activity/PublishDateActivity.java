/*
 * Lists the dates published by the user stored under PublishDate_userid, telling the fragment
 * whether that user is the logged-in one so it can choose between all dates and ongoing ones. A
 * row's message 36 with its position opens that date's detail.
 */
package cn.pelderix.meetoftuhao.module.date.activity;

import android.os.Bundle;
import android.os.Message;

import cn.pelderix.meetoftuhao.bean.AppointmentMessage;
import cn.pelderix.meetoftuhao.module.date.adapter.PushListDateAdapter;
import cn.pelderix.meetoftuhao.module.date.fragment.PushListFragment;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.base.bean.PageList;
import frame.util.PrefUtil;

/**
 * 某人发布的约会（偏好"PublishDate_userid"）：自己的看全部，别人的看进行中的；点行或"我要应约"进约会详情
 */
public class PublishDateActivity extends BaseDateActivity {

    private PushListDateAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        long userId = PrefUtil.getLong("PublishDate_userid");
        // getUserId_2 is checked for null first, since the comparison unboxes it and a null would
        // throw.
        boolean mine = MyApplication.getUserId_2() != null && userId == MyApplication.getUserId_2();
        adapter = new PushListDateAdapter(getThis(), new PageList<AppointmentMessage>(), null, handler);
        show(mine ? "我的约会" : "TA的约会", new PushListFragment(adapter, null, userId, mine));
    }

    @Override
    protected void onMessage(Message msg) {
        if (msg.what == 36) openDate(adapter.get((Integer) msg.obj));
    }
}
