/*
 * Lets a logged-in user replace their avatar. An image comes from the camera or from the in-app
 * photo selector, goes through the system crop activity to become a 720x720 square JPEG in the
 * image cache, and is then uploaded. mImageCaptureUri carries the source image into cropImageUri,
 * and dropFile carries the crop output to the CROP_FROM_CAMERA result, so those steps run in order
 * on the same instance. A successful upload (flag 222) updates preferences, the user model and the
 * chat user cache, then jumps to NearbyActivity. Camera capture first asks for the CAMERA
 * permission and resumes from the permission callback once it is granted.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.module.base.photoselector.ui.PhotoSelectorActivity;
import cn.pelderix.meetoftuhao.module.base.utils.BBLiveUtil;
import cn.pelderix.meetoftuhao.module.freshfeel.activity.NearbyActivity;
import cn.pelderix.meetoftuhao.utils.Jump;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Tool;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.net.http.HttpResponse;
import frame.util.PrefUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * 头像上传
 */
public class AlterPortraitActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Shows the new avatar once the upload succeeds.
     */
    private SimpleDraweeView headImg;

    private LinearLayout backLy;
    private Button       localUploadBtn;    //用户点击本地上传
    private Button       photographUploadBtn;//用户点击拍照上传

    /**
     * Output file of the crop, created in cropImageUri and read again when the crop result
     * arrives.
     */
    private File   dropFile;
    private String imgPath;

    // flag  图片查询标识
    private final int UPLOAD_IMAGE = 1;//相机拍照后上传

    /**
     * Source image for the crop: the camera's output file, or the path the photo selector
     * returned.
     */
    private Uri mImageCaptureUri;

    // 页面跳转
    private final int TO_SELECT_PHOTO = 3;
    private final int CROP_FROM_CAMERA = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Without a logged-in user the screen finishes before setContentView, so no views are
        // created.
        if (MyApplication.user == null) {
            Jump.jumpForLogin(getThis(), NearbyActivity.class);
            finish();
            return;
        }
        setContentView(R.layout.alter_portrait_mian);
        initView();
        initLisrener();
    }


    private void initLisrener() {
        backLy.setOnClickListener(this);
        localUploadBtn.setOnClickListener(this);
        photographUploadBtn.setOnClickListener(this);
    }

    private void initView() {
        headImg = (SimpleDraweeView) findViewById(R.id.personaldetail_editor_head_img);
        backLy= (LinearLayout) findViewById(R.id.phone_bound_back_ly);
        localUploadBtn= (Button) findViewById(R.id.local_upload_btn);
        photographUploadBtn= (Button) findViewById(R.id.photograph_upload_btn);
    }
    //返回图片的逻辑
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK, so a cancelled camera, selector or crop ends here and nothing
        // is uploaded.
        if (resultCode != -1) {
            return;
        }

        switch (requestCode) {
            // The camera wrote its photo to the file behind mImageCaptureUri set in
            // pickFromCamera, so the result Intent is not read.
            case UPLOAD_IMAGE:
                // 相机拍照后
                cropImageUri(720, 720, CROP_FROM_CAMERA);
                break;

            case TO_SELECT_PHOTO:

                // The selector returns a file path in "filePath"; a null path makes new File
                // throw, and the catch turns that into a toast.
                String picPath = data.getStringExtra("filePath");

                try {
                    mImageCaptureUri = Uri.fromFile(new File(picPath));
                    cropImageUri(720, 720, CROP_FROM_CAMERA);
                } catch (Exception e) {
                    showToast("未知图片来源");
                }

                break;

            case CROP_FROM_CAMERA:

                // dropFile was set just before the crop started; it is only null if no crop was
                // ever started on this instance.
                if(dropFile != null){
                    imgPath = dropFile.getAbsolutePath();
                    showMyProgressDialog("uploadImg");
                    // Flag 222 routes the server reply to successHC; the upload carries the
                    // current login user id and token.
                    YhHttpInterface.uploadHead(dropFile, MyApplication.getLoginUserId(),MyApplication.getToken()).send(getThis(), 222, "uploadHead");
                }
                break;
        }

        // Request code 2 expects the bitmap itself in the "data" extra, writes it as PNG at
        // quality 100 to avatar.png in a local variable that shadows the field, then sends the
        // same upload.
        switch (requestCode) {
            case 2:
                Bundle extras = data.getExtras();
                if (extras != null) {
                    Bitmap photo = extras.getParcelable("data");
                    try {
                        File dropFile = new File(MyApplication.IMAGE_CACHE, "avatar.png");
                        dropFile.getParentFile().mkdirs();
                        FileOutputStream fos = new FileOutputStream(dropFile);
                        photo.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        imgPath = dropFile.getAbsolutePath();
                        showMyProgressDialog("uploadImg");
                        YhHttpInterface.uploadHead(dropFile, MyApplication.getLoginUserId(),MyApplication.getToken()).send(getThis(), 222, "uploadHead");
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast("裁剪图片出错");
                    }

                }
                break;
        }
    }

    /**
     * 调用系统裁图
     */
    private void cropImageUri(int x, int y,int fromTag) {
        // A millisecond timestamp gives each crop a new file name, e.g.
        // tmp_avatar2_1700000000000.jpg.
        dropFile = new File(MyApplication.IMAGE_CACHE, "tmp_avatar2_" + String.valueOf(System.currentTimeMillis()) + ".jpg");
        Uri cropImageUri = Uri.fromFile(dropFile);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(mImageCaptureUri, "image/*");
        intent.putExtra("crop", "true"); // 才能出剪辑的小方框，不然没有剪辑功能，只能选取图片
        // Checking for a handler first turns a missing crop app into a toast instead of
        // ActivityNotFoundException.
        List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, 0); // 这里是看裁剪图有没，有的话就继续，没有就提示
        int size = list.size();
        if (size == 0) {
            Toast.makeText(this, "Can not find image crop app", Toast.LENGTH_SHORT).show();

            return;
        } else {
            // 裁剪图
            intent.putExtra("aspectX", 1); // 裁剪框比例
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", x); // 输出图片大小
            intent.putExtra("outputY", y);
            intent.putExtra("scale", true);
            intent.putExtra("scaleUpIfNeeded", true);
            // With EXTRA_OUTPUT set and return-data false, the cropped image arrives as the
            // dropFile file rather than as a bitmap in the result Intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cropImageUri);
            intent.putExtra("return-data", false);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString()); // 图片格式
            startActivityForResult(intent, fromTag);
        }
    }

    @Override
    public void onBackPressed() {
        // The back key and the back row both go through closeApp.
        closeApp();
    }

    // 按钮
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.phone_bound_back_ly:
                onBackPressed();
                break;

            case R.id.local_upload_btn:
                pickFromFile();
                break;

            case R.id.photograph_upload_btn:
                // If the permission is missing, a request is issued and capture starts later from
                // onRequestPermissionsResult.
                if (checkSelfPermissions()) {
                    pickFromCamera();
                }
                break;

            default:

                break;
        }

    }

    /**
     * 拍照，照片存入缓存目录
     */
    private void pickFromCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String fileName = "tmp_avatar_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
        File tempfile = new File(MyApplication.IMAGE_CACHE, fileName);
        // Stored in the field so the later crop step can read the photo from this file.
        mImageCaptureUri = Uri.fromFile(tempfile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);

        try {
            intent.putExtra("return-data", true);
            startActivityForResult(intent, UPLOAD_IMAGE);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 选择本地图片
     */
    private void pickFromFile() {

        Intent in = new Intent(this, PhotoSelectorActivity.class);
        in.putExtra("multiselect", false);
        startActivityForResult(in, TO_SELECT_PHOTO);
    }


    /**
     * Shares the value 3 with TO_SELECT_PHOTO without clashing, because permission results arrive
     * in onRequestPermissionsResult, not onActivityResult.
     */
    final static int REQUEST_CAMERA = 3;

    /**
     * Returns true only if the permission is already granted; otherwise it starts the asynchronous
     * request and returns false.
     */
    public boolean checkSelfPermission(String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(this, permission)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{permission},
                    requestCode);
            return false;
        } else {
            return true;
        }
    }

    protected boolean checkSelfPermissions() {
        return checkSelfPermission(Manifest.permission.CAMERA, REQUEST_CAMERA);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CAMERA) {
            // An empty result array (request interrupted) or a denial leaves the screen as it is.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickFromCamera();
            }
        }
    }

    @Override
    public void successHC(HttpResponse hr, int flag) {
        hr.getJson();
        switch (flag) {
            case 222:
                dismissDialog();
                // ret 0 means success; any other value shows the server's "msg".
                if (hr.getJson().optInt("ret") == 0) {
                    String url = hr.getJson().optString("url");
                    PrefUtil.putString("head_url",url);
                    MyApplication.user.setHeadUrl(url);
                    MyApplication.user.setHeadUrlSrc(url);
                    // The null default makes token null only when "rctoken" is missing, so an
                    // existing token is kept in that case.
                    String token = hr.getJson().optString("rctoken", null);
                    if (token != null) {
                        MyApplication.user.setRcToken(token);
                    }

                    MyApplication.save();
                    PrefUtil.putString("userphoto", url);
                    // When content audit is on, the toast says the avatar is under review instead
                    // of reporting success.
                    if(MyApplication.dataConfig !=null && MyApplication.dataConfig.isContentAudit()) {
                        showToast("头像审核中，请耐心等待");
                    }else {
                        showToast("上传头像成功");
                    }
                    headImg.setImageURI(Uri.parse(Tool.checkUrl(url)));
                    // The numeric user id is turned into a string by concatenation, and the chat
                    // user cache gets the new avatar URL.
                    RongIM.getInstance().refreshUserInfoCache(new UserInfo("" + MyApplication.user.getUserId().longValue(), MyApplication.user.getName(), Uri.parse(url)));

                    BBLiveUtil.setBBLiveUserInfo();

                    // The flag is set and editUser cleared, then the task is reset to
                    // NearbyActivity and this screen finishes.
                    PrefUtil.putBoolean("is_regist_new", true);
                    MyApplication.editUser=null;

                    jumpClearTop(NearbyActivity.class);
                    finish();
                } else {
                    showToast(hr.getString("msg"));
                }
                break;
        }
    }
}
