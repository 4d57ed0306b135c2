/*
 * Builds one ViewPager page per AppointmentMessage. Each page shows the sponsor's avatar,
 * nickname, sex, age, temperament and city, plus the publish date, who pays, the date type with
 * its icon, the theme and content, the timing and the address. It also shows an action button
 * whose text and background follow the reply and date status. Pages are inflated fresh in
 * instantiateItem and removed in destroyItem, and because getItemPosition returns POSITION_NONE,
 * every notifyDataSetChanged rebuilds all pages. Clicks are posted to the Handler: the button
 * sends what 36 with the position, and the page sends what 35 with its message object.
 */
package cn.pelderix.meetoftuhao.module.date.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.AppointmentMessage;
import cn.pelderix.meetoftuhao.utils.JmCommonUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class CityDateVPAdapter extends PagerAdapter {
    private List<AppointmentMessage> list;
    private Context context;
    private Handler mHandler;

    public CityDateVPAdapter(Context context, List<AppointmentMessage> list, Handler mHandler) {
        // A null list becomes an empty one, so getCount returns 0 instead of failing.
        if (list == null) {
            list = new ArrayList<>();
        }
        this.context = context;
        this.list = list;
        this.mHandler = mHandler;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the page view returned by instantiateItem, so it can be removed directly.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * 返回POSITION_NONE，使notifyDataSetChanged时所有页面都重新创建
     **/
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the page view itself as the key, so an identity comparison is
        // enough.
        return arg0 == arg1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Each page is inflated anew with no recycling, so any field the branches below leave
        // unset keeps its layout default rather than text from another page.
        View convertView = LayoutInflater.from(context).inflate(R.layout.yue_vp_item_layout, null);
        SimpleDraweeView headImg = (SimpleDraweeView) convertView.findViewById(R.id.date_vp_item_head_img);
        TextView pushDateTx = (TextView) convertView.findViewById(R.id.date_vp_item_pushdata);
        //应邀类型
        TextView typeTx = (TextView) convertView.findViewById(R.id.date_vp_item_type);
        ImageView typeImg = (ImageView) convertView.findViewById(R.id.date_vp_item_typeimg);
        TextView typeNameTx = (TextView) convertView.findViewById(R.id.date_vp_item_typetext);
        //约会主题
        TextView contentTx = (TextView) convertView.findViewById(R.id.date_vp_item_content);
        TextView contentTextTx = (TextView) convertView.findViewById(R.id.date_vp_item_contenttext);
        //地址
        TextView addressTx = (TextView) convertView.findViewById(R.id.date_vp_item_addressname);
        //用户信息
        ImageView sexImg = (ImageView) convertView.findViewById(R.id.date_vp_item_seximg);
        TextView ageTx = (TextView) convertView.findViewById(R.id.date_vp_item_age);
        TextView addressTypeTx = (TextView) convertView.findViewById(R.id.date_vp_item_addresstype);
        LinearLayout gotoLy = (LinearLayout) convertView.findViewById(R.id.date_vp_item_goto);
        TextView gotoTx = (TextView) convertView.findViewById(R.id.date_vp_item_goto_tv);
        TextView nickNameTx = (TextView) convertView.findViewById(R.id.date_vp_item_nickname);

        headImg.setImageURI(list.get(position).getSponsor().getHeadUrl());

        String pushTimeStr = String.format(context.getResources().getString(R.string.publish_date),
                JmCommonUtils.formatTime(list.get(position).getCreateDateTime(), "MM月dd日"));

        pushDateTx.setText(pushTimeStr);

        // Pay types 0, 1 and 2 map to who pays; other values leave the type text as the layout
        // sets it.
        if (list.get(position).getPayType() == 0) {
            typeTx.setText("• 我请客");
        } else if (list.get(position).getPayType() == 1) {
            typeTx.setText("• 你请客");
        } else if (list.get(position).getPayType() == 2) {
            typeTx.setText("• AA制");
        }

        // dateType must be non-null because doWhatType calls equals on it.
        doWhatType(list.get(position).getDateType(), typeImg);
        typeNameTx.setText(list.get(position).getDateType());
        nickNameTx.setText(list.get(position).getSponsor().getName());
        // The content is appended after the theme, with a space, only when it is non-empty.
        if (!TextUtils.isEmpty(list.get(position).getContent())) {
            contentTx.setText(list.get(position).getTheme() + " " + list.get(position).getContent());
        } else {
            contentTx.setText(list.get(position).getTheme());
        }

        String dateStr = JmCommonUtils.formatTime(list.get(position).getDateTime(), "MM月dd日", null);

        // isLimit values 1 to 5 append a textual time window to the date. Value 0 instead passes
        // an "HH:mm" pattern as the third formatTime argument, and other values leave the text
        // unset.
        if (list.get(position).getIsLimit() == 1) {
            contentTextTx.setText(dateStr + " 时间随意");
        } else if (list.get(position).getIsLimit() == 2) {
            contentTextTx.setText(dateStr + "前有效");
        } else if (list.get(position).getIsLimit() == 3) {
            contentTextTx.setText(dateStr + " 上午");
        } else if (list.get(position).getIsLimit() == 4) {
            contentTextTx.setText(dateStr + " 下午");
        } else if (list.get(position).getIsLimit() == 5) {
            contentTextTx.setText(dateStr + " 晚上");
        } else if (list.get(position).getIsLimit() == 0) {
            contentTextTx.setText(JmCommonUtils.formatTime(list.get(position).getDateTime(), "MM月dd日", "HH:mm"));
        }

        addressTx.setText(list.get(position).getAddress());

        // Sex 0 shows the woman icon; every other value shows the other icon.
        if (list.get(position).getSponsor().getSex() == 0) {
            sexImg.setImageResource(R.drawable.datedetails_icon_woman);
        } else {
            sexImg.setImageResource(R.drawable.datedetails_icon_wan);
        }

        ageTx.setText(String.valueOf(list.get(position).getSponsor().getAge()));

        // The sponsor's temperament value is used as an index into MyApplication.temperament, so
        // it must lie within the array; an empty entry hides the label.
        if (!TextUtils.isEmpty(MyApplication.temperament[list.get(position).getSponsor().getTemperament()])) {
            addressTypeTx.setVisibility(View.VISIBLE);
            // The filter city is shown without a trailing 市, and the " | city" part is dropped
            // when the city is empty.
            String cityName = removeShi(MyApplication.getFilterCity());
            if (TextUtils.isEmpty(cityName)) {
                addressTypeTx.setText(MyApplication.temperament[list.get(position).getSponsor().getTemperament()]);
            } else {
                addressTypeTx.setText(MyApplication.temperament[list.get(position).getSponsor().getTemperament()] + " | " + cityName);
            }
        } else {
            addressTypeTx.setVisibility(View.GONE);
        }

        // isReply is a boxed value, so it is checked for null before comparing; a reply of 1 takes
        // precedence over any date status.
        if (list.get(position).getIsReply() != null && list.get(position).getIsReply() == 1) {
            gotoTx.setText("已应约");
            gotoLy.setBackgroundResource(R.drawable.my_to_no);
        } else if (list.get(position).getDateStatus() != null) {
            gotoTx.setTextColor(Color.parseColor("#ffffff"));

            switch (list.get(position).getDateStatus()) {
                case 0:
                    gotoTx.setText("我要应约");
                    gotoLy.setBackgroundResource(R.drawable.meet_home_dynamics_item_btn_bg2);
                    break;
                case 1:
                    gotoTx.setText("主人已应约");
                    gotoLy.setBackgroundResource(R.drawable.btn_date_list_item_pre_bg);
                    break;
                case 2:
                    gotoTx.setText("已完成");
                    gotoLy.setBackgroundResource(R.drawable.btn_date_list_item_pre_bg);
                    break;
                case 3:
                    gotoTx.setText("已过期");
                    gotoLy.setBackgroundResource(R.drawable.btn_date_list_item_pre_bg);
                    break;
                case 4:
                case 5:
                case 6:
                    gotoTx.setText("已取消");
                    gotoLy.setBackgroundResource(R.drawable.btn_date_list_item_pre_bg);
                    break;
            }
        } else {
            gotoLy.setVisibility(View.GONE);
        }

        gotoLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // obtainMessage(int, Object) boxes the position into obj, so the receiver reads an
                // Integer from obj, not from arg1.
                mHandler.obtainMessage(36, position).sendToTarget();
            }
        });

        // Captured here so the click sends this page's message object even if the list is later
        // replaced.
        final AppointmentMessage appointmentMessage = list.get(position);
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mHandler.obtainMessage(35, appointmentMessage).sendToTarget();
            }
        });

        // The view must be added to the container before it is returned as the key.
        container.addView(convertView);
        return convertView;
    }

    /**
     * Maps a date type label to its icon; a label that matches none leaves the layout's default
     * image.
     */
    private void doWhatType(String theme, ImageView typeImg) {
        if (theme.equals("全部")) {
            typeImg.setImageResource(R.drawable.date_btn_all_pre);
        } else if (theme.equals("美食")) {
            typeImg.setImageResource(R.drawable.date_btn_food_pre);
        } else if (theme.equals("电影")) {
            typeImg.setImageResource(R.drawable.date_btn_movie_pre);
        } else if (theme.equals("逛街")) {
            typeImg.setImageResource(R.drawable.date_btn_shopping_pre);
        } else if (theme.equals("游玩")) {
            typeImg.setImageResource(R.drawable.date_btn_play_pre);
        } else if (theme.equals("唱歌")) {
            typeImg.setImageResource(R.drawable.date_btn_sing_pre);
        } else if (theme.equals("运动")) {
            typeImg.setImageResource(R.drawable.date_btn_sport_pre);
        } else if (theme.equals("泡吧")) {
            typeImg.setImageResource(R.drawable.date_btn_bar_pre);
        } else if (theme.equals("度假")) {
            typeImg.setImageResource(R.drawable.date_btn_holiday_per);
        } else if (theme.equals("演出展览")) {
            typeImg.setImageResource(R.drawable.date_btn_show_pre);
        } else if (theme.equals("美容养生")) {
            typeImg.setImageResource(R.drawable.date_btn_beauty_pre);
        } else if (theme.equals("刺激冒险")) {
            typeImg.setImageResource(R.drawable.date_btn_adventure_pre);
        } else if (theme.equals("其他")) {
            typeImg.setImageResource(R.drawable.date_btn_other_pre);
        }
    }

    /**
     * Drops one trailing 市, so "北京市" becomes "北京"; null, empty or other strings are returned
     * unchanged.
     */
    private String removeShi(String city) {
        if (!TextUtils.isEmpty(city) && city.endsWith("市")) {
            return city.substring(0, city.length() - 1);
        }
        return city;
    }

    /**
     * A null argument keeps the current list but still triggers the full page rebuild.
     */
    public void notifyDataSetChanged(List<AppointmentMessage> list) {
        if (list != null) {
            this.list = list;
        }
        this.notifyDataSetChanged();
    }
}
