package cn.pelderix.meetoftuhao.module.dynamic.tools;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.module.dynamic.bean.PublishImgFileBean;
import cn.pelderix.meetoftuhao.module.dynamic.bean.PublishStateBean;

import frame.net.http.ApiRequest;
import frame.net.http.HttpResponse;
import frame.util.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Publishes posts in the background, one request after the other: each picture, or the video and
 * its first frame, goes up with UploadIMG, then publishDynamic sends the text, the uploaded names
 * and the options. list holds the posts being uploaded or failed; a failed post keeps what it had
 * uploaded, so publishing it again sends only the rest. A published post leaves the list. Screens
 * that show the state register in listeners (main thread only).
 */
public class DynamicPublishManager implements ApiRequest.Listener {

	public static final int UPLOADING = 0, FAILED = 1, DONE = 2;

	public interface StateListener {
		void onPublishState(PublishStateBean bean);
	}

	public static List<PublishStateBean> list = new ArrayList<PublishStateBean>();
	public static final List<StateListener> listeners = new ArrayList<StateListener>();

	private final PublishStateBean bean;
	private PublishImgFileBean uploading;

	private DynamicPublishManager(PublishStateBean bean) {
		this.bean = bean;
	}

	public static void doPublish(PublishStateBean bean) {
		bean.setState(UPLOADING);
		list.add(bean);
		new DynamicPublishManager(bean).next();
	}

	/** Pictures as "uploaded/all" for the state strip; "" for other posts. */
	public static String progress(PublishStateBean bean) {
		if (bean.getImgFileList() == null || bean.getType() == null || bean.getType() != 1) return "";
		int done = 0;
		for (PublishImgFileBean img : bean.getImgFileList()) if (img.getImgName() != null) done++;
		return done + "/" + bean.getImgFileList().size();
	}

	/** Sends the next request the post needs. */
	private void next() {
		report();
		try {
			if (bean.getType() == 1) {
				for (PublishImgFileBean img : bean.getImgFileList()) {
					if (img.getImgName() == null) {
						uploading = img;
						YhHttpInterface.UploadIMG(new File(img.getLocalImgUrl())).send(this, 1);
						return;
					}
				}
			} else if (bean.getType() == 2 && bean.getFileName() == null) {
				YhHttpInterface.UploadIMG(new File(bean.getLocalVideoUrl())).send(this, 2);
				return;
			} else if (bean.getType() == 2 && bean.getImgUrl() == null) {
				File frame = firstFrame(bean.getLocalVideoUrl());
				if (frame != null) {
					YhHttpInterface.UploadIMG(frame).send(this, 3);
					return;
				}
			}
			YhHttpInterface.publishDynamic(bean).send(this, 4);
		} catch (IOException e) {
			LogUtils.log("DynamicPublishManager", e.toString());
			nullResultHC(0);
		}
	}

	/** The video's first frame as a JPEG beside it, or null when none can be read. */
	private static File firstFrame(String video) {
		Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(video, MediaStore.Images.Thumbnails.MINI_KIND);
		if (bitmap == null) return null;
		File file = new File(video + ".jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			return file;
		} catch (IOException e) {
			return null;
		}
	}

	private void report() {
		for (StateListener l : new ArrayList<StateListener>(listeners)) l.onPublishState(bean);
	}

	@Override
	public void successInThreadHC(HttpResponse response, int code) {
	}

	@Override
	public void successHC(HttpResponse response, int code) {
		JSONObject json = response.getJson();
		if (json.optInt("ret") != 0) {
			nullResultHC(code);
			return;
		}
		switch (code) {
		case 1:
			uploading.setImgName(json.optString("file_name"));
			break;
		case 2:
			bean.setFileName(json.optString("file_name"));
			break;
		case 3:
			bean.setImgUrl(json.optString("file_name"));
			break;
		case 4:
			bean.setState(DONE);
			list.remove(bean);
			report();
			return;
		}
		next();
	}

	@Override
	public void nullResultHC(int code) {
		bean.setState(FAILED);
		report();
	}

	@Override
	public void errorCode(int status, JSONObject json, int code) {
		nullResultHC(code);
	}
}
