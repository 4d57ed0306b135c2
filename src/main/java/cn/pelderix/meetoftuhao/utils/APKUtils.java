/*
 * Helpers for downloading, installing and launching another app's APK. downloadApk queues the file
 * with DownloadManager and records its file name; queryDownloadFile later turns a finished
 * download id into its file, getApkPackageName reads the package name, installApk hands the file
 * to the installer and openApp starts the installed app. Package and file names are kept as
 * newline-joined sets in prefs, so the records outlive a restart.
 */
package cn.pelderix.meetoftuhao.utils;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import cn.pelderix.meetoftuhao.R;

import frame.util.PrefUtil;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Promoted apps (ad type 18): download the APK with DownloadManager into Downloads, install it when
 * the download completes, open the app once installed. The package names and APK file names
 * waiting for that are kept in the prefs "apk_package_names" and "apk_app_names".
 */
public class APKUtils {

	private static final String PACKAGES = "apk_package_names";
	private static final String APPS = "apk_app_names";

	public static boolean isAppInstalled(Context context, String packageName) {
		try {
			// getPackageInfo throws when the package is absent, which is caught and read as not
			// installed.
			return context.getPackageManager().getPackageInfo(packageName, 0) != null;
		} catch (Exception e) {
			return false;
		}
	}

	public static void openApp(Context context, String packageName) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		// An app with no launcher entry is silently left unopened.
		if (intent == null) return;
		// Starting an activity from a non-Activity context needs a new task.
		if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	private static Set<String> names(String key) {
		// An empty pref splits into no names; the LinkedHashSet drops duplicates and keeps
		// insertion order.
		return new LinkedHashSet<String>(Arrays.asList(TextUtils.split(PrefUtil.getString(key, ""), "\n")));
	}

	/**
	 * Reads, changes and writes back the whole set, so adding a name already there or removing one
	 * that is absent leaves the set as it was.
	 */
	private static void change(String key, String name, boolean add) {
		Set<String> names = names(key);
		if (add) names.add(name);
		else names.remove(name);
		PrefUtil.putString(key, TextUtils.join("\n", names));
	}

	public static void addPackageName(String packageName) {
		change(PACKAGES, packageName, true);
	}

	public static void removePackageName(String packageName) {
		change(PACKAGES, packageName, false);
	}

	public static boolean isContainsPackageName(String packageName) {
		return names(PACKAGES).contains(packageName);
	}

	public static void removeAppName(String fileName) {
		change(APPS, fileName, false);
	}

	public static boolean isContainsAppName(String fileName) {
		return names(APPS).contains(fileName);
	}

	public static boolean isApkExists(File file) {
		return file != null && file.isFile();
	}

	/** A complete APK is one the package manager can read. */
	public static boolean isApkComplete(Context context, String path) {
		return getApkPackageName(context, path) != null;
	}

	public static String getApkPackageName(Context context, String path) {
		PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path, 0);
		return info == null ? null : info.packageName;
	}

	public static void installApk(Context context, File file) {
		// The authority is the package name plus a suffix from resources and must match the app's
		// declared FileProvider; the read grant lets the installer open the content URI.
		Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + context.getString(R.string.rc_authorities_fileprovider), file);
		context.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/vnd.android.package-archive")
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION));
	}

	/** Downloads into Downloads/fileName; Receiver installs it when the download completes. */
	public static long downloadApk(Context context, String url, String fileName) {
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
				.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName)
				.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		// Recorded before enqueueing, so isContainsAppName already holds while the download runs.
		change(APPS, fileName, true);
		return ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
	}

	/** The file of a finished download, null when it failed or is unknown. */
	public static File queryDownloadFile(Context context, long id) {
		DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		Cursor c = dm.query(new DownloadManager.Query().setFilterById(id));
		try {
			// Any status but successful, pending or running included, gives null.
			if (c == null || !c.moveToFirst()
					|| c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS)) != DownloadManager.STATUS_SUCCESSFUL) {
				return null;
			}
			String uri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
			// Only the path part of the local URI is kept as the file.
			return uri == null ? null : new File(Uri.parse(uri).getPath());
		} finally {
			// The cursor is closed on every path, the early null return included.
			if (c != null) c.close();
		}
	}
}
