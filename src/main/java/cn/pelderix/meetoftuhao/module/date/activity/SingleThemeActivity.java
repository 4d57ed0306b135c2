/*
 * Hosts SingleThemeFragment through BaseDateActivity.show under the title 约会主题. The fragment gets
 * a HotPlaceAdapter over a new empty PageList, the theme_id extra and null as its last argument.
 */
package cn.pelderix.meetoftuhao.module.date.activity;

import android.os.Bundle;

import cn.pelderix.meetoftuhao.bean.HotPlace;
import cn.pelderix.meetoftuhao.module.date.adapter.HotPlaceAdapter;
import cn.pelderix.meetoftuhao.module.date.fragment.SingleThemeFragment;

import frame.base.bean.PageList;

/**
 * 单个主题（extra "theme_id"）：主题大图、介绍和它的地点，点地点进该地点的主题约会页
 */
public class SingleThemeActivity extends BaseDateActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        show("约会主题", new SingleThemeFragment(new HotPlaceAdapter(getThis(), new PageList<HotPlace>()),
                getIntent().getStringExtra("theme_id"), null));
    }
}
