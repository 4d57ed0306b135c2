/*
 * Shows the already chosen local images of a post in a four-column grid without add or delete
 * controls. Images within the device's texture limit are decoded directly through Fresco; larger
 * ones go through PicImgShowUtil's local compression. Tapping an image sends code 114 with its
 * position to the Handler.
 */
package cn.pelderix.meetoftuhao.module.dynamic.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.dynamic.tools.PicImgShowUtil;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import frame.fresco.ControllerUtil;
import frame.image.ImageUtil;
import frame.util.LogUtils;

import java.util.LinkedList;

public class PublishDynamicPicAdapter extends BaseAdapter {
	private Context context;
	private LinkedList<String> urlList;
	private int width;
	private Handler handler;
	public PublishDynamicPicAdapter(Context context, Handler handler,LinkedList<String> urlList) {
		this.context = context;
		this.handler = handler;
		if (urlList == null) {
			urlList = new LinkedList<String>();
		}
		this.urlList = urlList;
		// Four cells share the screen width minus 78dp. For example, a 1080-pixel screen at
		// density 3 gives (1080 - 234) / 4 = 211.
		width = (MyApplication.phoneInfo.screenW - MyApplication.phoneInfo.getDensityInt(78)) / 4;
	}
	/**
	 * Reads only the bounds, and accepts the image when the bounds are unavailable or both sides
	 * fit within maxTextureSize.
	 */
	private boolean pathAccept(String path) {
		BitmapFactory.Options i = ImageUtil.decodeBounds(path);
		if (i != null
				&& (i.outWidth > MyApplication.phoneInfo.maxTextureSize || i.outHeight > MyApplication.phoneInfo.maxTextureSize)) {
			return false;
		}
		return true;
	}
	public int getCount() {
		return urlList.size();
	}
	public Object getItem(int position) {
		// Unlike the other adapters here, the item is the path string itself.
		return urlList.get(position);
	}
	public long getItemId(int position) {
		return position;
	}
	class ViewHolder {
		private SimpleDraweeView picImg;
	}
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder vi;
		if (convertView == null) {
			vi = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.yh_dynamic_publish_pic_item, null);
			vi.picImg = (SimpleDraweeView) convertView
					.findViewById(R.id.dynamic_publish_pic_item_img);
			vi.picImg.getLayoutParams().width = width;
			vi.picImg.getLayoutParams().height = width;
			convertView.setTag(vi);
		} else {
			vi = (ViewHolder) convertView.getTag();
		}
		final String url = urlList.get(position);
		LogUtils.log("url",url);
		// For a null or empty path no image is set, so a recycled cell keeps the image it showed
		// before.
		if(!TextUtils.isEmpty(url)){
			// 图片超出最大纹理尺寸时先压缩再显示
			if (pathAccept(url)) {
				DraweeController controller = ControllerUtil.createResizeController(vi.picImg, Uri.parse("file://" + url), width/2,
						width/2);
				vi.picImg.setController(controller);
			}else{
				// Images over the limit are handed to PicImgShowUtil with the "local" mode, which
				// compresses them into the same view at half the cell width.
				PicImgShowUtil picCash = new PicImgShowUtil(url, "local", null);
				picCash.setLocalCompress(vi.picImg, width/2,
						width/2);
			}
		}
		// The listener is reset on each bind so it reports the current position as both message
		// arguments.
		vi.picImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 // 点击照片
				 handler.obtainMessage(114, position, position).sendToTarget();
			}
		});
		return convertView;
	}
}
