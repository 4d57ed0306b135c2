package frame.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Bitmap helpers for picked and captured pictures.
 */
public class ImageUtil {

	/**
	 * Width and height of an image file without decoding it; null when it is not an image.
	 */
	public static BitmapFactory.Options decodeBounds(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		return opts.outWidth > 0 && opts.outHeight > 0 ? opts : null;
	}

	public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/**
	 * Decodes the image with its longer side at most maxSide pixels.
	 */
	public static Bitmap compressImage(File file, int maxSide) {
		BitmapFactory.Options opts = decodeBounds(file.getPath());
		if (opts == null) return null;
		int longer = Math.max(opts.outWidth, opts.outHeight), sample = 1;
		while (longer / (sample * 2) >= maxSide) sample *= 2;
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), opts);
		longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (longer <= maxSide) return bitmap;
		return scaleBitmap(bitmap, bitmap.getWidth() * maxSide / longer, bitmap.getHeight() * maxSide / longer);
	}

	public static Bitmap loadBitmap(String path) {
		return BitmapFactory.decodeFile(path);
	}
}
