package cn.pelderix.meetoftuhao.module.dynamic.tools;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.image.ImageUtil;

import java.io.File;

/**
 * Shows a local picture too large to be drawn as it is: it is decoded smaller off the main thread
 * and set on the view, unless the view was given another picture meanwhile. type "local" (the one
 * the callers use) means url is a file path.
 */
public class PicImgShowUtil {

	private final String url;

	public PicImgShowUtil(String url, String type, Object tag) {
		this.url = url;
	}

	public void setLocalCompress(final SimpleDraweeView view, final int width, final int height) {
		view.setTag(url);
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				final Bitmap bitmap = ImageUtil.compressImage(new File(url), Math.max(width, height));
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (bitmap != null && url.equals(view.getTag())) view.setImageBitmap(bitmap);
					}
				});
			}
		}.start();
	}
}
