/*
 * Lays out silver coin packages as grid cells and marks one as selected. Each getView inflates a
 * fresh cell, fills in the count, price and optional note from the PayTag at that position, and
 * highlights the cell when the position equals checkP. Callers change the selection through
 * notifyDataSetChanged(int), which stores the index before asking the view to redraw. Because
 * checkP starts at 0, the first package shows as selected until a caller picks another.
 */
package cn.pelderix.meetoftuhao.module.pay.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.PayTag;

import java.util.List;

public class FcoinTypeAdapter extends BaseAdapter {
    private Context mContext;
    private List<PayTag> list;
    /**
     * Index of the highlighted cell. It is compared directly with getView's position, so a value
     * outside the list leaves every cell in the normal colors.
     */
    private int checkP;
    public FcoinTypeAdapter(Context context, List<PayTag> list){
        this.mContext = context;
        this.list = list;
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new cell is inflated on every call and convertView is ignored, so no colors or badge
        // state carry over between cells.
        ViewHolder holder = new ViewHolder();
        convertView = LayoutInflater.from(mContext).inflate(R.layout.yh_quick_pay_fcoin_type_gridview_item, null);
        holder.itemLl = (LinearLayout)
                convertView.findViewById(R.id.gain_fcion_item_ll);
        holder.typeTv = (TextView)
                convertView.findViewById(R.id.gain_fcion_item_num_tv);
        holder.priceTv = (TextView)
                convertView.findViewById(R.id.gain_fcion_item_price_tv);
        holder.discountTv = (TextView)
                convertView.findViewById(R.id.gain_fcion_item_limit_tv);

        holder.numberTv = (TextView)
                convertView.findViewById(R.id.gain_fcion_item_tx);
        holder.numberLayout = (LinearLayout)
                convertView.findViewById(R.id.gain_fcion_item_tx_layout);

        convertView.setTag(holder);
        PayTag pay = list.get(position);
        holder.typeTv.setText(pay.getText() + "银币");
        holder.priceTv.setText(pay.getPrice() + "元");
        // The note appears in full-width brackets, so msg "limit" shows as （limit）. A null or
        // empty msg clears the text.
        if(!TextUtils.isEmpty(pay.getMsg())) {
            holder.discountTv.setText("（" + pay.getMsg() + "）");
        }else {
            holder.discountTv.setText("");
        }
        if(checkP == position){
            holder.itemLl.setBackground(mContext.getResources().getDrawable(R.drawable.quick_pay_fcoin_gridview_item_pre_bg));
            holder.typeTv.setTextColor(Color.parseColor("#FE5251"));
            holder.priceTv.setTextColor(Color.parseColor("#FE5251"));
        }else {
            holder.itemLl.setBackground(mContext.getResources().getDrawable(R.drawable.gain_fcion_gridview_item_nor_bg));
            holder.typeTv.setTextColor(Color.parseColor("#333333"));
            holder.priceTv.setTextColor(Color.parseColor("#666666"));
        }
        // Bonus labels depend on position, not on the PayTag. Cell 0 hides the badge, and cells 1
        // to 3 show 10%, 20% and 30%. Later cells keep the badge as the layout inflates it.
        if(position == 0){
            holder.numberLayout.setVisibility(View.GONE);
        }else if(position == 1){
            holder.numberLayout.setVisibility(View.VISIBLE);
            holder.numberTv.setText("赠10%");
        }else if(position == 2){
            holder.numberLayout.setVisibility(View.VISIBLE);
            holder.numberTv.setText("赠20%");
        }else if(position == 3){
            holder.numberLayout.setVisibility(View.VISIBLE);
            holder.numberTv.setText("赠30%");
        }

        return convertView;
    }

    /**
     * Overload that sets the selection first, so the redraw started by super already sees the new
     * index.
     */
    public void notifyDataSetChanged(int checkP) {
        this.checkP = checkP;
        super.notifyDataSetChanged();
    }

    class ViewHolder{
        private LinearLayout itemLl;
        private TextView typeTv, priceTv, discountTv, numberTv;
        private LinearLayout numberLayout;
    }
}
