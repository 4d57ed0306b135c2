/*
 * Binds the rows under a post from one list of DynamicComment, choosing each row's look from its
 * type, where a null type counts as "1", a plain comment. One recycled layout holds every kind of
 * row, so getView sets all visibilities on each call and each kind hides the others' views. Taps
 * and long presses on comment rows only post Handler messages; the screen that owns the handler
 * does the deleting or replying. notifyDataSetChanged(List) swaps in a whole new list before
 * redrawing.
 */
package cn.pelderix.meetoftuhao.module.dynamic.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.Dynamic;
import cn.pelderix.meetoftuhao.bean.DynamicComment;
import cn.pelderix.meetoftuhao.bean.LongContentSection;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Tool;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * The rows under a post: long-text sections (type "2": text and picture), the comments' title
 * (type "3") and comments. A tap on your own comment sends 512 (delete, obj the comment); on
 * another's, 511 (reply, obj the comment, arg1 its list position counting the header, arg2 the
 * row's height). The post's owner deletes any comment with a long press.
 */
public class DynamicDetailCommentAdapter extends BaseAdapter {

	private final Context context;
	private final Handler handler;
	/**
	 * The post author's id. The long-press handler compares it as text with the current user's id
	 * to decide who may delete.
	 */
	private final Long ownerId;
	private List<DynamicComment> list;

	public DynamicDetailCommentAdapter(Context context, Dynamic dynamic, Handler handler, Long ownerId) {
		this.context = context;
		this.list = dynamic.getComments();
		this.handler = handler;
		this.ownerId = ownerId;
	}

	/**
	 * Replaces the list reference rather than editing it. The new list must not be null, because
	 * getCount reads its size.
	 */
	public void notifyDataSetChanged(List<DynamicComment> list) {
		this.list = list;
		notifyDataSetChanged();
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
	public View getView(final int position, View v, ViewGroup parent) {
		// Row views are reused, so every visibility and listener below is set again on each call;
		// otherwise a recycled row would keep the previous row's state.
		if (v == null) v = LayoutInflater.from(context).inflate(R.layout.yh_dynamic_comment_item, parent, false);
		final DynamicComment c = list.get(position);
		String type = c.getType() == null ? "1" : c.getType();
		View commentLl = v.findViewById(R.id.dynamic_comment_item_ll);
		TextView sectionTx = (TextView) v.findViewById(R.id.dynamic_comment_section_tx);
		SimpleDraweeView sectionImg = (SimpleDraweeView) v.findViewById(R.id.dynamic_comment_section_img);
		commentLl.setVisibility(type.equals("1") ? View.VISIBLE : View.GONE);
		v.findViewById(R.id.dynamic_comment_title_tx).setVisibility(type.equals("3") ? View.VISIBLE : View.GONE);
		LongContentSection section = type.equals("2") ? c.getLongSection() : null;
		sectionTx.setVisibility(section != null && section.getContent() != null ? View.VISIBLE : View.GONE);
		sectionImg.setVisibility(section != null && section.getImg() != null ? View.VISIBLE : View.GONE);
		if (section != null) {
			sectionTx.setText(section.getContent());
			if (section.getImg() != null) {
				// Before the list is laid out the parent's width is 0, so the screen width is used
				// instead.
				int w = parent.getWidth() > 0 ? parent.getWidth() : context.getResources().getDisplayMetrics().widthPixels;
				// Keeps the picture's aspect ratio with integer math, for example w 1080 and an
				// 800x600 picture give 1080*600/800 = 810. A width of 0 falls back to a w by w
				// square, which avoids dividing by zero.
				sectionImg.getLayoutParams().height = section.getImg_width() > 0 ? w * section.getImg_height() / section.getImg_width() : w;
				sectionImg.setImageURI(Uri.parse(Tool.checkUrl(section.getImg())));
			}
		}
		// Title and section rows stop here. Their comment block is GONE, so its old texts and
		// listeners are neither seen nor clickable.
		if (!type.equals("1")) return v;
		((SimpleDraweeView) v.findViewById(R.id.dynamic_comment_head_img)).setImageURI(Uri.parse(Tool.checkUrl(c.getHeadUrl())));
		((TextView) v.findViewById(R.id.dynamic_comment_name_tx)).setText(c.getName());
		((TextView) v.findViewById(R.id.dynamic_comment_content_tx)).setText(
				(c.getBackUserName() != null ? "回复 " + c.getBackUserName() + "：" : "") + c.getContent());
		((TextView) v.findViewById(R.id.dynamic_comment_time_tx)).setText(c.getCreateTime());
		// The current user id as text, so it can be compared with the comment's and the owner's
		// ids, which are also compared as strings.
		final String me = MyApplication.user == null ? "" : MyApplication.user.getUserId() + "";
		commentLl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View row) {
				// A tap on one's own comment offers deletion. Any other tap is a reply, and the
				// row height is measured at tap time so the receiver gets the real laid-out size.
				if (me.equals(c.getUserId())) handler.obtainMessage(512, c).sendToTarget();
				else handler.obtainMessage(511, position + 1, row.getHeight(), c).sendToTarget();
			}
		});
		commentLl.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View row) {
				// Returning false for non-owners leaves the press unconsumed, so the view's normal
				// click still follows when the finger lifts.
				if (!me.equals(ownerId + "")) return false;
				handler.obtainMessage(512, c).sendToTarget();
				// Returning true consumes the long press, so the owner's tap listener does not
				// also fire.
				return true;
			}
		});
		return v;
	}
}
