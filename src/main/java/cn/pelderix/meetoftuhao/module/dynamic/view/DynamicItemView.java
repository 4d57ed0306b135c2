/*
 * Inflates yh_dynamic_item once per instance and keeps its views in fields. DynamicAdapter fills
 * the public ones directly; the private ones are set only through the methods here. The click
 * listeners read handler, position and dynamic at tap time, not when the listener is set, so
 * setHandler, setPosition and setDynamic must be called before a tap can send anything useful.
 * setComment rebuilds the comment lines on each bind, so a reused row shows none of the previous
 * post's comments.
 */
package cn.pelderix.meetoftuhao.module.dynamic.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.Dynamic;
import cn.pelderix.meetoftuhao.bean.DynamicComment;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.view.TextureVideoView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * The views of one feed row (layout yh_dynamic_item), which DynamicAdapter binds. The row itself
 * shows the author's sex and age, up to three comments, and the like state; a tap on the comment
 * parts sends 411 (obj the position) and on the like button 705 (arg1 the position, obj the post)
 * to the handler, both only for a logged-in user.
 */
public class DynamicItemView {

	public View view, allRL, topRl, contentRl, longTextRl, imgRl, picRl, commentQuLy, topicPushRl, topicPushTipLl;
	public TextView zanNoTx, looktext, commentTx, commentNoTx, timeTx, nameTx, videoTx, contentTx, ellipsisTx,
			auditTv, longTextTitle, topicPushContent, topicPushDescription, topicPushBtn;
	public HVListView hListView;
	public ImageView videoImg, playBtn;
	public ProgressBar videoPb;
	public TextureVideoView videoSv;
	public SimpleDraweeView headImg, img, picImg, topicPushPic;
	private final TextView sexTx;
	private final ImageView zanImg;
	private final View zanLl, commentLl;
	private final LinearLayout commentListLl;
	private final Context context;
	/**
	 * The current binding. Since the listeners read these fields only when tapped, a reused row
	 * always reports its latest post and position.
	 */
	private Handler handler;
	private int position;
	private Dynamic dynamic;

	public DynamicItemView(Context context) {
		this.context = context;
		// Inflated without a parent, so the root's layout_ parameters are not applied until the
		// row is added to a list.
		view = LayoutInflater.from(context).inflate(R.layout.yh_dynamic_item, null);
		allRL = view.findViewById(R.id.dynamic_item_all_rl);
		topRl = view.findViewById(R.id.dynamic_item_top_rl);
		headImg = (SimpleDraweeView) view.findViewById(R.id.dynamic_item_head_img);
		nameTx = (TextView) view.findViewById(R.id.dynamic_item_name_tx);
		sexTx = (TextView) view.findViewById(R.id.dynamic_item_sex_tx);
		auditTv = (TextView) view.findViewById(R.id.dynamic_item_audit_tv);
		timeTx = (TextView) view.findViewById(R.id.dynamic_item_time_tx);
		contentRl = view.findViewById(R.id.dynamic_item_content_rl);
		contentTx = (TextView) view.findViewById(R.id.dynamic_item_content_tx);
		ellipsisTx = (TextView) view.findViewById(R.id.dynamic_item_ellipsis_tx);
		longTextRl = view.findViewById(R.id.dynamic_item_longtext_rl);
		longTextTitle = (TextView) view.findViewById(R.id.dynamic_item_longtext_title);
		imgRl = view.findViewById(R.id.dynamic_item_img_rl);
		img = (SimpleDraweeView) view.findViewById(R.id.dynamic_item_img);
		videoSv = (TextureVideoView) view.findViewById(R.id.dynamic_item_video_sv);
		videoImg = (ImageView) view.findViewById(R.id.dynamic_item_video_img);
		playBtn = (ImageView) view.findViewById(R.id.dynamic_item_play_btn);
		videoPb = (ProgressBar) view.findViewById(R.id.dynamic_item_video_pb);
		videoTx = (TextView) view.findViewById(R.id.dynamic_item_video_tx);
		hListView = (HVListView) view.findViewById(R.id.dynamic_item_hlistview);
		picRl = view.findViewById(R.id.dynamic_item_pic_rl);
		picImg = (SimpleDraweeView) view.findViewById(R.id.dynamic_item_pic_img);
		looktext = (TextView) view.findViewById(R.id.dynamic_item_look_tx);
		zanLl = view.findViewById(R.id.dynamic_item_zan_ll);
		zanImg = (ImageView) view.findViewById(R.id.dynamic_item_zan_img);
		zanNoTx = (TextView) view.findViewById(R.id.dynamic_item_zan_no_tx);
		commentLl = view.findViewById(R.id.dynamic_item_comment_ll);
		commentNoTx = (TextView) view.findViewById(R.id.dynamic_item_comment_no_tx);
		commentQuLy = view.findViewById(R.id.dynamic_item_comment_qu_ly);
		commentListLl = (LinearLayout) view.findViewById(R.id.dynamic_item_comment_list_ll);
		commentTx = (TextView) view.findViewById(R.id.dynamic_item_comment_tx);
		topicPushRl = view.findViewById(R.id.dynamic_item_topic_push_rl);
		topicPushPic = (SimpleDraweeView) view.findViewById(R.id.dynamic_item_topic_push_pic);
		topicPushTipLl = view.findViewById(R.id.dynamic_item_topic_push_tip_ll);
		topicPushContent = (TextView) view.findViewById(R.id.dynamic_item_topic_push_content);
		topicPushDescription = (TextView) view.findViewById(R.id.dynamic_item_topic_push_description);
		topicPushBtn = (TextView) view.findViewById(R.id.dynamic_item_topic_push_btn);
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setDynamic(Dynamic dynamic) {
		this.dynamic = dynamic;
	}

	/** Up to three comments, as "name: text" or "name 回复 other: text". */
	public void setComment(List<DynamicComment> comments, int commentNo, Long ownerId) {
		// Clears first, because a reused row still holds the last post's comment lines.
		commentListLl.removeAllViews();
		// The limit counts lines shown, not entries read, so skipped entries do not count. For
		// example, a title followed by four comments shows the first three comments. A null list
		// shows nothing.
		for (int i = 0; comments != null && i < comments.size() && commentListLl.getChildCount() < 3; i++) {
			DynamicComment c = comments.get(i);
			// A null type counts as a plain comment, as in the detail adapter; section and title
			// entries are skipped.
			if (c.getType() != null && !c.getType().equals("1")) continue;
			TextView tv = new TextView(context);
			tv.setTextColor(Color.parseColor("#333333"));
			tv.setTextSize(13);
			// For example, name A replying to B with "hi" gives "A 回复 B：hi", and without a reply
			// target it gives "A：hi".
			tv.setText(c.getName() + (c.getBackUserName() != null ? " 回复 " + c.getBackUserName() : "") + "：" + c.getContent());
			commentListLl.addView(tv);
		}
	}

	public void setCommentClick() {
		// One listener serves both the comment button and the comment lines, so either opens the
		// post.
		View.OnClickListener open = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// position is sent as obj, so it arrives boxed as the Integer the fragment casts
				// back.
				if (MyApplication.user != null) handler.obtainMessage(411, position).sendToTarget();
			}
		};
		commentLl.setOnClickListener(open);
		commentQuLy.setOnClickListener(open);
	}

	public void setZanClick(boolean isZan) {
		// The icon shows the state given at bind time; the handler flips the post itself after a
		// tap.
		zanImg.setImageResource(isZan ? R.drawable.yh_dynamic_item_zan2 : R.drawable.yh_dynamic_item_zan1);
		zanLl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends the bound post object itself, so the handler changes that same object and
				// the next redraw reads the new state from it.
				if (MyApplication.user != null) handler.obtainMessage(705, position, 0, dynamic).sendToTarget();
			}
		});
	}

	/** Sex and age on a pink (woman) or blue badge. */
	public void setUser(User user) {
		// Only sex 0 counts as a woman; null or any other value shows as a man. For example, sex 1
		// and age 25 give "♂ 25" on blue, and a null age leaves only the symbol.
		boolean woman = user.getSex() != null && user.getSex() == 0;
		sexTx.setText((woman ? "♀ " : "♂ ") + (user.getAge() == null ? "" : user.getAge()));
		sexTx.setBackgroundColor(Color.parseColor(woman ? "#FF8FB3" : "#6CB6F5"));
	}
}
