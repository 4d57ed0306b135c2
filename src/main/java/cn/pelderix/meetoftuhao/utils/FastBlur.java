/*
 * Blurs a bitmap with a sliding box average applied to rows, then columns.
 */
package cn.pelderix.meetoftuhao.utils;

import android.graphics.Bitmap;

/**
 * 模糊：横竖两向的方框模糊各做两遍，近似高斯模糊
 */
public class FastBlur {

	/**
	 * canReuseInBitmap为true时直接改动传入的（可变）位图，否则在副本上模糊
	 */
	public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
		Bitmap bitmap = canReuseInBitmap ? sentBitmap : sentBitmap.copy(sentBitmap.getConfig(), true);
		// A radius below 1 returns the bitmap, or its copy, unblurred.
		if (radius < 1) return bitmap;
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] pix = new int[w * h], tmp = new int[w * h];
		bitmap.getPixels(pix, 0, w, 0, 0, w, h);
		// Each blurRows call transposes its output, so the second call, with w and h swapped,
		// blurs columns and transposes back. After each pair, pix is in its original layout again.
		for (int i = 0; i < 2; i++) {
			blurRows(pix, tmp, w, h, radius);
			blurRows(tmp, pix, h, w, radius);
		}
		bitmap.setPixels(pix, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/**
	 * 对src（w×h）的每一行做半径r的方框平均，结果转置写入dst（h×w）
	 */
	private static void blurRows(int[] src, int[] dst, int w, int h, int r) {
		int div = 2 * r + 1;
		for (int y = 0; y < h; y++) {
			int row = y * w;
			int[] sum = new int[4];
			// The window starts with edge pixels repeated. For r=2 at x=0 it sums p0, p0, p0, p1,
			// p2, and the sum is later divided by 5.
			for (int i = -r; i <= r; i++) add(sum, src[row + Math.min(Math.max(i, 0), w - 1)], 1);
			for (int x = 0; x < w; x++) {
				dst[x * h + y] = (sum[0] / div) << 24 | (sum[1] / div) << 16 | (sum[2] / div) << 8 | sum[3] / div;
				// The window slides: it adds the pixel entering on the right and removes the one
				// leaving on the left. Both are clamped to the row, so the edges repeat.
				add(sum, src[row + Math.min(x + r + 1, w - 1)], 1);
				add(sum, src[row + Math.max(x - r, 0)], -1);
			}
		}
	}

	private static void add(int[] sum, int p, int sign) {
		// The unsigned shift keeps alpha in 0..255 even when the sign bit is set.
		sum[0] += sign * (p >>> 24);
		sum[1] += sign * (p >> 16 & 0xff);
		sum[2] += sign * (p >> 8 & 0xff);
		sum[3] += sign * (p & 0xff);
	}
}
