/*
 * A bottom-anchored, full-width dialog that lists four fixed time-of-day choices. Tapping a row
 * dismisses the dialog and passes the row's label and its position minus one to the listener. So
 * the first, no-preference row reports -1, and the morning, afternoon and evening rows report 0, 1
 * and 2. Only the two-argument constructor builds the content and the list.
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
import java.util.List;

/**
 * 自定义时间Dialog
 */
public class CreateDateTimeDialog extends Dialog {
    private LayoutInflater mInflater;
    private List<String> listTime;//时间
    private ListView listView;
    private View view;
    private Window window = null;
    public onIssueDailogTimeClickListener timeClickListener;

    /**
     * Dialog回调
     */
    public interface onIssueDailogTimeClickListener {
        void onDailogType(String string, Integer result);
    }

    /**
     * Sets no content view, inflater or list. It is the only constructor that stops touches
     * outside the dialog from cancelling it.
     */
    public CreateDateTimeDialog(Context context) {
        super(context);
        setCanceledOnTouchOutside(false);//点击dialog外部不能取消
    }

    public CreateDateTimeDialog(Context context, int themeResId) {
        super(context, themeResId);
        mInflater = LayoutInflater.from(context);
        //获取自定义Dialog布局中的控件
        view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.yh_date_createdate_time, null);
        setContentView(view);
        //获得dialog的window窗口
        window = getWindow();
        //设置dialog在屏幕底部
        window.setGravity(Gravity.BOTTOM);
        //设置dialog宽高
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        init();

    }

    /**
     * 获取回调
     */
    public onIssueDailogTimeClickListener getTypeClickListener() {
        return timeClickListener;
    }

    void init() {
        listView = (ListView) findViewById(R.id.date_createdate_time_item_listview);
        // Rebuilt on every init call, in a fixed order that the reported index depends on.
        listTime = new ArrayList<String>();
        listTime.add("时间随意");
        listTime.add("上午");
        listTime.add("下午");
        listTime.add("晚上");
        MyAdapter mAdapter = new MyAdapter();
        listView.setAdapter(mAdapter);
    }

    /**
     * 设置接口回调
     */
    public void setTypeClickListener(onIssueDailogTimeClickListener timeClickListener) {
        this.timeClickListener = timeClickListener;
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
            // The first row hides top_tx, and the else branch shows it again on recycled rows.
            if (position == 0) {
                holder.top_tx.setVisibility(View.GONE);
            } else {
                holder.top_tx.setVisibility(View.VISIBLE);
            }
            holder.timeLy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    // Example: tapping the third row, 下午, reports ("下午", 1). timeClickListener is
                    // called without a null check, so it must be set before any tap.
                    timeClickListener.onDailogType(listTime.get(position), position - 1);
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
