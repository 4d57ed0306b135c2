/*
 * Shows each User from a paged list as a nearby-user row, and sends a tap on a row to login, the
 * signed-in user's own home screen or another user's home screen. The constructors hand the page
 * list to the base adapter, which supplies get(position), getPageList() and the context field. The
 * key and page-flag overrides give that base a per-user key and a paging marker. getView inflates
 * a row once, caches its views in a HolderView tag, and then rebinds every field on each call.
 * Every branch sets a visibility or a text, so values left over from a recycled row never show
 * through.
 */
package cn.pelderix.meetoftuhao.module.freshfeel.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.base.activity.HomeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.MeHomeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.OthersHomeActivity;
import cn.pelderix.meetoftuhao.utils.Jump;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Tool;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.base.bean.PageList;
import frame.base.PageListAdapter;
import frame.util.PrefUtil;

import java.text.DecimalFormat;

/**
 * @Description:
 * 周边用户列表
 * */
public class NearbyListAdapter extends PageListAdapter<User> {
    /**
     * Built from the constructor's context and used only in getView to inflate new rows.
     */
    private LayoutInflater mInflater;

    //初始化
    public NearbyListAdapter(Context context, PageList<User> pageList) {
        super(context, pageList);
        mInflater = LayoutInflater.from(context);
        this.context = context;
    }

    public NearbyListAdapter(Context context, PageList<User> pageList, String nextPageFlag) {
        super(context, pageList, nextPageFlag);
        mInflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public String getDefaulePageFlag() {
        return "0";
    }
    @Override
    public String getItemKey(User item) {
        // String concatenation turns the Long id into its decimal text, e.g. 42 becomes "42".
        return item.getUserId() + "";
    }
    @Override
    public String getPageFlag() {
        // Reads the flag from the current page list on each call instead of keeping a copy here.
        return getPageList().pageFlag;
    }



    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HolderView holderView = null;
        if (convertView == null) {
            // Inflating with a null parent means the row root's own layout_* attributes are not
            // applied.
            convertView = mInflater.inflate(R.layout.yh_nearby_list_item, null);
            holderView = new HolderView();
            holderView.item_ll = (LinearLayout) convertView.findViewById(R.id.nearby_list_item_ll);
            holderView.userhead_img = (SimpleDraweeView) convertView.findViewById(R.id.nearby_listitem_userhead_img);
            holderView.name_text = (TextView) convertView.findViewById(R.id.nearby_listitem_name_text);
            holderView.vip_img = (ImageView) convertView.findViewById(R.id.nearby_listitem_vip_img);
            holderView.womanage_rl = (RelativeLayout) convertView.findViewById(R.id.nearby_listitem_womanage_rl);
            holderView.womanage_text = (TextView) convertView.findViewById(R.id.nearby_listitem_womanage_text);
            holderView.manage_rl = (RelativeLayout) convertView.findViewById(R.id.nearby_listitem_manage_rl);
            holderView.manage_text = (TextView) convertView.findViewById(R.id.nearby_listitem_manage_text);
            holderView.piont_text = (TextView) convertView.findViewById(R.id.nearby_listitem_piont_text);
            holderView.signature_text = (TextView) convertView.findViewById(R.id.nearby_listitem_signature_text);
            holderView.distance_text = (TextView) convertView.findViewById(R.id.nearby_listitem_distance_text);
            holderView.time_text = (TextView) convertView.findViewById(R.id.nearby_listitem_time_text);

            // The holder rides on the view's tag, so a recycled convertView skips every
            // findViewById call.
            convertView.setTag(holderView);
        }else {
            holderView = (HolderView) convertView.getTag();
        }

        // A new listener is set on every bind so that it captures this call's position; a recycled
        // row therefore opens the user it now shows.
        holderView.item_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent();
                // The tapped id is saved under "personaldetail_tu_id" before the login check, so
                // it is stored even when the login screen opens instead.
                PrefUtil.putString("personaldetail_tu_id", get(position).getUserId() + "");
                // With no signed-in user, the tap goes to the login jump with HomeActivity as its
                // target class.
                if (MyApplication.user  == null){
                    Jump.jumpForLogin(context, HomeActivity.class);
                }else {
                    // Comparing longValue() compares the numbers; == on two Long objects would
                    // compare references.
                    if (get(position).getUserId().longValue() == MyApplication.user.getUserId().longValue()) {
                        intent.setClass(context, MeHomeActivity.class);
                        context.startActivity(intent);
                    }else{
                        // Only the other-user path also stores the id as a long under
                        // "othersHome_userId".
                        PrefUtil.putLong("othersHome_userId", get(position).getUserId());
                        intent.setClass(context, OthersHomeActivity.class);
                        context.startActivity(intent);
                    }
                }
            }
        });

        // Tool.checkUrl's result is parsed into a Uri for the Fresco drawee view.
        holderView.userhead_img.setImageURI(Uri.parse(Tool.checkUrl(get(position).getHeadUrl())));
        holderView.name_text.setText(get(position).getName());
        // A null, zero or negative VIP level hides the badge.
        if (get(position).getVipLevel() != null && get(position).getVipLevel() > 0) {
            holderView.vip_img.setVisibility(View.VISIBLE);
            holderView.vip_img.setBackgroundResource(R.drawable.vip_label_vip);
        }else{
            holderView.vip_img.setVisibility(View.GONE);
        }

        // Sex 0 shows the woman age block; any other value shows the man age block. A null age
        // clears the text.
        if (get(position).getSex() == 0) {
            holderView.manage_rl.setVisibility(View.GONE);
            holderView.womanage_rl.setVisibility(View.VISIBLE);
            if (get(position).getAge() != null)
                holderView.womanage_text.setText(get(position).getAge() + "");
            else
                holderView.womanage_text.setText("");
        }else {
            holderView.womanage_rl.setVisibility(View.GONE);
            holderView.manage_rl.setVisibility(View.VISIBLE);
            if (get(position).getAge() != null)
                holderView.manage_text.setText(get(position).getAge() + "");
            else
                holderView.manage_text.setText("");
        }

        // A non-zero temperament is used directly as an index into MyApplication.temperament, e.g.
        // 3 shows temperament[3]; null or 0 hides the label.
        if (get(position).getTemperament() != null && get(position).getTemperament() != 0) {
            holderView.piont_text.setVisibility(View.VISIBLE);
            holderView.piont_text.setText(MyApplication.temperament[get(position).getTemperament()]);
        }else {
            holderView.piont_text.setVisibility(View.GONE);
        }

        holderView.signature_text.setText(get(position).getSignature());
        // The pattern always keeps two decimals: a distance of 1234 becomes 1.234, which is shown
        // as "1.23km".
        DecimalFormat df = new DecimalFormat("######0.00");
        holderView.distance_text.setText(df.format(get(position).getDistance().doubleValue() / 1000.0) + "km");
        // Online type 1 maps to the within-15-minutes label and 2 to the within-1-hour label; any
        // other value shows the 24-hour label.
        if (get(position).getOnlineType().equals(1)) {
            holderView.time_text.setText("15分钟内");
        }else if (get(position).getOnlineType().equals(2)) {
            holderView.time_text.setText("1小时内");
        }else{
            holderView.time_text.setText("24小时");
        }

        return convertView;
    }

    /**
     * Caches one row's views; they are filled once when the row is inflated and are reused on
     * later binds.
     */
    public static class HolderView {
        public LinearLayout item_ll;
        public SimpleDraweeView userhead_img;
        public TextView name_text;
        public ImageView vip_img;
        public RelativeLayout womanage_rl;
        public TextView womanage_text;
        public RelativeLayout manage_rl;
        public TextView manage_text;
        public TextView piont_text;
        public TextView signature_text;
        public TextView distance_text;
        public TextView time_text;
    }
}
