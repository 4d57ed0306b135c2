/*
 * Backs an editing list of a long post's sections, where each LongContentSection shows as either
 * an editable text block or an image. A TextWatcher writes text edits back into the section
 * objects. index records the last text row the user tapped, so that row gets focus back with the
 * cursor at the end when rows are bound again. Tapping an image's delete area posts message 102
 * with the position. A section with text shows as text even if it also has an image, one with
 * neither is hidden, and the space below an image depends on whether the next section is also an
 * image.
 */
package cn.pelderix.meetoftuhao.module.date.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.LongContentSection;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import frame.fresco.ControllerUtil;

import java.util.ArrayList;
import java.util.List;

public class DateUploadPlaceAdapter extends BaseAdapter {

	private Context mContext;
	private List<LongContentSection> list;
	private Handler handler;
	private int itemImgW;
	/**
	 * -1 means no text row chosen; set when a finger lifts on a text row and read when rows are
	 * bound.
	 */
	public int index=-1;
	
	public DateUploadPlaceAdapter(Context mContext,List<LongContentSection> list,Handler handler){
		this.mContext=mContext;
		// A null list becomes an empty one so getCount and getView work from the start.
		this.list=list==null?new ArrayList<LongContentSection>():list;
		this.handler=handler;
		// Image width is the screen width less 14dp on each side.
		this.itemImgW = MyApplication.phoneInfo.screenW - MyApplication.phoneInfo.getDensityInt(14*2);
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View converView, ViewGroup group) {

		ViewHolder h;
		if (converView == null) {
			converView = LayoutInflater.from(mContext).inflate(
					R.layout.yh_date_upload_place_item, null);
			h = new ViewHolder();
			h.itemEt = (EditText) converView
					.findViewById(R.id.yh_upload_place_item_et);
			h.itemImgRl = (RelativeLayout) converView
					.findViewById(R.id.yh_upload_place_item_img_rl);
			h.itemImg = (SimpleDraweeView) converView
					.findViewById(R.id.yh_upload_place_item_img);
			h.itemImgDelRl = (RelativeLayout) converView
					.findViewById(R.id.yh_upload_place_item_imgdel_rl);
			converView.setTag(h);
		} else {
			h = (ViewHolder) converView.getTag();
		}
		
		final LongContentSection lcs=list.get(position);
		if(getstrlen(lcs.getContent())>0){
			//文字item
			h.itemImgRl.setVisibility(View.GONE);
			h.itemEt.setVisibility(View.VISIBLE);
			// Returns false so the EditText still handles the touch itself and places focus and
			// cursor.
			h.itemEt.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View arg0, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
						index=position;
						break;
					}
					return false;
				}
			});
			// 复用的EditText先移除旧监听，避免把文字写进别的段落
			if (h.itemWatcher != null) {
				h.itemEt.removeTextChangedListener(h.itemWatcher);
			}
			// The old watcher is already removed and the new one not yet added, so filling the
			// field writes into no section.
			h.itemEt.setText(lcs.getContent());
			h.itemWatcher = new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					lcs.setContent(s.toString());
				}
			};
			h.itemEt.addTextChangedListener(h.itemWatcher);
			// Only the last tapped text row takes focus, with the cursor after its last character.
			if(index!=-1&&index==position){
				h.itemEt.requestFocus();
				h.itemEt.setSelection(lcs.getContent().length());
			}else{
				h.itemEt.clearFocus();
			}
			LinearLayout.LayoutParams lp=(LinearLayout.LayoutParams) h.itemEt.getLayoutParams();
			// Space below a text row before the next section.
			lp.bottomMargin=mContext.getResources().getDimensionPixelOffset(R.dimen.ddlc_text_to_img);
		}else if(getstrlen(lcs.getImg())>0){
			//图片item
			h.itemEt.setVisibility(View.GONE);
			h.itemImgRl.setVisibility(View.VISIBLE);
			
			int width=lcs.getImg_width();
			int height=lcs.getImg_height();
			h.itemImg.getLayoutParams().width=itemImgW;
			// Keeps the image's aspect ratio: with itemImgW 1000 and an 800 x 600 image, height is
			// 1000 * 600 / 800 = 750; img_width must not be 0.
			h.itemImg.getLayoutParams().height=itemImgW*height/width;
			DraweeController controller = ControllerUtil.createResizeController(h.itemImg, Uri.parse("file://" + lcs.getImg()), 
					itemImgW/2, height*itemImgW/width/2);
			h.itemImg.setController(controller);
			
			LinearLayout.LayoutParams lp=(LinearLayout.LayoutParams) h.itemImgRl.getLayoutParams();
			// A following section with an image and no text gets image-to-image spacing; the last
			// row or a following text row gets text spacing.
			if(list.size()>position+1&&getstrlen(list.get(position+1).getContent())==0
					&&getstrlen(list.get(position+1).getImg())>0){
				lp.bottomMargin=mContext.getResources().getDimensionPixelOffset(R.dimen.ddlc_img_to_img);
			}else{
				lp.bottomMargin=mContext.getResources().getDimensionPixelOffset(R.dimen.ddlc_text_to_img);
			}
			
			h.itemImgDelRl.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// what 102, obj the boxed position of the section to delete.
					handler.obtainMessage(102, position).sendToTarget();
				}
			});
		}else{
			//空白时不显示
			h.itemImgRl.setVisibility(View.GONE);
			h.itemEt.setVisibility(View.GONE);
		}
		
		return converView;
	}
	
	private int getstrlen(String str){
		// Null counts as length 0, so sections with null fields fall to the next branch.
		return str==null?0:str.length();
	}

	public void notifyDataSetChanged(List<LongContentSection> list){
		// Swaps in the given list reference without copying, then redraws.
		this.list=list;
		notifyDataSetChanged();
	}
	
	class ViewHolder {
		private EditText itemEt;
		private RelativeLayout itemImgRl;
		private SimpleDraweeView itemImg;
		private RelativeLayout itemImgDelRl;
		/**
		 * Kept so the next bind of this recycled row can detach it before setting new text.
		 */
		private TextWatcher itemWatcher;
	}
}
