/*
 * Shows one image full screen with Fresco. The optional thumbnail is set as the low-resolution
 * request, so it shows first and the full photo replaces it when loaded. An optional label is
 * shown over it, and a tap anywhere on the image closes the screen.
 */
package cn.pelderix.meetoftuhao.module.base.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;

/**
 * One picture full screen: extra "photoUri", shown over the smaller "thumbUri" while it loads,
 * with the optional label "textMark" (e.g. "审核中"). A tap closes it.
 */
public class ImageDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_base_image_detail);
		SimpleDraweeView img = (SimpleDraweeView) findViewById(R.id.image_detail_img);
		Uri photo = getIntent().getParcelableExtra("photoUri");
		Uri thumb = getIntent().getParcelableExtra("thumbUri");
		// A missing extra gives a null request for that level; with no photo, only the thumbnail,
		// if any, is shown.
		img.setController(Fresco.newDraweeControllerBuilder()
				.setLowResImageRequest(thumb == null ? null : ImageRequest.fromUri(thumb))
				.setImageRequest(photo == null ? null : ImageRequest.fromUri(photo))
				.setOldController(img.getController()).build());
		String mark = getIntent().getStringExtra("textMark");
		TextView markTx = (TextView) findViewById(R.id.image_detail_mark);
		// Only a missing extra hides the label; an empty string shows an empty one.
		markTx.setVisibility(mark == null ? View.GONE : View.VISIBLE);
		markTx.setText(mark);
		img.setOnClickListener(v -> finish());
	}
}
