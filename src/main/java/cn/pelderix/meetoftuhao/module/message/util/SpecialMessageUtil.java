/*
 * Looks at the newest message of a private conversation. When it is an unhandled callback invite,
 * it opens the call screen from the current activity, with the caller built from the message's
 * extra JSON. The handled message id is kept in preferences for each login user and target pair.
 * That stored id stops a second open from ringing again for the same message.
 */
package cn.pelderix.meetoftuhao.module.message.util;

import android.content.Context;
import android.content.Intent;

import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.agoracall.activity.ChatSingleCallActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.util.PrefUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.RichContentMessage;

import java.util.List;

import org.json.JSONObject;

/**
 * 打开私聊时处理对方留下的特殊消息：最新一条是回电邀请（RichContentMessage，extratype audio_talk_delay，
 * 拒接语音来电时插入）时，以自动拨打打开通话界面（来电样式，接听后才请求通话并扣费）。每条只处理一次。
 */
public class SpecialMessageUtil {

	public static void handleSpecialMessage(final String targetId) {
		RongIM.getInstance().getLatestMessages(Conversation.ConversationType.PRIVATE, targetId, 1,
				new RongIMClient.ResultCallback<List<Message>>() {
					@Override
					public void onSuccess(List<Message> list) {
						Message m = list == null || list.isEmpty() ? null : list.get(0);
						// Joining the login user id and the target id gives each pair its own last
						// handled message id.
						String key = "special_message_" + MyApplication.getLoginUserId() + targetId;
						Context context = BaseActivity.curContext;
						// Every miss returns quietly: no message, another content type, the same
						// id as last time, or no current activity to start from.
						if (m == null || !(m.getContent() instanceof RichContentMessage)
								|| PrefUtil.getInt(key, 0) == m.getMessageId() || context == null) {
							return;
						}
						try {
							JSONObject extra = new JSONObject(m.getContent().getExtra());
							if (!"audio_talk_delay".equals(extra.optString("extratype"))) {
								return;
							}
							// The id is stored before the caller is built, so an extra that fails
							// to parse below still counts as handled.
							PrefUtil.putInt(key, m.getMessageId());
							User user = new User();
							user.setVip_call_type(extra.optInt("call_type", 1));
							// getLong throws when virtual_id is missing, which lands in the catch
							// without opening the call. The other fields fall back to defaults,
							// with call_type defaulting to 1.
							user.setUserId(extra.getLong("virtual_id"));
							user.setName(extra.optString("virtual_nickname"));
							user.setSex(extra.optInt("virtual_sex"));
							user.setAge(extra.optInt("virtual_age"));
							user.setHeadUrl(extra.optString("virtual_head_img"));
							user.setCity(extra.optString("virtual_loc_city"));
							context.startActivity(new Intent(context, ChatSingleCallActivity.class).putExtra("showCallUserInfo", user)
									.putExtra("bool_audio_talk_delay", true).putExtra("key_signaling", 1002));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					// Errors are dropped, so nothing is stored and the same message is checked
					// again on the next call.
					@Override
					public void onError(RongIMClient.ErrorCode e) {
					}
				});
	}
}
