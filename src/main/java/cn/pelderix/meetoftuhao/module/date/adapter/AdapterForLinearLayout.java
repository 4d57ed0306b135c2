/*
 * Binds a list of Comments to rows of a hot-comment list. Each row shows the commenter's name,
 * floor, time, avatar and content, and adds a coloured "回复name:" prefix when the comment answers
 * another user. Rows are recycled through a HolderView stored in the view tag. Tapping the avatar
 * opens either the current user's home or another user's home. Tapping the whole row toggles the
 * like state on the Comments object in place, reports it to the owning Handler and redraws; a new
 * list can be swapped in through notifyDataSetChanged(List).
 */
package cn.pelderix.meetoftuhao.module.date.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.Comments;
import cn.pelderix.meetoftuhao.module.date.activity.DetailTestActivitiy;
import cn.pelderix.meetoftuhao.module.user.activity.MeHomeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.OthersHomeActivity;
import cn.pelderix.meetoftuhao.utils.Jump;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.image.ImageLoader;
import frame.util.PrefUtil;
import frame.util.LogUtils;

import java.util.List;

/**
 * 热门评论adapter
 */
public class AdapterForLinearLayout extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Receives the like-toggle messages built in the row click listener, so it must be non-null
     * before any row is tapped.
     */
    public Handler mHandler;
    /**
     * Passed to Jump.jumpForLoginClear when a row is tapped while no user is logged in.
     */
    public Class dClass;
    /**
     * Backs getCount, getItem and getView by index, so it must not be null while the adapter is
     * attached.
     */
    public List<Comments> hotComments;


    /**
     * Shared across rows and overwritten for every reply comment; it is only read right after
     * being set in getView.
     */
    private String replyStr = "";
    private String image_url;

    public DetailTestActivitiy activity;
    private String content;

    public AdapterForLinearLayout(Context context, Class dClass, List<Comments> hotComments, Handler handler) {
        this.mContext = context;
        this.dClass = dClass;
        this.mHandler = handler;
        this.hotComments = hotComments;
        //得到一个LayoutInflater实例
        this.mInflater = LayoutInflater.from(mContext);

    }

    @Override
    public int getCount() {
        return hotComments.size();
    }

    @Override
    public Object getItem(int position) {
        return hotComments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when the list is replaced or reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final HolderView holder;
        // A fresh row is inflated once and its child views are cached in a HolderView tag, so
        // recycled rows skip the findViewById lookups.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.yh_detail_hotcomment_item, null);
            holder = new HolderView();
            holder.leftLy = (RelativeLayout) convertView.findViewById(R.id.detail_hot_comment_left_rl);
            holder.allLy = (RelativeLayout) convertView.findViewById(R.id.detail_hot_comment_all_rl);
            holder.nameTx = (TextView) convertView.findViewById(R.id.detail_hot_comment_item_name_tx);
            holder.timeTx = (TextView) convertView.findViewById(R.id.detail_hot_comment_item_time_tx);
            holder.contentTx = (TextView) convertView.findViewById(R.id.detail_hot_comment_item_content_tx);
            holder.headImg = (ImageView) convertView.findViewById(R.id.detail_hot_comment_item_head_img);
            holder.floorTx = (TextView) convertView.findViewById(R.id.detail_hot_comment_item_floorNum_tx);
            convertView.setTag(holder);
        } else {
            //取出holder
            holder = (HolderView) convertView.getTag();
        }

        final Comments comment = hotComments.get(position);
        holder.nameTx.setText(comment.getCommentPeople().getName());

        //设置楼层
        String floor = String.format(mContext.getResources().getString(R.string.comment_floor), comment.getFloor() + "");
        holder.floorTx.setText(floor);

        holder.timeTx.setText(comment.getTime());

        String content = comment.getContent();

        // A reply user id of -1 means a plain comment; any other value adds the reply prefix. For
        // example, replyUserName "Tom" and content "hi" give "回复Tom:hi", where indexOf(":") is 5,
        // so the first colour covers 0..6 and the second covers 5..8.
        if (comment.getReplyUser_id() != -1) {
            replyStr = "回复" + comment.getReplyUserName() + ":";
            holder.contentTx.setText("");
            String replyWorld = replyStr + content;
            SpannableStringBuilder builder = new SpannableStringBuilder(replyWorld);
            ForegroundColorSpan blueColorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.meet_tag_font_narmal));
            builder.setSpan(blueColorSpan, 0, replyStr.indexOf(":") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan brownColorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.default_text));
            builder.setSpan(brownColorSpan, replyStr.indexOf(":"), replyWorld.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.contentTx.setText(builder);
        } else {
            holder.contentTx.setText(content);
        }

        //加载头像
        image_url = comment.getCommentPeople().getHeadUrl();
        // The loader is keyed by comment time plus row position, so two rows with the same time
        // still get separate keys.
        ImageLoader imageLoader = new ImageLoader(image_url, comment.getTime() + "" + position);
        imageLoader.display(holder.headImg, R.drawable.login_avatar_default, 100);
        holder.headImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long uId = comment.getCommentPeople().getUserId();
                // Comparing against the logged-in user's id decides which home screen opens.
                // Another user's id is handed over through PrefUtil under "othersHome_userId"
                // rather than as an Intent extra.
                if (uId == MyApplication.getUserId_2()) {
                    Intent intent = new Intent(mContext, MeHomeActivity.class);
                    mContext.startActivity(intent);
                } else {
                    PrefUtil.putLong("othersHome_userId", uId);
                    Intent intent = new Intent(mContext, OthersHomeActivity.class);
                    mContext.startActivity(intent);
                }
            }
        });

        holder.leftLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.log("leftLy", "leftLy");
            }
        });
        holder.allLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.log("allLy", "allLy");

                // Liking needs a logged-in user; otherwise the login jump is taken with dClass.
                if (MyApplication.user != null) {

                    // Toggles the like on the listed Comments object itself. For example, isZan 0
                    // with zanNum 5 becomes isZan 1 with zanNum 6, and a second tap restores 5.
                    // Values other than 0 and 1 change nothing, but a message is still sent.
                    if (comment.getIsZan() == 0) {
                        comment.setZanNum(comment.getZanNum() + 1);
                        comment.setIsZan(1);
                    } else if (comment.getIsZan() == 1) {
                        comment.setZanNum(comment.getZanNum() - 1);
                        comment.setIsZan(0);
                    }
                    // Message what 100 carries the row position in arg1, the comment in obj and
                    // the new like count in arg2. Its Bundle tags the page as "hot" and holds the
                    // new isZan.
                    Message message = mHandler.obtainMessage(100);
                    message.arg1 = position;
                    message.obj = comment;
                    message.arg2 = comment.getZanNum();
                    Bundle bundle = new Bundle();
                    bundle.putString("page", "hot");
                    bundle.putInt("isZan", comment.getIsZan());
                    message.setData(bundle);
                    mHandler.sendMessage(message);

                    // Re-runs getView so rows read the updated Comments object.
                    notifyDataSetChanged();
                } else {
                    Jump.jumpForLoginClear(mContext, dClass);
                }
            }
        });

        return convertView;
    }

    /**
     * Replaces the backing list and redraws, so every later getView reads from the new list.
     */
    public void notifyDataSetChanged(List<Comments> hotComments) {
        this.hotComments = hotComments;
        this.notifyDataSetChanged();
    }

    /**
     * Cached child views of one row, kept as the row view's tag.
     */
    public class HolderView {
        public RelativeLayout leftLy;
        public RelativeLayout allLy;
        public TextView nameTx, timeTx, contentTx,floorTx;
        public ImageView headImg;
    }

}
