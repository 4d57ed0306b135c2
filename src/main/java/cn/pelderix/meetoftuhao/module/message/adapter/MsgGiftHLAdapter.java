/*
 * Supplies the cells for a horizontal strip of conversation gifts. Each cell is a third of the
 * screen wide and shows the gift's image, name and price, and one position is drawn as selected.
 * Tapping a cell moves the highlight through changeSelected, then posts the tapped Goods to the
 * supplied Handler as message 12. The selected index is held in the adapter, not in the data, so
 * it is kept when notifyDataSetChanged(ArrayList) swaps in a new list.
 */
package cn.pelderix.meetoftuhao.module.message.adapter;

import android.content.Context;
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
 * 会话礼物 横向数据适配器
 */
public class MsgGiftHLAdapter extends BaseAdapter {
    private Context context;
    /**
     * Backing list, read by index in getCount, getItemId and getView;
     * notifyDataSetChanged(ArrayList) replaces the reference rather than merging.
     */
    private List<Goods> commodities;

    /**
     * Receives every tap as a Message with what 12 and obj set to the tapped Goods.
     */
    private Handler handler;

    //默认选中项
    private int mSelect = 0; // init select

    /**
     * Width in pixels given to every cell, computed once with integer division, e.g. screenW 1080
     * or 1081 both give 360.
     */
    private int itemW;

    public MsgGiftHLAdapter(Context context, Handler handler, ArrayList<Goods> commodities) {
        this.commodities = commodities;
        this.handler = handler;

        itemW = MyApplication.phoneInfo.screenW/3;
        LogUtils.log("xxx", "初始化Item宽度    "+itemW);
    }

    //改变条目选中状态
    private void changeSelected(int position) {
        // Tapping the already selected cell skips the redraw; any other position updates mSelect
        // and redraws all visible cells.
        if (position != mSelect) {
            mSelect = position;
            notifyDataSetChanged();
        }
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
    public long getItemId(int i) {
        // The id is the gift's own id, not its position in the list.
        return commodities.get(i).getId();
    }

    @Override
    public View getView(final int pos, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null){
            holder = new ViewHolder();
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.jm_conversation_gifts_item, null);

            holder.itemRl = (RelativeLayout) view.findViewById(R.id.conversation_gifts_item_rl);
            // The fixed width is applied only when a cell is inflated; recycled cells keep the
            // params set here.
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(itemW, ViewGroup.LayoutParams.FILL_PARENT);  //根据当前屏幕宽度 动态计算Item宽度
            holder.itemRl.setLayoutParams(param);
            holder.commodityImg = (SimpleDraweeView) view.findViewById(R.id.jm_conversation_gifts_item_img);
            holder.commodityNameTx = (TextView) view.findViewById(R.id.jm_conversation_gifts_item_commodity_name_tx);
            holder.commodityNumTx = (TextView) view.findViewById(R.id.jm_conversation_gifts_item_coin_num_tx);

            view.setTag(holder);
        }else {
            holder = (ViewHolder) view.getTag();
        }

        final Goods gift = commodities.get(pos);
        String type;
        String price;
        // A nonzero gold price wins; only when getPriceCoin is 0 is the formatted fcoin price
        // shown with the 银币 suffix.
        if (gift.getPriceCoin() != 0) {
            type = "金币";
            price = Tool.doubleTrans(gift.getPriceCoin());
        }else{
            type = "银币";
            price = Tool.doubleTrans(gift.getPriceFcoin());
        }

        holder.commodityNameTx.setText(gift.getName());
        holder.commodityNumTx.setText(price + type);

        //根据是否被选中 改变状态
        if(mSelect == pos){
            // 选中时状态
            holder.itemRl.setBackgroundResource(R.drawable.gift_select_box);
        }
        else {
            // 未选中的状态
            holder.itemRl.setBackgroundResource(0);
        }

        holder.commodityImg.setImageURI(Uri.parse(Tool.checkUrl(gift.getImgUrl())));
        // A new listener is bound on every call, so a recycled cell reports its current position
        // and gift rather than the ones it was first inflated for.
        holder.itemRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //更新数据源，改变某一个为选中状态
                changeSelected(pos);
                //把选中的礼物发给handler
                handler.obtainMessage(12, gift).sendToTarget();
            }
        });

        return view;
    }

    public void notifyDataSetChanged(ArrayList<Goods> commodities){
        // Only the list reference changes; mSelect keeps its old index, so the highlight lands on
        // whatever gift now sits at that position.
        this.commodities = commodities;
        this.notifyDataSetChanged();
    }

    static class ViewHolder {
        RelativeLayout itemRl;
        SimpleDraweeView commodityImg;
        TextView commodityNameTx;
        TextView commodityNumTx;
    }
}
