/*
 * Shows the users who praised a post as a list in which each row holds up to six square avatars.
 * getCount turns the user count into a row count, and getView maps row N to users N*6 through
 * N*6+5, hiding slots past the end of the list. setItemValue fills one slot: it loads the avatar,
 * shows or hides the VIP badge, and sets a click listener. That listener sends the viewer to
 * login, to their own home page or to the other user's home page, passing ids through PrefUtil
 * rather than through the Intent.
 */
package cn.pelderix.meetoftuhao.module.dynamic.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.base.activity.HomeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.MeHomeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.OthersHomeActivity;
import cn.pelderix.meetoftuhao.utils.Jump;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Tool;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.base.PageListAdapter;
import frame.base.bean.PageList;
import frame.fresco.ControllerUtil;
import frame.util.PrefUtil;

public class DynamicPraiseAdapter extends PageListAdapter<User>{
	private int thumbWidth;
	public DynamicPraiseAdapter(Context context, PageList<User> pageList) {
		super(context, pageList);
		this.context = context;
		// Each avatar is one sixth of the screen width, less a few pixels. For example, a
		// 1080-pixel screen gives (1080 - 5) / 6 = 179. The same value is used for the row height
		// and the decode size, so every avatar is square.
		thumbWidth = (MyApplication.phoneInfo.screenW - 5) / 6;
	}

	// 每行显示6个头像
	public int getCount() {
		// Rounds up to whole rows. 13 users give (13 + 5) / 6 = 3 rows, 12 give 2, and 0 give 0.
		return (pageList.size() + 5) / 6;
	}

	public String getDefaulePageFlag() {
		return null;
	}

	public Object getItem(int position) {
		// The item is the row index, not a User; the users are fetched by index with get() in
		// setItemValue.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * The key is the user id as text; a null id becomes the text "null".
	 */
	public String getItemKey(User u) {
		return u.getUserId() + "";
	}

	public String getPageFlag() {
		// Returns the page list's own flag, while the default flag is null.
		return getPageList().pageFlag;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewItem vi = null;
		// Lookups happen only when a row view is first inflated; recycled views reuse the ViewItem
		// stored in their tag.
		if (convertView == null) {
			vi = new ViewItem();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.yh_dynamic_praise_item, null);
			vi.firstRl = (RelativeLayout) convertView.findViewById(R.id.dynamic_praise_first_rl);
			vi.secondRl = (RelativeLayout) convertView.findViewById(R.id.dynamic_praise_second_rl);
			vi.thirdRl = (RelativeLayout) convertView.findViewById(R.id.dynamic_praise_third_rl);
			vi.fourthRl = (RelativeLayout) convertView.findViewById(R.id.dynamic_praise_fourth_rl);
			vi.fifthRl = (RelativeLayout) convertView.findViewById(R.id.dynamic_praise_fifth_rl);
			vi.sixthRl = (RelativeLayout) convertView.findViewById(R.id.dynamic_praise_sixth_rl);
			vi.item_ly = (LinearLayout) convertView.findViewById(R.id.dynamic_praise_item_ly);
			// Row height is set once at inflation so each row is exactly one avatar tall.
			vi.item_ly.getLayoutParams().height = thumbWidth;
			vi.first_img = (SimpleDraweeView) convertView
					.findViewById(R.id.dynamic_praise_first_img);
			vi.second_img = (SimpleDraweeView) convertView
					.findViewById(R.id.dynamic_praise_second_img);
			vi.third_img = (SimpleDraweeView) convertView
					.findViewById(R.id.dynamic_praise_third_img);
			vi.fourth_img = (SimpleDraweeView) convertView
					.findViewById(R.id.dynamic_praise_fourth_img);
			vi.fifth_img = (SimpleDraweeView) convertView
					.findViewById(R.id.dynamic_praise_fifth_img);
			vi.sixth_img = (SimpleDraweeView) convertView
					.findViewById(R.id.dynamic_praise_sixth_img);
			vi.first_vip_img = (ImageView) convertView
					.findViewById(R.id.dynamic_praise_vip_first_Img);
			vi.second_vip_img = (ImageView) convertView
					.findViewById(R.id.dynamic_praise_vip_second_Img);
			vi.third_vip_img = (ImageView) convertView
					.findViewById(R.id.dynamic_praise_vip_third_Img);
			vi.fourth_vip_img = (ImageView) convertView
					.findViewById(R.id.dynamic_praise_vip_fourth_Img);
			vi.fifth_vip_img = (ImageView) convertView
					.findViewById(R.id.dynamic_praise_vip_fifth_Img);
			vi.sixth_vip_img = (ImageView) convertView
					.findViewById(R.id.dynamic_praise_vip_sixth_Img);
			convertView.setTag(vi);
		} else {
			vi = (ViewItem) convertView.getTag();
		}
		// 保存起始值
		int startPosition = position * 6;
		//一行总是会有第一个位置
		setItemValue(startPosition, vi.first_img,vi.firstRl,vi.first_vip_img);
		// Empty slots use INVISIBLE, not GONE, so the remaining avatars keep their columns.
		// Visible is set again because a recycled row may have had this slot hidden. With 13
		// users, row 2 shows only its first slot.
		if (startPosition + 1 >= pageList.size()) {
			vi.secondRl.setVisibility(View.INVISIBLE);
		} else {
			vi.secondRl.setVisibility(View.VISIBLE);
			setItemValue(startPosition + 1, vi.second_img,vi.secondRl,vi.second_vip_img);
		}
		if (startPosition + 2 >= pageList.size()) {
			vi.thirdRl.setVisibility(View.INVISIBLE);
		} else {
			vi.thirdRl.setVisibility(View.VISIBLE);
			setItemValue(startPosition + 2, vi.third_img,vi.thirdRl,vi.third_vip_img);
		}
		if (startPosition + 3 >= pageList.size()) {
			vi.fourthRl.setVisibility(View.INVISIBLE);
		} else {
			vi.fourthRl.setVisibility(View.VISIBLE);
			setItemValue(startPosition + 3, vi.fourth_img,vi.fourthRl,vi.fourth_vip_img);
		}
		if (startPosition + 4 >= pageList.size()) {
			vi.fifthRl.setVisibility(View.INVISIBLE);
		} else {
			vi.fifthRl.setVisibility(View.VISIBLE);
			setItemValue(startPosition + 4, vi.fifth_img,vi.fifthRl,vi.fifth_vip_img);
		}
		if (startPosition + 5 >= pageList.size()) {
			vi.sixthRl.setVisibility(View.INVISIBLE);
		} else {
			vi.sixthRl.setVisibility(View.VISIBLE);
			setItemValue(startPosition + 5, vi.sixth_img,vi.sixthRl,vi.sixth_vip_img);
		}
		return convertView;
	}
	
	private void setItemValue(int position,SimpleDraweeView item_img,RelativeLayout relativeLayout,ImageView item_img_vip){
		// The position here is a user index in the page list, not a row index.
		final User user = get(position);
		// The head URL passes through Tool.checkUrl and is decoded at the slot size rather than at
		// full resolution.
		item_img.setController(ControllerUtil.createResizeController(item_img, Uri.parse(Tool.checkUrl(user.getHeadUrl())), thumbWidth, thumbWidth));
		Integer vipLevel = user.getVipLevel();
		// A null VIP level counts as no VIP, and the badge takes no space.
		if(vipLevel!=null&&vipLevel>0){
			item_img_vip.setVisibility(View.VISIBLE);
			item_img_vip.setBackgroundResource(R.drawable.vip_label_vip);
		}else{
			item_img_vip.setVisibility(View.GONE);
		}
		// The listener is replaced on every bind so a recycled slot opens the user it now shows;
		// it captures the final user.
		relativeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The id is written to preferences before the login check, so it is stored even
				// when nobody is logged in.
				PrefUtil.putString("personaldetail_tu_id", user.getUserId()+"");
				if(MyApplication.user==null){
					Jump.jumpForLogin(context, HomeActivity.class);
				}else{
					// Comparing longValue() avoids Long reference equality. A match opens the
					// viewer's own home page, and any other id is stored under othersHome_userId
					// first, because the Intent carries no extras.
					if(user.getUserId().longValue()==MyApplication.user.getUserId().longValue()){
						intent.setClass(context, MeHomeActivity.class);
						context.startActivity(intent);
					}else{
						PrefUtil.putLong("othersHome_userId", user.getUserId());
						intent.setClass(context, OthersHomeActivity.class);
						context.startActivity(intent);
					}
				}
			}
		});
	}

	/**
	 * Holds the views of one row: for each of the six slots a container, an avatar and a VIP
	 * badge, plus the row layout.
	 */
	public static class ViewItem {
		public SimpleDraweeView first_img;
		public SimpleDraweeView second_img;
		public SimpleDraweeView third_img;
		public SimpleDraweeView fourth_img;
		public SimpleDraweeView fifth_img;
		public SimpleDraweeView sixth_img;
		public ImageView first_vip_img;
		public ImageView second_vip_img;
		public ImageView third_vip_img;
		public ImageView fourth_vip_img;
		public ImageView fifth_vip_img;
		public ImageView sixth_vip_img;
		public RelativeLayout firstRl;
		public RelativeLayout secondRl;
		public RelativeLayout thirdRl;
		public RelativeLayout fourthRl;
		public RelativeLayout fifthRl;
		public RelativeLayout sixthRl;
		public LinearLayout item_ly;
	}
}
