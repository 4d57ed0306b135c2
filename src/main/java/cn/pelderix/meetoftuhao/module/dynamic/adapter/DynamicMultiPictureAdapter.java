/*
 * Builds each thumbnail cell fresh in code, ignoring convertView: a FrameLayout padded 8dp on the
 * right around a cellH by cellH image. The check flags in the shared bean list are the only
 * selection state. A tap clears every flag, sets its own, loads the full-size URL into bigImg and
 * redraws, so the faded and opaque alphas follow the new choice. The small URL is used for the
 * thumbnail when present, otherwise the full one.
 */
package cn.pelderix.meetoftuhao.module.dynamic.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import cn.pelderix.meetoftuhao.module.dynamic.bean.MultiPictureBean;
import cn.pelderix.meetoftuhao.utils.Tool;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * The thumbnail strip of a post's pictures: square cells of cellH with an 8dp gap, the checked
 * picture opaque and the others faded. A tap checks that picture and shows it in bigImg.
 */
public class DynamicMultiPictureAdapter extends BaseAdapter {

	private final Context context;
	private final SimpleDraweeView bigImg;
	private final List<MultiPictureBean> list;
	private final int cellH;

	public DynamicMultiPictureAdapter(Context context, SimpleDraweeView bigImg, List<MultiPictureBean> list, int cellH) {
		this.context = context;
		this.bigImg = bigImg;
		this.list = list;
		this.cellH = cellH;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		FrameLayout cell = new FrameLayout(context);
		// Converts 8dp to pixels; on a screen with density 3 this gives 24 px of right padding,
		// which forms the gap between cells.
		cell.setPadding(0, 0, (int) (8 * context.getResources().getDisplayMetrics().density), 0);
		SimpleDraweeView img = new SimpleDraweeView(context);
		cell.addView(img, cellH, cellH);
		final MultiPictureBean bean = list.get(position);
		img.setImageURI(Uri.parse(Tool.checkUrl(bean.getImgSmallUrl() != null ? bean.getImgSmallUrl() : bean.getImgUrl())));
		img.setAlpha(bean.isCheck() ? 1f : 0.5f);
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears every flag first, so after a tap only the tapped picture is checked.
				for (MultiPictureBean b : list) b.setCheck(false);
				bean.setCheck(true);
				bigImg.setImageURI(Uri.parse(Tool.checkUrl(bean.getImgUrl())));
				notifyDataSetChanged();
			}
		});
		return cell;
	}
}
