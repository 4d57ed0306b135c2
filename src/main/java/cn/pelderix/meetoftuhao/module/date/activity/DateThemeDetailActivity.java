/*
 * Lists the dates under one theme, which the fragment fetches with the theme id from the intent
 * and the opposite-sex filter, and opens a date's detail when a row sends message 36 with its
 * position.
 */
package cn.pelderix.meetoftuhao.module.date.activity;

import android.os.Bundle;
import android.os.Message;

import cn.pelderix.meetoftuhao.bean.AppointmentMessage;
import cn.pelderix.meetoftuhao.module.date.adapter.PushListDateAdapter;
import cn.pelderix.meetoftuhao.module.date.fragment.SameThemeDateFragment;

import frame.base.bean.PageList;

/**
 * 主题约会（extra "theme_id"）：这个主题下异性发布的约会，点行或"我要应约"进约会详情
 */
public class DateThemeDetailActivity extends BaseDateActivity {

    private PushListDateAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new PushListDateAdapter(getThis(), new PageList<AppointmentMessage>(), null, handler);
        show("主题约会", new SameThemeDateFragment(adapter, null, getIntent().getStringExtra("theme_id"), oppositeSex()));
    }

    @Override
    protected void onMessage(Message msg) {
        // obj holds the row position, looked up in the same adapter the fragment fills.
        if (msg.what == 36) openDate(adapter.get((Integer) msg.obj));
    }
}
