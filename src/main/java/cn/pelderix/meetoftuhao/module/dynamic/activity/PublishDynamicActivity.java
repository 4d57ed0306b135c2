/*
 * Shows a compose screen for a post made of text plus either up to picMaxNum local images or one
 * recorded video, and hands the result to DynamicPublishManager.doPublish before closing. onCreate
 * reads the "PublishDynamic" and "videoPicType" extras and then runs initView, initGridView and
 * initValue. initValue sets up a fresh post, a topic post, a vertical-shoot post or a retry of an
 * entry in DynamicPublishManager.list. Media come back through onActivityResult, which sets type
 * together with urlList or localVideoUrl and refreshes the screen through notifyPicData or
 * checkPublishState. The grid adapter, the photo dialog and the add button drive preview, delete
 * and add through the shared handler. The publish click copies all of this state into psBean.
 */
package cn.pelderix.meetoftuhao.module.dynamic.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.base.activity.RecordVideoActivity;
import cn.pelderix.meetoftuhao.module.base.photoselector.ui.PhotoSelectorActivity;
import cn.pelderix.meetoftuhao.module.dynamic.adapter.MeetPublishDynamicPicAdapter;
import cn.pelderix.meetoftuhao.module.dynamic.bean.MultiPictureBean;
import cn.pelderix.meetoftuhao.module.dynamic.bean.PublishImgFileBean;
import cn.pelderix.meetoftuhao.module.dynamic.bean.PublishStateBean;
import cn.pelderix.meetoftuhao.module.dynamic.tools.DynamicPublishManager;
import cn.pelderix.meetoftuhao.module.dynamic.view.PhotoDetailDialog;
import cn.pelderix.meetoftuhao.module.user.activity.BindInvitationCodeActivity;
import cn.pelderix.meetoftuhao.module.user.view.PersonalDetailsEditor_HeadDialog;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.VideoImgUtil;

import frame.listener.NoDoubleClickListener;
import frame.image.ImageUtil;
import frame.util.LogUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/*
* 
* 发布动态或者话题动态
*/
public class PublishDynamicActivity extends DynamicShowStateActivity {
	private PhotoDetailDialog detailDialog;
    private LinearLayout backLy, publishBtn;
    private RelativeLayout addRl,picRl,syncRl;
    private ImageView addImg, videoImg,playImg,syncImg;
	private GridView picGv;
	private EditText contentEt;
	private TextView promptTpTx, syncTx,publishTx;
	private ToggleButton syncTbtn;
	/**
	 * Local image paths in display order. The same list object is passed to the grid adapter and
	 * to the photo selector, and the code only changes it in place with add, remove, clear and
	 * addAll.
	 */
	private LinkedList<String> urlList = new LinkedList<String>();
	/**
	 * Rebuilt from urlList on every publish click of an image post, so its order matches the grid.
	 */
	private List<PublishImgFileBean> imgFileList = new ArrayList<>();
	private MeetPublishDynamicPicAdapter adapter;
	/**
	 * Height of one grid row, set in onCreate as (screen width minus getDensityInt(78)) / 3. For
	 * example, if that call returns 234 on a 1080-pixel-wide screen, picWidth is 282.
	 */
	private int picWidth;
	/**
	 * Caps the add action in message 1177 and is also passed to the adapter and the photo
	 * selector.
	 */
	private int picMaxNum = 6;
    private String localVideoUrl,topiccontent;
    /**
     * Stays null when the recorder result carries no rotation value.
     */
    private Double rotate;	//视频旋转的数据
    private String cutposition;	//视频剪切的基本数据
	/**
	 * 1 when syncing is on and 0 when it is off, as set by syncCheck. A text-only publish sends
	 * null instead.
	 */
	private Integer sync = 0;
	/**
	 * The publish click treats any value other than 1 or 2 as a text-only post and rewrites it to
	 * 0.
	 */
	private Integer type = -1;//0:图文 1：图片 2：视频
	private File dropFile; // 拍照文件
	private PublishStateBean psBean = new PublishStateBean();
	private PersonalDetailsEditor_HeadDialog headDialog;// 拍照/相册/视频选择 弹框
	/**
	 * From the "PublishDynamic" extra. The values "VideoAndPhoto", "DynamicTopic" and
	 * "DynamicUploadState" each select a setup branch in initValue.
	 */
	private String framPage;
	/**
	 * Defaults to -1. A value of 1 removes the video option from the picker, and 2 makes the add
	 * area open the recorder directly. In vertical-shoot mode a post without media is refused for
	 * either value.
	 */
	private int videoPicType;
	private PublishStateBean repubPsBean;// 重新发布bean
	private List<String> topicList = new ArrayList<>();// 话题标题
	private boolean isRepublish = false;// 是否从动态状态页重新发布
	private boolean isReVP = false;// 是否是竖拍的重新上传
	/**
	 * Current state of the sync toggle, flipped by each click on the sync row.
	 */
	private boolean isCheck = false;
	
	/**
	 * Only afterTextChanged does anything: after every edit it re-evaluates whether publishing is
	 * allowed.
	 */
	TextWatcher mTextWatcher = new TextWatcher() {
		private CharSequence temp;
		private int editStart;
		private int editEnd;

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			temp = s;
		}

		@Override
		public void afterTextChanged(Editable s) {
            checkPublishState();
		}
	};

	/**
	 * Serves three message codes, each carrying any list index in arg1: 114 previews images, 115
	 * deletes one and 1177 starts an add. The adapter and detail dialog receive this handler, and
	 * the add click sends 1177.
	 */
	private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	switch (msg.what) {
        	case 114:// 图片编辑弹框 编辑列表图片显示
        		// The dialog's list is rebuilt from urlList on each preview, so it always reflects
        		// the current order and any deletions.
        		int HLposition = msg.arg1;
        		List<MultiPictureBean> BannerList = new ArrayList<MultiPictureBean>();
        		for(int i = 0;i < urlList.size();i++){
        			MultiPictureBean bean = new MultiPictureBean();
        			bean.setImgUrl(urlList.get(i));
        			BannerList.add(bean);
        		}
    			detailDialog.setPhotoList(HLposition,BannerList);
    			detailDialog.show();
				break;
            case 115:// 删除图片
            	// After the removal, notifyPicData resizes the grid and the publish button, and
            	// resets type to 0 if this was the last image.
            	int position = msg.arg1;
            	urlList.remove(position);
            	notifyPicData();
                break;
                
            case 1177:// 点击添加
                // With 6 images already chosen and picMaxNum 6, only the toast shows and the
                // picker never opens.
                if(urlList.size() >= picMaxNum){
                    showToast("您最多只能添加 "+picMaxNum+" 张照片");
                    return;
                }
            	if (headDialog != null && !headDialog.isShowing()) {
            		// Video stays offered only while no image has been picked and the screen is
            		// not in image-only vertical mode.
            		if(type == 1 || videoPicType == 1){//如果已选择图片或者从动态竖拍编辑按钮过来的图片，设置无视频
            			headDialog.removeVideo();
            		}else{
            			headDialog.addVideo();
            		}
                    headDialog.show();
                }
                break;
            default:
                break;
            }
        }
    };
    
    private View.OnClickListener clickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.dynamic_publish_back_ly:// 返回
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(contentEt.getWindowToken(), 0);
				finish();
				break;
			case R.id.dynamic_publish_sync_rl:// 同步开关
				// Flips the toggle. syncCheck then updates sync and the icon to match.
				if (isCheck) {
					isCheck = false;
					syncCheck(isCheck);
				} else {
					isCheck = true;
					syncCheck(isCheck);
				}
				break;
			case R.id.dynamic_publish_add_rl:// 添加图片或视频
				handler.sendEmptyMessage(1177);
				break;
			case R.id.dynamic_publish_publish_btn1:// 发布
				// The text is trimmed, and any run of three or more newlines is cut to two.
				String con = handelInput(contentEt.getText().toString());// 主题内容
				
				if(type == 2){
					psBean.setLocalVideoUrl(localVideoUrl);
					psBean.setRotate(rotate);
					psBean.setCutposition(cutposition);
					// When retrying with an unchanged video path, the file name and remote image
					// and video URLs are carried over from the earlier attempt's bean.
					if(isRepublish && localVideoUrl.equals(repubPsBean.getLocalVideoUrl())){// 判断是否是重新发布的、本地视频路径是否修改，没修改过，就直接用未上传成功的url
						psBean.setFileName(repubPsBean.getFileName());
						psBean.setImgUrl(repubPsBean.getImgUrl());
						psBean.setImgSmallUrl(repubPsBean.getImgSmallUrl());
						psBean.setViedoUrl(repubPsBean.getViedoUrl());
						
					}
				}else if (type == 1) {
					imgFileList.clear();
					for (int i = 0; i < urlList.size(); i++) {
						// On retry, an image whose local path matches an entry in the old bean's
						// list reuses that entry together with whatever data it holds. Any other
						// path gets a fresh bean. For example, old entries [a, b] and current [a,
						// c] give the reused a and a new bean for c.
						if (isRepublish) {// 判断是否是重新发布的、图片数量是否修改,是否有新增修改过的图片，修改过的图片未上传成功，没修改过的图片已经上传成功
							boolean isSame = false;
							for (PublishImgFileBean bean : repubPsBean.getImgFileList()) {
								if (urlList.get(i).equals(bean.getLocalImgUrl())) {
									imgFileList.add(bean);
									isSame = true;
									break;
								}
							}
							if (isSame) {
								continue;
							}
						}
						PublishImgFileBean bean = new PublishImgFileBean();
						bean.setLocalImgUrl(urlList.get(i));
						// Reads only the image bounds. If this returns null, the bean's width and
						// height are left unset.
						BitmapFactory.Options opts = ImageUtil.decodeBounds(urlList.get(i));
						if (opts != null) {
							bean.setImgWidth(opts.outWidth);
							bean.setImgHeight(opts.outHeight);
						}
						imgFileList.add(bean);
					}
					psBean.setImgFileList(imgFileList);
				}else // 不需要上传图片和视频
				{
					// In vertical-shoot mode, whether started directly or retried with
					// videoPicType above 0, a post without media is refused and the screen stays
					// open.
					if((framPage!= null && framPage.equals("VideoAndPhoto") || isReVP)){
						if (videoPicType == 1) {
							showToast("请选择图片");
							return;
						}else if(videoPicType == 2){
							showToast("请选择视频");
							return;
						}
					}
					// Reached only when no media is attached, so the post is text-only with no
					// sync value.
					type = 0;
					sync = null;
				}
				// Adds each "#topic#" span to topicList. The returned string is not used, so con
				// keeps the topic text.
				getTopicKey(con,"#");// 发布的话题集合
				psBean.setTopicList(topicList);
				psBean.setType(type);
				psBean.setContent(con);
				psBean.setSync(sync);
				psBean.setVideoPicType(videoPicType);
				
				// Drops the failed entry from the manager's list, so the retried post replaces it
				// instead of sitting beside it.
				if(isRepublish){// 重新发布的话，删除之前的，发布最新的
					DynamicPublishManager.list.remove(repubPsBean);
				}
				DynamicPublishManager.doPublish(psBean);

			    // The keyboard is hidden before finishing so it does not stay open over the
			    // previous screen.
			    InputMethodManager imm1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			    imm1.hideSoftInputFromWindow(contentEt.getWindowToken(), 0);
				finish();
				break;

			default:
				break;
			}
		}
	};

    /**
     * Called from the text watcher, from notifyPicData and after a video result, so the button
     * follows every change of text or media.
     */
    private void checkPublishState() {
    	// Publishing is enabled when any of text, an image or a video exists. Text is trimmed
    	// first, so spaces alone do not enable it.
    	if (contentEt.getText().toString().trim().length() == 0 && urlList.size() == 0 && TextUtils.isEmpty(localVideoUrl)) {
            publishTx.setTextColor(Color.parseColor("#CCCCCC"));
            publishBtn.setEnabled(false);
        } else {
            publishTx.setTextColor(Color.parseColor("#333333"));
            publishBtn.setEnabled(true);
        }
    }
		
		// 取出话题加入topicList,参数为原始字符串和话题分隔符,递归调用,返回去掉话题后的字符串
			private String getTopicKey(String beforecont, String keycode){
				// Example: "hi #a# x #b#" adds "#a#", removes it, recurses while a "#" remains,
				// adds "#b#" and returns "hi  x ". A lone "#" or an empty "##" yields "" and stops
				// the recursion. replace removes every copy of a topic, but the topic is added to
				// topicList once.
				String str = subMidByBetween(beforecont,keycode,keycode);
				if (str != null && !str.equals("")) {// 找出中间的结果了，就提出来用，然后删掉
					topicList.add(keycode+str+keycode);
					beforecont=beforecont.replace(keycode+str+keycode,"");
					if (beforecont.contains(keycode)) {// 假如后面还有
						beforecont = getTopicKey(beforecont,keycode);
					}
				}
				return beforecont;
			}
			/**从一个字符串中，取出两个特定字符之间的子字符串*/
			private String subMidByBetween(String str, String before, String after){
					// Returns the text between the first `before` and the next `after` that
					// follows it, or "" when either is missing. For example, "x#ab#y" gives indFir
					// 1 and indSec 4, so the result is "ab". If `after` is null or empty, indSec
					// stays 0 and everything after `before` is returned.
					int blen = before.length();
					int indFir = str.indexOf(before);
					if(blen < 0 || indFir < 0){
						return "";
					}else{
						int indSec = 0;//这个标示一个范围
						if(after != null && after.length() != 0){
							indSec = str.indexOf(after, indFir+blen);//从第一个符号往后找第二个地址位置
						}
						if(indSec < 0){
							return "";
						}else if(blen > 0){
							if(indSec > 0){
								return str.substring(indFir+blen, indSec);// 中间的值
							}else{
								return str.substring(indFir+blen);
							}
						}else{
							return "";
						}
					}
				}

	private void goRecordVideo() {
		// Below API level 14 the recorder is not started and the base class's alert dialog is
		// shown instead. A recording comes back under request code 111.
		if(android.os.Build.VERSION.SDK_INT >= 14){
			Intent intent=new Intent(this, RecordVideoActivity.class);
	        startActivityForResult(intent, 111);
		}else{
			showMyAlertDialog();
		}
	}

	private void initGridView() {
        adapter = new MeetPublishDynamicPicAdapter(this,handler,urlList,picMaxNum);
        picGv.setAdapter(adapter);
	}

	private void initValue() {
		playImg.setVisibility(View.GONE);
		// The detail dialog posts its events to the same handler as the grid adapter.
		detailDialog = new PhotoDetailDialog(this,handler,true);
		headDialog = new PersonalDetailsEditor_HeadDialog(this, R.style.Dialog);
		// Camera and video each check CAMERA and RECORD_AUDIO first, with request codes 3 and 2.
		// If permission must be asked for, onRequestPermissionsResult uses that code to resume the
		// action once it is granted. The album path needs no check here.
		headDialog.setHeadClickListener(new PersonalDetailsEditor_HeadDialog.headClickListener() {
			@Override
			public void onHead(String action) {
				if (TextUtils.equals(action, "photograph")) {// 拍照
					if(checkSelfPermissions(3)){
						pickFromCamera();
					}
				}else if (TextUtils.equals(action, "album")) {// 从相册中选择
					pickFromFile();
				}else if (TextUtils.equals(action, "video")) {// 录制视频
					if(checkSelfPermissions(2)){
						goRecordVideo();
					}
				}
			}
		});
		
	    // syncCheck(false) sets sync to 0 and unticks the toggle, and sync is then forced to 1. So
	    // a vertical-shoot post always syncs while the hidden toggle shows off.
	    if (framPage != null && framPage.equals("VideoAndPhoto")) {// 竖屏拍说，不需要同步发布开关,并且改字
	    	syncRl.setVisibility(View.GONE);
	    	promptTpTx.setText("上传");
	        syncTx.setText("是");
	        syncCheck(false);
	        syncTbtn.setChecked(false);
	        sync = 1;
	        // In video mode the add area skips the picker and opens the recorder directly. The
	        // wrapper ignores repeat taps within 300 ms.
	        if(videoPicType == 2){
		        addRl.setOnClickListener(new NoDoubleClickListener(new View.OnClickListener() {// 双击检测
					
					@Override
					public void onClick(View v) {
						if(checkSelfPermissions(2)){
		                	goRecordVideo();
			        	}
					}
				}, 300));
	        }
	    }else if (framPage != null && framPage.equals("DynamicTopic")) {// 从话题来的
	    	topiccontent = getIntent().getStringExtra("topic_content");// 跟上一个界面传过来的
	    	contentEt.setTextColor(Color.parseColor("#71C1C6"));
	    	// The cursor is placed at the end so the user types after the topic text.
	    	contentEt.setText(topiccontent);
	    	contentEt.setSelection(topiccontent.length());
	    }else if (framPage != null && framPage.equals("DynamicUploadState")) {// 状态页的重新上传
	    	// If the index is out of range, the method returns before isRepublish is set, and the
	    	// screen behaves as a fresh post.
	    	int mposition = getIntent().getIntExtra("mposition", 0);
	    	if (DynamicPublishManager.list == null || DynamicPublishManager.list.size() <= mposition) {
				return;
			}
    		isRepublish = true;
	    	repubPsBean = DynamicPublishManager.list.get(mposition);// 初始化重新发布的数据
			if(!TextUtils.isEmpty(repubPsBean.getContent())){
				contentEt.setTextColor(Color.parseColor("#1D2023"));
				contentEt.setText(repubPsBean.getContent());
				contentEt.setSelection(repubPsBean.getContent().length());
			}
			// The assignment inside the call sets isCheck to true only when the old bean's sync
			// equals 1.
			syncCheck(isCheck = repubPsBean.getSync() != null && repubPsBean.getSync() == 1);
			syncTbtn.setChecked(isCheck);
	    	
			// Images are restored only for a non-empty list. An image bean with an empty list
			// leaves type at -1 and the grid empty.
			if(repubPsBean.getType() == 1){
				if (repubPsBean.getImgFileList() != null && !repubPsBean.getImgFileList().isEmpty()) {
		    		type = 1;
		    		for(int i = 0;i < repubPsBean.getImgFileList().size();i++){
		    			urlList.add(repubPsBean.getImgFileList().get(i).getLocalImgUrl());
		    		}
	        	    notifyPicData();
				}
	    	}else if(repubPsBean.getType() == 2){
	    		type = 2;
                addImg.setVisibility(View.GONE);
                playImg.setVisibility(View.VISIBLE);
                localVideoUrl = repubPsBean.getLocalVideoUrl();
                rotate = repubPsBean.getRotate();
                cutposition = repubPsBean.getCutposition();
                new VideoImgUtil(localVideoUrl, localVideoUrl).setImage(videoImg, -1);
	    	}
			// A retry of a vertical-shoot post gets the same locked sync setup and recorder
			// shortcut as the "VideoAndPhoto" branch.
			if(repubPsBean.getVideoPicType() > 0){
				isReVP = true;
				videoPicType = repubPsBean.getVideoPicType();
				syncRl.setVisibility(View.GONE);
				promptTpTx.setText("上传");
				syncTx.setText("是");
				sync = 1;
				syncCheck(false);
				syncTbtn.setChecked(false);
				if (videoPicType == 2) {
					addRl.setOnClickListener(new NoDoubleClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (checkSelfPermissions(2)) {
								goRecordVideo();
							}
						}
					}, 300));
				}
			}
	    }
		
	}

	private void initView() {
		backLy = (LinearLayout) findViewById(R.id.dynamic_publish_back_ly);
		promptTpTx = (TextView) findViewById(R.id.yh_prompt_top_tx);
		addRl = (RelativeLayout) findViewById(R.id.dynamic_publish_add_rl);
		addImg = (ImageView) findViewById(R.id.dynamic_publish_add_img);
		videoImg = (ImageView) findViewById(R.id.dynamic_publish_video_img);
		playImg = (ImageView) findViewById(R.id.dynamic_publish_play_img);
		contentEt = (EditText) findViewById(R.id.dynamic_publish_content_et);
		contentEt.addTextChangedListener(mTextWatcher);
		
		picRl = (RelativeLayout) findViewById(R.id.dynamic_publish_pic_rl);
		picGv = (GridView) findViewById(R.id.dynamic_publish_pic_gv);
		
		syncRl = (RelativeLayout) findViewById(R.id.dynamic_publish_sync_rl);
		syncRl.setOnClickListener(clickListener);
		syncTx = (TextView) findViewById(R.id.dynamic_publish_sync_tx);
		syncTbtn = (ToggleButton) findViewById(R.id.dynamic_publish_sync_tbtn);
		
		publishBtn = (LinearLayout) findViewById(R.id.dynamic_publish_publish_btn1);
		// Publishing stays disabled until checkPublishState finds text or media.
		publishBtn.setEnabled(false);
		syncImg = (ImageView) findViewById(R.id.dynamic_publish_synchronize_img);
		publishTx = (TextView) findViewById(R.id.dynamic_publish_btn_tv);
		
		backLy.setOnClickListener(clickListener);
        // The add area and the publish button ignore repeat taps within 300 ms and 500 ms, so one
        // publish tap cannot submit the same bean twice.
        addRl.setOnClickListener(new NoDoubleClickListener(clickListener, 300));// 双击检测
        publishBtn.setOnClickListener(new NoDoubleClickListener(clickListener, 500));
		syncCheck(isCheck);
	}

	/**
	 * Grid height is one row for fewer than 3 images, two rows plus getDensityInt(12) for 3 to 6,
	 * and three rows plus getDensityInt(24) above 6, with the list trimmed to 9. For example, 4
	 * images with picWidth 282 gives 564 plus the 12 spacing.
	 */
	private void notifyPicData() {
        checkPublishState();
    	if(urlList.size() > 0){
			if(addImg.isShown() && !playImg.isShown())
			{
			}else
			{
				// Any video thumbnail and play icon are cleared once images are shown.
				playImg.setVisibility(View.GONE);
				videoImg.setImageBitmap(null);
			}
			picRl.setVisibility(View.VISIBLE);
            if (urlList.size() < 3) {
            	LayoutParams params = picGv.getLayoutParams();
            	params.height= picWidth;
            }else if(urlList.size() >= 3 && urlList.size() <=6){
            	LayoutParams params = picGv.getLayoutParams();
            	params.height= picWidth * 2 + MyApplication.phoneInfo.getDensityInt(12);
            }else if(urlList.size() > 6){
            	LayoutParams params = picGv.getLayoutParams();
            	params.height= picWidth * 3 + MyApplication.phoneInfo.getDensityInt(24);
            	if(urlList.size() > 9){
            		removeListLast();
            	}
            }
		 	if(adapter==null){
				adapter = new MeetPublishDynamicPicAdapter(this,handler,urlList,picMaxNum);
		        picGv.setAdapter(adapter);
		 	}else{
		 		adapter.notifyDataSetChanged();
		 	}
        }else{
        	// Removing the last image sends the post back to text-only.
        	type = 0;
	 		adapter.notifyDataSetChanged();
        }
	}

	private void pickFromCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Each shot gets a new timestamped file under IMAGE_CACHE. The camera writes to it through
		// EXTRA_OUTPUT, and its path is read back under request code 1.
		dropFile = new File(MyApplication.IMAGE_CACHE, "tmp_avatar_"+ String.valueOf(System.currentTimeMillis()) + ".jpg");
		dropFile.getParentFile().mkdirs();
		if (dropFile.exists()) {
			dropFile.delete();
			try {
				dropFile.createNewFile();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(dropFile));
		try {
			intent.putExtra("return-data", true);
			startActivityForResult(intent, 1);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	private void pickFromFile() {
	    Intent intent = new Intent(this, PhotoSelectorActivity.class);
	    intent.putExtra("multiselect", true);
	    intent.putExtra("picMaxNum", picMaxNum);
	    // The selector receives the current picks and the limit. Its result replaces urlList
	    // entirely, not appending to it.
	    intent.putExtra("pathList", urlList);
	    startActivityForResult(intent, 3);
	}

	/***
	 * 移除集合后面的图片
	 */
	private void removeListLast(){
		// Drops entries from the end until at most 9 remain.
		urlList.removeLast();
		if (urlList.size() > 9) {
			removeListLast();
		}
	}

	private void syncCheck(boolean isCheck) {
		// Keeps the toggle, the sync value and the icon in step. Any code that changes sync
		// afterwards, such as the vertical-shoot setup, overrides this.
		syncTbtn.setChecked(isCheck);
		if (isCheck) {
			sync = 1;
			syncImg.setBackgroundResource(R.drawable.issuedynamic_btn_choose_pre2);
		} else {
			sync = 0;
			syncImg.setBackgroundResource(R.drawable.issuedate_btn_choose_nor2);
		}
	}
	
	protected boolean checkSelfPermissions(int requestCode){
		return checkSelfPermissions(new String[]{
				Manifest.permission.CAMERA,Manifest.permission.RECORD_AUDIO
		},requestCode);
	}
	
	private List<String> mPermissions = new ArrayList<String>();
    /**
     *
     * @param permissions 权限
     * @param requestCode 请求码
     */
    public boolean checkSelfPermissions(String[] permissions, int requestCode) {
        // If any permission is missing, the whole array is requested and false is returned. The
        // caller's action then runs from onRequestPermissionsResult instead.
        mPermissions.clear();
        
        for(String p : permissions)
        {
        	int rb = ContextCompat.checkSelfPermission(this, p);
        	if(rb == PackageManager.PERMISSION_GRANTED)
        	{
        		continue;
        	}else
        	{
        		mPermissions.add(p);
        	}
        }
        
        if (mPermissions.size() > 0) {//有权限没有通过，需要申请
        	ActivityCompat.requestPermissions(this,permissions,requestCode);
        } else {
            //说明权限都已经通过
        	return true;
        }
        return false;
    }
	
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The loop stops at the first denial. Only when everything is granted does code 3 resume
        // the camera and code 2 resume the recorder.
        boolean hasAllGranted = true;

        //判断是否所有的权限都已经授予了
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_GRANTED) {
                hasAllGranted = true;
            } else {
                hasAllGranted = false;
                break;
            }
        }
        if (hasAllGranted)
        {
        	//如果所有的权限都授予了
        	if(requestCode == 3)
        	{
        		pickFromCamera();
        	}else if(requestCode == 2)
        	{
        		goRecordVideo();
        	}
        }
    }
	
	protected String handelInput(String contents) {
		String result = contents.trim();// 删除首尾空白
		// Example: "  a\n\n\n\nb " becomes "a\n\nb".
		result = result.replaceAll("\n{3,}", "\n\n");// 去掉回车太多的的部分
		return result;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed result leaves every field unchanged.
		if (resultCode != this.RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case 1:
			if (dropFile != null) {
				type = 1;
				// The captured photo is appended after any images already chosen.
				urlList.add(dropFile.getPath());
				notifyPicData();
			}
			break;
		case 3:
			ArrayList<String> list = data.getStringArrayListExtra("pathList");
			if(list != null && !list.isEmpty()){
				type = 1;
				urlList.clear();
				urlList.addAll(list);
				notifyPicData();
			}
			break;
		case 111:
			type = 2;
			addRl.setVisibility(View.VISIBLE);
			addImg.setVisibility(View.GONE);
			playImg.setVisibility(View.VISIBLE);
			localVideoUrl = data.getExtras().getString("path");
			// -1000 is a marker for an absent value and is turned into null below, so psBean gets
			// no rotation.
			rotate = data.getExtras().getDouble("rotate", -1000);// -1000 表示没有旋转数据
			cutposition = data.getExtras().getString("cutposition");
			if(rotate == -1000){
				rotate = null;
			}
			new VideoImgUtil(localVideoUrl, localVideoUrl).setImage(videoImg, -1);
			checkPublishState();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtils.log("PublishDynamicActivity", "PublishDynamicActivity");
		// Users with sex 0 who have no invitation code are sent to the binding screen, and this
		// screen closes before any layout is set.
		if(MyApplication.user.getSex() == 0 && TextUtils.isEmpty(MyApplication.user.getInvitationCode())){
			jump(BindInvitationCodeActivity.class);
			finish();
			return;
		}
		MyApplication.dynamic = null;
		setContentView(R.layout.meet_dynamic_publish);
		framPage = getIntent().getStringExtra("PublishDynamic");
		videoPicType = getIntent().getIntExtra("videoPicType", -1);
		picWidth = (MyApplication.phoneInfo.screenW - MyApplication.phoneInfo.getDensityInt(78)) / 3;
		// Order matters. Views must be bound before initGridView, and initValue may fill urlList
		// and call notifyPicData, which needs the adapter that initGridView creates.
		initView();
		initGridView();
		initValue();
		initStateView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the state view stays hidden for the whole time a retry is on
		// screen.
		if(isRepublish){// 如果是重新发布，需要隐藏最新状态
			hidenStateView();
		}
	}
}
