/*
 * Arranges every adapter view in a single LinearLayout inside a HorizontalScrollView, without
 * recycling. fill() clears the row and asks the adapter for each view with a null convertView.
 * Each setter, and each change the adapter reports to the observer, calls fill(), so the setters
 * may be called in any order and the click listener reaches every current child.
 */
package cn.pelderix.meetoftuhao.module.date.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * 横向列表：adapter的每一项排成一行，可横向滑动，数据变化时重建，点击项回调OnItemClickListener
 * （parent为null）
 */
public class HorizontalListView extends HorizontalScrollView {

    /**
     * Its wrap-content width lets the row grow past the screen so that the scroll view has
     * something to scroll.
     */
    private final LinearLayout row;
    private ListAdapter adapter;
    private int dividerWidth;
    private AdapterView.OnItemClickListener itemClickListener;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }

        @Override
        public void onInvalidated() {
            fill();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        row = new LinearLayout(context);
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(ListAdapter adapter) {
        // Unregistering from the old adapter stops that adapter's changes from rebuilding this
        // view.
        if (this.adapter != null) this.adapter.unregisterDataSetObserver(observer);
        this.adapter = adapter;
        if (adapter != null) adapter.registerDataSetObserver(observer);
        fill();
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    /** 项与项之间的间距（像素） */
    public void setDividerWidth(int width) {
        dividerWidth = width;
        fill();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
        fill();
    }

    private void fill() {
        row.removeAllViews();
        // With no adapter the row stays empty.
        if (adapter == null) return;
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            final View child = adapter.getView(i, null, row);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // The gap goes only before items after the first: three items with a width of 8 get
            // left margins 0, 8 and 8.
            if (i > 0) lp.leftMargin = dividerWidth;
            if (itemClickListener != null) child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // There is no AdapterView here, so parent is passed as null; the view and the
                    // id come from the adapter.
                    itemClickListener.onItemClick(null, child, position, adapter.getItemId(position));
                }
            });
            row.addView(child, lp);
        }
    }
}
