package frame.util;

import android.util.Log;

/**
 * Debug log through android.util.Log.
 */
public class LogUtils {

	public static void log(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}
}
