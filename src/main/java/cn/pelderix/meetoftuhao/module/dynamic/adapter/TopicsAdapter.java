/*
 * Lists topic banners from a PageList, with every banner image the same height, derived from the
 * screen width at a 718:176 ratio. Only the first row gets a top margin. Tapping a row sends
 * message 666 carrying the position and the Topics object to the Handler. Paging uses "1" as the
 * default page flag.
 */
package cn.pelderix.meetoftuhao.module.dynamic.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.Topics;
import cn.pelderix.meetoftuhao.utils.Tool;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.base.PageListAdapter;
import frame.base.bean.PageList;
import frame.util.LogUtils;

public class TopicsAdapter extends PageListAdapter<Topics> {


    private Context context;
    /**
     * getCount and getView read this field, while getPageFlag reads getPageList().
     */
    private PageList<Topics> list;
    private int hight;
    private Handler handler;
    private int marginTop;

    public TopicsAdapter(Context context,PageList<Topics> list,Handler handler,String pageFlag) {
        super(context,list,pageFlag);
        this.context = context;
        this.list = list;
        this.handler = handler;
        // For example, a 1080-pixel display at density 3 gives padding 48, so the height is (1032
        // * 176) / 718 = 252. Multiplying before dividing keeps precision, and the cast means the
        // context must be an Activity.
        int  padding = dip2px(context, 16);
        // 图片宽高比例为718*176
        hight = (((Activity) context).getWindowManager().getDefaultDisplay()
                .getWidth() - padding) * 176 / 718;
        marginTop = dip2px(context, 8);
    }




    /**
     * Adding 0.5 before truncating rounds to the nearest pixel. For example, 8dp at density 1.33
     * gives 10.64, which becomes 11 rather than 10.
     */
    public int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public String getDefaulePageFlag() {
        return "1";
    }

    @Override
    public Object getItem(int position) {
        // The item is the position, not the Topics object.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public String getItemKey(Topics item) {
        // The key is the topic id as text.
        return item.getTopic_id()+"";
    }

    @Override
    public String getPageFlag() {
        LogUtils.log("nextPageFlag",getPageList().pageFlag);
        // Concatenating "" turns a null pageFlag into the text "null", not null.
        return getPageList().pageFlag+"";
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewItem item = null;
        final Topics topics = list.get(position);
        if (convertView == null) {
            item = new ViewItem();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.yh_topics_item, null);
            item.topics_ll = (LinearLayout) convertView.findViewById(R.id.dynamic_topics_ll);
            item.top_img = (SimpleDraweeView) convertView.findViewById(R.id.dynamic_topics_img);
            convertView.setTag(item);
        }else {
            item = (ViewItem) convertView.getTag();
        }
        //设置每一个item的边距
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)item.topics_ll.getLayoutParams();
        // The margin is reset to 0 for other rows so a recycled first-row view does not keep the
        // 8dp gap.
        if(position == 0){
            lp.topMargin = marginTop;
        }else{
            lp.topMargin = 0;
        }
        // The computed height is applied on every bind, overriding whatever height the layout
        // declares.
        item.top_img.getLayoutParams().height = hight;
        // The image URL passes through Tool.checkUrl before loading.
        item.top_img.setImageURI(Uri.parse(Tool.checkUrl(topics.getTopic_img())));

        // The whole row is clickable. The message carries 0 as arg1, the position as arg2 and the
        // Topics object.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.obtainMessage(666,0,position,topics).sendToTarget();
            }
        });
    return convertView;
    }

    /**
     * Caches the row container and banner image so recycled rows skip the lookups.
     */
    private class ViewItem{
        private LinearLayout topics_ll;
        private SimpleDraweeView top_img;
    }
}
