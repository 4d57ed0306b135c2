/*
 * Turns a list of Present items into cells that show an image, a name and a silver-coin price.
 * Selection is stored on each Present through its select flag, not in the adapter. setSelect marks
 * one index and clears the rest, getSelect returns the first marked item or null, and getView
 * shows the flag as the image view's selected state. setSelect does not redraw, so visible cells
 * change only after the caller triggers notifyDataSetChanged.
 */
package cn.pelderix.meetoftuhao.module.message.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.Present;
import cn.pelderix.meetoftuhao.utils.Tool;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class PresentAdapter2 extends BaseAdapter {
    private Context context;
    private List<Present> arrayList;
    private Handler handler;

    public PresentAdapter2(Context context, Handler handler, List<Present> arrayList) {
        this.context = context;
        this.handler = handler;
        this.arrayList = arrayList;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    /**
     * Returns the live backing list itself, so edits to it show up in the adapter on its next
     * redraw.
     */
    public List<Present> getDatas() {
        return arrayList;
    }

    @Override
    public Present getItem(int i) {
        return arrayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    /**
     * Linear scan in list order; returns null for an empty list or when no item is flagged.
     */
    public Present getSelect() {
        for (Present p : arrayList) {
            if (p.isSelect())
                return p;
        }
        return null;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.jm_conversation_present_item2, null);
            holder.backLl = (LinearLayout) view.findViewById(R.id.jm_conversation_present_item_back);
            holder.img = (SimpleDraweeView) view.findViewById(R.id.jm_conversation_present_item_img);
            holder.nameTv = (TextView) view.findViewById(R.id.jm_conversation_present_item_name_tv);
            holder.coinTv = (TextView) view.findViewById(R.id.jm_conversation_present_item_coin_tv);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        Present p = getItem(i);
        holder.img.setImageURI(Uri.parse(Tool.checkUrl(p.getImgUrl())));
        holder.nameTv.setText(p.getName());
        // The price shown is always the fcoin value, whatever other prices the Present holds.
        String coinStr = Tool.doubleTrans(p.getfCoin()) + "银币";
        holder.coinTv.setText(coinStr);

        // Because selection lives on the Present, a recycled view picks up the correct state for
        // its new item here.
        holder.img.setSelected(p.isSelect());

        return view;
    }

    /**
     * Each item is rewritten, so at most one stays flagged; a position outside the list, e.g. -1,
     * clears them all and getSelect then returns null.
     */
    public void setSelect(int position) {
        for (int i = 0; i < arrayList.size(); i++) {
            if (position == i)
                getItem(i).setSelect(true);
            else
                getItem(i).setSelect(false);
        }
    }

    class ViewHolder {
        SimpleDraweeView img;
        TextView nameTv, coinTv;
        LinearLayout backLl;
    }
}
