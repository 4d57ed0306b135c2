package frame.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.fresco.ControllerUtil;
import frame.util.FileUtil;
import frame.util.HashUtil;
import frame.util.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Shows the image at a url in an ImageView, decoded down to about size pixels. A
 * SimpleDraweeView gets a resized Fresco controller; any other ImageView gets the file downloaded
 * into the app's cache folder (named from the url and key) and decoded off the main thread. When
 * a view is given another image before the first arrives, the first is not shown.
 */
public class ImageLoader {

	private static final Map<ImageView, String> latest = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

	private final String url;
	private final String name;

	public ImageLoader(String url, Object key) {
		this.url = url;
		this.name = HashUtil.hash(key == null ? String.valueOf(url) : key + "|" + url);
	}

	public void display(ImageView view, int size) {
		display(view, 0, size);
	}

	/**
	 * defRes (0 for none) is shown until the image is there.
	 */
	public void display(final ImageView view, int defRes, final int size) {
		if (view instanceof SimpleDraweeView) {
			SimpleDraweeView drawee = (SimpleDraweeView) view;
			if (defRes != 0) drawee.getHierarchy().setPlaceholderImage(defRes);
			if (!TextUtils.isEmpty(url)) drawee.setController(ControllerUtil.createResizeController(drawee, Uri.parse(url), size, size));
			return;
		}
		if (defRes != 0) view.setImageResource(defRes);
		latest.put(view, name);
		if (TextUtils.isEmpty(url)) return;
		final File file = new File(new File(view.getContext().getCacheDir(), "images"), name);
		new Thread() {
			@Override
			public void run() {
				final Bitmap bitmap = load(file, size);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (bitmap != null && name.equals(latest.get(view))) view.setImageBitmap(bitmap);
					}
				});
			}
		}.start();
	}

	private Bitmap load(File file, int size) {
		try {
			if (!file.exists()) {
				file.getParentFile().mkdirs();
				File tmp = new File(file.getPath() + "." + Thread.currentThread().getId() + ".tmp");
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
					byte[] buf = new byte[8192];
					for (int n; (n = in.read(buf)) != -1;) out.write(buf, 0, n);
				} finally {
					conn.disconnect();
				}
				tmp.renameTo(file);
			}
			BitmapFactory.Options opts = ImageUtil.decodeBounds(file.getPath());
			if (opts == null) {
				FileUtil.deleteFile(file.getPath());
				return null;
			}
			int sample = 1;
			while (size > 0 && Math.min(opts.outWidth, opts.outHeight) / (sample * 2) >= size) sample *= 2;
			opts = new BitmapFactory.Options();
			opts.inSampleSize = sample;
			return BitmapFactory.decodeFile(file.getPath(), opts);
		} catch (Exception e) {
			LogUtils.log("ImageLoader", url + ": " + e);
			return null;
		}
	}
}
