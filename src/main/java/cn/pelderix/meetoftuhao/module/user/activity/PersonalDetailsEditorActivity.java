/*
 * Edits the logged-in user's profile and needs a logged-in user, otherwise it sends the user to
 * login and closes. The fields to send are collected in one User object. Birthday, emotional state
 * and city are written into it as soon as their dialogs return, while the text fields are copied
 * in only by save. The avatar takes a separate path: the album (request code 1) or the camera
 * (code 2, after the CAMERA permission), then a JPEG in the cache uploaded with code 222.
 * successHC tells the avatar reply from the profile reply (code 111) by that code.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.json.JsonToObj;
import cn.pelderix.meetoftuhao.module.base.photoselector.ui.PhotoSelectorActivity;
import cn.pelderix.meetoftuhao.module.base.view.TopDefaultView;
import cn.pelderix.meetoftuhao.module.user.view.FilterCityDialog;
import cn.pelderix.meetoftuhao.module.user.view.PersonalDetailsEditor_BirthdayDialog;
import cn.pelderix.meetoftuhao.module.user.view.PersonalDetailsEditor_HeadDialog;
import cn.pelderix.meetoftuhao.utils.Jump;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Tool;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.image.ImageUtil;
import frame.net.http.HttpResponse;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Edits the own profile: the avatar (camera or album, uploaded at once with uploadHead), and
 * nickname, birthday, emotional state, height, weight, job, hobby, signature and city, sent
 * together by 保存 (updateUserInfo) and taken into the logged-in user.
 */
public class PersonalDetailsEditorActivity extends BaseActivity {

	/**
	 * The stored emotional state is this index plus one: 1 is 单身, 5 is 保密.
	 */
	private static final String[] EMOTIONS = {"单身", "恋爱", "已婚", "离异", "保密"};

	/**
	 * The values to send, separate from MyApplication.user, so nothing changes locally until the
	 * server accepts the update.
	 */
	private final User edit = new User();
	private SimpleDraweeView headIv;
	private EditText nameEdt, heightEdt, weightEdt, jobEdt, hobbyEdt, signatureEdt;
	private TextView birthdayTx, emotionTx, cityTx;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		User user = MyApplication.user;
		// Passing this class to jumpForLogin lets the login screen come back here.
		if (user == null) {
			Jump.jumpForLogin(getThis(), PersonalDetailsEditorActivity.class);
			finish();
			return;
		}
		setContentView(R.layout.yh_user_personal_editor);
		TopDefaultView top = new TopDefaultView(this, findViewById(R.id.yh_top));
		top.initTop(R.drawable.x_yh_top_back, "编辑资料");
		top.leftBtn.setOnClickListener(v -> finish());
		top.rightTx.setText("保存");
		top.rightTx.setOnClickListener(v -> save());
		headIv = (SimpleDraweeView) findViewById(R.id.editor_head_iv);
		headIv.setImageURI(Uri.parse(Tool.checkUrl(user.getHeadUrl())));
		headIv.setOnClickListener(v -> chooseHead());
		nameEdt = edit(R.id.editor_name_edt, user.getName());
		// intValue trims the stored Double for display, so 175.0 shows as "175"; a null height
		// leaves the field empty.
		heightEdt = edit(R.id.editor_height_edt, user.getHeight() == null ? null : "" + user.getHeight().intValue());
		weightEdt = edit(R.id.editor_weight_edt, user.getWeight() == null ? null : "" + user.getWeight().intValue());
		jobEdt = edit(R.id.editor_job_edt, user.getJob());
		hobbyEdt = edit(R.id.editor_hobby_edt, user.getHobby());
		signatureEdt = edit(R.id.editor_signature_edt, user.getSignature());
		// Dialog-edited fields start as the current values, so the ones left untouched are sent
		// unchanged.
		edit.setBirthday(user.getBirthday());
		edit.setEmotionalState(user.getEmotionalState());
		edit.setProvince(user.getProvince());
		edit.setCity(user.getCity());
		birthdayTx = (TextView) findViewById(R.id.editor_birthday_tx);
		birthdayTx.setText(user.getBirthday());
		birthdayTx.setOnClickListener(v -> {
			// The dialog gets today's date as a yyyy-MM-dd string plus the birthday chosen so far.
			PersonalDetailsEditor_BirthdayDialog d = new PersonalDetailsEditor_BirthdayDialog(this, R.style.Dialog,
					new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()), edit.getBirthday());
			d.setBirthdayClickListener(b -> {
				edit.setBirthday(b.toString());
				birthdayTx.setText(b);
			});
			d.show();
		});
		emotionTx = (TextView) findViewById(R.id.editor_emotion_tx);
		showEmotion();
		emotionTx.setOnClickListener(v -> new AlertDialog.Builder(this).setItems(EMOTIONS, (d, which) -> {
			// which is 0-based, so picking 恋爱 (which 1) stores 2.
			edit.setEmotionalState(which + 1);
			showEmotion();
		}).show());
		cityTx = (TextView) findViewById(R.id.editor_city_tx);
		cityTx.setText(user.getCity());
		cityTx.setOnClickListener(v -> {
			FilterCityDialog d = new FilterCityDialog(this, R.style.Dialog, edit.getProvince());
			d.setHometownClickListener((province, city) -> {
				edit.setProvince(province);
				edit.setCity(city);
				cityTx.setText(city);
			});
			d.show();
		});
	}

	private EditText edit(int id, String value) {
		EditText e = (EditText) findViewById(id);
		e.setText(value);
		return e;
	}

	private void showEmotion() {
		Integer e = edit.getEmotionalState();
		// Anything outside 1 to 5, or null, shows empty text instead of throwing on the array
		// index.
		emotionTx.setText(e != null && e >= 1 && e <= EMOTIONS.length ? EMOTIONS[e - 1] : null);
	}

	private void save() {
		// Only the nickname is required; the other text fields may be sent empty.
		if (TextUtils.isEmpty(getText(nameEdt))) {
			showToast("请输入昵称！");
			return;
		}
		edit.setName(getText(nameEdt));
		// An empty height or weight is sent as null, not 0.
		edit.setHeight(TextUtils.isEmpty(getText(heightEdt)) ? null : Double.valueOf(getText(heightEdt)));
		edit.setWeight(TextUtils.isEmpty(getText(weightEdt)) ? null : Double.valueOf(getText(weightEdt)));
		edit.setJob(getText(jobEdt));
		edit.setHobby(getText(hobbyEdt));
		edit.setSignature(getText(signatureEdt));
		showMyProgressDialog(null);
		// Request code 111 sends the reply to the profile branch of successHC.
		YhHttpInterface.updateUserInfo(edit).send(getThis(), 111, "updateUserInfo");
	}

	private void chooseHead() {
		PersonalDetailsEditor_HeadDialog d = new PersonalDetailsEditor_HeadDialog(this, R.style.Dialog);
		d.setHeadClickListener(action -> {
			if ("album".equals(action)) {
				// Request code 1 marks an album pick. Code 2 serves both the camera permission
				// request and the capture result.
				startActivityForResult(new Intent(this, PhotoSelectorActivity.class).putExtra("multiselect", false), 1);
			} else if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
				takePhoto();
			} else {
				ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.CAMERA}, 2);
			}
		});
		d.show();
	}

	private void takePhoto() {
		try {
			// startActivityForResult throws when no app handles the capture intent; the toast
			// covers that case.
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 2);
		} catch (Exception e) {
			showToast("无法打开相机");
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The camera opens only if the first result is a grant; a denial does nothing.
		if (requestCode == 2 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) takePhoto();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or a missing Intent leaves the avatar unchanged.
		if (resultCode != RESULT_OK || data == null) return;
		// An album pick is compressed from its "filePath" with a bound of 720. Any other request
		// code reads the "data" bitmap that the capture intent returns when it is given no output
		// URI.
		Bitmap bitmap = requestCode == 1 ? ImageUtil.compressImage(new File(data.getStringExtra("filePath")), 720)
				: data.getExtras() == null ? null : (Bitmap) data.getExtras().get("data");
		if (bitmap == null) {
			showToast("未知图片来源");
			return;
		}
		// The timestamp gives every upload a new cache file.
		File file = new File(getCacheDir(), "head_" + System.currentTimeMillis() + ".jpg");
		try (OutputStream os = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
		} catch (Exception e) {
			showToast("图片保存失败");
			return;
		}
		showMyProgressDialog("正在上传");
		// Request code 222 marks the avatar reply in successHC.
		YhHttpInterface.uploadHead(file, MyApplication.getLoginUserId(), MyApplication.getToken()).send(getThis(), 222, "uploadHead");
	}

	@Override
	public void successHC(HttpResponse response, int code) {
		dismissDialog();
		JSONObject json = response.getJson();
		if (json.optInt("ret") != 0) {
			showToast(json.optString("msg"));
			return;
		}
		if (code == 222) {
			String url = json.optString("url");
			// Both URL fields take the new address, and the user is saved before the view is
			// updated.
			MyApplication.user.setHeadUrl(url);
			MyApplication.user.setHeadUrlSrc(url);
			// The chat token is replaced only when the reply carries a non-empty one.
			if (!TextUtils.isEmpty(json.optString("rctoken"))) MyApplication.user.setRcToken(json.optString("rctoken"));
			MyApplication.save();
			headIv.setImageURI(Uri.parse(Tool.checkUrl(url)));
			// Refreshing the chat user cache makes chat screens show the new avatar for this user
			// id.
			RongIM.getInstance().refreshUserInfoCache(new UserInfo("" + MyApplication.user.getUserId(), MyApplication.user.getName(), Uri.parse(url)));
			// With content audit on, the toast says the avatar is under review rather than done.
			showToast(MyApplication.dataConfig != null && MyApplication.dataConfig.isContentAudit() ? "头像审核中，请耐心等待" : "上传头像成功");
		} else {
			// The reply to updateUserInfo refreshes the logged-in user, and the screen then
			// closes.
			JsonToObj.refreshUser(json, true);
			showToast("保存成功");
			finish();
		}
	}
}
