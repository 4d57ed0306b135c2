/*
 * Binds a list of Dynamic posts to recycled item views for a two-column feed, sizing each cover
 * image from its source aspect ratio within a screen-derived cap. getView reuses a ViewHolder kept
 * in the view's tag, sets the rows' visibility by post type and prefers img2 over img for the
 * cover. Taps go to the supplied Handler as message 701 for the row or 703 for the greeting
 * button, with the position boxed as the message object. notifyDataSetChanged(List) swaps the
 * backing list before refreshing. The isLongText and controller fields are rewritten on every
 * getView call, so they only describe the row currently being bound.
 */
package cn.pelderix.meetoftuhao.module.base.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.Dynamic;
import cn.pelderix.meetoftuhao.bean.PhoneInfo;
import cn.pelderix.meetoftuhao.bean.Topic;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicTopicActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Tool;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import frame.util.LogUtils;
import frame.fresco.ControllerUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StaggeredAdapter extends BaseAdapter {
    /**
     * Backing list that getCount, getItem, getItemId and getView index directly; it is replaced
     * wholesale by notifyDataSetChanged(List).
     */
    private List<Dynamic> dynamics;
    private PhoneInfo info;
    /**
     * Largest cover height in pixels: screen height minus getDensityInt(104), applied as a cap
     * after aspect scaling.
     */
    private int windowsLimit;
    /**
     * Column width in pixels shared by every cover. If screenW is 1080 and getDensityInt(24)
     * returns 48, this is (1080 - 48) / 2 = 516.
     */
    private int itemImgW;
    /**
     * Target for the 701 and 703 click messages; the adapter only posts to it and never reads
     * replies.
     */
    private Handler mHandler;
    private Context context;

    /**
     * Overwritten for each row that shows an image, so after a bind it refers to the last row's
     * controller only.
     */
    private DraweeController controller;
    /**
     * 是否是长文字，长文字时正文首行缩进
     */
    private boolean isLongText;

    /**
     * MyApplication.phoneInfo is dereferenced straight away, so it must be set before the adapter
     * is constructed.
     */
    public StaggeredAdapter(Context context, Handler mHandler, List<Dynamic> dynamics) {
        this.dynamics = dynamics;
        this.mHandler = mHandler;
        this.context = context;
        info = MyApplication.phoneInfo;
        windowsLimit = info.screenH - info.getDensityInt(104);
        itemImgW = (info.screenW - info.getDensityInt(24)) / 2;
    }

    /**
     * Row count comes straight from the list, so the list must not be null.
     */
    @Override
    public int getCount() {
        return dynamics.size();
    }

    @Override
    public Object getItem(int position) {
        return dynamics.get(position);
    }

    /**
     * The list id comes from the post itself rather than the position.
     */
    @Override
    public long getItemId(int position) {
        return dynamics.get(position).getDynamicId();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled row: inflate one, look up every child once and
        // cache them in the holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.infos_list, null);
            holder = new ViewHolder();
            holder.imageView = (SimpleDraweeView) convertView.findViewById(R.id.yh_home_dynamics_item_img);
            holder.contentView = (TextView) convertView.findViewById(R.id.yh_home_dynamics_item_theme_tx);
            holder.contentImg = (ImageView) convertView.findViewById(R.id.yh_home_dynamics_item_theme_img);
            holder.zanNumTx = (TextView) convertView.findViewById(R.id.yh_home_dynamics_item_zan_num_tx);
            holder.commentNumTx = (TextView) convertView.findViewById(R.id.yh_home_dynamics_item_comment_num_tx);
            holder.headImg = (SimpleDraweeView) convertView.findViewById(R.id.yh_home_dynamics_item_head_img);
            holder.nameTx = (TextView) convertView.findViewById(R.id.yh_home_dynamics_item_name_tx);
            holder.citytx = (TextView) convertView.findViewById(R.id.yh_home_dynamics_item_city_tx);
            holder.videoImg = (ImageView) convertView.findViewById(R.id.yh_home_dynamics_item_video_img);
            holder.itemImgRl = (RelativeLayout) convertView.findViewById(R.id.yh_home_dynamics_item_img_rl);
            holder.multiImgRl = (RelativeLayout) convertView.findViewById(R.id.yh_home_dynamics_item_multi_img_rl);
            holder.multiImgTx = (TextView) convertView.findViewById(R.id.yh_home_dynamics_item_multi_img_tx);
            holder.vipLevel_img = (ImageView) convertView.findViewById(R.id.yh_home_dynamics_item_vipLevel_img);

            holder.sayhelloBtn = (LinearLayout) convertView.findViewById(R.id.yh_home_dynamics_item_sayhello_btn);
            holder.sayhelloTv = (TextView) convertView.findViewById(R.id.yh_home_dynamics_item_sayhello_tv);
            holder.sayhelloImg = (ImageView) convertView.findViewById(R.id.yh_home_dynamics_item_sayhello_img);
            // The holder is stored in the tag so later recycled rows skip the findViewById
            // lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A recycled view still shows the previous post, so every branch below has to set the
        // visibility of each view it relies on.
        Dynamic dynamic = dynamics.get(position);

        final User user = dynamic.getUser();

        // -- 可以打招呼时显示"打招呼"，否则显示"已打招呼"并禁用 -- //
        LogUtils.log("user.getSayHelloStep()", "user.getSayHelloStep()"+user.getSayHelloStep());

        // Only a step of exactly 0 counts as already greeted; null or any other value shows the
        // active button.
        if (user.getSayHelloStep() != null &&user.getSayHelloStep() == 0){
            holder.sayhelloImg.setVisibility(View.GONE);
            holder.sayhelloTv.setText("已打招呼");
            holder.sayhelloTv.setTextColor(Color.parseColor("#a7a6a8"));
            holder.sayhelloBtn.setBackgroundResource(R.drawable.x_yh_home_find_white_bg);
            // The listener attached while this view showed another row stays attached, but the
            // disabled button suppresses the click.
            holder.sayhelloBtn.setEnabled(false);
        } else {
            holder.sayhelloImg.setVisibility(View.VISIBLE);
            holder.sayhelloTv.setText("打招呼");
            holder.sayhelloTv.setTextColor(Color.parseColor("#fea837"));
            holder.sayhelloBtn.setBackgroundResource(R.drawable.yh_date_theme_interest_yellow_bg);
            holder.sayhelloBtn.setEnabled(true);

            // The listener captures this call's final position, so it is recreated on each bind to
            // match the row being shown.
            holder.sayhelloBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 703：打招呼
                    mHandler.obtainMessage(703, position).sendToTarget();
                }
            });
        }

        // imgW stays 0 when the post has neither img2 nor img, which falls through to the
        // square-column case of the height formula.
        int imgW = 0, imgH = 0, itemImgH;
        String imgUrl = "";
        // Reset per bind; only the -2 case sets it, and it later decides whether the text gets a
        // leading indent.
        isLongText = false;

        // Hidden by default on every bind; only the picture case turns the multi-image badge back
        // on.
        holder.multiImgRl.setVisibility(View.GONE);
        // A null type, or a value matching none of the cases, changes none of the image views and
        // leaves them as the recycled row had them.
        if (dynamic.getDynamicType() != null) {
            switch (dynamic.getDynamicType()) {
                case -2: // 长文字配图
                    isLongText = true;
                    holder.itemImgRl.setVisibility(View.VISIBLE);
                    holder.videoImg.setVisibility(View.GONE);
                    holder.contentImg.setVisibility(View.VISIBLE);

                    // img2 and its integer dimensions win when present; img's dimensions are
                    // converted through Double.valueOf before use.
                    if (!TextUtils.isEmpty(dynamic.getImg2())) {
                        imgW = dynamic.getImg2W();
                        imgH = dynamic.getImg2H();
                        imgUrl = dynamic.getImg2();
                    } else if (!TextUtils.isEmpty(dynamic.getImg())) {
                        imgW = Double.valueOf(dynamic.getImgW()).intValue();
                        imgH = Double.valueOf(dynamic.getImgH()).intValue();
                        imgUrl = dynamic.getImg();
                    }
                    // Integer arithmetic with multiplication before division, scaling the source
                    // height to the column width. If itemImgW is 504, a 1000x2000 image gives 2000
                    // * 504 / 1000 = 1008. An image with no width is shown as a square of the
                    // column width.
                    itemImgH = imgW > 0 ? imgH * itemImgW / imgW : itemImgW;
                    // Cap on tall images. With windowsLimit 1700, a computed height of 2400
                    // becomes 1700 and the view is 516 by 1700.
                    if (itemImgH > windowsLimit) {
                        itemImgH = windowsLimit;
                    }
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemImgW, itemImgH);
                    holder.imageView.setLayoutParams(params);
                    // The image is decoded at half the view size, e.g. a 516 by 1008 view requests
                    // 258 by 504.
                    controller = ControllerUtil.createResizeController(holder.imageView, Uri.parse(Tool.checkUrl(imgUrl)), itemImgW / 2, itemImgH / 2);
                    holder.imageView.setController(controller);

                    break;
                // Sized the same way as the long-text case, but it shows the videoImg overlay and
                // hides the contentImg marker.
                case 0: // 视频
                    holder.itemImgRl.setVisibility(View.VISIBLE);
                    holder.videoImg.setVisibility(View.VISIBLE);
                    holder.contentImg.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(dynamic.getImg2())) {
                        imgW = dynamic.getImg2W();
                        imgH = dynamic.getImg2H();
                        imgUrl = dynamic.getImg2();
                    } else if (!TextUtils.isEmpty(dynamic.getImg())) {
                        imgW = Double.valueOf(dynamic.getImgW()).intValue();
                        imgH = Double.valueOf(dynamic.getImgH()).intValue();
                        imgUrl = dynamic.getImg();
                    }
                    itemImgH = imgW > 0 ? imgH * itemImgW / imgW : itemImgW;
                    if (itemImgH > windowsLimit) {
                        itemImgH = windowsLimit;
                    }
                    RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(itemImgW, itemImgH);
                    holder.imageView.setLayoutParams(params1);
                    controller = ControllerUtil.createResizeController(holder.imageView, Uri.parse(Tool.checkUrl(imgUrl)), itemImgW / 2, itemImgH / 2);
                    holder.imageView.setController(controller);
                    break;
                // Plain picture post: no overlay, and the badge appears when the post has more
                // than one image.
                case 1: // 图片
                    holder.itemImgRl.setVisibility(View.VISIBLE);
                    holder.videoImg.setVisibility(View.GONE);
                    holder.contentImg.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(dynamic.getImg2())) {
                        imgW = dynamic.getImg2W();
                        imgH = dynamic.getImg2H();
                        imgUrl = dynamic.getImg2();
                    } else if (!TextUtils.isEmpty(dynamic.getImg())) {
                        imgW = Double.valueOf(dynamic.getImgW()).intValue();
                        imgH = Double.valueOf(dynamic.getImgH()).intValue();
                        imgUrl = dynamic.getImg();
                    }
                    itemImgH = imgW > 0 ? imgH * itemImgW / imgW : itemImgW;
                    if (itemImgH > windowsLimit) {
                        itemImgH = windowsLimit;
                    }
                    LogUtils.log("tutuutu", "imgW" + imgW + "    imgH" + imgH + "     itemImgH" + itemImgH + "   i temImgW" + itemImgW);

                    RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(itemImgW, itemImgH);
                    holder.imageView.setLayoutParams(params3);
                    controller = ControllerUtil.createResizeController(holder.imageView, Uri.parse(Tool.checkUrl(imgUrl)), itemImgW / 2, itemImgH / 2);
                    holder.imageView.setController(controller);
                    LogUtils.log("图片地址", "" + imgUrl);

                    // With an image list of size 3 the badge reads "3"; a single image leaves the
                    // badge hidden.
                    if (dynamic.getImgListSize() > 1) {
                        holder.multiImgRl.setVisibility(View.VISIBLE);
                        holder.multiImgTx.setText(dynamic.getImgListSize() + "");
                    }
                    break;
                // Text-only post: the whole image block is hidden, so the image views inside it
                // need no reset.
                case 2: // 纯文字
                    LogUtils.log("纯文字动态", "纯文字动态");
                    holder.itemImgRl.setVisibility(View.GONE);
                    holder.contentImg.setVisibility(View.GONE);
                    break;
            }
        }

        String content = dynamic.getContent();
        // Empty or null content hides the text view; the indent and replacement logic runs only
        // for non-empty text.
        if (TextUtils.isEmpty(content))
            holder.contentView.setVisibility(View.GONE);
        else {
            holder.contentView.setVisibility(View.VISIBLE);
            // 解析并查看是否有现成的替换内容
            if (dynamic.getContent_replace() != null && !dynamic.getContent_replace().equals("")) {
                List<Integer> matchList = new ArrayList<>();
                // The marker contains no regex metacharacters, so the pattern matches it
                // literally.
                String re = "@REPLACE_CONTENT@";
                Pattern p = Pattern.compile(re);
                Matcher m = p.matcher(content);
                while (m.find()) {
                    matchList.add(m.start());
                }
                if (matchList.size() > 0) {
                    // String.replace substitutes every occurrence of the marker, not only the
                    // first.
                    content = content.replace("@REPLACE_CONTENT@", dynamic.getContent_replace());
                    // Long-text posts get a run of leading spaces as a first-line indent, and it
                    // is added after the replacement so the indent always sits at the very start.
                    if(isLongText){
                        content = "       "+content;
                    }
                    holder.contentView.setText(content);
                } else {
                    //添加首行缩进
                    if(isLongText){
                        content = "       "+content;
                    }
                    holder.contentView.setText(content);
                }
            } else {
                //添加首行缩进
                if(isLongText){
                    content = "       "+content;
                }
                holder.contentView.setText(content);
            }
        }

        // The counts are turned into strings first because setText with an int would be read as a
        // string resource id.
        holder.zanNumTx.setText(dynamic.getZanNo() + "");
        holder.commentNumTx.setText(dynamic.getCommentNo() + "");


        // Tool.checkUrl processes the head URL before parsing, the same step used for the cover
        // URLs.
        holder.headImg.setImageURI(Uri.parse(Tool.checkUrl(user.getHeadUrl())));
        holder.nameTx.setText(user.getName());

        // VIP等级
        Integer vipLevel = user.getVipLevel();
        // Any level above zero shows the same VIP drawable; a null or zero level hides it.
        if (vipLevel != null && vipLevel > 0){
            holder.vipLevel_img.setVisibility(View.VISIBLE);
            holder.vipLevel_img.setBackgroundResource(R.drawable.vip_label_vip);
        } else {
            holder.vipLevel_img.setVisibility(View.GONE);
        }

        String city = user.getCity();
        String province = user.getProvince();
        // When the user's city and province are both "附近", the app's own current location is shown
        // instead.
        if (TextUtils.equals(city, "附近") && TextUtils.equals(province, "附近")) {
            city = MyApplication.getCity();
            province = MyApplication.getProvince();
        }
        // If either part is still null the location text is cleared, so a recycled row never keeps
        // the previous user's city.
        if (city != null && province != null) {
            holder.citytx.setText(Tool.spliceLocation(province, city));
        } else {
            holder.citytx.setText("");
        }

        // Reattached on every bind so a recycled row reports its current position in message 701.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 701：点击条目
                mHandler.obtainMessage(701, position).sendToTarget();
            }
        });
        return convertView;
    }

    class ViewHolder {
        SimpleDraweeView imageView;
        TextView contentView;
        ImageView contentImg;
        TextView zanNumTx;
        TextView commentNumTx;
        SimpleDraweeView headImg;
        TextView nameTx;
        TextView citytx;
        ImageView videoImg;
        RelativeLayout itemImgRl;
        RelativeLayout multiImgRl;
        TextView multiImgTx;
        ImageView vipLevel_img;

        LinearLayout sayhelloBtn;
        TextView sayhelloTv;
        ImageView sayhelloImg;
    }

    /**
     * Swaps in a new list and then triggers BaseAdapter's refresh so the list view asks getCount
     * and getView again.
     */
    public void notifyDataSetChanged(List<Dynamic> dynamics) {
        this.dynamics = dynamics;
        LogUtils.log("notifyDataSetChanged", "notifyDataSetChanged");
        notifyDataSetChanged();
    }

    /**
     * Span for topic text: drawn in a fixed color without underline, and a tap opens
     * DynamicTopicActivity for its topic.
     */
    class Clickable extends ClickableSpan {
        private Context context;
        private Topic topic;

        public Clickable(Context context, Topic topic) {
            this.context = context;
            this.topic = topic;
        }

        @Override
        public void onClick(View widget) {
            // The topic id and name go into the intent under "topicsId" and "topic_content".
            Intent it = new Intent(context, DynamicTopicActivity.class);
            it.putExtra("topicsId", topic.getTopicID());//话题号
            it.putExtra("topic_content", topic.getTopicContent());//话题名
            context.startActivity(it);
        }

        /**
         * Overrides the default link styling (link color and underline) applied to the span's
         * text.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            //设置文字颜色
            ds.setColor(Color.parseColor("#6a8694"));
            ds.setUnderlineText(false);    //去掉下划线
        }
    }

}
