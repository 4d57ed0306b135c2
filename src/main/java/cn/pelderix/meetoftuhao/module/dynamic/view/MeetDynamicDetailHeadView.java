/*
 * Inflates the post-detail header and exposes its child views as public fields for the caller to
 * fill. setUser, setComment, setZan and setVideo fill some of those views directly. The video runs
 * from a tap on the play button to a DownLoadVideo. Its progress messages reach the handler, which
 * updates videoTx, and the TextureVideoView starts playing once a local path comes back.
 * downLoadVideo holds the most recent download, and a new tap sets isStop on the previous one
 * before replacing it.
 */
package cn.pelderix.meetoftuhao.module.dynamic.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicPraiseActivity;
import cn.pelderix.meetoftuhao.utils.DownLoadVideo;
import cn.pelderix.meetoftuhao.utils.Tool;
import cn.pelderix.meetoftuhao.view.TextureVideoView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * The header of the post detail list (layout meet_dynamic_detail_head), which
 * DynamicDetailFragment fills. Of its own it shows the author's name, sex and age, the like count
 * with the likers' avatars (a tap opens the likers list), and plays the video: the play button
 * downloads it with the progress in videoTx.
 */
public class MeetDynamicDetailHeadView {

	public View view, headRl, longTextPicRl, imgRl, commentBtnLy, zanll, commentLy, sayHelloLy;
	public SimpleDraweeView longTextPic, img, headImg;
	public HVListView hListView;
	public TextView lookTx, noCommentTx, commentNumTx, sayHelloText, userMaritalStatus, sexView, timeTx, contentTx, videoTx;
	public ImageView zanBtn, sayHelloImg, playBtn;
	public TextureVideoView videoSv;
	public DownLoadVideo downLoadVideo;
	private final TextView nameTx, zanNoTx;
	private final LinearLayout zanUsersLl;
	private final Context context;

	/**
	 * Handles only what 124, adding a percent sign to obj; for example, obj 40 shows "40%". Built
	 * without a Looper argument, so it runs on the looper of the thread that constructs the
	 * header.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 124) videoTx.setText(msg.obj + "%");
		}
	};

	public MeetDynamicDetailHeadView(Context context) {
		this.context = context;
		// Inflated without a parent, so the layout root's LayoutParams are not kept; the caller
		// decides where view is attached.
		view = LayoutInflater.from(context).inflate(R.layout.meet_dynamic_detail_head, null);
		headRl = view.findViewById(R.id.dynamic_head_rl);
		headImg = (SimpleDraweeView) view.findViewById(R.id.dynamic_head_img);
		nameTx = (TextView) view.findViewById(R.id.dynamic_head_name_tx);
		sexView = (TextView) view.findViewById(R.id.dynamic_head_sex_tx);
		userMaritalStatus = (TextView) view.findViewById(R.id.dynamic_head_marital_tx);
		timeTx = (TextView) view.findViewById(R.id.dynamic_head_time_tx);
		sayHelloLy = view.findViewById(R.id.dynamic_head_sayhello_ly);
		sayHelloImg = (ImageView) view.findViewById(R.id.dynamic_head_sayhello_img);
		sayHelloText = (TextView) view.findViewById(R.id.dynamic_head_sayhello_tx);
		contentTx = (TextView) view.findViewById(R.id.dynamic_head_content_tx);
		longTextPicRl = view.findViewById(R.id.dynamic_head_longtext_pic_rl);
		longTextPic = (SimpleDraweeView) view.findViewById(R.id.dynamic_head_longtext_pic);
		imgRl = view.findViewById(R.id.dynamic_head_img_rl);
		img = (SimpleDraweeView) view.findViewById(R.id.dynamic_head_big_img);
		videoSv = (TextureVideoView) view.findViewById(R.id.dynamic_head_video_sv);
		playBtn = (ImageView) view.findViewById(R.id.dynamic_head_play_btn);
		videoTx = (TextView) view.findViewById(R.id.dynamic_head_video_tx);
		hListView = (HVListView) view.findViewById(R.id.dynamic_head_hlistview);
		lookTx = (TextView) view.findViewById(R.id.dynamic_head_look_tx);
		zanll = view.findViewById(R.id.dynamic_head_zan_ll);
		zanBtn = (ImageView) view.findViewById(R.id.dynamic_head_zan_btn);
		zanNoTx = (TextView) view.findViewById(R.id.dynamic_head_zan_no_tx);
		commentBtnLy = view.findViewById(R.id.dynamic_head_comment_btn_ly);
		zanUsersLl = (LinearLayout) view.findViewById(R.id.dynamic_head_zan_users_ll);
		commentLy = view.findViewById(R.id.dynamic_head_comment_ly);
		commentNumTx = (TextView) view.findViewById(R.id.dynamic_head_comment_num_tx);
		noCommentTx = (TextView) view.findViewById(R.id.dynamic_head_no_comment_tx);
	}

	public void setUser(User user) {
		nameTx.setText(user.getName());
		// Only sex 0 counts as a woman; null or any other value gets the male symbol and colour.
		boolean woman = user.getSex() != null && user.getSex() == 0;
		// A null age leaves only the symbol; for example, sex 0 with age 25 gives "♀ 25".
		sexView.setText((woman ? "♀ " : "♂ ") + (user.getAge() == null ? "" : user.getAge()));
		sexView.setBackgroundColor(Color.parseColor(woman ? "#FF8FB3" : "#6CB6F5"));
	}

	public void setComment(int commentNo) {
		// Concatenating with "" turns the number into its text, so 12 shows "12"; setText(int)
		// would instead treat the number as a string resource id.
		commentNumTx.setText(commentNo + "");
	}

	/** The like count and up to seven likers' avatars; a tap on them opens all likers. */
	public void setZan(List<User> users, int zanNo, final Long dynamicId) {
		zanNoTx.setText(zanNo + "");
		zanUsersLl.removeAllViews();
		// Converts 32 dp to pixels; at density 2.0, side is 64 px and the right margin (side / 4)
		// is 16 px.
		int side = (int) (32 * context.getResources().getDisplayMetrics().density);
		// Shows at most seven avatars, whatever the list size; a null list adds none, but the
		// count, visibility and click listener still apply.
		for (int i = 0; users != null && i < users.size() && i < 7; i++) {
			SimpleDraweeView avatar = new SimpleDraweeView(context);
			avatar.setImageURI(Uri.parse(Tool.checkUrl(users.get(i).getHeadUrl())));
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(side, side);
			lp.rightMargin = side / 4;
			zanUsersLl.addView(avatar, lp);
		}
		// Visibility depends only on zanNo: with a count of 0 the avatars stay hidden even if
		// users were passed in.
		zanUsersLl.setVisibility(zanNo > 0 ? View.VISIBLE : View.GONE);
		zanUsersLl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// dynamicId is read at tap time and sent as a long extra named dynamic_id.
				context.startActivity(new Intent(context, DynamicPraiseActivity.class).putExtra("dynamic_id", dynamicId.longValue()));
			}
		});
	}

	/** Shows the play button; a tap downloads the video and plays it, a tap on the video stops it. */
	public void setVideo(final String url, int position) {
		// Puts the header back in its idle state: button shown, video hidden.
		playBtn.setVisibility(View.VISIBLE);
		videoSv.setVisibility(View.GONE);
		playBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playBtn.setVisibility(View.GONE);
				videoTx.setText("0%");
				videoTx.setVisibility(View.VISIBLE);
				// Setting isStop is the only signal the previous DownLoadVideo gets; after the
				// next line the field refers only to the new download.
				if (downLoadVideo != null) downLoadVideo.isStop = true;
				downLoadVideo = new DownLoadVideo(handler);
				downLoadVideo.downloadImage(Tool.checkUrl(url), new DownLoadVideo.onVoiceLoaderListener() {
					@Override
					public void onImageLoader(String path) {
						videoTx.setVisibility(View.GONE);
						// An empty path counts as failure: the progress text is already hidden,
						// and the play button comes back so the user can tap again.
						if (path.isEmpty()) {
							playBtn.setVisibility(View.VISIBLE);
							return;
						}
						videoSv.setVisibility(View.VISIBLE);
						videoSv.setDataSource(path);
						videoSv.play();
					}
				});
			}
		});
		// Tapping the playing video stops it and returns to the idle state; it does not touch
		// downLoadVideo.
		videoSv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				videoSv.stop();
				videoSv.setVisibility(View.GONE);
				playBtn.setVisibility(View.VISIBLE);
			}
		});
	}
}
