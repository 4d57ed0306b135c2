/*
 * Shows a MallDetailFragment of goods queried by MyApplication.jumpMall and turns a tap on an item
 * into a gift. give(goods) either asks ChoiceFollowActivity for a receiver (request 101) or checks
 * the receiver's level and sex. Next, give(goods, user) confirms and calls buyGoods. Then
 * successHC (what 203) updates the balance, records the goods and may send a gift message. giving
 * and givingTo hold the pending gift between these asynchronous steps.
 */
package cn.pelderix.meetoftuhao.module.mall.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.Goods;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.module.mall.bean.JumpMall;
import cn.pelderix.meetoftuhao.module.mall.fragment.MallDetailFragment;
import cn.pelderix.meetoftuhao.module.mall.view.MallTopView;
import cn.pelderix.meetoftuhao.module.user.activity.ChoiceFollowActivity;
import cn.pelderix.meetoftuhao.utils.MessageUtil;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Tool;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.base.PageListAdapter;
import frame.base.bean.PageList;
import frame.net.http.HttpResponse;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 礼物商城（OthersHomeActivity 的"送礼物"）：MallTopView 标题栏和 MallDetailFragment 的商品列表，商品按
 * MyApplication.jumpMall 查询，搜索框按输入的名称查询（searchSpecialGoods）。点商品确认后送给
 * MyApplication.giveUser（礼物的等级和性别限制同 ChoiceFollowActivity），没有收礼人时先在 ChoiceFollowActivity 里选一位好友
 * （buyGoods，有金币价用金币，否则用银币），再像聊天一样把礼物消息（hello_gift）发给对方，由对方接受或拒绝；
 * 送出的礼物加到 MyApplication.giveGoods，对方主页回来时显示。
 */
public class MallActivity extends BaseActivity {

	protected MallTopView topView;
	/** Who the gifts go to; null when the mall was not opened from a user's home. */
	protected User giveUser;
	/**
	 * Set on every tap, so onActivityResult and successHC know which goods were chosen.
	 */
	private Goods giving;
	/**
	 * Set when the confirm dialog opens; successHC sends the gift message to this user.
	 */
	private User givingTo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_mall_main);
		topView = new MallTopView(this, findViewById(android.R.id.content));
		topView.confirmLy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A search replaces the query with type 3 and the typed text, then rebuilds the
				// list fragment so it reads the new jumpMall.
				MyApplication.setJumpMall(new JumpMall(3, getText(topView.searchEt), null));
				showGoods();
			}
		});
		// start runs before the first showGoods so giveUser and jumpMall are ready.
		// MallDetailActivity overrides it with nothing, which keeps the jumpMall set before launch
		// and leaves giveUser null.
		start();
		showGoods();
	}

	/**
	 * Every category, for the gift receiver of the user's home.
	 */
	protected void start() {
		giveUser = MyApplication.giveUser;
		MyApplication.setJumpMall(new JumpMall(1, "", null));
	}

	private void showGoods() {
		// Each call creates a fresh fragment and GoodsAdapter and replaces whatever is in
		// mall_content_fl, so the list reloads from its first page.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.mall_content_fl, new MallDetailFragment(new GoodsAdapter(), 0, 2)).commit();
	}

	private void give(final Goods goods) {
		giving = goods;
		if (giveUser == null) {
			// The chosen friend comes back through onActivityResult; the goods also travel as the
			// good_object extra.
			startActivityForResult(new Intent(this, ChoiceFollowActivity.class).putExtra("good_object", goods), 101);
			return;
		}
		Integer level = giveUser.getWorthLevel(), sex = giveUser.getSex();
		// && binds tighter than ||. A gift is refused when the receiver's level is above the goods
		// level, or when the goods are not sex 2 and the receiver's known sex differs. For
		// example, a level 3 receiver with level 2 goods is refused, and sex-2 goods never fail on
		// sex.
		if (level != null && level > goods.getLevel() || goods.getSex() != 2 && sex != null && sex != goods.getSex()) {
			showToast("对不起，无法赠送");
			return;
		}
		give(goods, giveUser);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Continues only for a successful pick with data; a cancel leaves giving set and does
		// nothing else.
		if (requestCode == 101 && resultCode == RESULT_OK && data != null) give(giving, (User) data.getSerializableExtra("user"));
	}

	private void give(final Goods goods, final User to) {
		givingTo = to;
		new AlertDialog.Builder(this).setMessage("确定把" + goods.getName() + "送给" + to.getName() + "吗？")
				.setNegativeButton("取消", null).setPositiveButton("赠送", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// A non-zero coin price pays with pay 1 and priceCoin; otherwise it pays
						// with pay 0 and priceFcoin. For example, coin 0 and fcoin 500 sends 0 and
						// 500. The int cast drops any fraction.
						int pay = goods.getPriceCoin() != 0 ? 1 : 0;
						showMyProgressDialog(null);
						YhHttpInterface.buyGoods(goods.getId(), pay, (int) (pay == 1 ? goods.getPriceCoin() : goods.getPriceFcoin()),
								to.getUserId(), 1, 0).send(getThis(), 203, "jm_buy_good");
					}
				}).show();
	}

	@Override
	public void successHC(HttpResponse res, int what) {
		// The progress dialog closes for every response, before the what check.
		dismissDialog();
		JSONObject json = res.getJson();
		if (what != 203) return;
		// ret 0 is success; for any other ret the server's msg is shown.
		if (json.optInt("ret") == 0) {
			MyApplication.refreshCurrentBalance(json.optDouble("coin"), json.optDouble("fcoin"));
			MyApplication.giveGoods.add(giving);
			showToast("赠送成功");
			// The chat message is sent only when the response has a non-zero end_timgstamp; its
			// extra comes from giftJson.
			if (json.optLong("end_timgstamp") != 0) MessageUtil.sendRichMessage(this, giving.getName(), "我赠送了你一个礼物,希望你能喜欢",
					giving.getImgUrl(), givingTo, giftJson(json), false, null, 0);
		} else {
			showToast(json.optString("msg"));
		}
	}

	/** The gift message's extra, as chat builds it (hello_gift): the server's gift id, which the recipient accepts, and its deadline. */
	private String giftJson(JSONObject bought) {
		// The puts are chained, so after a JSONException the returned text holds only the keys
		// added before the failure.
		JSONObject object = new JSONObject();
		try {
			object.put("extratype", "hello_gift").put("send_user_name", MyApplication.user.getName())
					.put("end_timgstamp", bought.optLong("end_timgstamp")).put("id", bought.optLong("gift_id"))
					.put("gift_name", giving.getName()).put("gift_level", giving.getLevel()).put("gift_img", giving.getImgUrl())
					.put("price_coin", giving.getPriceCoin()).put("price_fcoin", giving.getPriceFcoin());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object.toString();
	}

	private static String price(Goods goods) {
		// Formats whole numbers with the default locale's grouping; in an English locale, 12500
		// coins becomes "12,500金币".
		DecimalFormat df = new DecimalFormat("#,##0");
		return goods.getPriceCoin() != 0 ? df.format(goods.getPriceCoin()) + "金币" : df.format(goods.getPriceFcoin()) + "银币";
	}

	/**
	 * An inner class, so its rows can call give on this activity; the first page flag is "1" and
	 * items are keyed by goods id.
	 */
	class GoodsAdapter extends PageListAdapter<Goods> {

		GoodsAdapter() {
			super(MallActivity.this, new PageList<Goods>());
		}

		@Override
		public String getDefaulePageFlag() {
			return "1";
		}

		@Override
		public String getPageFlag() {
			return getPageList().pageFlag;
		}

		@Override
		public String getItemKey(Goods goods) {
			return goods.getId() + "";
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if (view == null) view = LayoutInflater.from(context).inflate(R.layout.yh_mall_goods_item, parent, false);
			final Goods goods = get(position);
			((SimpleDraweeView) view.findViewById(R.id.mall_goods_img)).setImageURI(Uri.parse(Tool.checkUrl(goods.getImgUrl())));
			((TextView) view.findViewById(R.id.mall_goods_name_tx)).setText(goods.getName());
			((TextView) view.findViewById(R.id.mall_goods_price_tx)).setText(price(goods));
			// Set on every bind, so a recycled row gifts the goods it shows now.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					give(goods);
				}
			});
			return view;
		}
	}
}
