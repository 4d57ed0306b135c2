/*
 * Queries the media store for image paths, newest first, and keeps only those whose files exist.
 * It shows them in a grid with a check on selected ones and returns either one path at once or the
 * selected list. onCreate, the grid adapter and the click listener share the photo list, the
 * selection and the done label. Every change to the selection must be followed by
 * notifyDataSetChanged and a new done label, so that the checks and the count stay in step.
 */
package cn.pelderix.meetoftuhao.module.base.photoselector.ui;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.drawee.backends.pipeline.Fresco;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The album: the phone's pictures, newest first. With extra "multiselect" false a tap returns
 * that picture's path as "filePath"; with true, taps select up to "picMaxNum" pictures (starting
 * from the paths in "pathList") and 完成 returns them as "pathList".
 */
public class PhotoSelectorActivity extends BaseActivity {

	/**
	 * Paths shown in the grid, in media store order; filled once in onCreate and not reloaded.
	 */
	private final List<String> photos = new ArrayList<String>();
	/**
	 * Selected paths in the order they were picked; it can start with paths passed in, including
	 * ones not in the grid.
	 */
	private final ArrayList<String> selected = new ArrayList<String>();
	private boolean multi;
	/**
	 * Upper bound on the selection, 9 when the extra is absent.
	 */
	private int max;
	private TextView doneTx;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_photo_selector);
		multi = getIntent().getBooleanExtra("multiselect", false);
		max = getIntent().getIntExtra("picMaxNum", 9);
		Object given = getIntent().getSerializableExtra("pathList");
		// A pathList extra that is not a collection is ignored; its elements are taken to be
		// strings.
		if (given instanceof Collection) selected.addAll((Collection<String>) given);
		findViewById(R.id.photo_selector_back).setOnClickListener(v -> finish());
		doneTx = (TextView) findViewById(R.id.photo_selector_done);
		doneTx.setVisibility(multi ? View.VISIBLE : View.GONE);
		doneTx.setOnClickListener(v -> {
			setResult(RESULT_OK, new Intent().putStringArrayListExtra("pathList", selected));
			finish();
		});
		Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] {MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (c != null) {
			while (c.moveToNext()) {
				// Rows with no path, or whose file no longer exists, are skipped, so every grid
				// item points at an existing file.
				if (c.getString(0) != null && new File(c.getString(0)).exists()) photos.add(c.getString(0));
			}
			c.close();
		}
		findViewById(R.id.photo_selector_empty).setVisibility(photos.isEmpty() ? View.VISIBLE : View.GONE);
		final GridView grid = (GridView) findViewById(R.id.photo_selector_grid);
		final BaseAdapter adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return photos.size();
			}

			@Override
			public Object getItem(int position) {
				return photos.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View view, ViewGroup parent) {
				if (view == null) view = getLayoutInflater().inflate(R.layout.yh_photo_selector_item, parent, false);
				SimpleDraweeView img = (SimpleDraweeView) view.findViewById(R.id.photo_selector_item_img);
				img.setController(Fresco.newDraweeControllerBuilder().setOldController(img.getController())
						.setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.fromFile(new File(photos.get(position))))
								.setResizeOptions(new ResizeOptions(200, 200)).build()).build());
				view.findViewById(R.id.photo_selector_item_check)
						.setVisibility(selected.contains(photos.get(position)) ? View.VISIBLE : View.GONE);
				return view;
			}
		};
		grid.setAdapter(adapter);
		grid.setOnItemClickListener((parent, view, position, id) -> {
			String path = photos.get(position);
			if (!multi) {
				setResult(RESULT_OK, new Intent().putExtra("filePath", path));
				finish();
			} else if (selected.remove(path) || selected.size() < max && selected.add(path)) {
				adapter.notifyDataSetChanged();
				doneTx.setText("完成(" + selected.size() + ")");
			} else {
				showToast("最多只能选择" + max + "张照片");
			}
		});
		// Sets the initial count, which includes any paths passed in.
		doneTx.setText("完成(" + selected.size() + ")");
	}
}
