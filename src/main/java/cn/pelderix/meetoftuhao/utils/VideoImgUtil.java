/*
 * Loads video thumbnails into ImageViews off the UI thread, backed by a static cache of soft
 * references keyed by video path. setImage and setImageCompress show a cached bitmap at once, or
 * else set the default image and queue a SetImgThread on the shared pool. That thread creates the
 * thumbnail (scaled if a size was given), caches it and posts it to an ImgHandler, which applies
 * it only if the view's tag still matches. imgDownMap coordinates concurrent requests for one
 * path: the first thread builds the thumbnail, and later ones add their handler and stop. When the
 * build finishes, each waiting handler gets message 88 and re-queues a thread, which then finds
 * the bitmap in the cache.
 */
package cn.pelderix.meetoftuhao.utils;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.widget.ImageView;

import frame.image.ImageUtil;

import java.lang.ref.SoftReference;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VideoImgUtil {
	/**
	 * Soft references let the system reclaim thumbnails under memory pressure; a cleared reference
	 * is treated as a cache miss.
	 */
	public static ConcurrentHashMap<String, SoftReference<Bitmap>> cacheBitmap = new ConcurrentHashMap<>();
	/**
	 * Maps a path that is being built to the handlers waiting for it; a key is present only while
	 * its thumbnail is being built.
	 */
	public static ConcurrentHashMap<String, Vector<Handler>> imgDownMap = new ConcurrentHashMap<>();
	public static ExecutorService pool = Executors.newCachedThreadPool();
	private String path;
	/**
	 * Shared by every load started from this instance, so the last setImage call decides which
	 * default a failed load shows.
	 */
	private int defalutId;
	/**
	 * Set only in the constructor and always 0, so SetImgThread never sleeps.
	 */
	private int time;
	private Object imgViewTag;

	/**
	 * @param path
	 *            视频路径
	 * @param imgViewTag
	 *            imageView的tag标识，用来防止发生listview内容混乱，可以为null
	 */
	public VideoImgUtil(String path, Object imgViewTag) {
		this.imgViewTag = imgViewTag;
		this.path = path;
		this.time = 0;
	}

	/**
	 * Recycles every cached bitmap still alive and empties the cache, so views that still show
	 * those bitmaps must not draw them afterwards.
	 */
	public static void recycle() {
		Set<String> ks = cacheBitmap.keySet();
		for (String k : ks) {
			Bitmap bp = cacheBitmap.get(k).get();
			if (bp != null && !bp.isRecycled()) {
				bp.recycle();
			}
		}
		cacheBitmap.clear();
	}

	private void setDefault(ImageView img, int i) {
		if (i != -1) {
			img.setImageResource(i);
		} else {
			img.setImageDrawable(null);
		}
	}

	public void setImage(ImageView img, int defalutId) {
		if (img == null) {
			return;
		}
		// Setting the tag first makes any earlier pending load for this view, made with a
		// different tag, discard its result.
		img.setTag(imgViewTag);
		if (cacheBitmap.containsKey(path)) {
			SoftReference<Bitmap> reference = cacheBitmap.get(path);
			if (reference.get() != null) {
				img.setImageBitmap(reference.get());
				return;
			}
		}

		setDefault(img, defalutId);
		if (path != null && !"".equals(path)) {
			this.defalutId = defalutId;
			// -1 means no scaling, because SetImgThread scales only when both sizes are positive.
			// The handler binds to the calling thread's Looper, so this must be called from a
			// Looper thread such as the UI thread.
			ImgHandler handler = new ImgHandler(img, -1, -1);
			pool.execute(new SetImgThread(handler));
		}
	}

	public void setImageCompress(ImageView img, int defalutId, int w, int h) {
		if (img == null) {
			return;
		}
		img.setTag(imgViewTag);
		if (cacheBitmap.containsKey(path)) {
			SoftReference<Bitmap> reference = cacheBitmap.get(path);
			if (reference.get() != null) {
				img.setImageBitmap(reference.get());
				return;
			}
		}
		setDefault(img, defalutId);
		if (path != null && !"".equals(path)) {
			this.defalutId = defalutId;
			ImgHandler handler = new ImgHandler(img, w, h);
			pool.execute(new SetImgThread(handler));
		}

	}

	public class ImgHandler extends Handler {
		ImageView img;
		int compressW;
		int compressH;

		public ImgHandler(ImageView img, int w, int h) {
			this.img = img;
			this.compressH = h;
			this.compressW = w;
		}

		@Override
		public void handleMessage(Message msg) {
			// The result is applied only if both tags are null or they are equal, so a recycled
			// list row ignores images meant for its earlier item.
			if (imgViewTag == null && img.getTag() == null || imgViewTag != null && imgViewTag.equals(img.getTag())) {
				// 88 is the code SetImgThread sends to waiting handlers once a shared build
				// finishes, and it triggers a fresh cache lookup.
				if (msg.what == 88) {
					pool.execute(new SetImgThread(this));
				} else if (msg.obj != null) {
					Bitmap bp = (Bitmap) msg.obj;
					img.setImageBitmap(bp);
				} else {
					// A null bitmap, for example when no thumbnail could be made, falls back to
					// the last default id.
					setDefault(img, defalutId);
				}
			}
		}
	}

	class SetImgThread extends Thread {
		ImageView img;
		ImgHandler handler;
		int compressW;
		int compressH;

		public SetImgThread(ImgHandler handler) {
			this.img = handler.img;
			this.handler = handler;
			this.compressW = handler.compressW;
			this.compressH = handler.compressH;
		}

		@Override
		public void run() {
			Bitmap bp = null;
			try {
				if (time > 0) {
					sleep(time);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// The same tag check runs before the costly work, so a view that was reassigned skips
			// building.
			if (imgViewTag == null && img.getTag() == null || imgViewTag != null && imgViewTag.equals(img.getTag())) {
				if (cacheBitmap.get(path) != null) {
					bp = cacheBitmap.get(path).get();
				}
				if (bp == null) {
					// 同一路径已在生成缩略图时，等待其完成后再重试
					synchronized (imgDownMap) {
						// Checking and registering inside the same lock means only one thread
						// builds a given path, while the rest wait for message 88.
						if (imgDownMap.containsKey(path)) {
							imgDownMap.get(path).add(handler);
							return;
						} else {
							imgDownMap.put(path, new Vector<Handler>());
						}
					}
					// This is the costly step; a null result is still cached as an empty
					// reference, and the waiting handlers then retry.
					bp = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);

					if (compressW > 0 && compressH > 0) {
						bp = ImageUtil.scaleBitmap(bp, compressW, compressH);
					}

					SoftReference<Bitmap> reference = new SoftReference<Bitmap>(bp);
					cacheBitmap.put(path, reference);
					Vector<Handler> list;
					synchronized (imgDownMap) {
						// The waiting list is removed under the lock, so a handler added after
						// this point starts its own build instead of waiting forever.
						list = imgDownMap.remove(path);
					}
					if (list != null) {
						for (Handler handler : list) {
							handler.obtainMessage(88).sendToTarget();
						}
					}
				}
				// Sent even when the bitmap is null, so the handler can show the default image.
				Message msg = new Message();
				msg.obj = bp;
				this.handler.sendMessage(msg);

			}

		}
	}
}
