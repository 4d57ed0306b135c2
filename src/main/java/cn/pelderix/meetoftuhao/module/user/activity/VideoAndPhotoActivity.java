/*
 * Shows the picture wall of the user whose id is in the preference "videoAndPhoto_userId", loaded
 * with viewUserInfo (code 111). The wall is kept in a list that a grid adapter draws and that
 * uploads (code 112) append to. own decides three things: whether 上传 shows, the title, and whether
 * finish returns the wall. A not-logged-in visitor goes to login first.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.Pic;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.json.JsonToObj;
import cn.pelderix.meetoftuhao.module.base.activity.ImageDetailActivity;
import cn.pelderix.meetoftuhao.module.base.photoselector.ui.PhotoSelectorActivity;
import cn.pelderix.meetoftuhao.utils.Jump;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Tool;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.net.http.HttpResponse;
import frame.util.PrefUtil;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A user's picture wall (the pics of viewUserInfo) for the user in preference
 * "videoAndPhoto_userId": a picture opens full screen, a video plays. On the own wall 上传 adds a
 * picture from the album (uploadPic), and closing returns the wall as extras "videos" and "pics"
 * (String[] of URLs).
 */
public class VideoAndPhotoActivity extends BaseActivity {

	/**
	 * Holds pictures and videos together, told apart by type. The server reply and each upload
	 * fill it; the grid and finish read it.
	 */
	private final List<Pic> pics = new ArrayList<Pic>();
	/**
	 * Stays false on the not-logged-in path, so that early finish sets no result.
	 */
	private boolean own;
	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (MyApplication.getLoginUserId() == null) {
			Jump.jumpForLogin(getThis(), VideoAndPhotoActivity.class);
			finish();
			return;
		}
		long userId = PrefUtil.getLong("videoAndPhoto_userId");
		// The login id was checked for null above, so unboxing it here cannot fail.
		own = userId == MyApplication.getLoginUserId();
		setContentView(R.layout.yh_photo_selector);
		((TextView) findViewById(R.id.photo_selector_title)).setText(own ? "我的相册" : "相册");
		findViewById(R.id.photo_selector_back).setOnClickListener(v -> finish());
		TextView upload = (TextView) findViewById(R.id.photo_selector_done);
		upload.setText("上传");
		upload.setVisibility(own ? View.VISIBLE : View.GONE);
		// Request code 3, a single picture from the album.
		upload.setOnClickListener(v -> startActivityForResult(new Intent(this, PhotoSelectorActivity.class)
				.putExtra("multiselect", false), 3));
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return pics.size();
			}

			@Override
			public Object getItem(int position) {
				return pics.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View view, ViewGroup parent) {
				if (view == null) view = getLayoutInflater().inflate(R.layout.yh_photo_selector_item, parent, false);
				Pic pic = pics.get(position);
				((SimpleDraweeView) view.findViewById(R.id.photo_selector_item_img)).setImageURI(Uri.parse(Tool.checkUrl(pic.getImgUrl())));
				TextView mark = (TextView) view.findViewById(R.id.photo_selector_item_check);
				mark.setText("▶");
				// Type 1 marks a video and gets the ▶ mark; every other type shows none.
				mark.setVisibility(pic.getType() == 1 ? View.VISIBLE : View.GONE);
				return view;
			}
		};
		GridView grid = (GridView) findViewById(R.id.photo_selector_grid);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener((parent, view, position, id) -> {
			Uri uri = Uri.parse(Tool.checkUrl(pics.get(position).getImgUrl()));
			if (pics.get(position).getType() == 1) {
				startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "video/*"));
			} else {
				startActivity(new Intent(this, ImageDetailActivity.class).putExtra("photoUri", uri).putExtra("thumbUri", uri));
			}
		});
		showMyProgressDialog(null);
		YhHttpInterface.viewUserInfo(userId).send(getThis(), 111, "videoAndPhoto");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an album result with a file path starts an upload.
		if (requestCode == 3 && resultCode == RESULT_OK && data != null && data.getStringExtra("filePath") != null) {
			showMyProgressDialog("正在上传");
			YhHttpInterface.uploadPic(new File(data.getStringExtra("filePath"))).send(getThis(), 112, "uploadPic");
		}
	}

	@Override
	public void successHC(HttpResponse response, int code) {
		dismissDialog();
		JSONObject json = response.getJson();
		if (json.optInt("ret") != 0) {
			showToast(json.optString("msg"));
			return;
		}
		if (code == 111) {
			// The wall is appended, not replaced; a missing pics list leaves it as it was.
			List<Pic> wall = JsonToObj.jsonTopersonalHome(json).getPics();
			if (wall != null) pics.addAll(wall);
		} else {
			// The uploaded item is built from the reply and put at the end of the wall.
			pics.add(JsonToObj.fill(new Pic(), json));
			showToast("上传成功");
		}
		adapter.notifyDataSetChanged();
		// Reached only on success, so a failed request leaves the empty view as it was.
		findViewById(R.id.photo_selector_empty).setVisibility(pics.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void finish() {
		// finish is overridden so every way of closing returns the wall. For example, types 1, 0,
		// 0 give one URL in "videos" and two in "pics".
		if (own) {
			List<String> videos = new ArrayList<String>(), images = new ArrayList<String>();
			for (Pic p : pics) (p.getType() == 1 ? videos : images).add(p.getImgUrl());
			setResult(RESULT_OK, new Intent().putExtra("videos", videos.toArray(new String[0]))
					.putExtra("pics", images.toArray(new String[0])));
		}
		super.finish();
	}
}
