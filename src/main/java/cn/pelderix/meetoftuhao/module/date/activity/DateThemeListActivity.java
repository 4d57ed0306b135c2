/*
 * Lists date themes in a fragment and routes a tapped theme, sent as message 666 with its
 * DateTheme, to one of two theme screens.
 */
package cn.pelderix.meetoftuhao.module.date.activity;

import android.os.Bundle;
import android.os.Message;

import cn.pelderix.meetoftuhao.bean.DateTheme;
import cn.pelderix.meetoftuhao.module.date.adapter.DateThemeAdapter;
import cn.pelderix.meetoftuhao.module.date.fragment.DateThemeListFragment;

import frame.base.bean.PageList;

/**
 * 约会主题列表：点主题（消息666）有子地点的进单个主题页，否则进主题约会页
 */
public class DateThemeListActivity extends BaseDateActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        show("约会主题", new DateThemeListFragment(
                new DateThemeAdapter(getThis(), new PageList<DateTheme>(), handler, null), null));
    }

    @Override
    protected void onMessage(Message msg) {
        if (msg.what == 666) {
            DateTheme dt = (DateTheme) msg.obj;
            // Both targets get theme_id as a string; e.g. theme 7 with has_nodes true goes to
            // SingleThemeActivity with "7", otherwise to DateThemeDetailActivity.
            jump(dt.getHas_nodes() ? SingleThemeActivity.class : DateThemeDetailActivity.class,
                    "theme_id", dt.getTheme_id() + "");
        }
    }
}
