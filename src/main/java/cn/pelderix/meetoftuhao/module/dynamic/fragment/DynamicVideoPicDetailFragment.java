/*
 * Fills one page from a Dynamic: the post's text, a picture scaled to fit (the first of its
 * pictures, else its img), and a play button when the post has a video. A tap downloads the video
 * through DownLoadVideo, shows percent messages in progressTx, then plays the file in videoSv.
 * onPause stops playback, flags the download to stop, and brings the button back. The Dynamic is
 * kept in the saved state, because the empty constructor used on recreation supplies none.
 */
package cn.pelderix.meetoftuhao.module.dynamic.fragment;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.Dynamic;
import cn.pelderix.meetoftuhao.utils.DownLoadVideo;
import cn.pelderix.meetoftuhao.utils.Tool;
import cn.pelderix.meetoftuhao.view.TextureVideoView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * One page of DynamicVideoPicPageAdapter: a post's picture (its first one) or its video, which
 * the play button downloads and plays, with the post's text below. position and voidPicId tell
 * the adapter which post the page shows.
 */
@SuppressLint("ValidFragment")
public class DynamicVideoPicDetailFragment extends Fragment {

	private Dynamic dynamic;
	private int position;
	private String voidPicId;
	private TextureVideoView videoSv;
	private View playBtn;
	private DownLoadVideo downLoadVideo;

	public DynamicVideoPicDetailFragment() {
	}

	public DynamicVideoPicDetailFragment(Dynamic dynamic) {
		this.dynamic = dynamic;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getVoidPicId() {
		return voidPicId;
	}

	public void setVoidPicId(String voidPicId) {
		this.voidPicId = voidPicId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The saved post is read only when no post came through the constructor.
		if (dynamic == null && savedInstanceState != null) dynamic = (Dynamic) savedInstanceState.getSerializable("dynamic");
		View v = inflater.inflate(R.layout.yh_dynamic_video_pic_detail, container, false);
		SimpleDraweeView img = (SimpleDraweeView) v.findViewById(R.id.video_pic_detail_img);
		img.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
		videoSv = (TextureVideoView) v.findViewById(R.id.video_pic_detail_video_sv);
		playBtn = v.findViewById(R.id.video_pic_detail_play_btn);
		final TextView progressTx = (TextView) v.findViewById(R.id.video_pic_detail_progress_tx);
		// The views are looked up before this return, so onPause can still stop videoSv on a page
		// with no post.
		if (dynamic == null) return v;
		((TextView) v.findViewById(R.id.video_pic_detail_content_tx)).setText(dynamic.getContent());
		boolean pictures = dynamic.getImgFileList() != null && !dynamic.getImgFileList().isEmpty();
		img.setImageURI(Uri.parse(Tool.checkUrl(pictures ? dynamic.getImgFileList().get(0).getImgUrl() : dynamic.getImg())));
		// A post without a video returns here, before any play listener is attached.
		if (dynamic.getVideo() == null || dynamic.getVideo().isEmpty()) return v;
		playBtn.setVisibility(View.VISIBLE);
		playBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The button hides while loading, so it cannot start a second download.
				playBtn.setVisibility(View.GONE);
				progressTx.setVisibility(View.VISIBLE);
				downLoadVideo = new DownLoadVideo(new Handler() {
					@Override
					public void handleMessage(Message msg) {
						// Each progress message's obj is shown as a percentage; for example, 42
						// becomes "42%".
						progressTx.setText(msg.obj + "%");
					}
				});
				downLoadVideo.downloadImage(Tool.checkUrl(dynamic.getVideo()), new DownLoadVideo.onVoiceLoaderListener() {
					@Override
					public void onImageLoader(String path) {
						progressTx.setVisibility(View.GONE);
						// An empty path is treated as a failed download, and the play button comes
						// back for another try.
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
		return v;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("dynamic", dynamic);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Sets isStop on any running download and stops playback. If a download was ever started,
		// the play button is shown again so the user can start over on return.
		if (downLoadVideo != null) downLoadVideo.isStop = true;
		if (videoSv != null) videoSv.stop();
		if (downLoadVideo != null) playBtn.setVisibility(View.VISIBLE);
	}
}
