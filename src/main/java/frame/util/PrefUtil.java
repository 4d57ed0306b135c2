package frame.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's key/value settings, kept in the default SharedPreferences. init(Context) must be
 * called once with the application context (Application.onCreate) before any other member.
 */
public class PrefUtil {

	static Context context;

	public static void init(Context context) {
		PrefUtil.context = context.getApplicationContext();
	}

	private static SharedPreferences sp() {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static String getString(String key) {
		return getString(key, null);
	}

	public static String getString(String key, String def) {
		return sp().getString(key, def);
	}

	/**
	 * Also the form of every on/off flag (for example "everAudioCall").
	 */
	public static boolean getBoolean(String key) {
		return getBoolean(key, false);
	}

	public static boolean getBoolean(String key, boolean def) {
		return sp().getBoolean(key, def);
	}

	public static int getInt(String key, int def) {
		return sp().getInt(key, def);
	}

	public static long getLong(String key) {
		return getLong(key, 0);
	}

	public static long getLong(String key, long def) {
		return sp().getLong(key, def);
	}

	/**
	 * A null value removes the key.
	 */
	public static void putString(String key, String value) {
		sp().edit().putString(key, value).apply();
	}

	public static void putBoolean(String key, boolean value) {
		sp().edit().putBoolean(key, value).apply();
	}

	public static void putInt(String key, int value) {
		sp().edit().putInt(key, value).apply();
	}

	public static void putLong(String key, long value) {
		sp().edit().putLong(key, value).apply();
	}

	public static void remove(String key) {
		sp().edit().remove(key).apply();
	}

	public static boolean contains(String key) {
		return sp().contains(key);
	}
}
