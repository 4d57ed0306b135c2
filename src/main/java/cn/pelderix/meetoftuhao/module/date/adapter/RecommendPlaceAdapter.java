/*
 * Backs the list of recommended places on the date-creation screen. Each row shows a place's theme
 * title, its image, a check icon and a confirm label that is visible only while the place is
 * marked selected. A tap on the icon or the label first calls back the activity through
 * NotifyChangeClickTag and then posts a message carrying the row position and place to the
 * handler. The adapter never changes the selection itself, so whoever handles those messages must
 * update the beans and call notifyDataSetChanged(list) to redraw.
 */
package cn.pelderix.meetoftuhao.module.date.adapter;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.RecommendPlace;
import cn.pelderix.meetoftuhao.module.date.activity.CreateDateActivity;

import frame.image.ImageLoader;

import java.util.List;

public class RecommendPlaceAdapter extends BaseAdapter {

    private List<RecommendPlace> mRecommendPlaces;
    Handler handler;
    NotifyChangeClickTag mCallBack;

    public RecommendPlaceAdapter(CreateDateActivity context, Handler handler, List<RecommendPlace> recommendPlaces) {
        super();
        // The activity is cast to the callback interface, so any CreateDateActivity passed here
        // must implement NotifyChangeClickTag or construction throws ClassCastException.
        mCallBack = (NotifyChangeClickTag) context;
        this.handler = handler;
        mRecommendPlaces = recommendPlaces;
    }

    @Override
    public int getCount() {
        return mRecommendPlaces.size();
    }

    @Override
    public RecommendPlace getItem(int position) {
        return mRecommendPlaces.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.listview_item, null);
            ViewHolder holder = new ViewHolder();
            holder.checkImg = (ImageView) convertView.findViewById(R.id.uncheck);
            holder.confirmTx = (TextView) convertView.findViewById(R.id.confirm_tx);
            holder.placeNameTx = (TextView) convertView.findViewById(R.id.place_name_tx);
            holder.placeImg = (ImageView) convertView.findViewById(R.id.place_img);
            convertView.setTag(holder);
        }
        final ViewHolder holder = (ViewHolder) convertView.getTag();
        final RecommendPlace recommendPlace = mRecommendPlaces.get(position);
        holder.placeNameTx.setText(recommendPlace.getThemeTitle());
        // The bean's isSelected flag alone picks the icon and whether the confirm label is shown.
        if (recommendPlace.isSelected()) {
            holder.checkImg.setImageResource(R.drawable.photo_edit_icon_select);
            holder.confirmTx.setVisibility(View.VISIBLE);
        } else {
            holder.checkImg.setImageResource(R.drawable.icon_unselect_place);
            holder.confirmTx.setVisibility(View.GONE);
        }

        // Listeners are set again on every bind, so a recycled row reports its current position
        // and place rather than those of the row it last showed.
        holder.checkImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 选中
                mCallBack.notifyChangeClickTag(true,false);
                // Message code 111 carries the position in arg1, 0 in arg2 and the place as obj.
                handler.obtainMessage(111, position, 0, recommendPlace).sendToTarget();
            }
        });
        holder.confirmTx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 通知点击确认
                mCallBack.notifyChangeClickTag(false,true);
                // Same layout as the check message, with code 112.
                handler.obtainMessage(112, position, 0, recommendPlace).sendToTarget();
            }
        });
        // A new loader is made on each bind, keyed by the row position as a string.
        ImageLoader imageLoader = new ImageLoader(recommendPlace.getImgURL(), position + "");
        imageLoader.display(holder.placeImg, R.drawable.yh_icon_default_pic_middle, 300);
        return convertView;
    }

    class ViewHolder {
        RelativeLayout confirmRl;
        ImageView checkImg;
        TextView confirmTx;
        TextView placeNameTx;
        ImageView placeImg;
    }

    /**
     * Keeps the given list reference rather than copying it, then redraws the rows.
     */
    public void notifyDataSetChanged(List<RecommendPlace> recommendPlaces) {
        mRecommendPlaces = recommendPlaces;
        notifyDataSetChanged();
    }

    /**
     * The two flags tell which control was tapped: (true, false) for the check icon and (false,
     * true) for the confirm label.
     */
    public interface NotifyChangeClickTag{
        public void notifyChangeClickTag(boolean isChecked,boolean isClickConfirmBtn);
    }
}
