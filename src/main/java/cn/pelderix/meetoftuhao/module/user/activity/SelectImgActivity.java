package cn.pelderix.meetoftuhao.module.user.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;

import frame.image.ImageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Shows the picture at extra "img"; 使用 returns it as "path", a JPEG of at most 1280 pixels a
 * side in the cache, ready to upload. 取消 returns nothing.
 */
public class SelectImgActivity extends BaseActivity {

	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_user_select_img);
		String path = getIntent().getStringExtra("img");
		bitmap = path == null ? null : ImageUtil.compressImage(new File(path), 1280);
		if (bitmap == null) {
			showToast("未知图片来源");
			finish();
			return;
		}
		((ImageView) findViewById(R.id.select_img_iv)).setImageBitmap(bitmap);
		findViewById(R.id.select_img_cancel).setOnClickListener(v -> finish());
		findViewById(R.id.select_img_ok).setOnClickListener(v -> {
			File out = new File(getCacheDir(), "select_" + System.currentTimeMillis() + ".jpg");
			try (OutputStream os = new FileOutputStream(out)) {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 85, os);
				setResult(RESULT_OK, new Intent().putExtra("path", out.getPath()));
			} catch (Exception e) {
				showToast("图片保存失败");
			}
			finish();
		});
	}
}
