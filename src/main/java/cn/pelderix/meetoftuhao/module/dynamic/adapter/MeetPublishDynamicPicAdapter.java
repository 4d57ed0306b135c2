/*
 * Shows the local images picked for a new post in a three-column grid, with an extra "add" cell at
 * the end while fewer than maxNum images are chosen. The adapter never changes urlList itself.
 * Taps are reported to the Handler: code 1177 for the add cell, and codes 114 (open) and 115
 * (delete) with the position in both arguments.
 */
package cn.pelderix.meetoftuhao.module.dynamic.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import frame.fresco.ControllerUtil;
import frame.image.ImageUtil;

import java.util.LinkedList;

public class MeetPublishDynamicPicAdapter extends BaseAdapter {
	private Context context;
	private LinkedList<String> urlList;
	private int width;
	private int maxNum;
	private Handler handler;
	public MeetPublishDynamicPicAdapter(Context context, Handler handler,LinkedList<String> urlList,int maxNum) {
		this.context = context;
		this.handler = handler;
		if (urlList == null) {
			urlList = new LinkedList<String>();
		}
		this.urlList = urlList;
		this.maxNum = maxNum;
		// Three cells share the screen width minus 78dp. For example, a 1080-pixel screen at
		// density 3 gives (1080 - 234) / 3 = 282.
		width = (MyApplication.phoneInfo.screenW - MyApplication.phoneInfo.getDensityInt(78)) / 3;
	}

	/**
	 * Decodes only the image bounds. It rejects an image whose width or height exceeds the
	 * device's maximum texture size, and accepts one whose bounds could not be read (null).
	 */
	private boolean pathAccept(String path) {
		BitmapFactory.Options i = ImageUtil.decodeBounds(path);
		if (i != null
				&& (i.outWidth > MyApplication.phoneInfo.maxTextureSize || i.outHeight > MyApplication.phoneInfo.maxTextureSize)) {
			return false;
		}
		return true;
	}

	// 未满时最后多一个添加图片的位置
	public int getCount() {
		// For example, with maxNum 9, three images give 4 cells and nine images give 9, with no
		// add cell.
		return urlList.size()+(urlList.size()<maxNum?1:0);
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		private SimpleDraweeView picImg;
		private ImageView deleteImg;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder vi;
		if (convertView == null) {
			vi = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.yh_dynamic_publish_pic_item, null);
			vi.picImg = (SimpleDraweeView) convertView
					.findViewById(R.id.dynamic_publish_pic_item_img);
			vi.deleteImg = (ImageView)convertView.findViewById(R.id.dynamic_publish_pic_item_delete);
			// The cell is made square once at inflation, using the width computed in the
			// constructor.
			vi.picImg.getLayoutParams().width = width;
			vi.picImg.getLayoutParams().height = width;
			convertView.setTag(vi);
		} else {
			vi = (ViewHolder) convertView.getTag();
		}
		//这里要判断是加号还是 照片
		if(position>=urlList.size()){
            vi.deleteImg.setVisibility(View.GONE);
            vi.picImg.setImageURI(Uri.parse("res://" + context.getPackageName() + "/" + R.drawable.publish_pic_add));
        }else{
            vi.deleteImg.setVisibility(View.VISIBLE);
            DraweeController controller = ControllerUtil.createResizeController(vi.picImg, Uri.parse("file://" + urlList.get(position)),
                    width / 2, width / 2);
            vi.picImg.setController(controller);
        }
        // Listeners are set again on every bind because the captured position changes when views
        // are recycled.
        vi.picImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 if(position>=urlList.size()) {
					 // 点击加号
					 handler.sendEmptyMessage(1177);
				 }else {
					 // 点击照片
					 handler.obtainMessage(114, position, position).sendToTarget();
				 }
			}
		});
		vi.deleteImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The delete tap sends code 115, leaving removal and refresh to the Handler's
				// owner.
				if(handler!=null) {
					// 删除照片
					handler.obtainMessage(115, position, position).sendToTarget();
				}
			}
		});
		return convertView;
	}
}
