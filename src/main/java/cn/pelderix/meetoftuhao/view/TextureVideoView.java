/*
 * Wraps one MediaPlayer that draws into this view's SurfaceTexture. setDataSource replaces any
 * earlier player and starts asynchronous preparation, and the prepared callback sizes the frame
 * and starts playback if play() came first. The surface and the player can become available in
 * either order, so whichever arrives second attaches the surface: prepare() or
 * onSurfaceTextureAvailable. The control methods share the prepared and playWhenReady flags, and
 * play, pause, seekTo and isPlaying check prepared before touching the player.
 */
package cn.pelderix.meetoftuhao.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

/**
 * Plays one video (a file path or a Uri) with MediaPlayer on a TextureView, scaled to fill the
 * view and aligned by its ScaleType. play() before the video is prepared starts it once it is;
 * stop() releases the player, so the next play needs setDataSource again.
 */
public class TextureVideoView extends TextureView implements TextureView.SurfaceTextureListener {

	public enum ScaleType {
		CENTER_CROP, TOP, BOTTOM
	}

	public interface MediaPlayerListener {
		void onVideoPrepared();

		void onVideoEnd();
	}

	private MediaPlayer player;
	private Surface surface;
	/**
	 * prepared turns true only in the prepared callback and false in release(); playWhenReady
	 * keeps a play() that was made before preparation finished.
	 */
	private boolean prepared, playWhenReady;
	private ScaleType scaleType = ScaleType.CENTER_CROP;
	private MediaPlayerListener listener;

	public TextureVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSurfaceTextureListener(this);
	}

	public void setScaleType(ScaleType scaleType) {
		this.scaleType = scaleType;
	}

	public void setListener(MediaPlayerListener listener) {
		this.listener = listener;
	}

	public void setDataSource(String path) {
		try {
			newPlayer().setDataSource(path);
			prepare();
		} catch (Exception e) {
			Log.e("TextureVideoView", "setDataSource " + path, e);
		}
	}

	public void setDataSource(Context context, Uri uri) {
		try {
			newPlayer().setDataSource(context, uri);
			prepare();
		} catch (Exception e) {
			Log.e("TextureVideoView", "setDataSource " + uri, e);
		}
	}

	/**
	 * Releases any previous player first, so at most one player exists, and binds both callbacks
	 * to the new instance.
	 */
	private MediaPlayer newPlayer() {
		release();
		player = new MediaPlayer();
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// Set before the listener runs, so a listener that calls play() or seekTo() from
				// onVideoPrepared reaches the player.
				prepared = true;
				// The video size is known only once the player is prepared, so the transform is
				// computed here against the view's current size.
				scale(mp.getVideoWidth(), mp.getVideoHeight());
				if (listener != null) listener.onVideoPrepared();
				if (playWhenReady) mp.start();
			}
		});
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (listener != null) listener.onVideoEnd();
			}
		});
		return player;
	}

	/**
	 * If the texture is not available yet, the surface is attached later by
	 * onSurfaceTextureAvailable.
	 */
	private void prepare() {
		if (surface != null) player.setSurface(surface);
		player.prepareAsync();
	}

	public void play() {
		playWhenReady = true;
		// Before preparation only the flag is set, and onPrepared starts playback.
		if (prepared && !player.isPlaying()) player.start();
	}

	public void pause() {
		playWhenReady = false;
		if (isPlaying()) player.pause();
	}

	/**
	 * A play() after stop only raises playWhenReady, so the next setDataSource starts playback as
	 * soon as it is prepared.
	 */
	public void stop() {
		playWhenReady = false;
		release();
	}

	public void seekTo(int msec) {
		if (prepared) player.seekTo(msec);
	}

	public boolean isPlaying() {
		return prepared && player.isPlaying();
	}

	private void release() {
		if (player != null) player.release();
		player = null;
		prepared = false;
	}

	private void scale(int videoW, int videoH) {
		float w = getWidth(), h = getHeight();
		// Returns without a transform while the video or the view has no size yet, for example
		// before layout.
		if (videoW <= 0 || videoH <= 0 || w <= 0 || h <= 0) return;
		// The view stretches the frame to its size; this undoes that and fills the view instead.
		float s = Math.max(w / videoW, h / videoH);
		// sx and sy are relative to the stretched frame; for example, a 1920x1080 video in a
		// 1080x1920 view gives s = 1.778, sx = 3.16 and sy = 1, so the width overflows and is
		// cropped around the centre.
		float sx = videoW * s / w, sy = videoH * s / h;
		// The pivot only matters when sy exceeds 1; for example, a 1080x1920 video in a 1080x1080
		// view gives sy = 1.78, and TOP (pivot 0) keeps the top edge while BOTTOM keeps the bottom
		// edge.
		float py = scaleType == ScaleType.TOP ? 0 : scaleType == ScaleType.BOTTOM ? h : h / 2;
		Matrix m = new Matrix();
		m.setScale(sx, sy, w / 2, py);
		setTransform(m);
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture st, int width, int height) {
		// Attaches the new surface to a player that was created before the texture existed.
		surface = new Surface(st);
		if (player != null) player.setSurface(surface);
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture st, int width, int height) {
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture st) {
		stop();
		surface.release();
		surface = null;
		// Returning true lets the TextureView release the SurfaceTexture itself; only the Surface
		// wrapper is released here.
		return true;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture st) {
	}
}
