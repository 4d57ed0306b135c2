/*
 * Starts the system video capture with a 15-second limit, then copies the returned video into a
 * new timestamp-named .mp4 in the app cache and returns its path. The screen finishes after any
 * result. The result stays at the default RESULT_CANCELED when capture was cancelled, gave no
 * data, or the copy failed.
 */
package cn.pelderix.meetoftuhao.module.base.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

import cn.pelderix.meetoftuhao.activity.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Records a video with the camera app and returns it as a file: extra "path" (in the cache), with
 * no rotation or cut position. Cancelling returns no result.
 */
public class RecordVideoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After recreation the capture request is already pending, so it is not started a second
		// time.
		if (savedInstanceState != null) return;
		try {
			startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE)
					.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 15), 1);
		} catch (ActivityNotFoundException e) {
			showToast("无法打开相机");
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && data != null && data.getData() != null) {
			File file = new File(getCacheDir(), "record_" + System.currentTimeMillis() + ".mp4");
			try (InputStream in = getContentResolver().openInputStream(data.getData());
					OutputStream out = new FileOutputStream(file)) {
				byte[] buf = new byte[8192];
				// Copies in 8 KB chunks until read returns no more bytes.
				for (int n; (n = in.read(buf)) > 0;) out.write(buf, 0, n);
				// The result is set only after the whole copy succeeded.
				setResult(RESULT_OK, new Intent().putExtra("path", file.getPath()));
			} catch (Exception e) {
				showToast("视频保存失败");
			}
		}
		finish();
	}
}
