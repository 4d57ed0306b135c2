/*
 * Builds a full-screen dialog in code: a ViewPager over a private copy of MultiPictureBean items,
 * with a position label at the top. When the dialog is editable, it also gets a delete label at
 * the top right. setPhotoList fills the copy and jumps to a page, and each page change or deletion
 * refreshes the "n/total" label. A deletion reports the index to the caller's handler before
 * removing the item here, so the caller's list and this copy must stay in the same order; deleting
 * the last picture dismisses the dialog.
 */
package cn.pelderix.meetoftuhao.module.dynamic.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.module.dynamic.bean.MultiPictureBean;
import cn.pelderix.meetoftuhao.utils.Tool;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen picture viewer, swiped page by page; a tap closes it. Local files and server
 * pictures both show. When editable, "删除" sends message 115 with the picture's index in arg1
 * and arg2 to the handler and drops the picture here too.
 */
public class PhotoDetailDialog extends Dialog {

	private final Handler handler;
	private final List<MultiPictureBean> list = new ArrayList<MultiPictureBean>();
	private final ViewPager pager;
	private final TextView indexTx;

	public PhotoDetailDialog(Context context, Handler handler, boolean editable) {
		super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		this.handler = handler;
		FrameLayout root = new FrameLayout(context);
		pager = new ViewPager(context);
		// The adapter field can be used here because field initializers run before the constructor
		// body.
		pager.setAdapter(adapter);
		root.addView(pager);
		indexTx = text(root, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		if (editable) {
			TextView deleteTx = text(root, Gravity.TOP | Gravity.RIGHT);
			deleteTx.setText("删除");
			deleteTx.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int index = pager.getCurrentItem();
					// Guards the empty list, where getCurrentItem is 0 but there is nothing to
					// delete.
					if (index >= list.size()) return;
					if (PhotoDetailDialog.this.handler != null) {
						// arg1 and arg2 both carry the index; deleting the third picture sends 115
						// with 2 and 2. It is sent before the local removal, so the index matches
						// the list the caller still holds.
						PhotoDetailDialog.this.handler.obtainMessage(115, index, index).sendToTarget();
					}
					list.remove(index);
					// Works with getItemPosition returning POSITION_NONE, which makes the pager
					// recreate every page instead of keeping views of removed pictures.
					adapter.notifyDataSetChanged();
					if (list.isEmpty()) dismiss();
					else showIndex();
				}
			});
		}
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex();
			}
		});
		setContentView(root);
	}

	private TextView text(FrameLayout root, int gravity) {
		TextView tv = new TextView(getContext());
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(16);
		// Converts 16 dp to pixels for the padding; at density 3.0 that is 48 px.
		int pad = (int) (16 * getContext().getResources().getDisplayMetrics().density);
		tv.setPadding(pad, pad, pad, pad);
		root.addView(tv, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
		return tv;
	}

	/** Shows these pictures, starting at index start. */
	public void setPhotoList(int start, List<MultiPictureBean> photos) {
		list.clear();
		// Copies the items, so later changes to photos do not reach the pager.
		list.addAll(photos);
		adapter.notifyDataSetChanged();
		// false jumps without animation; ViewPager clamps a start outside the list to the nearest
		// page.
		pager.setCurrentItem(start, false);
		showIndex();
	}

	private void showIndex() {
		// One-based for display: the first of five pictures reads "1/5".
		indexTx.setText((pager.getCurrentItem() + 1) + "/" + list.size());
	}

	private final PagerAdapter adapter = new PagerAdapter() {
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			SimpleDraweeView img = new SimpleDraweeView(container.getContext());
			img.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
			String url = list.get(position).getImgUrl();
			// A string naming an existing file loads as a file URI; anything else, including null,
			// goes through Tool.checkUrl and is parsed as an address.
			img.setImageURI(url != null && new File(url).isFile() ? Uri.fromFile(new File(url)) : Uri.parse(Tool.checkUrl(url)));
			img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			container.addView(img);
			return img;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	};
}
