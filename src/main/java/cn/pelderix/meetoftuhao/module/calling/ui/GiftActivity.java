/*
 * Loads the gift config on open (request 501) and shows the gifts in a grid with the first one
 * selected. The balance label follows the user's coin count. The give button either asks for a
 * choice, sends the user to top up when the gift costs more than the balance, or sends the gift
 * (request 502). A successful send posts a chat message to the receiver and applies the balance
 * the server returns. successHC checks ret first and then tells the two replies apart by request
 * code.
 */
package cn.pelderix.meetoftuhao.module.calling.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.Present;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.json.JsonToObj;
import cn.pelderix.meetoftuhao.module.message.adapter.PresentAdapter2;
import cn.pelderix.meetoftuhao.module.pay.activity.QuickPayFcoinPrivacyActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Tool;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.net.http.HttpResponse;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 给主播送礼物：礼物配置（501）、选礼物、余额不足去充值、赠送（502）后发一条礼物消息并刷新余额。
 */
public class GiftActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * userId must parse as a long when a gift is sent; an empty account is sent to the server as
	 * null.
	 */
	private String userId, account;
	private TextView coinTv;
	private GridView presentsGv;
	private PresentAdapter2 adapter;
	/**
	 * The chosen gift; null until the config loads and the first gift is selected.
	 */
	private Present present;

	/** userId 收礼的主播，name / headUrl 其昵称和头像（可为空），account 送礼时带给服务器的通话账号（可为空） */
	public static void JumpToMe(Context context, String userId, String name, String headUrl, String account) {
		context.startActivity(new Intent(context, GiftActivity.class).putExtra("userId", userId).putExtra("name", name)
				.putExtra("headUrl", headUrl).putExtra("account", account));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_calling_gift);
		userId = getIntent().getStringExtra("userId");
		account = getIntent().getStringExtra("account");
		((TextView) findViewById(R.id.yh_calling_gift_name_tx)).setText("送礼物给" + getIntent().getStringExtra("name"));
		((SimpleDraweeView) findViewById(R.id.yh_calling_gift_head_img))
				.setImageURI(Uri.parse(Tool.checkUrl(getIntent().getStringExtra("headUrl"))));
		coinTv = (TextView) findViewById(R.id.jm_conversation_presents_coin_tv);
		presentsGv = (GridView) findViewById(R.id.jm_conversation_presents_gv);
		presentsGv.setOnItemClickListener(this);
		findViewById(R.id.jm_conversation_presents_recharge_ll).setOnClickListener(this);
		findViewById(R.id.jm_conversation_presents_give_btn).setOnClickListener(this);
		showMyProgressDialog("present_config");
		YhHttpInterface.requestPresentConfig(2).send(getThis(), 501, "present_config");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, so the label also updates after coming back from the
		// top-up screen.
		coinTv.setText(Tool.doubleTrans(MyApplication.user.getFcoin()));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		present = adapter.getItem(position);
		adapter.setSelect(position);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		// Order matters here. The give button with no gift chosen is caught first, and the
		// recharge row matches before present is read. So present is read only for the give button
		// once a gift is chosen.
		if (v.getId() == R.id.jm_conversation_presents_give_btn && present == null) {
			showToast("请选择要赠送的礼物");
		} else if (v.getId() == R.id.jm_conversation_presents_recharge_ll || present.getfCoin() > MyApplication.user.getFcoin()) {
			// 余额不足时去充值
			jump(QuickPayFcoinPrivacyActivity.class, "page_tag", "mine");
		} else {
			// Reached only for the give button with a gift the user can afford. For example, price
			// 10 with balance 10 is sent, while price 10 with balance 9.5 goes to top-up.
			showMyProgressDialog("present_send");
			// Long.parseLong throws if userId is not a number string.
			YhHttpInterface.requestSendPresent(Long.parseLong(userId), TextUtils.isEmpty(account) ? null : account, present.getId())
					.send(getThis(), 502, "present_send");
		}
	}

	@Override
	public void successHC(HttpResponse response, int code) {
		dismissDialog();
		JSONObject json = response.getJson();
		// A non-zero ret from either request shows the server message; after a failed 501 the
		// screen stays open with no gifts.
		if (json.optInt("ret") != 0) {
			showToast(json.optString("msg"));
		} else if (code == 501) {
			// Gifts are read only when is_enable is true; a disabled config, a null list or an
			// empty list closes the screen with a toast.
			List<Present> presents = json.optBoolean("is_enable") ? JsonToObj.jsonToListPresent(json) : null;
			if (presents == null || presents.isEmpty()) {
				showToast("暂无可赠送的礼物");
				finish();
				return;
			}
			presentsGv.setAdapter(adapter = new PresentAdapter2(this, null, presents));
			// Selecting position 0 through the click handler sets present and the adapter's
			// selection and redraws, all in one place; that handler does not use the view, so null
			// is passed.
			onItemClick(presentsGv, null, 0, 0);
		} else if (code == 502) {
			// The chat message goes out only after the server has confirmed the gift; the gift
			// stays selected, so it can be sent again.
			sendPresentMessage(present);
			// The server's user_fcoin is passed to the balance refresh before the label is redrawn
			// from the user object.
			MyApplication.refreshCurrentBalance(null, json.optDouble("user_fcoin"));
			coinTv.setText(Tool.doubleTrans(MyApplication.user.getFcoin()));
			showToast("赠送成功");
		}
	}

	/** 与私聊相同的礼物消息：空文本，extra 带 chat_gift 和礼物信息 */
	private void sendPresentMessage(Present p) {
		// The text itself is empty; the gift details travel in the extra JSON, marked by extratype
		// chat_gift.
		TextMessage text = TextMessage.obtain("");
		try {
			text.setExtra(new JSONObject().put("extratype", "chat_gift").put("presentId", p.getId())
					.put("presentName", p.getName()).put("presentSrc", p.getImgUrl()).put("presentType", p.getType())
					.put("presentPrice", p.getfCoin()).toString());
		} catch (JSONException e) {
			// If building the extra fails, the message is still sent, with an empty text and no
			// gift details.
			e.printStackTrace();
		}
		// Goes to the private conversation with the receiver's userId; the send callbacks take no
		// action.
		RongIM.getInstance().sendMessage(Message.obtain(userId, Conversation.ConversationType.PRIVATE, text), null, null,
				new IRongCallback.ISendMessageCallback() {
					@Override
					public void onAttached(Message message) {
					}

					@Override
					public void onSuccess(Message message) {
					}

					@Override
					public void onError(Message message, RongIMClient.ErrorCode errorCode) {
					}
				});
	}
}
