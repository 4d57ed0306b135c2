/*
 * Downloads one list row's video, shows its percentage in the row's text and bar, then plays it in
 * the row's video view. rowOwners maps each progress text view to the latest instance bound to it,
 * so when a recycled row is given a new video, the older download's progress and result are
 * ignored. Its weak keys let discarded rows be collected.
 */
package cn.pelderix.meetoftuhao.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Map;
import java.util.WeakHashMap;

import cn.pelderix.meetoftuhao.view.TextureVideoView;

/**
 * 列表里的视频：下载时在行内显示进度，下载完在该行播放。同一时间只有一个在播（videoView11）。
 */
public class DownLoadVideoProgress {

	public static TextureVideoView videoView11;

	private static final Map<View, DownLoadVideoProgress> rowOwners = new WeakHashMap<>();

	private final String url;
	private final String cacheKey;

	public DownLoadVideoProgress(String url, String cacheKey) {
		this.url = url;
		this.cacheKey = cacheKey;
	}

	public void setCoverDown(final TextView progressTx, final TextureVideoView videoView, final ProgressBar progressBar) {
		rowOwners.put(progressTx, this);
		progressTx.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Another instance has taken this row since, so its progress is dropped.
				if (rowOwners.get(progressTx) != DownLoadVideoProgress.this) return;
				progressTx.setText(msg.obj + "%");
			}
		};
		new DownLoadVideo(handler).download(url, cacheKey, new DownLoadVideo.onVoiceLoaderListener() {
			@Override
			public void onImageLoader(String path) {
				if (rowOwners.get(progressTx) != DownLoadVideoProgress.this) return;
				progressTx.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
				// An empty path means the download failed: the indicators are hidden and nothing
				// plays.
				if (path.isEmpty()) return;
				// Stops the video playing in another row before this one becomes the single
				// playing view.
				if (videoView11 != null && videoView11 != videoView) videoView11.stop();
				videoView11 = videoView;
				videoView.setVisibility(View.VISIBLE);
				videoView.setDataSource(path);
				videoView.play();
			}
		});
	}
}
