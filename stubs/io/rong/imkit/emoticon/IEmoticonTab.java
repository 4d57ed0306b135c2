package io.rong.imkit.emoticon;

import android.content.Context;
import android.view.View;

/** Stand-in for RongCloud IMKit's emoticon tab (outside code, not served): the tab's page. */
public interface IEmoticonTab {
    View obtainTabPager(Context context);
}
