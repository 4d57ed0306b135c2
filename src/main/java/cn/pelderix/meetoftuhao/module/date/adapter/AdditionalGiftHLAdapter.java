/*
 * Shows a horizontal list of Goods gifts, each given a fixed width of one third of the screen,
 * with its name, price and image. A single selected position is kept in mSelect. Tapping an item
 * selects it, or clears the selection if it was already selected, and then redraws so only the
 * selected item carries the highlight box. The new selection is then reported to the Handler. The
 * price shows in coin colour when the coin price is non-zero, and in the other currency otherwise.
 */
package cn.pelderix.meetoftuhao.module.date.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.Goods;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Tool;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 附加礼物横向列表adapter，每个item宽度为屏幕宽度的三分之一
 */
public class AdditionalGiftHLAdapter extends BaseAdapter {

    /**
     * One third of phoneInfo.screenW, computed once in the constructor; for example, 1080 px gives
     * 360 px per item.
     */
    private int itemW;

    private List<Goods> commodities;

    private Context context;

    private Handler handler;

    /**
     * -1 means nothing is selected; any other value is the index of the highlighted item.
     */
    private int mSelect = -1;

    /**
     * Redraws only when the selection actually changes, so passing the current value does nothing.
     */
    private void changeSelected(int positon) { //刷新方法
        if (positon != mSelect) {
            mSelect = positon;
            notifyDataSetChanged();
        }
    }

    public AdditionalGiftHLAdapter(Context context, Handler handler, ArrayList<Goods> commodities) {
        this.commodities = commodities;
        this.handler = handler;
        itemW = MyApplication.phoneInfo.screenW / 3;
        LogUtils.log("xxx", "初始化Item宽度    " + itemW);
    }


    @Override
    public int getCount() {
        return commodities.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Uses the Goods id rather than the position.
        return commodities.get(position).getId();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.jm_additional_gifts_item, null);
            mHolder.itemRl = (RelativeLayout) convertView.findViewById(R.id.additional_gifts_item_rl);
            //给每个item设置固定宽度
            RelativeLayout.LayoutParams pms = new RelativeLayout.LayoutParams(itemW, RelativeLayout.LayoutParams.MATCH_PARENT);
            mHolder.itemRl.setLayoutParams(pms);
            mHolder.commodityImg = (SimpleDraweeView) convertView.findViewById(R.id.jm_additional_gifts_item_img);
            mHolder.commodityNameTx = (TextView) convertView.findViewById(R.id.jm_additional_gifts_item_commodity_name_tx);
            mHolder.commodityNumTx = (TextView) convertView.findViewById(R.id.jm_additional_gifts_item_coin_num_tx);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        final Goods gift = commodities.get(position);
        int priceColor = 0;
        String priceName = "";
        String price = "";
        // A non-zero coin price wins, and only when it is 0 is the second price shown in grey, so
        // a gift with both prices shows just the coin price.
        if(gift.getPriceCoin() != 0){
            priceName = "金币";
            priceColor = Color.parseColor("#ff9d39");//金币橙色
            price = Tool.doubleTrans(gift.getPriceCoin());
        }else{
            priceName = "银币";
            priceColor = Color.parseColor("#a7a6a8");//银币灰色
            price = Tool.doubleTrans(gift.getPriceFcoin());
        }
        mHolder.commodityNameTx.setText(gift.getName());
        mHolder.commodityNumTx.setTextColor(priceColor);
        mHolder.commodityNumTx.setText(price + priceName);
        // Both branches are needed because a recycled view may still carry the highlight from an
        // earlier position.
        if (mSelect == position) {
            mHolder.itemRl.setBackgroundResource(R.drawable.gift_select_box);
        } else {
            mHolder.itemRl.setBackgroundResource(0);
        }
        mHolder.commodityImg.setImageURI(Uri.parse(Tool.checkUrl(gift.getImgUrl())));
        mHolder.itemRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the selected item passes -1 and clears the selection. For example, with
                // mSelect 2, tapping 2 gives -1 and tapping 4 gives 4.
                changeSelected(position == mSelect ? -1 : position);
                // Sent after changeSelected, so arg1 holds the new selection (-1 on deselect) and
                // obj holds the tapped gift.
                handler.obtainMessage(12, mSelect, 0, gift).sendToTarget();
            }
        });
        return convertView;
    }

    static class ViewHolder {
        RelativeLayout itemRl;
        SimpleDraweeView commodityImg;
        TextView commodityNameTx;
        TextView commodityNumTx;

    }


    /**
     * Swaps the list without touching mSelect, so an earlier selection index stays applied to the
     * new list.
     */
    public void notifyDataSetChanged(ArrayList<Goods> commodities) {
        this.commodities = commodities;
        this.notifyDataSetChanged();
    }
}
