/*
 * Runs the screen where a signed-in user fills in and publishes a date: type, day and time slot,
 * place, who pays, a "by car" flag, a description and an optional picture. onCreate checks login
 * and invitation code and reads any preselected theme from preferences before init wires the views
 * and dialogs. Dialog callbacks, the Handler and onActivityResult all write into the activity's
 * fields, and setCreateDate copies those fields into the shared CreateDate bean just before each
 * send. Publishing runs isCheckout, may divert to the VIP or charge screen when today's limit is
 * reached, and otherwise uploads a picked image (request 333) before the create request (112).
 * successHC routes each server reply by its request id.
 */
package cn.pelderix.meetoftuhao.module.date.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.CreateDate;
import cn.pelderix.meetoftuhao.bean.RecommendPlace;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.json.JsonToObj;
import cn.pelderix.meetoftuhao.module.base.photoselector.ui.PhotoSelectorActivity;
import cn.pelderix.meetoftuhao.module.date.adapter.MeetRecommendPlaceAdapter;
import cn.pelderix.meetoftuhao.module.date.view.CreateDateAddressDialog;
import cn.pelderix.meetoftuhao.module.date.view.CreateDateDialog;
import cn.pelderix.meetoftuhao.module.date.view.CreateDatePayTypeDialog;
import cn.pelderix.meetoftuhao.module.date.view.CreateDateTimeDialog;
import cn.pelderix.meetoftuhao.module.date.view.CreateDateTypeDialog;
import cn.pelderix.meetoftuhao.module.date.view.SolveHLvScrollView;
import cn.pelderix.meetoftuhao.module.pay.activity.VipActivity;
import cn.pelderix.meetoftuhao.module.user.activity.BindInvitationCodeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.SelectImgActivity;
import cn.pelderix.meetoftuhao.module.user.view.PersonalDetailsEditor_HeadDialog;
import cn.pelderix.meetoftuhao.net.NetUtil;
import cn.pelderix.meetoftuhao.utils.Jump;
import cn.pelderix.meetoftuhao.utils.MobclickAgentUtil;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Tool;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.analytics.EventReporter;
import frame.net.http.HttpResponse;
import frame.image.ImageUtil;
import frame.util.CacheUtil;
import frame.util.LogUtils;
import frame.util.PathUtil;
import frame.util.PrefUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @Description :发布约会主界面
 */

public class CreateDateActivity extends BaseActivity implements
        MeetRecommendPlaceAdapter.NotifyChangeClickTag {

    /**
     * Labels for the date dialog. Entry 0 is the seven-day option, entry 1 is today with a suffix,
     * and thirteen more days follow, so there are 15 entries. The callback in init treats type 0
     * as the seven-day entry and type 1 as today.
     */
    private ArrayList<String> dateList = null;
    private ImageView backImg;
    private TextView issueBtn;
    /**
     * Image file waiting to be uploaded. It is set by the camera and album results, by doResult
     * and by cropImageUri. Publish uploads it only when picImg is tagged "canUpload" and this
     * field is non-null.
     */
    private File dropFile;
    private String img_url, img_name;
    private RadioGroup payTypeRg;
    private RadioButton aaTypeRb, myTypeRb, youTypeRb;

    private TextView addressTx;
    private EditText themeEt;
    private Button addressBtn;
    private TextView byCarTx;

    /**
     * Theme or place data as strings. onCreate fills these from preferences, and a chosen
     * recommended place overwrites them. An empty or null longitude or latitude means there are no
     * coordinates.
     */
    private String adress, longitude, latitude, dateThemeId,
            dateThemeImgUrl, dateThemeTypeId;
    private LinearLayout backRl, top_ly;
    private TextView typeTx, payTypeTx, payTypeYouTx, payTypeMeTx, picTx;
    private CreateDateTypeDialog typeDialog;
    private CreateDatePayTypeDialog payTypeDialog;

    private Button dateBtn, timeBtn;
    private ImageView timeImg;
    private CreateDateDialog createDateDialog;
    private CreateDateTimeDialog createDateTimeDialog;
    private CreateDateAddressDialog addressDialog;
    /**
     * Parses the date label and the time label, joined by a space, in getdeductTime. It also
     * rounds "now" down to the minute.
     */
    private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private RelativeLayout picDisplayRl, picUpLoadRl;
    private SimpleDraweeView picImg;
    private SolveHLvScrollView scrollView;
    private LinearLayout descLy, goldLy, conditionLy;
    private String video_url, video_ip_url, dateImgUrl;

    /**
     * Maps each type name to a short suggested theme phrase. init fills it.
     */
    private HashMap<String, String> mapType = new HashMap<String, String>();
    private String local_video_url = "";
    /**
     * Payment code. checkListener sets 2 for the AA button, 0 for "my" and 1 for "you". The
     * pay-type dialog callback can also set it directly.
     */
    private int pay_type = 2; // 默认“aa”付费
    /**
     * Either 0 or 1. The by-car text view toggles it and it is sent as is.
     */
    private int by_car = 0;

    private SimpleDateFormat df_date = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat df_time = new SimpleDateFormat("HH:mm");
    /**
     * A single bean reused for every send. setCreateDate overwrites its fields each time, and it
     * is cached when the publish limit diverts the flow.
     */
    private CreateDate createDate = new CreateDate();

    /**
     * Comes from the "topicTypeId" intent extra (default -1), from the theme type id or from the
     * type dialog. It is used for the recommended-place request and sent in the bean.
     */
    private int date_type_id = 0;
    /**
     * timeType -1 means any time ("随意"); 0, 1 and 2 are the slots handled in setCreateDate.
     * dateType stays -1 until init sets it to 0.
     */
    private int timeType = -1;
    private int dateType = -1;
    /**
     * today holds today's date as yyyy-MM-dd and replaces the "today" label when that entry is
     * picked.
     */
    private String today, cutposition;

    private Bitmap bimmap;
    private Bitmap copyBitmap;

    private String path;
    /**
     * File Uri the camera writes to. onActivityResult case 1 resolves it, and the crop helpers use
     * it as their input.
     */
    private Uri mImageCaptureUri;
    private String imgPath;
    /**
     * Replaced on every successful request-51 reply. The address dialog and the Handler index into
     * it by position.
     */
    private List<RecommendPlace> mRecommendPlaces = new ArrayList<>();
    private MeetRecommendPlaceAdapter mAdapter;
    /**
     * Defaults to "其他" and is replaced by the "topicType" extra when present. init shows any
     * non-empty value and loads places for it.
     */
    private String type = "其他";
    /**
     * Coordinates from the map picker (result 3333). They are sent only when the theme or place
     * coordinates are empty.
     */
    private String address_longitude, address_latitude;
    private Double rotate;
    private String district;
    private String city;
    boolean isImgClick;
    /**
     * Receives messages from the address dialog and the place adapter on the main thread. For what
     * 111, obj is the chosen RecommendPlace, or null when the user typed an address that matches
     * no listed place.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            RecommendPlace place;
            switch (msg.what) {
                case 111:
                   place = (RecommendPlace) msg.obj;
                    int position = msg.arg1;
                    if (place != null) {
                        // A theme id of 0 means no theme and is stored as null, so setCreateDate
                        // sends 0 again.
                        dateThemeId = place.getThemeId() == 0 ? null : place.getThemeId() + "";
                        addressTx.setText(place.getThemeTitle());
                        longitude = place.getLongitude() == null ? null : place.getLongitude() + "";
                        latitude = place.getLatitude() == null ? null : place.getLatitude() + "";
                        adress = place.getAddress();
                        // Stops the keyboard from editing the place title.
                        addressTx.setInputType(InputType.TYPE_NULL);
                        // The map button is enabled only when the place has both coordinates.
                        addressBtn.setEnabled(isHaveCoordinate(longitude, latitude));
                        layoutDateImg(true);
                        picImg.setImageURI(Uri.parse(Tool.checkUrl(place.getImgURL())));
                        // The place picture is a remote URL, so the "notCanUpload" tag keeps
                        // publish from uploading dropFile for it.
                        picImg.setTag("notCanUpload");
                    } else {
                        // adress was already set to the typed text by the dialog callback.
                        // Coordinates and theme are cleared, and the upload area returns.
                        addressTx.setText(adress);
                        latitude = null;
                        longitude = null;
                        dateThemeId = null;
                        picImg.setTag("notCanUpload");
                        layoutDateImg(false);
                    }
                    mAdapter.notifyDataSetChanged();
                    picImg.requestLayout();
                    // Posted so the scroll runs after the layout changes above are measured.
                    // Target is descLy's screen y minus the scroll view height, floored at 0. For
                    // example, y 1500 and height 1200 give 300, while y 900 gives 0.
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            int[] locations = new int[2];
                            descLy.getLocationOnScreen(locations);
                            int scrollHeight = locations[1] - scrollView.getMeasuredHeight();
                            if (scrollHeight < 0) {
                                scrollHeight = 0;
                            }
                            scrollView.smoothScrollTo(0, scrollHeight);
                        }
                    });
                    break;

                case 112:
                    place = (RecommendPlace) msg.obj;
                    position = msg.arg1;
                    break;
            }
        }

    };


    WindowManager wm;

    /**
     * Returns true only for exactly 11 digits that start with 1. "12345678901" matches; a leading
     * "+" or a 10-digit string fails.
     */
    public boolean isMobile(String mobile) {
        Pattern p = Pattern.compile("^[1]\\d{10}$"); // 验证手机号
        Matcher m = p.matcher(mobile);
        return m.matches();
    }

    private List<String> per = new ArrayList<>();

    /**
     * Returns true when the permission is already granted. Otherwise it starts the request and
     * returns false, and onRequestPermissionsResult resumes with the same requestCode (3 for the
     * camera).
     */
    public boolean checkSelfPermission(String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            return false;
        }
        return true;
    }

    /**
     * Collects the missing permissions in per. If any is missing, it requests the whole array and
     * returns false. onRequestPermissionsResult then checks only the first result.
     */
    public boolean checkSelfPermission(String[] permissions, int requestCode) {
        per.clear();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED)
                per.add(permission);
        }
        if (per.size() > 0) {
            ActivityCompat.requestPermissions(this, permissions, requestCode);
            return false;
        }
        return true;
    }

    /**
     * The camera writes a timestamped JPEG under IMAGE_CACHE, and the result arrives as request 1.
     * A device with no camera app only logs the ActivityNotFoundException.
     */
    private void pickFromCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file = new File(MyApplication.IMAGE_CACHE, "tmp_avatar_" + String.valueOf(System.currentTimeMillis()) + ".jpg");
        mImageCaptureUri = Uri.fromFile(file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
        try {
            intent.putExtra("return-data", true);
            startActivityForResult(intent, 1);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Single-select album picker. The result comes back as request 3 carrying a "filePath" extra.
     */
    private void pickFromFile() {
        Intent intent = new Intent(this, PhotoSelectorActivity.class);
        intent.putExtra("multiselect", false);
        startActivityForResult(intent, 3);
    }

    /**
     * Uses the first activity that answers the crop action and asks for a 200x200 square returned
     * inline. The result is request 2. If no app matches, a toast is shown and nothing starts.
     */
    private void doCrop() {
        new ArrayList<>();

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setType("image/*");

        List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, 0);
        int size = list.size();
        if (size == 0) {
            Toast.makeText(this, "Can not find image crop app", Toast.LENGTH_SHORT).show();
            return;
        } else {
            intent.setData(mImageCaptureUri);
            intent.putExtra("outputX", 200);
            intent.putExtra("outputY", 200);
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("scale", true);
            intent.putExtra("scaleUpIfNeeded", true);
            intent.putExtra("return-data", true);

            ResolveInfo res = list.get(0);

            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));

            startActivityForResult(intent, 2);

        }

    }

    /**
     * dropFile is pointed at the output file before the crop app starts, because this request sets
     * return-data false and the result carries no bitmap. A square aspect ratio is forced, and the
     * width and height come from the arguments.
     */
    private void cropImageUri(int width, int height, int requestCode) {
        File file = new File(MyApplication.IMAGE_CACHE, "tmp_avatar2_" +
                String.valueOf(System.currentTimeMillis()) + ".jpg");
        Uri outputUri = Uri.fromFile(file);
        dropFile = file;

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(mImageCaptureUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

        List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, 0);

        int size = list.size();

        if (size == 0) {
            Toast.makeText(this, "Can not find image crop app", Toast.LENGTH_SHORT).show();

            return;
        } else {
            startActivityForResult(intent, requestCode);

        }
    }

    /**
     * Set in init when the preferences hold both a theme address and a theme id. It locks the type
     * field and is cleared after a successful publish.
     */
    private boolean isThemeDate = false;

    // 设置拍照图片
    private void doResult() {
        LogUtils.log("doResult", path + "");
        dropFile = new File(path);
        // Size in KB, rounded up. 204,800 bytes gives 199 + 1 = 200 and the file is kept, while
        // 204,801 bytes gives 201 and it is recompressed. On any exception, dropFile stays the
        // original file.
        int len = (int) ((dropFile.length() - 1) / 1024 + 1);
        if (len > 200) {
            LogUtils.log("压缩前", dropFile.getAbsolutePath());
            try {
                // Scales with ImageUtil to 720, then writes the result as a quality-90 JPEG to a
                // new timestamped file, which becomes dropFile.
                bimmap = ImageUtil.compressImage(dropFile, 720);
                File file = new File(MyApplication.IMAGE_CACHE, "tmp_avatar_" + String.valueOf(System.currentTimeMillis()) + ".jpg");
                if (!file.exists()) {
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                }
                FileOutputStream out = new FileOutputStream(file);
                try {
                    bimmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                } finally {
                    out.close();
                }
                dropFile = file;
                // Frees the decoded bitmap's memory once it is written. The failure path also
                // calls this.
                recycle();

            } catch (Exception e) {
                LogUtils.log("图片解析失败", "图片解析失败");
                recycle();
            }
        }
        LogUtils.log("压缩hou", dropFile.getAbsolutePath());
    }

    /**
     * The null and isRecycled checks, plus nulling the field, make repeated calls harmless.
     */
    private void recycle() {
        if (bimmap != null && !bimmap.isRecycled()) {
            bimmap.recycle();
            bimmap = null;
        }
    }

    /**
     * Runs doResult off the main thread. onPostExecute runs back on the main thread and either
     * uploads dropFile (request 333, after which successHC sends the create) or sends the create
     * directly (112).
     */
    class CompressTask extends AsyncTask<Void, Integer, Integer> {
        @Override
        protected Integer doInBackground(Void... params) {
            doResult();
            return null;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            LogUtils.log("onPostExecute", path + "    " + dateThemeImgUrl);
            if (dropFile != null) {
                LogUtils.log("img", "upload");
                try {
                    YhHttpInterface.UploadIMG(dropFile).send(getThis(), 333, "createdate");
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                setCreateDate();
                YhHttpInterface.createDate(createDate).send(getThis(), 112, "createdate");
            }
        }
    }


    /**
     * Must run after setContentView, because it looks up views. The theme branch depends on
     * adress, dateThemeId and the coordinates that onCreate reads before calling it.
     */
    void init() {
        descLy = (LinearLayout) findViewById(R.id.meet_date_createdate_desc_ll);
        picDisplayRl = (RelativeLayout) findViewById(R.id.yh_createdate_pic_display_rl);
        picUpLoadRl = (RelativeLayout) findViewById(R.id.yh_createdate_upload_pic_rl);
        picUpLoadRl.setOnClickListener(clickListener);
        picImg = (SimpleDraweeView) findViewById(R.id.createdate_pic_img);
        picImg.setOnClickListener(clickListener);
        picImg.setTag("notCanUpload");
        top_ly = (LinearLayout) findViewById(R.id.createdate_top_ly);
        scrollView = (SolveHLvScrollView) findViewById(R.id.createdate_content_sv);
        backRl = (LinearLayout) findViewById(R.id.createdate_back_ll);
        backRl.setOnClickListener(clickListener);
        backImg = (ImageView) findViewById(R.id.createdate_back_img);
        backImg.setOnClickListener(clickListener);
        wm = this.getWindowManager();
        dateBtn = (Button) findViewById(R.id.createdate_date_btn);
        dateBtn.setBackgroundResource(R.drawable.meet_date_createdate_bg);
        dateBtn.setOnClickListener(clickListener);
        timeBtn = (Button) findViewById(R.id.createdate_time_btn);
        timeBtn.setOnClickListener(clickListener);
        timeImg = (ImageView) findViewById(R.id.createdate_time_img);
        issueBtn = (TextView) findViewById(R.id.createdate_issue_btn);
        issueBtn.setOnClickListener(clickListener);
        addressBtn = (Button) findViewById(R.id.createdate_address_btn);
        addressBtn.setOnClickListener(clickListener);
        payTypeTx = (TextView) findViewById(R.id.createdate_paytype_tv);
        payTypeTx.setOnClickListener(clickListener);

        byCarTx = (TextView) findViewById(R.id.createdate_bycar_tx);
        byCarTx.setOnClickListener(clickListener);
        addressTx = (TextView) findViewById(R.id.createdate_address_tv);
        addressTx.setOnClickListener(clickListener);
        // A preselected theme fixes the address text. The map button is disabled when the theme
        // already has coordinates and enabled otherwise.
        if (!TextUtils.isEmpty(adress) && !TextUtils.isEmpty(dateThemeId)) {
            isThemeDate = true;
            addressTx.setText(adress);
            addressTx.setInputType(InputType.TYPE_NULL);
            if (!TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(latitude)) {
                addressBtn.setEnabled(false);
            } else {
                addressBtn.setEnabled(true);
            }

        }
        typeTx = (TextView) findViewById(R.id.createdate_datetype_tv);
        typeTx.setOnClickListener(clickListener);
        payTypeRg = (RadioGroup) findViewById(R.id.createdate_paytype_rg);
        aaTypeRb = (RadioButton) findViewById(R.id.createdate_paytype_aa_rb);
        myTypeRb = (RadioButton) findViewById(R.id.createdate_paytype_my_rb);
        youTypeRb = (RadioButton) findViewById(R.id.createdate_paytype_you_rb);
        // Checked before the listener is attached, so the callback does not fire and pay_type
        // keeps its default of 2 (AA).
        aaTypeRb.setChecked(true);
        payTypeRg.setOnCheckedChangeListener(checkListener);
        themeEt = (EditText) findViewById(R.id.createdate_theme_et);
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());

        // The default is the seven-day option with no time. The "随意" time text matches timeType
        // -1.
        dateBtn.setText("七天内有效");
        dateType = 0;
        dateList = new ArrayList<>();
        dateList.add("七天内有效");
        dateList.add(df_date.format(c.getTime()) + "（今天）");
        today = df_date.format(c.getTime());
        // Adds the 13 days after today. A day-of-month past the month's end rolls into the next
        // month because Calendar is lenient by default.
        for (int i = 0; i < 13; i++) {
            c.set(Calendar.DATE, c.get(Calendar.DATE) + 1);
            dateList.add(df_date.format(c.getTime()));
        }

        createDateDialog = new CreateDateDialog(this, R.style.Dialog, dateList);
        createDateDialog.setDateClickListener(new CreateDateDialog.onIssueDailogDateClickListener() {
            @Override
            public void onDailogType(String string, Integer type) {
                dateType = type;
                dateBtn.setText(string);
                // Type 0 hides the time controls. Type 1 writes plain today onto the button,
                // dropping the suffix so getdeductTime can parse the label. Other entries are
                // already plain dates.
                if (type == 0) {
                    timeBtn.setVisibility(View.GONE);
                    timeImg.setVisibility(View.GONE);
                } else if (type == 1) {
                    timeBtn.setVisibility(View.VISIBLE);
                    timeImg.setVisibility(View.VISIBLE);
                    dateBtn.setText(today);
                } else {
                    timeBtn.setVisibility(View.VISIBLE);
                    timeImg.setVisibility(View.VISIBLE);
                }
            }
        });


        timeBtn.setText("随意");


        mapType.put("美食", "一起去吃饭");
        mapType.put("电影", "一起去看场电影");
        mapType.put("KTV", "一起来K歌");
        mapType.put("运动", "一起锻炼身体");
        mapType.put("游戏", "一起来游戏");
        mapType.put("泡吧", "一起来泡吧");
        mapType.put("旅行", "一场说走就走的旅行");
        mapType.put("兴趣", "寻找有共同兴趣爱好的人");
        mapType.put("技能", "谁能来教教我");
        mapType.put("演出", "谁陪我去听他的演唱会");
        mapType.put("学习", "做学霸，谁伴我左右");

        if (isThemeDate) {
            // Uses the stored theme type id as an index into MyApplication.dateType. The field is
            // then disabled and loses its click listener, so the type cannot change.
            date_type_id = Integer.parseInt(dateThemeTypeId);
            typeTx.setText(MyApplication.dateType[date_type_id]);
            typeTx.setInputType(InputType.TYPE_NULL);
            typeTx.setEnabled(false);
            typeTx.setOnClickListener(null);
        } else {
            // Without a theme, and while the type is still the default, the type dialog opens
            // immediately.
            if (type.equals("其他")) {
                typeDialog = new CreateDateTypeDialog(this, R.style.Dialog);
                typeDialog.setTypeClickListener(new CreateDateTypeDialog.onIssueDailogTypeClickListener() {
                    @Override
                    public void onDailogType(String string, Integer type) {
                        date_type_id = type;
                        if (!"".equals(string)) {
                            typeTx.setText(string);
                            typeTx.setEnabled(true);
                            requestRecommendPlace(date_type_id);
                        }
                    }
                });
                typeDialog.show();
            }
        }
        // Any non-empty type, including the default, is written to the field and triggers a
        // recommended-place request for date_type_id.
        if (!TextUtils.isEmpty(type)) {
            typeTx.setText(type);
            typeTx.setEnabled(true);
            requestRecommendPlace(date_type_id);
        }
        createDateTimeDialog = new CreateDateTimeDialog(this, R.style.Dialog);
        createDateTimeDialog.setTypeClickListener(new CreateDateTimeDialog.onIssueDailogTimeClickListener() {
            @Override
            public void onDailogType(String string, Integer type) {
                timeType = type;

                // -1 resets the button to "随意".
                if (type == -1) {
                    timeBtn.setText("随意");
                } else {
                    timeBtn.setText(string);
                }

            }
        });

        if (!TextUtils.isEmpty(dateThemeImgUrl)) {
            LogUtils.log("StringUtils", "StringUtils");
            // The picture area height keeps a 312:720 ratio to the screen width. For example, 1080
            // px gives 468 px.
            picDisplayRl.getLayoutParams().height = MyApplication.phoneInfo.screenW * 312 / 720;
            picImg.setImageURI(Uri.parse(Tool.checkUrl(dateThemeImgUrl)));
            picImg.setTag("notCanUpload");
            picImg.setClickable(true);
            picImg.setVisibility(View.VISIBLE);
        }


        // This dialog dismisses itself on a choice and sets pay_type directly, bypassing the radio
        // buttons.
        payTypeDialog = new CreateDatePayTypeDialog(this, R.style.Dialog);
        payTypeDialog.setTypeClickListener(new CreateDatePayTypeDialog.onIssueDailogTypeClickListener() {
            @Override
            public void onDailogType(String string, int type) {
                payTypeDialog.dismiss();
                payTypeTx.setText(string);
                pay_type = type;
            }
        });
    }

    /**
     * Copies the current UI and fields into createDate and must run right before each send. Time
     * slots map as follows: -1 (any) gives 23:59:59 with is_limit 1, 0 gives 12:00:00 with 3, 1
     * gives 18:00:00 with 4, and 2 gives 23:59:59 with 5.
     */
    public void setCreateDate() {
        // An empty or null theme id becomes 0. Otherwise the string is parsed as a long.
        createDate.themeId = TextUtils.isEmpty(dateThemeId) ? 0 : Long.parseLong(dateThemeId);
        createDate.date_type_id = date_type_id;
        createDate.theme = themeEt.getText().toString();
        String str = "";
        if (timeType == -1) {
            str = " 23:59:59";
            createDate.is_limit = 1;
        } else if (timeType == 0) {
            str = " 12:00:00";
            createDate.is_limit = 3;
        } else if (timeType == 1) {
            str = " 18:00:00";
            createDate.is_limit = 4;
        } else if (timeType == 2) {
            str = " 23:59:59";
            createDate.is_limit = 5;
        }

        // The seven-day option overrides the slot: is_limit becomes 2 and the deadline is seven
        // days from now at 23:59:59. Otherwise the date label gets the slot suffix, for example
        // "yyyy-MM-dd 18:00:00".
        if (dateType == 0) {
            createDate.is_limit = 2;
            Calendar c = Calendar.getInstance();
            c.set(Calendar.DATE, c.get(Calendar.DATE) + 7);
            str = df_date.format(c.getTime()) + " 23:59:59";
            createDate.datetime = str;
        } else {
            createDate.datetime = dateBtn.getText().toString() + str;
        }

        createDate.address = addressTx.getText().toString();

        // Theme or place coordinates take priority. Otherwise the map picker's values are used,
        // which are null if the picker was never used.
        if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
            createDate.address_longitude = longitude;
            createDate.address_latitude = latitude;
        } else {
            createDate.address_longitude = address_longitude;
            createDate.address_latitude = address_latitude;
        }
        createDate.dateType = typeTx.getText().toString();
        createDate.payType = pay_type;
        createDate.by_car = by_car;
        // img_name and video_url come only from a request-111 reply. img_url comes from the image
        // upload reply (dateImgUrl).
        createDate.img_name = img_name;
        createDate.video_url = video_url;
        createDate.img_url = dateImgUrl;
    }

    // 计算是否可以发布约会
    private void issueCheck() {
        // Enables publish only when every field is non-empty and the date-time is 1 to 43,199
        // minutes ahead. 43,200 minutes is 30 days.
        if (!TextUtils.isEmpty(typeTx.getText().toString())
                && !TextUtils.isEmpty(payTypeTx.getText().toString())
                && !TextUtils.isEmpty(dateBtn.getText().toString())
                && getdeductTime() > 0 && getdeductTime() < 43200
                && !TextUtils.isEmpty(addressTx.getText().toString())
                && !TextUtils.isEmpty(themeEt.getText().toString())) {
            issueBtn.setEnabled(true);
            issueBtn.setBackgroundResource(R.drawable.meet_btn_issue_bg);
        } else {
            issueBtn.setEnabled(false);
            issueBtn.setBackgroundResource(R.drawable.meet_btn_cancle_shape);
        }
    }

    /**
     * Reads the group's checked id and maps the AA, "my" and "you" buttons to 2, 0 and 1.
     */
    private RadioGroup.OnCheckedChangeListener checkListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {

            switch (group.getCheckedRadioButtonId()) {
                case R.id.createdate_paytype_aa_rb:
                    pay_type = 2;
                    break;
                case R.id.createdate_paytype_my_rb:
                    pay_type = 0;
                    break;
                case R.id.createdate_paytype_you_rb:
                    pay_type = 1;
                    break;
            }
        }
    };

    // 发布约会按钮点击事件
    View.OnClickListener clickListener = new View.OnClickListener() {
        @SuppressLint("ResourceAsColor")
        @Override
        public void onClick(View v) {
            // 根据不同的id跳转到对应的界面
            switch (v.getId()) {

                case R.id.createdate_date_btn:// 约底部弹窗.
                    createDateDialog.show();
                    break;

                case R.id.createdate_time_btn:
                    createDateTimeDialog.show();
                    break;

                // A new dialog each time, so it shows the current mRecommendPlaces. A negative
                // position yields no place, which the Handler treats as a typed address.
                case R.id.createdate_address_tv:
                    // 约会地点选择弹窗
                    addressDialog = new CreateDateAddressDialog(CreateDateActivity.this, R.style.Dialog,
                            mRecommendPlaces);
                    addressDialog.setOnClickListener(new CreateDateAddressDialog.onIssueAddressClickListener() {
                        @Override
                        public void onAddress(String string, int position) {
                            addressDialog.dismiss();
                            adress = string;
                            RecommendPlace place = position >= 0 ? mRecommendPlaces.get(position) : null;
                            handler.obtainMessage(111, position, 0, place).sendToTarget();
                        }
                    });
                    addressDialog.show();
                    break;

                case R.id.createdate_address_btn:
                    // 约会地址按钮
                    if (checkSelfPermissions()) {
                        startMapActivity();
                    }
                    break;
                case R.id.createdate_bycar_tx:// 来在路上
                    // 按钮状态改变，改变来在路上的开关选择标志
                    if (by_car == 1) {
                        byCarTx.setTextColor(getResources().getColor(R.color.default_checkbox2));
                        Drawable drawable = getResources().getDrawable(R.drawable.issuedate_btn_choose2_nor);
                        byCarTx.setCompoundDrawablesWithIntrinsicBounds(drawable, null,
                                null, null);
                        by_car = 0;
                    } else {
                        byCarTx.setTextColor(getResources().getColor(R.color.meet_text_color));
                        Drawable drawable = getResources().getDrawable(R.drawable.issuedate_btn_choose2_pre);
                        byCarTx.setCompoundDrawablesWithIntrinsicBounds(drawable, null,
                                null, null);
                        by_car = 1;
                    }
                    break;
                case R.id.createdate_issue_btn:// 右上角的发布按钮
                    // Nothing is sent unless isCheckout passes. The progress dialog opened here is
                    // dismissed by successHC or by the limit branches.
                    if (isCheckout()) {// 判断约会信息是否完整
                        showMyProgressDialog("发布中...");
                        // The upload path applies only to a user-picked image (tagged "canUpload"
                        // in onActivityResult case 4) that has a file.
                        if ("canUpload".equals(picImg.getTag()) && dropFile != null) {
                            // A limit of -1 means unlimited. Otherwise, once published reaches the
                            // limit (for example, limit 3 and 3 published), the bean and file are
                            // cached under the jm_ keys and CreateDateIntercept takes over instead
                            // of posting. onCreate clears these keys.
                            if (MyApplication.dataConfig.getPublishLimitToday() != -1 && MyApplication.dataConfig.getPublishLimitToday()
                                    <= MyApplication.dataConfig.getPublishedNumToday()) {
                                dismissDialog();
                                setCreateDate();
                                CacheUtil.put("jm_create_date_uploadimg_file", dropFile);
                                CacheUtil.put("jm_create_date_common_data", createDate);
                                MobclickAgentUtil.onEventPublishDateCharge();
                                CreateDateIntercept();
                                return;
                            }
                            // 上传约会图片
                            try {
                                // The image is uploaded first as request 333. Its successful reply
                                // stores the file name and sends the create request.
                                YhHttpInterface.UploadIMG(dropFile)
                                        .send(getThis(), 333, "upload_img");
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                                dismissDialog();
                                showToast("未知图片来源");
                            }
                        } else {
                            LogUtils.log("xxx","发布限制次数=  "+MyApplication.dataConfig.getPublishLimitToday()+"    已发布="+"  "+MyApplication.dataConfig.getPublishedNumToday());
                            // Same limit rule as the image branch, but only the bean is cached
                            // because there is no file.
                            if (MyApplication.dataConfig.getPublishLimitToday() != -1 && MyApplication.dataConfig.getPublishLimitToday()
                                    <= MyApplication.dataConfig.getPublishedNumToday()) {
                                dismissDialog();
                                setCreateDate();
                                CacheUtil.put("jm_create_date_common_data", createDate);
                                MobclickAgentUtil.onEventPublishDateCharge();
                                CreateDateIntercept();
                                return;
                            }
                            // Without an image, the bean is filled and sent straight as request
                            // 112.
                            setCreateDate();
                            // 创建约会
                            YhHttpInterface.createDate(createDate)
                                    .send(getThis(), 112, "createdate");
                        }

                    }
                    break;
                case R.id.createdate_paytype_tv://
                    payTypeDialog.show();
                    break;
                case R.id.createdate_datetype_tv:
                    // Created lazily when init did not create it, which happens on the theme path
                    // or when the intent set a non-default type.
                    if (typeDialog == null) {
                        typeDialog = new CreateDateTypeDialog(
                                CreateDateActivity.this, R.style.Dialog);
                        typeDialog
                                .setTypeClickListener(new CreateDateTypeDialog.onIssueDailogTypeClickListener() {
                                    @Override
                                    public void onDailogType(String string, Integer type) {
                                        date_type_id = type;
                                        if (!"".equals(string)) {
                                            typeTx.setText(string);
                                            typeTx.setEnabled(true);
                                            requestRecommendPlace(date_type_id);
                                        }
                                    }
                                });
                    }
                    typeDialog.show();
                    break;

                case R.id.createdate_back_ll:
                    finish();
                    break;
                case R.id.yh_createdate_upload_pic_rl:
                case R.id.createdate_pic_img:
                    // The choice dialog offers "photograph", which needs camera permission (code
                    // 3) and leads to pickFromCamera, or "album", which leads to pickFromFile.
                    final PersonalDetailsEditor_HeadDialog headDialog = new
                            PersonalDetailsEditor_HeadDialog
                            (CreateDateActivity.this, R.style.Dialog);
                    headDialog.show();
                    headDialog.setHeadClickListener(new PersonalDetailsEditor_HeadDialog.headClickListener() {
                        @Override
                        public void onHead(String string) {
                            if (TextUtils.equals(string, "photograph")) {
                                if (!checkSelfPermission("android.permission.CAMERA", 3))
                                    return;
                                pickFromCamera();
                            } else if (TextUtils.equals(string, "album")) {
                                pickFromFile();
                            }
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Users without the privileged VIP flag go to VipActivity, with this class passed as where to
     * go after opening VIP. Others go to the charge screen.
     */
    protected void CreateDateIntercept() {
        if (!MyApplication.isPrivilegeVip()) {
            jump(VipActivity.class, "jump_class_after_openvip_success", CreateDateActivity.class);
        } else {
            jump(ChargeCreateDateActivity.class);
        }
    }

    /**
     * Consumes D-pad center and Enter so they do not activate the focused view. All other keys
     * take the normal path.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        switch (keyEvent.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                return true;
        }
        return super.dispatchKeyEvent(keyEvent);
    }

    /**
     * Both strings must be non-empty. Null counts as empty.
     */
    protected boolean isHaveCoordinate(String longitude, String latitude) {
        return (
                !TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(latitude));
    }

    /**
     * Shows a toast for the first failing check and returns false. An unparseable date label gives
     * getdeductTime 0, which passes both range checks. The description is checked after trimming
     * and collapsing spaces, so text made only of spaces is rejected.
     */
    Boolean isCheckout() {
        Boolean flag = false;
        if (typeTx.getText().toString().equals("")) {// 检查约会类型栏是否为空
            showToast("请填充类型");

        } else if (getdeductTime() < 0) {// 检查约会日期是否符合实际
            showToast("不可以小于当前时间");

        } else if (getdeductTime() > 43200) {
            showToast("时间为30天内");

        } else if (addressTx.getText().toString().equals("")) {// 检查约会地址栏是否为空
            showToast("请填充地点");

        } else if (handelInput(themeEt.getText().toString().trim()).equals("")) {
            showToast("请填充详情");

        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * Returns the minutes from now (rounded down to the minute) to the chosen date and time. For
     * example, 18:00 on the chosen day gives 90 when it is 16:30 that day. A past time is
     * negative, and text that does not parse as yyyy-MM-dd HH:mm, such as the seven-day label,
     * returns 0.
     */
    long getdeductTime() {
        long deduct = 0;
        Date date1;
        try {
            date1 = df.parse(dateBtn.getText().toString() + " "
                    + timeBtn.getText().toString());
            deduct = (date1.getTime() - df.parse(df.format(new Date()).toString())
                    .getTime()) / 1000 / 60;
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deduct;
    }

    /**
     * 合并连续的空格
     */
    protected String handelInput(String text) {
        // Collapses runs of two or more spaces into one, so "a   b" becomes "a b". Tabs and single
        // spaces are untouched.
        String pattern2 = " {2,}";
        String rep2 = " ";
        text = text.replaceAll(pattern2, rep2);
        return text;
    }

    /**
     * true hides the upload area and shows the picture at 375 dp tall and full screen width. false
     * shows the upload area and hides the picture.
     */
    private void layoutDateImg(boolean b) {
        if (b) {// 图片上传
            picUpLoadRl.setVisibility(View.GONE);
            picImg.setVisibility(View.VISIBLE);
            picImg
                    .getLayoutParams().height = Tool.dp2px(curContext, 375.0F);
            picImg.getLayoutParams().width = MyApplication.phoneInfo.screenW;
        } else {// 添加图片时

            picUpLoadRl.setVisibility(View.VISIBLE);
            picImg.setVisibility(View.GONE);

        }
    }

    // 回调获取图片
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Cancelled or failed results are ignored before the request code is read.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1: // 拍照的结果
                // Resolves the camera Uri to a path, then opens SelectImgActivity with that path
                // as "img". Its answer comes back as request 4.
                dropFile = new File(PathUtil.getPath(getThis(), mImageCaptureUri));
                Intent intent1 = new Intent(this, SelectImgActivity.class);
                intent1.putExtra("img", dropFile.getPath());
                startActivityForResult(intent1, 4);
                break;
            case 2:// 裁剪照片结果
                // The inline crop bitmap is saved as avatar.png at PNG quality 100. dropFile is
                // not changed here.
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    Bitmap photo = extras.getParcelable("data");

                    try {
                        File file = new File(MyApplication.IMAGE_CACHE, "avatar.png");
                        file.getParentFile().mkdirs();
                        FileOutputStream fileOutputStream = new FileOutputStream(
                                file);
                        try {
                            photo.compress(Bitmap.CompressFormat.PNG, 100,
                                    fileOutputStream);
                        } finally {
                            fileOutputStream.close();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast("裁剪图片出错");
                    }
                }
                break;
            case 3:// 来自相册的图片
                // The picked path is decoded with Uri.decode before being passed to
                // SelectImgActivity. A null path makes new File throw, which the catch turns into
                // a toast.
                String filePath = intent.getStringExtra("filePath");
                try {
                    dropFile = new File(filePath);
                    LogUtils.log("nnnnnnn", Uri.decode(dropFile.getPath()) + "");
                    Intent intent2 = new Intent(this, SelectImgActivity.class);
                    intent2.putExtra("img", Uri.decode(dropFile.getPath()));
                    startActivityForResult(intent2, 4);
                } catch (Exception e) {
                    showToast("未知图片来源");
                }
                break;

            case 4:// 选择图片后对图片的压缩处理
                // Shows the bitmap loaded from the returned "path" and tags it "canUpload".
                // Publish then uploads dropFile, which still names the file from case 1 or 3.
                imgPath = intent.getStringExtra("path");
                LogUtils.log("imgPath", imgPath + "");
                if (dropFile != null) {
                    Bitmap bitmap = ImageUtil.loadBitmap(imgPath);
                    picImg.setVisibility(View.VISIBLE);
                    picImg.setImageBitmap(bitmap);
                    picImg.setTag("canUpload");
                    layoutDateImg(true);
                }
                break;
            // Map picker result: stores its coordinates and shows the address. The theme
            // coordinates are left untouched.
            case 3333:
                address_latitude = intent.getExtras().getString("address_latitude");
                address_longitude = intent.getExtras().getString("address_longitude");
                addressTx.setText(intent.getExtras().getString("address"));
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so onResume sees the newest extras, such as
        // "create_am_success".
        setIntent(intent);
        LogUtils.log("xxx", "CreateDateActivity     onNewIntent");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.log("xxx", "CreateDateActivity     onCreate");
        // Without a user, this starts the login flow with this class as the return target and
        // closes. A user whose sex value is 0 and who has no invitation code goes to the bind
        // screen instead.
        if (MyApplication.user == null) {
            Jump.jumpForLogin(getThis(), CreateDateActivity.class);
            finish();
            return;
        }
        if (MyApplication.user.getSex() == 0 && TextUtils.isEmpty(MyApplication.user.getInvitationCode())) {
            jump(BindInvitationCodeActivity.class);
            finish();
            return;
        }

        // Drops any draft cached by an earlier publish-limit diversion.
        CacheUtil.remove("jm_create_date_uploadimg_file");
        CacheUtil.remove("jm_create_date_common_data");

        // Theme preselection saved in preferences, or null when absent. These must be read before
        // init, which decides isThemeDate from them.
        adress = PrefUtil.getString("date_theme_adress", null);
        dateThemeId = PrefUtil.getString("date_theme_id", null);
        latitude = PrefUtil.getString("date_theme_latitude", null);
        longitude = PrefUtil.getString("date_theme_longitude", null);
        dateThemeImgUrl = PrefUtil.getString("date_theme_img_url", null);
        dateThemeTypeId = PrefUtil.getString("date_theme_type_id", null);
        setContentView(R.layout.meet_date_createdate);
        if (getIntent().hasExtra("topicType")) type = getIntent().getStringExtra("topicType");
        // -1 when the extra is missing.
        date_type_id = getIntent().getIntExtra("topicTypeId", -1);
        init();
        // Creates the adapter with the Handler and the current list. initHLv(true) relies on it
        // existing.
        initHLv(false);
    }

    /**
     * Skipped when there is no network. The progress dialog is dismissed when the request-51 reply
     * reaches successHC. The request uses the app's current city and the given type.
     */
    private void requestRecommendPlace(int type) {
        if (NetUtil.checkNetworkState(getThis())) {
            showMyProgressDialog("recommend_place");
            YhHttpInterface.getRecommendPlace(MyApplication.getCity(), type).send(getThis(), 51, "recommend_place");
        }
    }

    /**
     * false creates the adapter; true pushes the current mRecommendPlaces into the existing one.
     */
    private void initHLv(boolean b) {
        if (!b) {
            mAdapter = new MeetRecommendPlaceAdapter(this, handler, mRecommendPlaces);
        } else {
            mAdapter.notifyDataSetChanged(mRecommendPlaces);
        }

    }

    protected boolean checkSelfPermissions(){
       // Requests both location permissions under code 6, which onRequestPermissionsResult maps to
       // startMapActivity.
       return checkSelfPermission(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, 
                Manifest.permission.ACCESS_FINE_LOCATION},
                6);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first grant result is checked. For code 6, that is coarse location.
        switch (requestCode) {
            case 3:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    pickFromCamera();
                break;
            case 6:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    startMapActivity();
                break;
        }
    }

    private void startMapActivity(){
        // Missing address or coordinates opens MapActivity to pick a place (result 3333).
        // Otherwise, DateMapActivity shows the fixed place, with the coordinates parsed as
        // doubles.
        if (TextUtils.isEmpty(adress) ||
                   TextUtils.isEmpty(longitude) || TextUtils.isEmpty(latitude)) {
                  startActivityForResult(new Intent(this, MapActivity.class), 3333);
                  return;
              }
              Intent intent = new Intent(this, DateMapActivity.class);
              intent.putExtra("addressLongitude", Double.parseDouble(longitude));
              intent.putExtra("addressLatitude", Double.parseDouble(latitude));
              intent.putExtra("place", adress);
              intent.putExtra("title", "约会地址");
              startActivity(intent);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // After the "create_am_success" extra arrives as "yes", this opens the detail screen,
        // clears the flag so it does not repeat, and closes.
        if (TextUtils.equals(getIntent().getStringExtra("create_am_success"), "yes")) {
            LogUtils.log("xxx", "create_am_success");
            jump(DetailTestActivitiy.class);
            getIntent().putExtra("create_am_success", (Serializable) null);
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.log("xxx", "CreateDateActivity     onDestory");
    }

    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Converts dp to px rounded to nearest. For example, 15 dp at density 1.5 gives 22.5 +
        // 0.5, truncated to 23.
        return (int) (dpValue * scale + 0.5f);
    }


    @Override
    public void notifyChangeClickTag(boolean isImgClick, boolean isConfirmClick) {
        // The adapter reports its image and confirm click state here.
        this.isImgClick = isImgClick;
        this.isConfirmClick = isConfirmClick;
    }


    @Override
    public void nullResultHC(int requestID) {
        super.nullResultHC(requestID);
    }

    private boolean isConfirmClick;

    @Override
    public void successHC(HttpResponse rst, int requestID) {
        // Request 111 is a media upload reply. Its file name, URL and image fields are saved
        // before the create request is sent.
        if (requestID == 111) {
            if (rst.getJson().optInt("ret") == 0) {
                video_url = rst.getJson().optString("file_name");
                video_ip_url = rst.getJson().optString("url");
                img_url = rst.getJson().optString("img_url");
                img_name = rst.getJson().optString("img_name");
                setCreateDate();
                YhHttpInterface.createDate(createDate).send(getThis(), 112, "createdate");
            } else {
                dismissDialog();
                showToast(rst.getJson().optString("msg"));
            }
        } else if (requestID == 112) {
            dismissDialog();
            if (rst.getJson().optInt("ret") == 0) {
                // The content-audit flag chooses between the "under review" message and the
                // "published" message.
                if (MyApplication.dataConfig != null && MyApplication.dataConfig.isContentAudit()) {
                    showToast("约会审核中，请耐心等待");
                } else {
                    showToast("发布约会成功");
                }
                // Saves the new date id, the poster id and the page tag for the next screen. It
                // then clears the theme preferences and fields so the next launch starts without a
                // theme.
                PrefUtil.putLong("appointmentID", rst.getJson().optLong("date_id"));
                PrefUtil.putLong("issueID", MyApplication.getUserId_2());
                PrefUtil.putString("pageTag", "CreateDate");
                PrefUtil.putString("date_theme_adress", null);
                PrefUtil.putString("date_theme_latitude", null);
                PrefUtil.putString("date_theme_longitude", null);
                PrefUtil.putString("date_theme_id", null);
                PrefUtil.putString("date_theme_img_url", null);
                adress = null;
                latitude = null;
                longitude = null;
                dateThemeId = null;
                dateThemeImgUrl = null;
                isThemeDate = false;
                jump(DetailTestActivitiy.class);
                // Counts this publish and saves it, so the daily limit check sees the new total.
                MyApplication.dataConfig.setPublishedNumToday(MyApplication.dataConfig.getPublishedNumToday() + 1);
                MyApplication.save();
                MobclickAgentUtil.onEventPublishDateSuccess();
                EventReporter.reportCreateDate();
                finish();
            } else {
                showToast(rst.getJson().optString("msg"));
            }
        } else if (requestID == 333) {
            if (rst.getJson().optInt("ret") == 0) {
                // The uploaded file name becomes dateImgUrl, which setCreateDate sends as img_url.
                dateImgUrl = rst.getJson().optString("file_name");
                setCreateDate();
                YhHttpInterface.createDate(createDate).send(getThis(), 112, "createdate");
            } else {
                dismissDialog();
                showToast(rst.getJson().optString("msg"));
            }
        } else if (requestID == 51) {
            dismissDialog();
            if (rst.getJson().optInt("ret") == 0) {
                List<RecommendPlace> places = JsonToObj.jsonToRecommendPlace(rst.getJson());
                // A null result becomes an empty list, and the adapter always gets the same list
                // as mRecommendPlaces.
                mRecommendPlaces = places != null ? places : new ArrayList<RecommendPlace>();
                initHLv(true);
            } else {
                showToast(rst.getJson().optString("msg"));
            }
        }


    }

}
