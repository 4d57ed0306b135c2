package cn.pelderix.meetoftuhao.utils;

import android.media.MediaPlayer;

/**
 * 语音消息的播放器，离开消息页时释放
 */
public class MediaManager {

	private static MediaPlayer mPlayer;

	public static synchronized void release() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}
}
