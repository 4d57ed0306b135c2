/*
 * Downloads a video on a background thread into path, under a name made from a hash of the key,
 * and reuses a file already there. Progress percentages go to the handler as message 124, and the
 * listener then gets, on the handler's thread, the local path, or "" when the download failed.
 */
package cn.pelderix.meetoftuhao.utils;

import android.os.Environment;
import android.os.Handler;

import frame.util.HashUtil;
import frame.util.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 视频下载：存到path下（已下载过的直接用），进度百分比以消息124（obj为Integer）发给handler，
 * 完成后在handler的线程回调本地路径，失败回调""。isStop置true后停止下载且不再回调。
 */
public class DownLoadVideo {

	public static String path = Environment.getExternalStorageDirectory() + "/meetoftuhao/video/";

	public volatile boolean isStop;
	private final Handler handler;

	public interface onVoiceLoaderListener {
		void onImageLoader(String path);
	}

	public DownLoadVideo(Handler handler) {
		this.handler = handler;
	}

	public void downloadImage(String url, onVoiceLoaderListener listener) {
		download(url, url, listener);
	}

	/**
	 * key决定缓存文件名
	 */
	void download(final String url, String key, final onVoiceLoaderListener listener) {
		// The name depends only on the key, so later calls with the same key find this file and
		// skip the network.
		final File file = new File(path, HashUtil.hash(key) + ".mp4");
		new Thread() {
			@Override
			public void run() {
				final String result = file.exists() || fetch(url, file) ? file.getPath() : "";
				// isStop is checked here and again on the handler's thread, so a stop set after
				// the post still suppresses the callback.
				if (isStop) return;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (!isStop) listener.onImageLoader(result);
					}
				});
			}
		}.start();
	}

	private boolean fetch(String url, File file) {
		// The temporary name carries the thread id, so two downloads of the same key never write
		// one file. It is renamed only when complete, so a partial download is never taken as
		// cached.
		File tmp = new File(file.getPath() + "." + Thread.currentThread().getId() + ".tmp");
		HttpURLConnection conn = null;
		try {
			file.getParentFile().mkdirs();
			conn = (HttpURLConnection) new URL(url).openConnection();
			long total = conn.getContentLength(), done = 0;
			int percent = -1;
			try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) != -1;) {
					if (isStop) return false;
					out.write(buf, 0, n);
					done += n;
					// An unknown length (-1) keeps the percentage at 0. For example, 4096 of 8192
					// bytes gives 50.
					int p = total > 0 ? (int) (done * 100 / total) : 0;
					if (p != percent) handler.obtainMessage(124, percent = p).sendToTarget();
				}
			}
			// Ensures a final 100 even when the length was unknown.
			if (percent != 100) handler.obtainMessage(124, 100).sendToTarget();
			return tmp.renameTo(file);
		} catch (IOException e) {
			LogUtils.log("DownLoadVideo", url + ": " + e);
			return false;
		} finally {
			if (conn != null) conn.disconnect();
			// After a successful rename tmp no longer exists, so this only removes a failed or
			// stopped partial file.
			tmp.delete();
		}
	}
}
