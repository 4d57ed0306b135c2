/*
 * A bottom-anchored, full-width dialog that lists the date strings it is given, one row each.
 * Tapping a row dismisses the dialog and passes that row's text and index to the listener set with
 * setDateClickListener. That listener is called without a null check, so it must be set before any
 * tap.
 */
package cn.pelderix.meetoftuhao.module.date.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;

import java.util.ArrayList;

/**
 * 自定义时间Dialog
 */
public class CreateDateDialog extends Dialog {
    private LayoutInflater mInflater;
    /**
     * Holds the caller's list itself, not a copy. It must not be null, because getCount calls size
     * on it.
     */
    private ArrayList<String> listTime;//时间
    private ListView listView;
    private View view;
    private Window window = null;
    public onIssueDailogDateClickListener dateClickListener;

    /**
     * Dialog回调
     */
    public interface onIssueDailogDateClickListener {
        void onDailogType(String string, Integer result);
    }

    public CreateDateDialog(Context context, int themeResId, ArrayList<String> dates) {
        super(context, themeResId);
        listTime = dates;
        mInflater = LayoutInflater.from(context);
        //获取自定义Dialog布局中的控件
        view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.yh_date_createdate_date, null);
        setContentView(view);
        //获得dialog的window窗口
        window = getWindow();
        //设置dialog在屏幕底部
        window.setGravity(Gravity.BOTTOM);
        //设置dialog宽高
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Runs after setContentView, because init finds the list view in the dialog's content.
        init();

    }

    /**
     * 获取回调
     */
    public onIssueDailogDateClickListener getTypeClickListener() {
        // Returns the listener as it was set, or null if none was set.
        return dateClickListener;
    }

    void init() {
        listView = (ListView) findViewById(R.id.date_createdate_date_listview);
        MyAdapter mAdapter = new MyAdapter();
        listView.setAdapter(mAdapter);
    }

    /**
     * 设置接口回调
     */
    public void setDateClickListener(onIssueDailogDateClickListener dateClickListener) {
        this.dateClickListener = dateClickListener;
    }


    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return listTime.size();
        }

        @Override
        public Object getItem(int i) {
            return listTime.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            HolderView holder = null;
            if (convertView == null) {
                // Rows are inflated with the inflater built from the constructor's context.
                convertView = mInflater.inflate(R.layout.yh_date_createdate_time_item, null);
                holder = new HolderView();
                holder.timeTx = (TextView) convertView.findViewById(R.id.createdate_item_time_tx);
                holder.timeLy = (LinearLayout) convertView.findViewById(R.id.createdate_item_time_ly);
                holder.top_tx = (TextView) convertView.findViewById(R.id.createdate_item_top_tx);
                convertView.setTag(holder);
            } else {
                holder = (HolderView) convertView.getTag();
            }

            holder.timeTx.setText(listTime.get(position));
            // The first row hides top_tx and every other row shows it. Both branches are needed
            // because recycled rows keep their previous visibility.
            if (position == 0) {
                holder.top_tx.setVisibility(View.GONE);
            } else {
                holder.top_tx.setVisibility(View.VISIBLE);
            }
            holder.timeLy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the callback runs, and the index is passed
                    // unchanged; for example, tapping the third row reports 2.
                    dismiss();
                    dateClickListener.onDailogType(listTime.get(position), position);
                }
            });
            return convertView;
        }

        public class HolderView {
            public TextView timeTx;
            public TextView top_tx;
            public LinearLayout timeLy;

        }


    }

}
