/*
 * Binds each User of a paged list to a grid cell and forwards every tap to the handler as a
 * message carrying the position and the user. Paging is left to PageListAdapter: the first page
 * flag is "0", later flags come from the page list, and items are keyed by user id.
 */
package cn.pelderix.meetoftuhao.module.freshfeel.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.agoracall.agorautil.AgoraUtil;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Tool;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.base.PageListAdapter;
import frame.base.bean.PageList;

import java.text.DecimalFormat;

/**
 * 周边用户宫格：头像、名字、距离和按钮。点击给 handler 发消息，obj 为该用户、arg1 为位置：32 看约会（有约会时），
 * 33 私聊，34 打招呼，35 头像，41 语音通话。按钮同 NearbyFragment 的行：会员且语音开通时只有语音，否则按
 * hello_status 显示打招呼或私聊。
 */
public class NearbyGirdViewListAdapter extends PageListAdapter<User> {

	private final Handler handler;

	public NearbyGirdViewListAdapter(Context context, PageList<User> pageList, String cacheKey, Handler handler) {
		super(context, pageList, cacheKey);
		this.handler = handler;
	}

	@Override
	public String getDefaulePageFlag() {
		return "0";
	}

	@Override
	public String getPageFlag() {
		return getPageList().pageFlag;
	}

	@Override
	public String getItemKey(User user) {
		return user.getUserId() + "";
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		// A recycled cell is reused, and every text, visibility and listener is set again below so
		// nothing from the previous user remains.
		if (view == null) view = LayoutInflater.from(context).inflate(R.layout.yh_nearby_gird_item, parent, false);
		// The avatar, name and distance are filled next; a null distance leaves the distance text
		// empty.
		final User user = get(position);
		((SimpleDraweeView) view.findViewById(R.id.nearby_gird_head_img)).setImageURI(Uri.parse(Tool.checkUrl(user.getHeadUrl())));
		((TextView) view.findViewById(R.id.nearby_gird_name_tx)).setText(user.getName());
		((TextView) view.findViewById(R.id.nearby_gird_distance_tx)).setText(user.getDistance() == null ? ""
				: new DecimalFormat("######0.0").format(user.getDistance() / 1000) + "km");
		// Read on every bind, so cells follow the current VIP and voice state when redrawn. When
		// call is false, only hello_status exactly 1 shows chat; any other value shows hello.
		boolean call = AgoraUtil.isOpenAgora() && MyApplication.isActualVip();
		bind(view.findViewById(R.id.nearby_gird_head_img), 35, true, position, user);
		// The date button appears only when the user has a date id.
		bind(view.findViewById(R.id.nearby_gird_date_tx), 32, user.getDate_id() != null, position, user);
		bind(view.findViewById(R.id.nearby_gird_hello_tx), 34, !call && user.getHello_status() != 1, position, user);
		bind(view.findViewById(R.id.nearby_gird_chat_tx), 33, !call && user.getHello_status() == 1, position, user);
		bind(view.findViewById(R.id.nearby_gird_call_tx), 41, call, position, user);
		return view;
	}

	/**
	 * Visibility and listener are set together; hidden buttons also get a listener, but a GONE
	 * view receives no taps.
	 */
	private void bind(View v, final int what, boolean shown, final int position, final User user) {
		v.setVisibility(shown ? View.VISIBLE : View.GONE);
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// arg1 is the position, arg2 is always 0 and obj is the user; a handler must be
				// supplied for any tap to work.
				handler.obtainMessage(what, position, 0, user).sendToTarget();
			}
		});
	}
}
