/*
 * Binds a list of Dynamic posts to reusable row views and sends each row's taps to a Handler as
 * numbered messages. getView inflates a row once, caches its child views in a ViewHolder stored as
 * the view's tag, and then refills every field from the Dynamic and its User on each bind. The
 * say-hello button sends 703, the comment area and the whole row send 701, and the like area sends
 * 705, each with the row position in arg1. The list is kept by reference, so changes to it, or a
 * new list passed to notifyDataSetChanged(List), show on the next refresh. isLongText is set while
 * choosing the image layout and read later in the same getView call.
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
import android.widget.Button;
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

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Adapter for the posts feed; it does no work itself on a tap, only posting a message to the
 * Handler passed in.
 */
public class MeetStaggeredAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied; getCount, getItem and getItemId all index straight into it,
     * and a null list makes each of them throw.
     */
    public List<Dynamic> dynamics;
    private Context context;
    /**
     * Receives all click messages; the say-hello, comment and row listeners call it without a null
     * check, while the like listener checks first.
     */
    private Handler mHandler;
    /**
     * Read from MyApplication.phoneInfo at construction, so it must be set before any adapter is
     * created, or the next line throws.
     */
    private PhoneInfo info;
    private int windowsLimit;
    private int itemImgW;
    private DraweeController controller;
    /**
     * Reset to false on each getView call before the type switch sets it, so a value from a
     * previously bound row never leaks into the text prefix.
     */
    private boolean isLongText;


    public MeetStaggeredAdapter(Context context, Handler mHandler, List<Dynamic> dynamics) {
        super();
        this.dynamics = dynamics;
        this.mHandler = mHandler;
        this.context = context;
        this.info = MyApplication.phoneInfo;
        // Screen height minus info.getDensityInt(104); for example, a 1920 screen with a result of
        // 312 gives 1608.
        this.windowsLimit = info.screenH - info.getDensityInt(104);
        this.itemImgW = 150;
    }

    @Override
    public int getCount() {
        return dynamics.size();
    }

    @Override
    public Object getItem(int arg0) {
        return dynamics.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // Row ids come from the post's own id rather than its position, so an id stays with its
        // post when the list is reordered.
        return dynamics.get(arg0).getDynamicId();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating with a null parent means the layout root's own layout params are not
            // applied to the row.
            convertView = LayoutInflater.from(arg2.getContext()).inflate(R.layout.meet_infos_list, null);
            holder = new ViewHolder();
            holder.imageView = (SimpleDraweeView) convertView
                    .findViewById(R.id.yh_home_dynamics_item_img);
            holder.contentView = (TextView) convertView
                    .findViewById(R.id.yh_home_dynamics_item_theme_tx);
            holder.contentImg = (ImageView) convertView
                    .findViewById(R.id.yh_home_dynamics_item_theme_img);
            holder.headImg = (SimpleDraweeView) convertView
                    .findViewById(R.id.yh_home_dynamics_item_head_img);
            holder.nameTx = (TextView) convertView
                    .findViewById(R.id.yh_home_dynamics_item_name_tx); // 昵称
            holder.citytx = (TextView) convertView
                    .findViewById(R.id.yh_home_dynamics_item_city_tx); // 地区
            holder.videoImg = (ImageView) convertView
                    .findViewById(R.id.yh_home_dynamics_item_video_img); // 视频标志
            holder.itemImgRl = (RelativeLayout) convertView
                    .findViewById(R.id.yh_home_dynamics_item_img_rl);
            holder.multiImgRl = (RelativeLayout) convertView
                    .findViewById(R.id.yh_home_dynamics_item_multi_img_rl);
            holder.multiImgTx = (TextView) convertView
                    .findViewById(R.id.yh_home_dynamics_item_multi_img_tx);
            holder.vipLevel_img = (ImageView) convertView
                    .findViewById(R.id.yh_home_dynamics_item_vipLevel_img); // vip等级
            holder.sayhelloBtn = (LinearLayout) convertView.findViewById(R.id.yh_home_dynamics_item_sayhello_btn);//打招呼
            holder.sayhelloTv = (TextView) convertView.findViewById(R.id.yh_home_dynamics_item_sayhello_tv);//打招呼
            holder.sayhelloImg = (ImageView) convertView.findViewById(R.id.yh_home_dynamics_item_sayhello_img);//打招呼
            holder.womanAgeTx = (TextView) convertView
                    .findViewById(R.id.yh_home_dynamics_item_woman_age_tx); // 年龄
            holder.temperamentTx = (TextView) convertView
                    .findViewById(R.id.yh_home_dynamics_item_temperament_tx);
            holder.zanNoTx = (TextView) convertView
                    .findViewById(R.id.yh_home_dynamics_item_zan_no_tx); // 赞个数
            holder.zanLy = (LinearLayout) convertView
                    .findViewById(R.id.yh_home_dynamics_item_zan_ly); // 赞layout
            holder.zanBtn = (Button) convertView
                    .findViewById(R.id.yh_home_dynamics_item_zan_btn);
            holder.userMaritalStatus = (TextView) convertView
                    .findViewById(R.id.yh_home_dynamics_item_love_state_tx); // 情感状态
            holder.sexView = convertView
                    .findViewById(R.id.yh_home_dynamics_item_sex_view);
            holder.sexImg = (ImageView) convertView
                    .findViewById(R.id.yh_home_dynamics_item_woman_age_img);
            holder.timeTx = (TextView) convertView
                    .findViewById(R.id.yh_home_dynamics_item_time_tx);
            holder.lookLy = (LinearLayout) convertView
                    .findViewById(R.id.yh_home_dynamics_item_look_ly); // 浏览人数layout
            holder.lookTx = (TextView) convertView
                    .findViewById(R.id.yh_home_dynamics_item_look_tx);
            holder.commentLy = (LinearLayout) convertView
                    .findViewById(R.id.yh_home_dynamics_item_comments_ly); // 评论个数layout
            holder.commentTx = (TextView) convertView
                    .findViewById(R.id.yh_home_dynamics_item_comments_tx); // 评论个数
            // Storing the holder as the tag lets the reuse branch below skip every findViewById
            // lookup.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Dynamic dynamic = dynamics.get(position);
        // The user must be non-null, because almost every later step reads from it.
        final User user = dynamic.getUser();

        LogUtils.log("user.getSayHelloStep()","user.getSayHelloStep()"+user.getSayHelloStep());
        // The null check comes first because comparing a null Integer with 0 would throw when
        // unboxed; a step of 0 shows the greyed, disabled "already greeted" state.
        if (user.getSayHelloStep() != null && user.getSayHelloStep() == 0) {
            holder.sayhelloImg.setVisibility(View.GONE);
            holder.sayhelloImg.setImageResource(R.drawable.dynamic_btn_sayhi_pre);
            holder.sayhelloTv.setText("已打招呼");
            holder.sayhelloTv.setTextColor(Color.parseColor("#AAAAAA"));
            holder.sayhelloBtn.setBackgroundResource(R.drawable.meet_home_dynamics_item_btn_pre_bg);
            holder.sayhelloBtn.setEnabled(false);
        } else {
            holder.sayhelloImg.setVisibility(View.VISIBLE);
            holder.sayhelloImg.setImageResource(R.drawable.near_icon_sayhi);
            holder.sayhelloTv.setText("打招呼");
            holder.sayhelloTv.setTextColor(Color.parseColor("#ffffff"));
            holder.sayhelloBtn.setBackgroundResource(R.drawable.meet_home_dynamics_item_btn_bg2);
            holder.sayhelloBtn.setEnabled(true);
            // A new listener is set on each bind so that it captures this row's position instead
            // of the one the recycled view last showed.
            holder.sayhelloBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mHandler.obtainMessage(703, position).sendToTarget();
                }
            });
        }

        String contentString = "";
        String imgUrl = "";
        isLongText = false;
        // Hidden by default because only a picture post with more than one image shows the count
        // badge, and a recycled row may still show it.
        holder.multiImgRl.setVisibility(View.GONE);

        if (dynamic.getDynamicType() != null) {
            // Type -2 is text with a cover image, 0 a video with the play marker, 1 a picture post
            // and 2 text only with the image area hidden; other values change nothing here.
            switch (dynamic.getDynamicType()) {
                case -2: // 文字消息带封面的
                    isLongText = true;
                    holder.itemImgRl.setVisibility(View.VISIBLE);
                    holder.videoImg.setVisibility(View.GONE);
                    holder.contentImg.setVisibility(View.VISIBLE);
                    // img2 wins over img when both are set; if both are empty, imgUrl stays empty
                    // and is still passed through Tool.checkUrl.
                    if (!TextUtils.isEmpty(dynamic.getImg2())) {
                        int width = dynamic.getImg2W();
                        int height = dynamic.getImg2H();
                        imgUrl = dynamic.getImg2();
                    } else if (!TextUtils.isEmpty(dynamic.getImg())) {
                        int width = Double.valueOf(dynamic.getImgW()).intValue();
                        int height = Double.valueOf(dynamic.getImgH()).intValue();
                        imgUrl = dynamic.getImg();
                    }
                    String url = Tool.checkUrl(imgUrl);
                    holder.imageView.setImageURI(Uri.parse(url));
                    break;
                case 0:
                    // 视频动态
                    holder.itemImgRl.setVisibility(View.VISIBLE);
                    holder.videoImg.setVisibility(View.VISIBLE);
                    holder.contentImg.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(dynamic.getImg2())) {
                        final int width = dynamic.getImg2W();
                        final int height = dynamic.getImg2H();
                        imgUrl = dynamic.getImg2();
                    } else if (!TextUtils.isEmpty(dynamic.getImg())) {
                        int width = Double.valueOf(dynamic.getImgW()).intValue();
                        int height = Double.valueOf(dynamic.getImgH()).intValue();
                        imgUrl = dynamic.getImg();
                    }
                    holder.imageView.setImageURI(Uri.parse(Tool.checkUrl(imgUrl)));
                    break;
                case 1:
                    holder.itemImgRl.setVisibility(View.VISIBLE);
                    holder.videoImg.setVisibility(View.GONE);
                    holder.contentImg.setVisibility(View.GONE);

                    if (!TextUtils.isEmpty(dynamic.getImg2())) {
                        final int width = dynamic.getImg2W();
                        final int height = dynamic.getImg2H();
                        imgUrl = dynamic.getImg2();
                    } else if (!TextUtils.isEmpty(dynamic.getImg())) {
                        int width = Double.valueOf(dynamic.getImgW()).intValue();
                        int height = Double.valueOf(dynamic.getImgH()).intValue();
                        imgUrl = dynamic.getImg();
                    }
                    holder.imageView.setImageURI(Uri.parse(Tool.checkUrl(imgUrl)));

                    LogUtils.log("图片地址", "" + imgUrl);
                    // A post with getImgListSize() 3 shows the first image plus a badge reading
                    // "3"; with one image the badge stays hidden.
                    if (dynamic.getImgListSize() > 1) {
                        holder.multiImgRl.setVisibility(View.VISIBLE);
                        holder.multiImgTx.setText("" + dynamic.getImgListSize());
                    }
                    break;
                case 2:
                    // 无图片 纯文字
                    LogUtils.log("纯文字动态", "纯文字动态");
                    holder.itemImgRl.setVisibility(View.GONE);
                    holder.contentImg.setVisibility(View.GONE);
                    break;

                default:
                    break;
            }
        }
        // Empty or null content hides the text view; otherwise it is shown and filled by one of
        // the branches below.
        contentString = dynamic.getContent();
        if (TextUtils.isEmpty(contentString)) {
            holder.contentView.setVisibility(View.GONE);
        } else {
            holder.contentView.setVisibility(View.VISIBLE);
            // 如果替换文字不为空 则表白有关
            if (dynamic.getContent_replace() != null
                    && !dynamic.getContent_replace().equals("")) {
                List<Integer> locationInt = new ArrayList<Integer>();
                String findstr = "@REPLACE_CONTENT@";
                Pattern p = Pattern.compile(findstr);
                Matcher m = p.matcher(contentString);
                // Only whether the list is empty is used; the collected start offsets are not
                // read.
                while (m.find()) {
                    locationInt.add(m.start());
                }
                // 替换文字
                if (locationInt.size() > 0) {
                    String tempStr = contentString.replace("@REPLACE_CONTENT@", dynamic.getContent_replace());
                    // Cover-image posts (type -2) get a seven-space prefix before the text, and
                    // all other types show it as is.
                    if (isLongText) {
                        holder.contentView.setText("       " + tempStr);
                    } else {
                        holder.contentView.setText(tempStr);
                    }
                } else {
                    if (isLongText) {
                        holder.contentView.setText("       " + contentString);
                    } else {
                        holder.contentView.setText(contentString);
                    }
                }
            } else {
                if (isLongText) {
                    holder.contentView.setText("       " + contentString);
                } else {
                    holder.contentView.setText(contentString);
                }
            }
        }


        holder.headImg.setImageURI(Uri.parse(Tool.checkUrl(user.getHeadUrl())));
        holder.nameTx.setText(user.getName());
        holder.lookTx.setText("" + dynamic.getViewNo());
        holder.commentTx.setText("" + dynamic.getCommentNo());
        // A sex of 0 uses the woman icon and 1 the man icon; any other value sets no icon on this
        // bind.
        if (dynamic.getUser().getSex() == 0) {// 女
            holder.sexImg.setImageResource(R.drawable.datedetails_icon_woman);
        } else if (dynamic.getUser().getSex() == 1) {// 男
            holder.sexImg.setImageResource(R.drawable.datedetails_icon_wan);
        }
        holder.womanAgeTx.setVisibility(View.VISIBLE);
        holder.womanAgeTx.setText(dynamic.getUser().getAge() + "");

        // A non-zero temperament is an index into MyApplication.temperament, so it must fall
        // inside that array; null or 0 shows an empty label.
        if (null == user.getTemperament() || user.getTemperament() == 0) {
            holder.temperamentTx.setText("");
        } else {
            holder.temperamentTx.setText(MyApplication.temperament[user
                    .getTemperament()]);
        }
        holder.zanNoTx.setText(dynamic.getZanNo() + "");
        // States 1 to 5 map to fixed labels and any other value hides the label; sexView is hidden
        // in both branches.
        if (user.getEmotionalState() != null) {
            holder.userMaritalStatus.setVisibility(View.VISIBLE);
            holder.sexView.setVisibility(View.GONE);
            switch (user.getEmotionalState()) {
                case 1: // 单身
                    holder.userMaritalStatus.setText("单身");
                    break;
                case 2: // 恋爱
                    holder.userMaritalStatus.setText("恋爱");
                    break;
                case 3: // 已婚
                    holder.userMaritalStatus.setText("已婚");
                    break;
                case 4: // 离异
                    holder.userMaritalStatus.setText("离异");
                    break;
                case 5: // 保密
                    holder.userMaritalStatus.setText("保密");
                    break;

                default:
                    holder.userMaritalStatus.setVisibility(View.GONE);
                    break;
            }
        } else {
            holder.userMaritalStatus.setVisibility(View.GONE);
            holder.sexView.setVisibility(View.GONE);
        }

        // 发布时间
        holder.timeTx.setText(dynamic.getCreateTime());

        if (user.getVipLevel() != null && user.getVipLevel() > 0) {
            holder.vipLevel_img.setVisibility(View.GONE);
            holder.vipLevel_img.setBackgroundResource(R.drawable.vip_label_vip);
        } else {
            holder.vipLevel_img.setVisibility(View.GONE);
        }

        // 地区
        String city = user.getCity();
        String prov = user.getProvince();
        // A stored location of "附近" for both city and province is swapped for the app's current
        // city and province; if either ends up null, the label is blank.
        if (TextUtils.equals(city, "附近") && TextUtils.equals(prov, "附近")) {
            city = MyApplication.getCity();
            prov = MyApplication.getProvince();
        }
        if (city != null && prov != null) {
            holder.citytx.setText(Tool.spliceLocation(prov, city));
        } else {
            holder.citytx.setText("");
        }


        // The comment area sends the same 701 message as a tap anywhere on the row, so the handler
        // cannot tell the two apart.
        holder.commentLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.obtainMessage(701, position).sendToTarget();
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.obtainMessage(701, position).sendToTarget();
            }
        });

        // The like button background shows whether the post is already liked; the tap itself only
        // sends a message, and the icon changes on a later bind.
        if (dynamic.getIsZan()) {
            holder.zanBtn
                    .setBackgroundResource(R.drawable.yh_dynamic_item_zan2);
        } else {
            holder.zanBtn
                    .setBackgroundResource(R.drawable.yh_dynamic_item_zan1);
        }
        // 705 carries the position in arg1, 0 in arg2 and the Dynamic itself as obj, so the
        // handler gets the post without indexing into the list again.
        holder.zanLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mHandler != null) {
                    mHandler.obtainMessage(705, position, 0, dynamic).sendToTarget();
                }
            }
        });
        return convertView;
    }

    /**
     * Caches the row's child views so a recycled row is refilled without looking them up again.
     */
    class ViewHolder {
        SimpleDraweeView imageView; // 照片
        SimpleDraweeView headImg; // 头像
        TextView contentView;
        ImageView contentImg;// 动态文字图片
        TextView nameTx; // 昵称
        TextView citytx; // 城市
        ImageView videoImg; // 视频
        RelativeLayout itemImgRl;
        RelativeLayout multiImgRl;
        TextView multiImgTx;

        ImageView vipLevel_img; // vip等级
        LinearLayout sayhelloBtn;
        TextView sayhelloTv;
        ImageView sayhelloImg; // 打招呼
        TextView womanAgeTx; // 年龄
        TextView temperamentTx;//气质
        TextView zanNoTx;   //赞个数
        LinearLayout zanLy; //赞layout
        Button zanBtn;
        TextView userMaritalStatus; // 用户情感状态（单身、恋爱、离异、已婚（丧偶）
        View sexView;
        ImageView sexImg;

        TextView timeTx;    //时间
        LinearLayout lookLy;    //浏览人数layout
        TextView lookTx;    //浏览
        LinearLayout commentLy; //评论数layout
        TextView commentTx; //评论
    }


    /**
     * Turns each newline into a space, then collapses runs of two or more spaces into one; "a\n\n
     * b" becomes "a   b" and then "a b".
     */
    protected String handelInput(String input) {
        String output;
        output = input.replace('\n', ' ');
        output = output.replaceAll(" {2,}", " ");
        return output;
    }

    /**
     * A text span that opens DynamicTopicActivity for one topic, passing its id and content as
     * extras.
     */
    class Clickable extends ClickableSpan {
        private Context context;
        private Topic topic;

        public Clickable(Context context, Topic topic) {
            this.context = context;
            this.topic = topic;

        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, DynamicTopicActivity.class);
            intent.putExtra("topicsId", topic.getTopicID());
            intent.putExtra("topic_content", topic.getTopicContent());
            context.startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Draws the span in a fixed colour without an underline, whatever the text view's own
            // colour is.
            ds.setColor(Color.parseColor("#6a8694"));
            ds.setUnderlineText(false);
        }

    }

    /**
     * Swaps in the new list by reference and refreshes the view, so the caller's list is the one
     * read from then on.
     */
    public void notifyDataSetChanged(List<Dynamic> mDynamics) {
        this.dynamics = mDynamics;
        LogUtils.log("notifyDataSetChanged", "notifyDataSetChanged");
        notifyDataSetChanged();
    }

}
