/*
 * Resolves a Uri to a file path: a file Uri gives its own path, and any other Uri is queried for
 * the media DATA column, falling back to the Uri's path when the query finds no row or throws.
 */
package frame.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * File path of a file:// or media content:// Uri.
 */
public class PathUtil {

	public static String getPath(Context context, Uri uri) {
		if ("file".equals(uri.getScheme())) return uri.getPath();
		String[] column = {MediaStore.MediaColumns.DATA};
		try (Cursor c = context.getContentResolver().query(uri, column, null, null, null)) {
			if (c != null && c.moveToFirst()) return c.getString(0);
		} catch (RuntimeException e) {
			LogUtils.log("PathUtil", uri + ": " + e);
		}
		return uri.getPath();
	}
}
