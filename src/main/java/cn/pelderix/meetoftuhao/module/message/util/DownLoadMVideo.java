/*
 * Downloads a video URL into a local cache named by a hash of the URL and reports whether and
 * where a cached copy exists. downLoadVideo and getIsDownLoad both go through getLocalVideoPath,
 * so a given URL maps to the same file in both. A download first streams into a separate file
 * under CACHE_PATH, then copies it to the cache path and deletes the temporary file.
 */
package cn.pelderix.meetoftuhao.module.message.util;

import android.os.Environment;

import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.util.FileUtil;
import frame.util.HashUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.client.ClientProtocolException;

public class DownLoadMVideo {
	public static final String VIDEO_PATH = MyApplication.VIDEO_CACHE + "/";
	public static final String CACHE_PATH = Environment
			.getExternalStorageDirectory() + "/temp/video/";

	public String downLoadVideo(String videoUrl) {

		FileOutputStream fos = null;
		InputStream is = null;
		// An existing cached file is returned without any network access; the check uses the same
		// hashed path as getIsDownLoad.
		File key_File = new File(getLocalVideoPath(videoUrl));
		if (key_File.exists()) {
			return key_File.getPath();
		} else {
			File file = new File(VIDEO_PATH);
			if (!file.exists()) {
				file.mkdirs();
			}
			File cacheFile = new File(CACHE_PATH);
			if (!cacheFile.exists()) {
				cacheFile.mkdirs();
			}
			// The temporary name is the URL hash followed by the current millisecond count, so two
			// downloads of one URL started at different times write to different temporary files.
			String picPath_tmp = CACHE_PATH + HashUtil.hash(videoUrl)
					+ System.currentTimeMillis();

			try {
				URL url = new URL(videoUrl);

				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.setConnectTimeout(20000);
				conn.setReadTimeout(20000);
				int responseCode = conn.getResponseCode();
				// Any status other than 200 falls through to return null, and the temporary file
				// is still deleted in the finally block.
				if (responseCode == 200) {
					// 成功
					is = conn.getInputStream();

					fos = new FileOutputStream(picPath_tmp);

					byte[] buffer = new byte[1024];
					int len = 0;
					while ((len = is.read(buffer)) != -1) {
						fos.write(buffer, 0, len);
					}
					FileUtil.copyFile(new File(picPath_tmp), key_File);
					return key_File.getPath();
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// Runs on success and failure alike, removing the temporary copy; a successful
				// call returns the path of the copy made by FileUtil.copyFile.
				new File(picPath_tmp).delete();
			}

			return null;
		}
	}

	public boolean getIsDownLoad(String url) {
		return new File(getLocalVideoPath(url)).exists();
	}

	public String getLocalVideoPath(String url) {

		return VIDEO_PATH + HashUtil.hash(url);
	}
}
