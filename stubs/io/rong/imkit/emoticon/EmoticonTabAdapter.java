/*
 * Stacks each tab's page, 180dp high, in one vertical board instead of IMKit's paged tabs;
 * initTabs ignores its tag.
 */
package io.rong.imkit.emoticon;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for RongCloud IMKit's emoticon board (outside code, not served): the tabs' pages stacked under the input bar. */
public class EmoticonTabAdapter {
    private final List<IEmoticonTab> tabs = new ArrayList<>();
    private LinearLayout board;

    public void initTabs(List<IEmoticonTab> list, String tag) {
        if (list != null) {
            tabs.addAll(list);
        }
    }

    public boolean isInitialized() {
        return board != null;
    }

    public void bindView(ViewGroup parent) {
        board = new LinearLayout(parent.getContext());
        board.setOrientation(LinearLayout.VERTICAL);
        int height = (int) (180 * parent.getResources().getDisplayMetrics().density);
        for (IEmoticonTab tab : tabs) {
            board.addView(tab.obtainTabPager(parent.getContext()), ViewGroup.LayoutParams.MATCH_PARENT, height);
        }
        parent.addView(board);
    }

    public int getVisibility() {
        return board == null ? View.GONE : board.getVisibility();
    }

    public void setVisibility(int visibility) {
        if (board != null) {
            board.setVisibility(visibility);
        }
    }
}
