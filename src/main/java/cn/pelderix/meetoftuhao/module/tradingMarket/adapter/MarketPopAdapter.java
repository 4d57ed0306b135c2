/*
 * Supplies rows for a pop-up list of string titles, each row an inflated layout holding one
 * TextView. Views are reused through a holder kept in the view's tag. Each bind sets a click
 * listener that sends the row position to the Handler given at construction.
 */
package cn.pelderix.meetoftuhao.module.tradingMarket.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;

import frame.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class MarketPopAdapter extends BaseAdapter {

    private ArrayList<String> titles;
    private Handler handler;
    private Context context;

    /**
     * Leaves titles, handler and context null, so getCount would throw until the fields are set;
     * lists need the three-argument constructor.
     */
    public MarketPopAdapter() {

    }

    public MarketPopAdapter(Context context, Handler handler, List<String> titles) {
        this.context = context;
        this.handler = handler;
        // The cast requires an ArrayList, so any other List throws ClassCastException. The list is
        // stored, not copied, so outside changes show after notifyDataSetChanged.
        this.titles = (ArrayList<String>) titles;
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public Object getItem(int position) {
        return titles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemView itemView = null;
        if (convertView == null) {
            itemView = new ItemView();
            convertView = LayoutInflater.from(context).inflate(R.layout.yh_tradingmarket_blackmarket_pop_item, null);
            itemView.tagTx = (TextView) convertView.findViewById(R.id.yh_market_main_pop_item_tx);
            convertView.setTag(itemView);
        } else {
            itemView = (ItemView) convertView.getTag();
        }
        itemView.tagTx.setText(titles.get(position));
        // A new listener is set on every bind and replaces the one a reused view kept from its
        // earlier row, so a click reports the position shown now.
        convertView.setOnClickListener(new MyListener(position));
        return convertView;
    }

    class ItemView {
        public TextView tagTx;
    }

    class MyListener implements View.OnClickListener {
        private int position;

        public MyListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Sends what=443, arg1=position, arg2=0; for example, tapping the third row sends
            // arg1=2.
            handler.obtainMessage(443, position, 0).sendToTarget();
            LogUtils.log("position", "" + position);
        }
    }

}
