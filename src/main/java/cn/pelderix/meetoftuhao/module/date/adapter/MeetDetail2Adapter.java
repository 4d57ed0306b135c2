/*
 * Binds each Comments item to a meet_detail_comment_item row and reports taps to the handler
 * supplied by the detail page instead of acting on them here. Reply and like taps need a logged-in
 * user; otherwise they go through Jump.jumpForLoginClear with dClass. The like tap changes the
 * Comments object in place before sending its message, so this list and the detail page share that
 * state. notifyDataSetChanged(List) swaps in a new list and redraws.
 */
package cn.pelderix.meetoftuhao.module.date.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.Comments;
import cn.pelderix.meetoftuhao.module.user.activity.MeHomeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.OthersHomeActivity;
import cn.pelderix.meetoftuhao.utils.Jump;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.image.ImageLoader;
import frame.util.PrefUtil;

import java.util.List;

/**
 * 约会详情的评论列表。点行发125（arg1位置，arg2行高）由详情页决定能否回复；点赞先在本地切换，
 * 再发100（arg1位置，arg2新赞数，obj评论，data里page为"nomal"、isZan），未登录则去登录；点头像进主页。
 */
public class MeetDetail2Adapter extends BaseAdapter {

    private final Context context;
    private final Class<?> dClass;
    private final Handler handler;
    /**
     * Null when no sponsor should be marked; otherwise it is compared by value with each
     * commenter's id.
     */
    private final Long sponsorId;
    private List<Comments> comments;

    public MeetDetail2Adapter(Context context, Class<?> dClass, List<Comments> comments, Handler handler, Long sponsorId) {
        this.context = context;
        this.dClass = dClass;
        this.comments = comments;
        this.handler = handler;
        this.sponsorId = sponsorId;
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void notifyDataSetChanged(List<Comments> comments) {
        this.comments = comments;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so every listener below is set again on each bind to capture this
        // position and comment rather than those of the row's earlier use.
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.meet_detail_comment_item, parent, false);
        final View row = convertView;
        final Comments c = comments.get(position);
        final long uId = c.getCommentPeople().getUserId();
        ImageView headImg = (ImageView) row.findViewById(R.id.meet_detail_comment_head_img);
        new ImageLoader(c.getCommentPeople().getHeadUrl(), c.getCommentID() + "").display(headImg,
                R.drawable.login_avatar_default, 100);
        text(row, R.id.meet_detail_comment_name_tx, c.getCommentPeople().getName()
                + (sponsorId != null && uId == sponsorId ? "（发起人）" : ""));
        text(row, R.id.meet_detail_comment_floor_tx,
                String.format(context.getString(R.string.comment_floor), c.getFloor() + ""));
        text(row, R.id.meet_detail_comment_time_tx, c.getTime());
        Long replyTo = c.getReplyUser_id();
        // A reply target id of null or -1 means a plain comment; any other id prefixes 回复 and the
        // target's name.
        text(row, R.id.meet_detail_comment_content_tx, replyTo == null || replyTo == -1 ? c.getContent()
                : "回复" + c.getReplyUserName() + ":" + c.getContent());
        TextView zanTx = text(row, R.id.meet_detail_comment_zan_tx, "赞 " + c.getZanNum());
        // Red when the current user has liked the comment (isZan 1), grey otherwise.
        zanTx.setTextColor(c.getIsZan() == 1 ? Color.parseColor("#FF5A5A") : Color.parseColor("#999999"));

        headImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping one's own avatar opens MeHomeActivity; for anyone else the id is written
                // to the pref othersHome_userId, with no intent extra, before OthersHomeActivity
                // starts.
                if (MyApplication.getUserId_2() != null && uId == MyApplication.getUserId_2()) {
                    context.startActivity(new Intent(context, MeHomeActivity.class));
                } else {
                    PrefUtil.putLong("othersHome_userId", uId);
                    context.startActivity(new Intent(context, OthersHomeActivity.class));
                }
            }
        });
        zanTx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApplication.user == null) {
                    Jump.jumpForLoginClear(context, dClass);
                    return;
                }
                // The count changes before the flag flips because it reads the old flag: zanNum 5
                // with isZan 1 becomes 4 and isZan 0, while zanNum 5 with isZan 0 becomes 6 and
                // isZan 1.
                c.setZanNum(c.getZanNum() + (c.getIsZan() == 1 ? -1 : 1));
                c.setIsZan(c.getIsZan() == 1 ? 0 : 1);
                // what 100, arg1 the position, arg2 the already updated count, obj the changed
                // comment.
                Message msg = handler.obtainMessage(100, position, c.getZanNum(), c);
                Bundle data = new Bundle();
                data.putString("page", "nomal");
                data.putInt("isZan", c.getIsZan());
                msg.setData(data);
                msg.sendToTarget();
                // Redraws at once so the new count and colour show without waiting for the
                // handler.
                notifyDataSetChanged();
            }
        });
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApplication.user == null) {
                    Jump.jumpForLoginClear(context, dClass);
                    return;
                }
                // The row's current height goes in arg2 next to the position.
                handler.obtainMessage(125, position, row.getHeight()).sendToTarget();
            }
        });
        return row;
    }

    /**
     * Finds a TextView in the row, sets its text and returns it so the caller can style it
     * further.
     */
    private static TextView text(View row, int id, String text) {
        TextView tx = (TextView) row.findViewById(id);
        tx.setText(text);
        return tx;
    }
}
