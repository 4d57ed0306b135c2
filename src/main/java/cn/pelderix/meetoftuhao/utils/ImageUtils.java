package cn.pelderix.meetoftuhao.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.request.ImageRequest;

import frame.util.LogUtils;

import java.io.IOException;

/**
 * 礼物等图片：按名字取drawable，或取Fresco磁盘缓存里已下载的图
 */
public class ImageUtils {

	/**
	 * 名为name的drawable画成位图；没有这个资源时抛Resources.NotFoundException
	 */
	public static Bitmap getBitmapByDrawable(String name, Context context) {
		int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
		Drawable d = context.getResources().getDrawable(id);
		if (d instanceof BitmapDrawable) return ((BitmapDrawable) d).getBitmap();
		int w = Math.max(d.getIntrinsicWidth(), 1), h = Math.max(d.getIntrinsicHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		d.setBounds(0, 0, w, h);
		d.draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * url的图已在Fresco磁盘缓存中时缩放成width×height返回，否则null
	 */
	public static Bitmap getCacheBitmap(String url, int width, int height) {
		if (TextUtils.isEmpty(url)) return null;
		BinaryResource res = Fresco.getImagePipelineFactory().getMainFileCache()
				.getResource(DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(ImageRequest.fromUri(url), null));
		if (res == null) return null;
		try {
			byte[] data = res.read();
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, width, height, true);
		} catch (IOException e) {
			LogUtils.log("ImageUtils", url + ": " + e);
			return null;
		}
	}
}
