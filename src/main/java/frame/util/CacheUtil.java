package frame.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Locale;

/**
 * Object cache: each value is serialised to its own file under the app's files ("objects"),
 * named by the hash of its key. Reading a missing or unreadable entry gives null. The cache-size
 * pair covers these files and the app's cache folder (where the image caches live).
 */
public class CacheUtil<T> {

	private static File file(String key) {
		File dir = new File(PrefUtil.context.getFilesDir(), "objects");
		dir.mkdirs();
		return new File(dir, HashUtil.hash(key));
	}

	@SuppressWarnings("unchecked")
	public T get(String key) {
		if (key == null) return null;
		File f = file(key);
		if (!f.exists()) return null;
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
			return (T) in.readObject();
		} catch (Exception e) {
			LogUtils.log("CacheUtil", "read " + key + ": " + e);
			return null;
		}
	}

	/**
	 * A null value removes the entry.
	 */
	public static void put(String key, Object value) {
		if (value == null) {
			remove(key);
			return;
		}
		File f = file(key), tmp = new File(f.getPath() + ".tmp");
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(tmp))) {
			out.writeObject(value);
		} catch (Exception e) {
			LogUtils.log("CacheUtil", "write " + key + ": " + e);
			tmp.delete();
			return;
		}
		tmp.renameTo(f);
	}

	public static void remove(String key) {
		file(key).delete();
	}

	/**
	 * Size of the cached files, such as "1.25M".
	 */
	public static String getCacheSize(Context context) {
		long bytes = size(context.getCacheDir()) + size(new File(context.getFilesDir(), "objects"));
		return String.format(Locale.US, "%.2fM", bytes / 1024f / 1024f);
	}

	public static void clearCache(Context context) {
		FileUtil.deleteFile(context.getCacheDir().getPath());
		FileUtil.deleteFile(new File(context.getFilesDir(), "objects").getPath());
	}

	private static long size(File f) {
		File[] children = f.listFiles();
		if (children == null) return f.length();
		long sum = 0;
		for (File c : children) sum += size(c);
		return sum;
	}
}
