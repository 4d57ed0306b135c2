package cn.pelderix.meetoftuhao.bean;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The screen of this phone, read once at start: its size in pixels, its density, and the largest
 * bitmap side that is drawn without scaling down.
 */
public class PhoneInfo {

	public int screenW;
	public int screenH;
	/** The texture side that GL renderers accept on practically every device. */
	public int maxTextureSize = 4096;
	private final float density;

	public PhoneInfo(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		screenW = dm.widthPixels;
		screenH = dm.heightPixels;
		density = dm.density;
	}

	/** dp in pixels, rounded. */
	public int getDensityInt(int dp) {
		return (int) (dp * density + 0.5f);
	}
}
